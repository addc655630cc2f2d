/*
 * Shows a dialog whose custom layout holds a title, a message and a RecyclerView list of
 * FeedbackChoiceItem entries, and reports the tapped position to the host activity. Setters
 * configure the fragment, onAttach binds the activity as DialogEventListener, and onCreateDialog
 * resolves each value from saved state, then the field, then a default, before inflating
 * chime_dialog. The choices are saved as Parcelables so they survive recreation. No cancel
 * callback exists; item taps are the only events reported.
 */
package com.amazon.chime.rn.alerts;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amazon.chime.R;
import com.amazon.chime.rn.alerts.alertchoices.FeedbackChoiceItem;
import com.amazon.chime.rn.alerts.alertchoices.FeedbackChoiceItemListAdapter;
import com.amazon.chime.rn.alerts.alertchoices.IChoiceItemListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Presents a list of choices, to be displayed in an AlertDialog with a title
 * and a message.
 */
public class ChoiceDialogFragment extends DialogFragment {
    private static final String SAVED_TITLE = "SAVED_TITLE";
    private static final String SAVED_MESSAGE = "SAVED_MESSAGE";
    private static final String SAVED_CHOICES = "SAVED_CHOICES";

    private String title;
    private String message;
    /**
     * Saved with putParcelableArrayList, which requires FeedbackChoiceItem to be Parcelable; when
     * it is null, an empty list is shown.
     */
    private ArrayList<FeedbackChoiceItem> choices;
    private DialogEventListener eventListener;

    public ChoiceDialogFragment title(String title) {
        this.title = title;
        return this;
    }

    public ChoiceDialogFragment message(String message) {
        this.message = message;
        return this;
    }

    /**
     * The list is held by reference, not copied, so without saved state the adapter displays this
     * same list object.
     */
    public ChoiceDialogFragment choices(ArrayList<FeedbackChoiceItem> choices) {
        this.choices = choices;
        return this;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Verify that the host activity implements the callback interface
        try {
            // As in AlertDialogFragment, attaching to an activity that is not a
            // DialogEventListener raises ClassCastException naming the activity.
            eventListener = (DialogEventListener) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(String.format("%s must implement DialogEventListener", activity.toString()));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Save our state
        outState.putString(SAVED_TITLE, title);
        outState.putString(SAVED_MESSAGE, message);
        outState.putParcelableArrayList(SAVED_CHOICES, choices);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            this.title = savedInstanceState.getString(SAVED_TITLE, this.title);
            this.message = savedInstanceState.getString(SAVED_MESSAGE, this.message);
            // The saved list is taken only when present, so a saved null does not replace choices
            // set through the setter.
            if (savedInstanceState.getParcelableArrayList(SAVED_CHOICES) != null) {
                this.choices = savedInstanceState.getParcelableArrayList(SAVED_CHOICES);
            }
        }
        // These locals shadow the fields; each is resolved again through a helper so defaults fill
        // any gap.
        String      title = getTitle(savedInstanceState);
        String      message = getMessage(savedInstanceState);
        List<FeedbackChoiceItem> choices = getChoices(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; setView below hands it to the dialog, and the builder gets no
        // title or message of its own, so the layout's views show them.
        View choiceView = inflater.inflate(R.layout.chime_dialog, null);

        TextView titleView = (TextView)choiceView.findViewById(R.id.dialogtitle);
        TextView messageView = (TextView)choiceView.findViewById(R.id.dialogmessage);
        RecyclerView contentList = (RecyclerView)choiceView.findViewById(R.id.contentlist);
        RecyclerView.LayoutManager  layoutManager = new LinearLayoutManager(getActivity());
        RecyclerView.Adapter adapter =
            new FeedbackChoiceItemListAdapter(choices, new IChoiceItemListener() {
                    @Override
                    public void onAlertChoiceItem(int position, Bundle bundle) {
                        // Tell our listener which item was selected.
                        Bundle resultBundle = new Bundle();
                        resultBundle.putInt("KEY_CHOICE_ITEM", position);
                        eventListener.onDialogEvent(ChoiceDialogFragment.this, resultBundle);
                    }
                });
        titleView.setText(title);
        messageView.setText(message);
        contentList.setLayoutManager(layoutManager);
        contentList.setAdapter(adapter);

        // Instantiate an AlertDialog Builder.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(choiceView);
        AlertDialog dlg = builder.create();

        return dlg;
    }

    private String getTitle(Bundle savedInstanceState) {
        String title = null;
        if (savedInstanceState != null) {
            title = savedInstanceState.getString(SAVED_TITLE);
        }
        if (title == null) {
            title = this.title;
            if (title == null) {
                title = getString(R.string.default_alert_title);
            }
        }
        return title;
    }

    private String getMessage(Bundle savedInstanceState) {
        String message = null;
        if (savedInstanceState != null) {
            message = savedInstanceState.getString(SAVED_MESSAGE);
        }
        if (message == null) {
            message = this.message;
            if (message == null) {
                message = getString(R.string.default_alert_message);
            }
        }
        return message;
    }

    /**
     * For example, a saved list of two items yields a new two-item list; a saved empty list, or
     * none, returns the configured list itself, or a fresh empty list when that is null.
     */
    private List<FeedbackChoiceItem> getChoices(Bundle savedInstanceState) {
        // Saved choices are copied into a new list; otherwise the configured list is used.
        List<FeedbackChoiceItem> result = new ArrayList<>();;

        List<Parcelable> savedChoices = null;
        if (savedInstanceState != null) {
            savedChoices = savedInstanceState.getParcelableArrayList(SAVED_CHOICES);
        }
        if (savedChoices == null || savedChoices.isEmpty()) {
            List<FeedbackChoiceItem> theChoices = this.choices;
            if (theChoices == null) {
                theChoices = result;
            }
            result = theChoices;
        } else {
            // Each entry is cast back to FeedbackChoiceItem, so any other Parcelable in the saved
            // list would throw ClassCastException.
            for (Parcelable p : savedChoices) {
                result.add((FeedbackChoiceItem)p);
            }
        }
        return result;
    }
}
