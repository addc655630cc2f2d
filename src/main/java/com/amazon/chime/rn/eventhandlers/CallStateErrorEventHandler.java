/*
 * Turns call-state error tags into alert dialogs shown on the held activity. handleEvent drops the
 * event when the activity is null or finishing, or when the tag is empty. Otherwise it builds the
 * message, which is either a formatted network-error string or the mapper's text. For the
 * audio-disconnect tag it also turns call audio off and broadcasts the change. It then builds the
 * dialog from the mapper's title, button texts and button set, all looked up by the same tag.
 */
package com.amazon.chime.rn.eventhandlers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amazon.chime.R;
import com.amazon.chime.rn.alerts.AlertDialogFragment;
import com.amazon.chime.rn.alerts.alertmappers.IAlertMapper;
import com.rentera.client.models.Meeting;
import com.rentera.client.service.ActiveCallService;

public class CallStateErrorEventHandler implements IEventHandler<Bundle> {

  /**
   * Bundle key for the detail text, read only when the tag is the network-error one.
   */
  public static final String KEY_ERROR_MESSAGE = "KEY_ERROR_MESSAGE";
  public static final String CALL_STATE_AUTH_REJECTED = "CALL_STATE_AUTH_REJECTED";
  public static final String CALL_STATE_CALL_CAPACITY_FULL = "CALL_STATE_CALL_CAPACITY_FULL";
  public static final String CALL_STATE_SERVER_HUNG_UP = "CALL_STATE_SERVER_HUNG_UP";
  public static final String CALL_STATE_INTERNAL_SERVER_ERROR = "CALL_STATE_INTERNAL_SERVER_ERROR";
  public static final String CALL_STATE_NETWORK_ERROR = "CALL_STATE_NETWORK_ERROR";
  public static final String CALL_STATE_SHOULD_DISCONNECT_AUDIO = "CALL_STATE_SHOULD_DISCONNECT_AUDIO";
  public static final String CALL_STATE_JOINED_FROM_ANOTHER_DEVICE = "CALL_STATE_JOINED_FROM_ANOTHER_DEVICE";

  private Activity activity;
  private IAlertMapper callStateErrorAlertMapper;
  
  public CallStateErrorEventHandler(Activity activity, IAlertMapper callStateErrorAlertMapper) {
    this.activity = activity;
    this.callStateErrorAlertMapper = callStateErrorAlertMapper;
  }

  @Override
  public void handleEvent(String tag, Bundle data) {
    boolean aUnsafe = this.activity == null || this.activity.isFinishing();
    boolean isTagEmpty = TextUtils.isEmpty(tag);
    if (aUnsafe || isTagEmpty) {
      return;
    }

    // The network-error tag formats the error_call string resource with the bundle's detail, so a
    // format holding one %s with detail "timeout" yields that text with "timeout" in the %s slot.
    // Every other tag takes its message from the mapper.
    String message = (CALL_STATE_NETWORK_ERROR.equals(tag)) ?
      String.format(this.activity.getString(R.string.error_call), data.getString(KEY_ERROR_MESSAGE)) :
      this.callStateErrorAlertMapper.getAlertMessage(tag);

    // Before the dialog, the current meeting, if there is one, has audio turned off. A local
    // broadcast then carries its id and pin, so in-process receivers of that action learn that the
    // audio connection changed.
    if(CALL_STATE_SHOULD_DISCONNECT_AUDIO.equals(tag)) {
      final Meeting meeting = ActiveCallService.getCurrentMeeting();
      if (meeting != null) {
        meeting.getCall().setAudioEnabled(false);
        //send the broadcast to notify audio connection failure
        Intent intent= new Intent("com.rentera.client.activity.ActiveCallService.AUDIO_CONNECTION_CHANGED");
        intent.putExtra("meeting", meeting.getId());
        intent.putExtra("meeting_pin", meeting.getMeetingPin());
        LocalBroadcastManager.getInstance(this.activity).sendBroadcast(intent);
      }
    }

    AlertDialogFragment alertDialogFragment = new AlertDialogFragment()
      .title(this.callStateErrorAlertMapper.getAlertTitle(tag))
      .message(message)
      .positiveButtonText(this.callStateErrorAlertMapper.getAlertPositiveButtonText(tag))
      .negativeButtonText(this.callStateErrorAlertMapper.getAlertNegativeButtonText(tag))
      .alertButtons(this.callStateErrorAlertMapper.getAlertDialogButtons(tag));
    // The error tag is also the fragment tag the dialog is shown under.
    alertDialogFragment.show(this.activity.getFragmentManager(), tag);
  }
}
