/*
 * Check-in screen for a meeting. It adds a warning text and join, check-in and dial-in buttons to
 * the base layout, and turns each tap into an event sent to the host activity. For join and
 * check-in on a parked meeting, a user who is neither the organizer nor a call admin gets a
 * different event code, with a selectedJoinOption entry attached.
 */
package com.rentera.client.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.amazon.chime.R;
import com.rentera.client.models.AdHocMeeting;
import com.rentera.client.models.CallParticipation;
import com.rentera.client.models.Session;
import com.rentera.client.module.app.SessionManager;
import com.rentera.idiom.XDict;

public class AnswerCheckin extends AnswerBase implements View.OnClickListener {
  private Button join;
  private Button checkin;
  private Button dialin;
  private boolean isDelegate;

  public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
    View rootView = super.onCreateView(inflater, parent, savedInstanceState);

    // A null root means the base class found no meeting and has already finished the activity, so
    // there is nothing to build.
    if (rootView == null) {
      return null;
    }
    meetingName.setText(meeting.getSummary());

    ViewGroup content = (ViewGroup) rootView.findViewById(R.id.content);
    inflater.inflate(R.layout._fragment_answer_base_text, content);
    TextView text = (TextView) content.findViewById(coil.base.R.id.text);
    text.setText(R.string.checkin_warning);

    ViewGroup buttons = (ViewGroup) rootView.findViewById(R.id.button_container);

    inflater.inflate(R.layout._fragment_answer_checkin_buttons, buttons);
    join = (Button) buttons.findViewById(R.id.answer_join);
    join.setOnClickListener(this);
    checkin = (Button) buttons.findViewById(R.id.answer_checkin);
    checkin.setOnClickListener(this);
    dialin = (Button) buttons.findViewById(R.id.answer_pots);

    Session s = SessionManager.getInstance(getActivity()).getStoredSession();
    String me = s.getId();
    CallParticipation cp = meeting.getCall()._getCallParticipationForProfileId(me);
    // True only when the current user has a call participation marked as call admin. onClick
    // treats such a user like the organizer.
    isDelegate = cp != null && cp.isCallAdmin();

    // Anonymous sessions do not get dial-in
    if (SessionManager.getInstance(getActivity()).hasStoredAnonymousSession()) {
      dialin.setVisibility(View.GONE);
    } else {
      dialin.setOnClickListener(this);
    }
    return rootView;
  }

  public String getTitle() {
    String title = (meeting instanceof AdHocMeeting) ? getActivity().getString(R.string.answer_group_call_title) : getActivity()
        .getString(R.string.answer_meeting_title);
    return title;
  }

  @Override
  public void onClick(View target) {
    int id = target.getId();
    Session s = SessionManager.getInstance(getActivity()).getStoredSession();
    String me = s.getId();
    if (meeting == null)
      return;
    // Example: on a parked meeting where the user is neither organizer nor delegate, join sends
    // event 8 with selectedJoinOption 4. In every other case join sends event 4.
    boolean meIsHost = (meeting.getOrganizer() != null && meeting.getOrganizer().getId().equals(me))
        || isDelegate;

    if (id == R.id.answer_join) {
      if (meeting.isMeetingParked() && !meIsHost) {
        XDict inputData = new XDict();
        inputData.put("selectedJoinOption", 4);
        listener.onEvent(this, 8, inputData);
      } else {
        listener.onEvent(this, 4, null);
      }
    } else if (id == R.id.answer_checkin) {
      if (meeting.isMeetingParked() && !meIsHost) {
        XDict inputData = new XDict();
        inputData.put("selectedJoinOption", 5);
        listener.onEvent(this, 9, inputData);
      } else {
        listener.onEvent(this, 5, null);
      }
    } else if (id == R.id.answer_pots) {
      // Reachable only when the session is not anonymous, because only then does the dial-in
      // button get this listener.
      listener.onEvent(this, 6, null);
    }
  }
}
