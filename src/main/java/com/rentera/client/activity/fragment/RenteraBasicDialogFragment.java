/*
 * Shows a configurable confirm dialog. Its title, message, button labels, icons, optional text
 * prompt and caller data all travel in the fragment's argument Bundle, so they are available again
 * whenever the dialog is rebuilt. Callers fill the Bundle through buildArguments or the nested
 * Builder; newInstance then attaches a target fragment and an optional listener, while
 * Builder.build instead hands the Bundle to the activity helper's alert. onCreateDialog reads the
 * Bundle, inflates the content layout and wires each button to dispatchDialogResult, which reports
 * a DIALOG_* code, the request code and the data dictionary. When a prompt is shown, each text
 * change enables or disables the positive button by whether the field is empty.
 */
package com.rentera.client.activity.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.amazon.chime.R;
import com.rentera.client.RenteraActivityHelper;
import com.rentera.client.activity.RenteraFragmentActivity;
import com.rentera.idiom.XDict;

import java.lang.ref.WeakReference;

public class RenteraBasicDialogFragment extends DialogFragment {
    /**
     * Optional explicit receiver of results; when null, dispatchDialogResult falls back to the
     * target fragment or the host activity. It is a plain field assigned by newInstance and is not
     * stored in the Bundle.
     */
    protected DialogResultListener listener;

    /**
     * Argument keys shared by buildArguments, Builder and onCreateDialog; the *_RES keys hold
     * drawable resource ids drawn to the left of the matching button.
     */
    public static final String ARG_TITLE = "title";
    public static final String ARG_MESSAGE = "mess";
    public static final String ARG_BUTTON_TEXT = "buttonText";
    public static final String ARG_BUTTON_RES = "buttonRes";
    public static final String ARG_CANCEL_TEXT = "cancelText";
    public static final String ARG_CANCEL_RES = "cancelRes";
    public static final String ARG_NEUTRAL_TEXT = "neutralText";
    public static final String ARG_NEUTRAL_RES = "neutralRes";
    public static final String ARG_PROMPT_RESPONSE = "prompt_response";
    /**
     * Holds the raw input type applied to the response field through setRawInputType.
     */
    public static final String ARG_EDITTEXT_KEYBOARD_TYPE = "show_numeric_keyboard";
    public static final String ARG_REQUEST_CODE = "requestCode";
    /**
     * Holds the caller's XDict as the string produced by XDict.encode; onCreateDialog turns it
     * back with XDict.decode.
     */
    public static final String ARG_DATA = "data";
    public static final String ARG_FRAGMENT_TAG = "fragment_tag";
    /**
     * Key inside the data dictionary, not the Bundle: the OK button stores the typed response
     * under it and onCreateDialog pre-fills the field from it.
     */
    public static final String ARG_DATA_RESPONSE = "response";
    public static final String ARG_SINGLE_BUTTON = "singleButton";
    public static final String ARG_CANCEL_ON_TOUCH_OUTSIDE = "cancelOnTouchOutside";

    /**
     * Values passed as the result argument of onDialogResult; DIALOG_CANCEL is also sent when the
     * dialog is cancelled without pressing a button, through onCancel.
     */
    public static final int DIALOG_OK = 1;
    public static final int DIALOG_NEUTRAL = 2;
    public static final int DIALOG_CANCEL = 3;

    /**
     * Prompt field, non-null only while the prompt is enabled; the OK handler and the pause and
     * resume hooks test it for null.
     */
    private EditText response;
    /**
     * Decoded from ARG_DATA on every onCreateDialog; the OK handler may add the response to it
     * before dispatching.
     */
    protected XDict data;
    /**
     * Watcher currently registered on response, or null when none is; onPause and onResume use it
     * to avoid adding a second one.
     */
    private TextWatcher textWatcher;

    /**
     * Receives the request code, one of the DIALOG_* codes and the fragment's data dictionary.
     */
    public interface DialogResultListener {
        void onDialogResult(int requestCode, int result, XDict data);
    }

