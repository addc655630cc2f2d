/*
 * Acts on the outcome of a meeting permission check. On the not-granted tag it shows a dialog that
 * offers to open the app settings. On the granted tag it calls back into the hosting activity,
 * which the constructor requires to implement the nested creator interface. The activity then
 * creates a meeting from the given parameters or, when there are none, starts an instant meeting.
 * Other tags are ignored.
 */
package com.amazon.chime.rn.eventhandlers;

import android.app.Activity;

import com.amazon.chime.R;
import com.amazon.chime.rn.alerts.AlertDialogFragment;
import com.amazon.chime.rn.alerts.EAlertDialogButtons;
import com.amazon.chime.rn.model.CreateMeetingParams;

public class MeetingPermissionHandler implements IEventHandler<CreateMeetingParams> {
  private Activity activity;
  private IMeetingCreatorAfterPermissionCheck creator;

  public static final String MEETING_PERMISSION_ENABLE_DIALOG = "MEETING_PERMISSION_ENABLE_DIALOG";
  public static final String MEETING_PERMISSION_GRANTED = "MEETING_PERMISSION_GRANTED";
  public static final String MEETING_PERMISSION_NOT_GRANTED = "MEETING_PERMISSION_NOT_GRANTED";
  
  public MeetingPermissionHandler(Activity activity) {
    this.activity = activity;
    try {
      this.creator = (IMeetingCreatorAfterPermissionCheck) activity;
    } catch (ClassCastException e) {
      // Rethrows with the activity's description, so a host that lacks the interface fails when
      // the handler is built rather than later.
      throw new ClassCastException(activity.toString() + " must implement IMeetingCreatorAfterPermissionCheck");
    }
  }

  @Override
  public void handleEvent(final String tag, final CreateMeetingParams createMeetingParams) {
    if (MEETING_PERMISSION_NOT_GRANTED.equals(tag)) {
      // we show the popup to take the user to the app settings to enable the permission
      final AlertDialogFragment alertDialogFragment = new AlertDialogFragment()
      .title(this.activity.getString(R.string.permission_popup_title))
      .message(this.activity.getString(R.string.permission_popup_text))
      .positiveButtonText(this.activity.getString(R.string.permission_goto_settings))
      .negativeButtonText(this.activity.getString(R.string.permission_ok))
      .alertButtons(EAlertDialogButtons.BOTH);

      // The dialog is shown under MEETING_PERMISSION_ENABLE_DIALOG, not under the incoming tag.
      alertDialogFragment.show(this.activity.getFragmentManager(), MEETING_PERMISSION_ENABLE_DIALOG);
    } else if (MEETING_PERMISSION_GRANTED.equals(tag)) {
      // Null params select the instant-meeting path. The creator checks cover a null activity,
      // which the cast in the constructor lets through as a null creator.
      if (this.creator != null && createMeetingParams != null) {
        this.creator.createMeetingAfterPermissionCheck(createMeetingParams);
      } else if (this.creator != null) {
        this.creator.startInstantMeetingAfterPermissionCheck();
      }
    }
  }

  public interface IMeetingCreatorAfterPermissionCheck {
    void createMeetingAfterPermissionCheck(CreateMeetingParams createMeetingParams);

    void startInstantMeetingAfterPermissionCheck();
  }
}
