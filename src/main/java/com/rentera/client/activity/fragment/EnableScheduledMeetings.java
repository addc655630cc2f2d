/*
 * Shows a screen inviting the user to enable scheduled meetings, with text and a button label
 * built around the scheduling address passed in the fragment arguments. Each line of the text gets
 * its own size, and the button is hidden when the stored session already has scheduled meetings
 * enabled. Tapping the button only sends an event to the host activity.
 */
package com.rentera.client.activity.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.amazon.chime.R;
import com.rentera.client.activity.RenteraFragmentActivity;
import com.rentera.client.module.app.SessionManager;
import com.rentera.idiom.XEventListener;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EnableScheduledMeetings extends RenteraFragment {

  public static final int EVENT_ENABLE_SCHEDULED_MEETINGS_CLICKED = 1;
  public static final String ARG_KEY_SCHEDULING_ADDRESS = "scheduling_address";

  private XEventListener listener;
  private Button enableButton;

  /**
   * Matches each line in turn: the shortest run that starts at the text start or after a newline
   * and ends at the text end or before a newline.
   */
  private static final String LINE_BREAK_PATTERN = "(?<=^|\\n).*?(?=$|\\n)";
  /**
   * One scale factor per line, in order; the formatted string must have at most 17 lines, blank
   * ones included.
   */
  private static final int[] RELATIVE_SIZES = {7, 7, 5, 5, 6, 5, 5, 6, 5, 5, 6, 5, 5, 6, 5, 5, 6};

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The instance is kept across configuration changes, so fields such as listener are set again
    // by onAttach on the new activity.
    setRetainInstance(true);
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    listener = (RenteraFragmentActivity)activity;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_enable_scheduled_meetings, container, false);
    setupText((TextView)view.findViewById(R.id.text));
    enableButton = (Button) view.findViewById(R.id.enable_scheduled_meeting);
    setEnableUI();
    enableButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        listener.onEvent(EnableScheduledMeetings.this, EVENT_ENABLE_SCHEDULED_MEETINGS_CLICKED, null);
      }
    });
    return view;
  }

  private void setupText(TextView textView) {
    // The scheduling address comes from the arguments, so the fragment must be created with
    // ARG_KEY_SCHEDULING_ADDRESS set.
    String rawContent = getString(R.string.enable_scheduled_meetings_text,
      getArguments().getString(ARG_KEY_SCHEDULING_ADDRESS));

    SpannableString spannableString = new SpannableString(rawContent);
    Pattern pattern = Pattern.compile(LINE_BREAK_PATTERN);
    Matcher matches = pattern.matcher(spannableString);
    boolean canFind = matches.find();
    int index = 0;
    while (canFind) {
      // Line i is scaled by RELATIVE_SIZES[i]; for example the first line is drawn at 7 times the
      // base size and the third at 5 times.
      spannableString.setSpan(new RelativeSizeSpan(RELATIVE_SIZES[index]), matches.start(), matches.end(), 0);
      canFind = matches.find();
      ++index;
    }
    textView.setText(spannableString);
  }

  public void setEnableUI() {
    // The button is hidden only when a session exists and has scheduled meetings enabled; with no
    // session it is shown.
    if (SessionManager.getInstance(thisContext).getStoredSession() != null &&
        SessionManager.getInstance(thisContext).getStoredSession().areScheduledMeetingsEnabled()) {
      enableButton.setVisibility(View.GONE);
    } else {
      String buttonText = getString(R.string.enable_scheduled_meetings,
        getArguments().getString(ARG_KEY_SCHEDULING_ADDRESS));
      enableButton.setText(buttonText);
      enableButton.setVisibility(View.VISIBLE);
    }
  }
}
