/*
 * Shows a feedback dialog with a title, a message and four choices, and reports the chosen one to
 * a listener as a TYPE_ constant. newInstance stores the title and message in the fragment
 * arguments, and onCreateView reads them back, so they survive fragment recreation. All four
 * choice views share onClick, which maps the view id to a type, notifies the listener and
 * dismisses the dialog; cancelling the dialog reports TYPE_SKIP_FEEDBACK instead. The listener is
 * set through setFeedbackResponseSelectedListener before any click or cancel can happen, since
 * both paths read mCallbackRef directly.
 */
package com.rentera.client.activity.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.chime.R;

import java.lang.ref.WeakReference;

public class FeedbackDialogFragment extends DialogFragment implements View.OnClickListener
{
    private static final String KEY_FEEDBACK_DIALOG_TITLE = "key_feedback_dialog_title";
    private static final String KEY_FEEDBACK_DIALOG_MESSAGE = "key_feedback_dialog_message";
    /**
     * Response codes passed to onFeedbackResponse; onClick uses -1 for any id outside this set.
     */
    public static final int TYPE_POSITIVE_FEEDBACK = 1;
    public static final int TYPE_NEGATIVE_FEEDBACK = 2;
    public static final int TYPE_FEEDBACK = 3;
    public static final int TYPE_SKIP_FEEDBACK = 4;
    private String mTitle;
    private String mMessage;
    private TextView mTitleTextView;
    private TextView mMessageTextView;
    private ImageView mPosFeedView;
    private ImageView mNegFeedView;
    private ImageView mFeedView;
    private TextView mSkipFeedView;
    /**
     * Held weakly so the dialog does not keep the listener alive; if the listener has been
     * collected, responses are dropped without notice.
     */
    private WeakReference<OnFeedbackResponseSelectedListener> mCallbackRef;


    /**
     * Values go through arguments rather than fields because the system restores arguments when it
     * recreates the fragment, and plain fields are not restored.
     */
    public static FeedbackDialogFragment newInstance(String title, String message)
    {
        FeedbackDialogFragment fragment = new FeedbackDialogFragment();

        Bundle args = new Bundle();
        args.putString(KEY_FEEDBACK_DIALOG_TITLE, title);
        args.putString(KEY_FEEDBACK_DIALOG_MESSAGE, message);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Expects the bundle set by newInstance; a fragment created any other way has no arguments
        // here.
        Bundle args = getArguments();

        mTitle = args.getString(KEY_FEEDBACK_DIALOG_TITLE);
        mMessage = args.getString(KEY_FEEDBACK_DIALOG_MESSAGE);

        View result = inflater.inflate(R.layout.feedbackdialog, container);

        mTitleTextView = (TextView)result.findViewById(R.id.dialogtitle);
        mMessageTextView = (TextView)result.findViewById(R.id.dialogmessage);
        mPosFeedView = (ImageView)result.findViewById(R.id.feedback_positive);
        mPosFeedView.setOnClickListener(this);

        mNegFeedView = (ImageView)result.findViewById(R.id.feedback_negative);
        mNegFeedView.setOnClickListener(this);

        mFeedView = (ImageView)result.findViewById(R.id.feedback);
        mFeedView.setOnClickListener(this);

        mSkipFeedView = (TextView)result.findViewById(R.id.skip_message);
        mSkipFeedView.setOnClickListener(this);

        mTitleTextView.setText(mTitle);
        mMessageTextView.setText(mMessage);

        return result;
    }

    /**
     * Replaces any earlier listener. Only a weak reference is kept, so the caller must hold its
     * own strong reference for callbacks to arrive.
     */
    public void setFeedbackResponseSelectedListener(OnFeedbackResponseSelectedListener mCallback)
    {
        this.mCallbackRef = new WeakReference<OnFeedbackResponseSelectedListener>(mCallback);
    }

    @Override
    public void onClick(View v)
    {
        // Stays -1 when the clicked view is none of the four choices; then no callback is made,
        // but the dialog is still dismissed.
        int feedbackMessageType = -1;
        if(v.getId() == R.id.feedback_positive)
        {
            feedbackMessageType = TYPE_POSITIVE_FEEDBACK;
        }
        else if(v.getId() == R.id.feedback_negative)
        {
            feedbackMessageType = TYPE_NEGATIVE_FEEDBACK;
        }
        else if(v.getId() == R.id.feedback)
        {
            feedbackMessageType = TYPE_FEEDBACK;
        }
        else if(v.getId() == R.id.skip_message)
        {
            feedbackMessageType = TYPE_SKIP_FEEDBACK;
        }

        if(feedbackMessageType != -1)
        {
            //notify the caller
            if (mCallbackRef.get() != null)
            {
                mCallbackRef.get().onFeedbackResponse(feedbackMessageType);
            }
        }

        // Dismissing from code does not trigger onCancel, so a click never also reports a skip.
        dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        //notify the caller
        if (mCallbackRef.get() != null)
        {
            mCallbackRef.get().onFeedbackResponse(TYPE_SKIP_FEEDBACK);
        }
    }

    /**
     * Interface for callbacks when a feedback response is selected
     *
     */
    public interface OnFeedbackResponseSelectedListener
    {
        void onFeedbackResponse(int responseType);
    }
}