    /**
     * Sets every standard key at once. The single-button flag is stored as true only when
     * singleButton is requested and cancelText is empty: singleButton=true with cancelText "No"
     * stores false, so the cancel button still shows. Touch-outside cancelling is always stored as
     * off, and no *_RES icon keys are set.
     */
    public static Bundle buildArguments(String title, String mess, String buttonText, String neutralText, String cancelText, int requestCode, boolean singleButton, boolean promptResponse, XDict resultData, String tag, int restrictInputToType) {
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_MESSAGE, mess);
        args.putString(ARG_BUTTON_TEXT, buttonText);
        args.putString(ARG_NEUTRAL_TEXT, neutralText);
        args.putString(ARG_CANCEL_TEXT, cancelText);
        args.putBoolean(ARG_SINGLE_BUTTON, TextUtils.isEmpty(cancelText) && singleButton);
        args.putBoolean(ARG_PROMPT_RESPONSE, promptResponse);
        args.putInt(ARG_EDITTEXT_KEYBOARD_TYPE, restrictInputToType);
        args.putInt(ARG_REQUEST_CODE, requestCode);
        args.putString(ARG_DATA, XDict.encode(resultData));
        args.putString(ARG_FRAGMENT_TAG, tag);
        args.putBoolean(ARG_CANCEL_ON_TOUCH_OUTSIDE, false);
        return args;
    }
    
    /**
     * The request code is read back from args and registered with the target fragment, so
     * getTargetRequestCode returns it in dispatchDialogResult.
     */
    public static RenteraBasicDialogFragment newInstance(final Bundle args, Fragment target, DialogResultListener listener) {
    	RenteraBasicDialogFragment fragment = new RenteraBasicDialogFragment();
    	fragment.setArguments(args);
    	int requestCode = args.getInt(ARG_REQUEST_CODE);
		fragment.setTargetFragment(target, requestCode);
        fragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        fragment.listener = listener;
        return fragment;
    }

    /**
     * Rebuilds the whole AlertDialog from the arguments each time it is created, so the Bundle is
     * the only source of its configuration.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String title, mess, text, neutralText, cancelText;
        final boolean singleButton, cancelOnTouchOutside;
        Bundle args = getArguments();
        title = args.getString(ARG_TITLE);
        mess = args.getString(ARG_MESSAGE);
        text = args.getString(ARG_BUTTON_TEXT);
        neutralText = args.getString(ARG_NEUTRAL_TEXT);
        cancelText = args.getString(ARG_CANCEL_TEXT);
        // Decoded afresh, so a response added to data by an earlier OK press is replaced by
        // whatever ARG_DATA holds.
        data = XDict.decode(args.getString(ARG_DATA));
        int requestCode = args.getInt(ARG_REQUEST_CODE);
		// Re-registers the current target with the request code from the arguments, keeping
		// getTargetRequestCode equal to ARG_REQUEST_CODE.
		setTargetFragment(getTargetFragment(), requestCode);
        
        // Empty OK text falls back to the default confirm label, but when an icon resource is
        // given the label becomes a single space instead, so the button has a non-empty label and
        // shows next to its icon. Cancel follows the same rule.
        if (TextUtils.isEmpty(text)) {
            if (args.containsKey(ARG_BUTTON_RES)) {
                text = " ";
            } else {
                text = getString(R.string.alert_dialog_confirm);
            }
        }

        if (TextUtils.isEmpty(cancelText)) {
            if (args.containsKey(ARG_CANCEL_RES)) {
                cancelText = " ";
            } else {
                cancelText = getString(R.string.cancel);
            }
        }

        // Unlike OK and cancel, neutral has no default label: without text or an icon it stays
        // null and the button is not added.
        if (TextUtils.isEmpty(neutralText)) {
            if (args.containsKey(ARG_NEUTRAL_RES)) {
                neutralText = " ";
            } else {
                neutralText = null;
            }
        }

        singleButton = args.getBoolean(ARG_SINGLE_BUTTON);
        cancelOnTouchOutside = args.getBoolean(ARG_CANCEL_ON_TOUCH_OUTSIDE);

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because the builder's setView attaches it to the dialog.
        final View dialogView = inflater.inflate(R.layout.dialog_content, null);

        // TITLE
        if (title != null) {
            TextView t = (TextView) dialogView.findViewById(R.id.alertTitle);
            t.setText(title);
        }

        // SECONDARY TEXT MESSAGE
        if (mess != null) {
            TextView messageTextView = (TextView) dialogView.findViewById(R.id.message);
            messageTextView.setText(mess);
        }

        if (args.getBoolean(ARG_PROMPT_RESPONSE)) {
            response = (EditText) dialogView.findViewById(R.id.response);
            final int scOnlyTypes = args.getInt(ARG_EDITTEXT_KEYBOARD_TYPE);
            // An unset key reads as 0 and is applied as given.
            response.setRawInputType(scOnlyTypes);
            response.setVisibility(View.VISIBLE);
            // Pre-fills the field from a response already held in data, such as one supplied by
            // the caller.
            if (data != null) {
                response.setText(data.getString(ARG_DATA_RESPONSE));
            }
            // Registered here as well as in onResume; onResume skips adding when textWatcher is
            // already set, so only one is active.
            textWatcher = new Watcher(this);
            response.addTextChangedListener(textWatcher);
        } else {
            // Hides the field and clears both references, so the OK handler stores no response and
            // the pause and resume hooks do nothing.
            dialogView.findViewById(R.id.response).setVisibility(View.GONE);
            response = null;
            textWatcher = null;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setPositiveButton(text,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The typed text is stored in data under ARG_DATA_RESPONSE, creating the
                        // dictionary if needed, before the result is dispatched.
                        if (response != null) {
                            if (data == null) {
                                data = new XDict();
                            }
                            data.put(ARG_DATA_RESPONSE, response.getText().toString());
                        }
                        dispatchDialogResult(DIALOG_OK, data);
                    }
                }
        );
        // Hook for subclasses to adjust the inflated view before the builder takes it.
        onSetView(dialogView);
        builder.setView(dialogView);

        // In single-button mode neither the cancel nor the neutral button is added, even when
        // neutral text was given.
        if (!singleButton) {
            builder.setNegativeButton(cancelText,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dispatchDialogResult(DIALOG_CANCEL, data);
                        }
                    }
            );
            if (neutralText != null) {
                builder.setNeutralButton(neutralText,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dispatchDialogResult(DIALOG_NEUTRAL, data);
                            }
                        }
                );
            }
        }

        AlertDialog dialog = builder.create();
        // Applies the stored flag, which stays false unless Builder.setCancelOnTouchOutside turned
        // it on, since getBoolean defaults to false.
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        // Button styling and icons are applied once the dialog is shown. The positive button is
        // used without a check, while the other two are null-checked because the neutral one may
        // not have been added.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                AlertDialog d = (AlertDialog) dialogInterface;
                Button button = d.getButton(DialogInterface.BUTTON_POSITIVE);
                button.setBackgroundResource(R.drawable.item_background_holo_dark);
                if (args.containsKey(ARG_BUTTON_RES)) {
                    // Draws the resource at its intrinsic size to the left of the label.
                    button.setCompoundDrawablesWithIntrinsicBounds(args.getInt(ARG_BUTTON_RES), 0, 0, 0);
                }
                if (!singleButton) {
                    Button b1 = d.getButton(DialogInterface.BUTTON_NEGATIVE);
                    if (b1 != null) {
                        b1.setBackgroundResource(R.drawable.item_background_holo_dark);
                        if (args.containsKey(ARG_CANCEL_RES)) {
                            b1.setCompoundDrawablesWithIntrinsicBounds(args.getInt(ARG_CANCEL_RES), 0, 0, 0);
                        }
                    }

                    Button b2 = d.getButton(DialogInterface.BUTTON_NEUTRAL);
                    if (b2 != null) {
                        b2.setBackgroundResource(R.drawable.item_background_holo_dark);
                        if (args.containsKey(ARG_NEUTRAL_RES)) {
                            b2.setCompoundDrawablesWithIntrinsicBounds(args.getInt(ARG_NEUTRAL_RES), 0, 0, 0);
                        }
                    }
                }
            }
        });

        return dialog;
    }

    /**
     * Empty by default; called once per onCreateDialog, before the view is handed to the builder.
     */
    protected void onSetView(View dialogView) {
    }

    /**
     * If the host is finishing, the dialog is dismissed without saving state, and its arguments,
     * target and listener are passed to the helper as pending alert data. The cast assumes a
     * RenteraFragmentActivity host.
     */
    @Override
    public void onStart() {
        if (getActivity().isFinishing()) {
            super.dismissAllowingStateLoss();
            ((RenteraFragmentActivity)getActivity()).helper().setPendingAlertData(getArguments(), getTargetFragment(), null, listener, null);
        }
        super.onStart();
    }
    
    /**
     * Re-adds the watcher that onPause removed; the null check avoids a duplicate when
     * onCreateDialog already registered one.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (textWatcher == null && response != null) {
            textWatcher = new Watcher(this);
            response.addTextChangedListener(textWatcher);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (textWatcher != null && response != null) {
            response.removeTextChangedListener(textWatcher);
            textWatcher = null;
        }
    }

    /**
     * Cancelling, by back key or by an outside touch when allowed, reports DIALOG_CANCEL with the
     * current data, the same code the cancel button sends.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        dispatchDialogResult(DIALOG_CANCEL, data);
    }

	/**
	 * Chooses the receiver in order: explicit listener, then target fragment, then host activity.
	 * The fallback is cast to DialogResultListener, so a target or activity that does not
	 * implement it throws ClassCastException.
	 */
	public void dispatchDialogResult(int dialogResult, XDict data) {
		Fragment target = this.getTargetFragment();
		DialogResultListener listener = this.listener;
		if (listener == null) {
			listener = (DialogResultListener) (target == null ? getActivity() : target);
		}
		if (listener != null) {
			listener.onDialogResult(getTargetRequestCode(), dialogResult, data);
		}
	}

    /**
     * Holds the fragment only weakly, so a watcher left on the EditText does not keep the fragment
     * reachable.
     */
    private static class Watcher implements TextWatcher {
        private final WeakReference<RenteraBasicDialogFragment> dialogRef;

        private Watcher(final RenteraBasicDialogFragment dialog) {
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            // Deleting the last character disables OK and typing one enables it again; nothing
            // happens once the fragment has been collected.
            final RenteraBasicDialogFragment dialog = dialogRef.get();
            if (dialog != null) {
                final AlertDialog alertDialog = (AlertDialog) dialog.getDialog();
                final Button posButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                posButton.setEnabled(charSequence.length() > 0);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    }
    
    /**
     * Collects settings in a Bundle using the same keys as buildArguments but sets only the keys
     * given, so unset ones take onCreateDialog's defaults; for example, no cancel text gives the
     * default cancel label. Unlike buildArguments, setSingleButton is stored as given even when
     * cancel text is set.
     */
    public static class Builder {
    	protected Bundle args = new Bundle();
		protected Fragment target;
		protected DialogInterface.OnClickListener dialogListener;
		protected DialogResultListener renteraDialogResultListener;
        protected RenteraActivityHelper.DialogFactory factory;
    	
    	public Builder() {
    		args.putBoolean(ARG_SINGLE_BUTTON, false);
    	}
    	
    	public Builder setTitle(String title) {
    		args.putString(ARG_TITLE, title);
    		return this;
    	}
    	
    	public Builder setMessage(String message) {
    		args.putString(ARG_MESSAGE, message);
    		return this;
    	}

    	public Builder setSingleButton(boolean single) {
    		args.putBoolean(ARG_SINGLE_BUTTON, single);
    		return this;
    	}

    	public Builder setCancelOnTouchOutside(boolean touchOutside) {
    		args.putBoolean(ARG_CANCEL_ON_TOUCH_OUTSIDE, touchOutside);
    		return this;
    	}
    	
    	public Builder setOkText(String text) {
    		args.putString(ARG_BUTTON_TEXT, text);
    		return this;
    	}

    	/**
    	 * With an icon set and no OK text, the label becomes a single space rather than the
    	 * default confirm text.
    	 */
    	public Builder setOkRes(int buttonRes) {
    		args.putInt(ARG_BUTTON_RES, buttonRes);
    		return this;
    	}

    	public Builder setNeutralText(String text) {
    		args.putString(ARG_NEUTRAL_TEXT, text);
    		return this;
    	}

    	public Builder setNeutralRes(int buttonRes) {
    		args.putInt(ARG_NEUTRAL_RES, buttonRes);
    		return this;
    	}

    	public Builder setCancelText(String cancelText) {
    		args.putString(ARG_CANCEL_TEXT, cancelText);
    		return this;
    	}

    	public Builder setCancelRes(int cancelRes) {
    		args.putInt(ARG_CANCEL_RES, cancelRes);
    		return this;
    	}
    	
    	public Builder promptForResponse(boolean prompt) {
    		args.putBoolean(ARG_PROMPT_RESPONSE, prompt);
    		return this;
    	}

    	public Builder setRequestCode(int requestCode) {
    		args.putInt(ARG_REQUEST_CODE, requestCode);
    		return this;
    	}

    	/**
    	 * Encoded immediately into a string, so later changes to data do not reach the dialog.
    	 */
    	public Builder setData(XDict data) {
    		args.putString(ARG_DATA, XDict.encode(data));
    		return this;
    	}

    	public Builder setTag(String tag) {
    		args.putString(ARG_FRAGMENT_TAG, tag);
    		return this;
    	}
    	
    	public Builder setTarget(Fragment target) {
    		this.target = target;
    		return this;
    	}
    	
    	public Builder setDialogListener(DialogInterface.OnClickListener listener) {
    		this.dialogListener = listener;
    		return this;
    	}
    	
    	public Builder setRenteraDialogResultListener(DialogResultListener listener) {
    		this.renteraDialogResultListener = listener;
    		return this;
    	}

    	/**
    	 * Shares its name with the listener setter but stores the DialogFactory that build passes
    	 * to the helper.
    	 */
    	public Builder setRenteraDialogResultListener(RenteraActivityHelper.DialogFactory factory) {
    		this.factory = factory;
    		return this;
    	}

    	/**
    	 * Creates no fragment itself; it passes the Bundle, the target, both kinds of listener and
    	 * the factory to the helper's alert.
    	 */
    	public void build(RenteraActivityHelper helper) {
    		helper.alert(args, target, dialogListener, renteraDialogResultListener, factory);
    	}
    }

	/**
	 * Dismisses even after the activity has saved its state; nothing happens when no fragment has
	 * the tag, and the cast throws if the tagged fragment is not a DialogFragment.
	 */
	public static void dismissDialog(FragmentActivity activity, String fragmentTag) {
		DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(fragmentTag);
		if (fragment != null) {
			fragment.dismissAllowingStateLoss();
		}
	}
}
