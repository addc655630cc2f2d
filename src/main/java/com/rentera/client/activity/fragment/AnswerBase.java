/*
 * Abstract base for the answer screens. onCreateView inflates the shared layout and looks up the
 * meeting in ModelStore by the "meeting" argument. If no meeting is found, it finishes the
 * activity and returns null, so subclasses must check for a null root before building on it. It
 * also computes the ad hoc and locked peer flags that subclasses read. After the activity is
 * created, the subclass title from getTitle goes into the action bar, and the meeting id is saved
 * so the screen can look the meeting up again.
 */
package com.rentera.client.activity.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amazon.chime.R;
import com.rentera.client.activity.RenteraFragmentActivity;
import com.rentera.client.models.Meeting;
import com.rentera.client.module.app.ModelStore;
import com.rentera.idiom.XEventListener;

public abstract class AnswerBase extends RenteraFragment {
  protected XEventListener listener;
  protected TextView       meetingName;
  protected TextView       meetingExternalTitle;
  protected Meeting        meeting;
  private boolean          isExternallyOrganizedMeeting;
  protected boolean        isAdHocP2P;
  protected boolean        isLockedP2P;
  private String           meetingId;

  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Fails with ClassCastException if the host activity is not a RenteraFragmentActivity.
    listener = (RenteraFragmentActivity) activity;
  }

  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setRetainInstance(true);
  }

  public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_answer_base, parent, false);
    meetingName = (TextView) rootView.findViewById(R.id.meeting_summary);
    meetingExternalTitle = (TextView) rootView.findViewById(R.id.meeting_external_title);
    // Uses the same "meeting" key that onSaveInstanceState writes through getArgKey, so a restored
    // instance finds the same meeting.
    meetingId = getStringArg("meeting", savedInstanceState);
    isExternallyOrganizedMeeting = getBooleanArg("meeting_externally_organized", savedInstanceState);

    meeting = ModelStore.getInstance(getActivity()).retrieve(Meeting.class, meetingId);
    if (null == meeting) {
      getActivity().finish();
      return null;
    }

    if (isExternallyOrganizedMeeting)
      meetingExternalTitle.setVisibility(View.VISIBLE);
    else
      meetingExternalTitle.setVisibility(View.GONE);
    // These flags are set only after a successful lookup, so subclasses can rely on them only once
    // super.onCreateView has returned a non-null view.
    isAdHocP2P = meeting.isAdHocP2P(thisContext);
    isLockedP2P = meeting.isLockedP2P(thisContext);
    return rootView;
  }

  public void onActivityCreated(Bundle bundle) {
    super.onActivityCreated(bundle);
    getRenteraFragmentActivity().getSupportActionBar().setTitle(getTitle());
  }

  /**
   * Called from onActivityCreated, after onCreateView, so implementations can use meeting and the
   * flags.
   */
  public abstract String getTitle();

  public void onSaveInstanceState(Bundle outState) {
    // Only the meeting id is saved; the meeting itself is looked up in ModelStore again on
    // re-creation.
    outState.putString(getArgKey("meeting"), meeting.getId());
    super.onSaveInstanceState(outState);
  }
}
