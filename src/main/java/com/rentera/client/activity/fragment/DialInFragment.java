/*
 * Shows the dial-in details for one meeting (number, passcode and country name) and offers a call
 * button. The details are read again from the meeting whenever the view is built, the fragment
 * resumes or its pager page is selected. Taps on the call button or the country row are passed to
 * the host activity as events carrying the current dial-in data.
 */
package com.rentera.client.activity.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentActivity;

import com.amazon.chime.R;
import com.rentera.client.XLog;
import com.rentera.client.RenteraHelper;
import com.rentera.client.activity.RenteraFragmentActivity;
import com.rentera.client.activity.RenteraPageContainer;
import com.rentera.client.models.Meeting;
import com.rentera.client.models.MeetingDialIn;
import com.rentera.client.module.app.ModelStore;
import com.rentera.client.module.app.SessionManager;
import com.rentera.idiom.XDict;
import com.rentera.idiom.XEventListener;

import java.util.List;

public class DialInFragment extends RenteraFragment implements View.OnClickListener {
  /**
   * EVENT_POTS_CALL and EVENT_SELECT_DIAL_IN_COUNTRY are both sent with the latest dialInData as
   * payload.
   */
  public static final int EVENT_POTS_CALL = 1;
  public static final int EVENT_SELECT_DIAL_IN_COUNTRY = 2;
  public static final String TAG = "DialInFragment";
  private XEventListener listener;
  private Meeting meeting;
  private View view;
  /**
   * Dial-in data from the meeting's getPOTSDialin, replaced on each refresh; it may be null.
   */
  private XDict dialInData;

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // The host activity must be an RenteraFragmentActivity, or this cast throws ClassCastException.
    listener = (RenteraFragmentActivity) activity;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    final String meetingId = getStringArg("meeting", savedInstanceState);
    FragmentActivity activity = getActivity();
    if (activity != null) {
      // The meeting is loaded only when an activity is available; later methods use it without a
      // null check.
      meeting = ModelStore.getInstance(activity).retrieve(Meeting.class, meetingId);
    } else {
      XLog.e(TAG, "Cannot get meeting since context is null.");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    view = inflater.inflate(R.layout.fragment_dial_in, container, false);

    refreshDialInInfo();

    return view;
  }


  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    updateTitle();
  }

  @Override
  public void onClick(View v) {
    if(v.getId() == R.id.call) {
      listener.onEvent(this, EVENT_POTS_CALL, dialInData);
    } else if(v.getId() == R.id.dial_in_country_layout) {
      listener.onEvent(this, EVENT_SELECT_DIAL_IN_COUNTRY, dialInData);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Refreshing again on resume picks up whatever getPOTSDialin returns now, for example after
    // returning from another screen.
    refreshDialInInfo();
  }

  @Override
  public void onFragmentSelectedInPager(RenteraPageContainer container) {
    refreshDialInInfo();
    updateTitle();
  }

  private void refreshDialInInfo() {
    // This needs a stored session and a loaded meeting, and it must run after onCreateView has set
    // view.
    String userProfileId = SessionManager.getInstance(thisContext).getStoredSession().getId();
    dialInData = meeting.getPOTSDialin(getActivity(), userProfileId);

    Button sendButton = (Button)view.findViewById(R.id.call);
    // The button is hidden when there is no data, or when its "dialin" entry is missing or null.
    // containsValue looks up a key path, not values.
    if (dialInData == null || !dialInData.containsValue("dialin")) {
      sendButton.setVisibility(View.GONE);
    } else {
      sendButton.setVisibility(View.VISIBLE);
      sendButton.setOnClickListener(this);
    }

    String passcode = "";
    if(dialInData != null) {
      // The passcode is formatted by RenteraHelper and followed by "#", the usual key that ends a
      // phone passcode entry.
      passcode = RenteraHelper.formatPasscode(dialInData.getString("passcode")) + "#";
    }
    TextView passcodeTextView = (TextView)view.findViewById(R.id.dial_in_meeting_id_text);
    passcodeTextView.setText(passcode);

    String dialInNumber = "";
    if(dialInData != null) {
      dialInNumber = dialInData.getString("number");
    }
    TextView dialInNumberTextView = (TextView)view.findViewById(R.id.dial_in_number_text);
    dialInNumberTextView.setText(dialInNumber);

    List<MeetingDialIn> dialIns = meeting.getDialIns();
    String currentDialInCountry = "";

    if (!TextUtils.isEmpty(dialInNumber) && !dialIns.isEmpty()) {
      // No break, so when several entries share this number, the last one's display string is
      // shown.
      for(MeetingDialIn dialIn: dialIns) {
        if(dialInNumber.equals(dialIn.getNumber())) {
          currentDialInCountry = dialIn.getDisplayString();
        }
      }
    }

    RelativeLayout dialInCountry = (RelativeLayout)view.findViewById(R.id.dial_in_country_layout);
    // The country row is always clickable, even when no country matched and its text is empty.
    dialInCountry.setOnClickListener(this);
    dialInCountry.setClickable(true);
    TextView dialInCountryText = (TextView)view.findViewById(R.id.dial_in_country_text);
    dialInCountryText.setText(currentDialInCountry);
  }

  private void updateTitle() {
    RenteraFragmentActivity a = getRenteraFragmentActivity();
    ActionBar actionBar = a.getSupportActionBar();

    if (actionBar != null) {
      actionBar.setTitle(getActivity().getString(R.string.dial_in_title));
    }
  }
}
