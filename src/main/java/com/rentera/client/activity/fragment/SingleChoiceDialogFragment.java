/*
 * Builds an AlertDialog listing choices with one checked row, driven entirely by the arguments
 * Bundle passed to newInstance. That Bundle supplies the target request code, the items, the two
 * result codes and the button texts. Each tap on a row, or on the optional positive button, is
 * reported through dispatchDialogResult with the tap's index under ARG_CHOICE.
 */
package com.rentera.client.activity.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.amazon.chime.R;
import com.rentera.idiom.XDict;

public class SingleChoiceDialogFragment extends RenteraBasicDialogFragment {

    static public final String ARG_ITEMS = "items";
    static public final String ARG_CHECKEDITEM = "checkedItem";
    static public final String ARG_SINGLECHOICERESULT = "singleChoiceResult";
    static public final String ARG_POSITIVERESULT = "positiveResult";
    static public final String ARG_CHOICE = "choice";

    static public final int DIALOG_SINGLECHOICE = 4;
    static public final int DIALOG_POSITIVE = 5;


    /**
     * The caller's Bundle should hold "requestCode" (getInt yields 0 if it is absent), and the
     * same Bundle becomes the arguments that onCreateDialog reads.
     */
    public static final SingleChoiceDialogFragment newInstance(Bundle context,Fragment source) {
        SingleChoiceDialogFragment frag= new SingleChoiceDialogFragment();
        frag.setTargetFragment(source,context.getInt("requestCode"));
        frag.setArguments(context);
        return frag;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        Bundle args=getArguments();
        CharSequence[] items=args.getCharSequenceArray(ARG_ITEMS);
        final int singleChoiceResult=args.getInt(ARG_SINGLECHOICERESULT);
        final int positiveResult=args.getInt(ARG_POSITIVERESULT);

        // Bundle.getInt returns 0 when the key is absent, so the first row starts checked unless
        // the caller passes -1.
        int checkedItem=args.getInt(ARG_CHECKEDITEM);

        String dialog_title= args.getString("title");
        if (dialog_title!=null){
            builder.setTitle(dialog_title);
        }

        // if no cancel text is supplied we call it Cancel
        String cancelButton=args.getString("cancelText");
        if (TextUtils.isEmpty(cancelButton)){
            cancelButton=getActivity().getString(R.string.cancel);
        }
        builder.setNegativeButton(cancelButton, null);

        // positive button is optional
        final String okButton=args.getString("buttonText");
        // A zero positiveResult hides the button even when button text is given.
        if (!TextUtils.isEmpty(okButton) && positiveResult!=0){
            builder.setPositiveButton(okButton, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // For a button click, which is DialogInterface.BUTTON_POSITIVE rather than a
                    // row index.
                    dispatchDialogResult(positiveResult,new XDict(ARG_CHOICE,which));
                }
            });
        }

        // now the items
        builder.setSingleChoiceItems(items, checkedItem , new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A row tap reports the row index at once, and the dialog stays open because
                // setSingleChoiceItems does not dismiss on selection.
                dispatchDialogResult(singleChoiceResult,new XDict(ARG_CHOICE,which));

            }
        });
        return builder.create();
    }
}
