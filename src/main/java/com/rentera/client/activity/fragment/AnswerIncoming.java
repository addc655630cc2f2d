/*
 * Answer screen for an incoming call or meeting. For ad hoc peer calls it shows the caller's name
 * and email; otherwise it shows the meeting summary. Locked peer calls get a message button. All
 * other cases get an organizer subtitle, a running late button that opens a menu of delays, and a
 * message all button. Each tap is logged to Analytics and forwarded to the host activity as an
 * event code, with the UI locked while the tap is handled. Choosing a delay sends event 2 with the
 * minutes under running_late_by.
 */
package com.rentera.client.activity.fragment;

import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.amazon.chime.R;
import com.rentera.client.models.Profile;
import com.rentera.client.module.app.Analytics;
import com.rentera.idiom.XDict;

public class AnswerIncoming extends AnswerBase implements View.OnClickListener {
  private Button         answerButton;
  private Button         declineButton;
  private Button         snoozeButton;
  private Button         messageButton;
  private Button         messageAllButton;

  public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
    final View rootView = super.onCreateView(inflater, parent, savedInstanceState);
    if (rootView == null) {
      return null;
    }

    ViewGroup content = (ViewGroup) rootView.findViewById(R.id.content);
    inflater.inflate(R.layout._fragment_answer_base_text, content);
    ViewGroup buttons = (ViewGroup) rootView.findViewById(R.id.button_container);
    inflater.inflate(R.layout._fragment_answer_incoming_buttons, buttons);

    answerButton = (Button) buttons.findViewById(R.id.answer_join);
    answerButton.setOnClickListener(this);
    declineButton = (Button) buttons.findViewById(R.id.answer_decline);
    declineButton.setOnClickListener(this);

    // When the screen is opened from history, the answer button is labelled as join instead.
    if (getIntent().getBooleanExtra("from_history", false)) {
      answerButton.setText(R.string.join);
    }

    // When isAdHocP2P holds but isLockedP2P does not, the else branch below writes the organizer
    // subtitle over this email.
    if (isAdHocP2P) {
      // Caller name and email
      meetingName.setText(getString(R.string.call_from_name, meeting.getOwnerFullName(getActivity())));
      ((TextView) content.findViewById(coil.base.R.id.text)).setText(meeting.getOwnerEmail());
    } else {
      // Call subject
      meetingName.setText(meeting.getSummary());
    }

    if (isLockedP2P) {
      messageButton = (Button) buttons.findViewById(R.id.answer_message);
      messageButton.setVisibility(View.VISIBLE);
      messageButton.setOnClickListener(this);
    } else {
      // Meeting organizer
      Profile organizer = meeting.getOrganizer();
      // A meeting with no organizer gets an empty name in the subtitle instead of failing.
      String organizerName = organizer == null ? "" : organizer.getFullName();
      ((TextView) content.findViewById(coil.base.R.id.text)).setText(getString(R.string.happening_now_subtitle, organizerName));

      // Snooze
      snoozeButton = (Button) buttons.findViewById(R.id.answer_running_late);
      snoozeButton.setVisibility(View.VISIBLE);
      snoozeButton.setOnClickListener(this);
      // Registering the button lets onCreateContextMenu fill its menu; onClick opens that menu
      // with showContextMenu.
      registerForContextMenu(snoozeButton);

      // Message All
      messageAllButton = (Button) buttons.findViewById(R.id.message_all);
      messageAllButton.setVisibility(View.VISIBLE);
      messageAllButton.setOnClickListener(this);
    }

    return rootView;
  }

  public String getTitle() {
    String title = null;
    if (getIntent().getBooleanExtra("from_history", false)) {
      title = isLockedP2P ? getActivity().getString(R.string.incoming_call) : getActivity().getString(R.string.meeting_title);
    } else {
      title = isLockedP2P ? getActivity().getString(R.string.incoming_call) : getActivity().getString(R.string.answer_meeting_title);
    }

    return title;
  }

  @Override
  public void onClick(View target) {
    int id = target.getId();
    helper().lockUI();
    if (id == R.id.answer_join) {
      Analytics.getInstance(getActivity()).logEvent("UserActionNotificationsJoinAction");
      // Locked peer calls send event 4 when answered; all other calls send event 0.
      listener.onEvent(this, isLockedP2P ? 4 : 0, null);
    } else if (id == R.id.answer_decline) {
      Analytics.getInstance(getActivity()).logEvent("UserActionNotificationsMuteAction");
      listener.onEvent(this, 1, null);
    } else if (id == R.id.answer_message) {
      Analytics.getInstance(getActivity()).logEvent("UserActionNotificationsMessageAction");
      listener.onEvent(this, 3, null);
    } else if (id == R.id.answer_running_late) {
      Analytics.getInstance(getActivity()).logEvent("UserActionNotificationsRunningLateAction");
      target.showContextMenu();
    } else if (id == R.id.message_all) {
      // On a parked meeting, message all only shows an alert and sends no event.
      if (meeting.isMeetingParked()) {
        helper().alert("", getString(R.string.message_all_disabled_alert_message), getString(R.string.default_alert_positive_text), null);
      } else {
        Analytics.getInstance(getActivity()).logEvent("UserActionNotificationsMessageAction");
        listener.onEvent(this, 3, null);
      }
    }
    helper().unlockUI();
  }

  /**
   * Each constant pairs a delay in minutes with a label. The item id is the ordinal plus 10, so
   * TWO, FIVE, TEN and FIFTEEN get ids 10, 11, 12 and 13.
   */
  private static enum ContextMenuLate {
    TWO(2, R.string.running_late_2), FIVE(5, R.string.running_late_5), TEN(10, R.string.running_late_10), FIFTEEN(15, R.string.running_late_15);
    private int itemId;
    private int delay;
    private int labelRes;

    private ContextMenuLate(int delay, int labelRes) {
      this.delay = delay;
      this.labelRes = labelRes;
      // menu item ids start at 10
      this.itemId = this.ordinal() + 10;
    }

    /**
     * Searches the values in order and returns null when no constant has the given id.
     */
    private static ContextMenuLate fromItemId(int itemId) {
      for (ContextMenuLate value : values()) {
        if (value.itemId == itemId)
          return value;
      }
      return null;
    }
  }

  @Override
  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    for (ContextMenuLate value : ContextMenuLate.values()) {
      // The item id also serves as the menu order, so the entries appear as 2, 5, 10 and 15
      // minutes.
      menu.add(Menu.NONE, value.itemId, value.itemId, value.labelRes);
    }
  }

  @Override
  public boolean onContextItemSelected(final MenuItem item) {
    // Example: choosing item 12 selects TEN, which sends event 2 with running_late_by set to 10.
    ContextMenuLate selected = ContextMenuLate.fromItemId(item.getItemId());
    listener.onEvent(this, 2, new XDict("running_late_by", Integer.valueOf(selected.delay)));
    return true;
  }
}
