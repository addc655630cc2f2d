/*
 * Turns a call-state error tag into the title, message, button labels and button layout for an
 * alert, reading each string from the application's resources. Each of the five methods checks for
 * a null or empty tag first. It then switches on exact tag strings and falls back to the
 * default_alert resources, or POSITIVE, for any tag it does not list. The methods are independent,
 * so a tag can get a custom title but the default message. For example, CALL_STATE_NETWORK_ERROR
 * gets the network title, the default message, reconnect and dismiss labels, and BOTH buttons.
 */
package com.amazon.chime.rn.alerts.alertmappers;

import android.content.Context;
import android.text.TextUtils;

import com.amazon.chime.R;
import com.amazon.chime.rn.alerts.EAlertDialogButtons;

public class CallStateErrorAlertMapper implements IAlertMapper {

  private Context applicationContext;

  public CallStateErrorAlertMapper(Context applicationContext) {
    this.applicationContext = applicationContext;
  }

  @Override
  public String getAlertTitle(String errorTag) {

    // TextUtils.isEmpty also returns true for null, which matters because a switch on a null
    // String throws NullPointerException.
    if (TextUtils.isEmpty(errorTag)) {
      return applicationContext.getString(R.string.default_alert_title);
    }

    switch (errorTag) {
      case "CALL_STATE_AUTH_REJECTED":
      case "CALL_STATE_CALL_CAPACITY_FULL":
        return applicationContext.getString(R.string.join_call_error_title);
      case "CALL_STATE_INTERNAL_SERVER_ERROR":
      case "CALL_STATE_SERVER_HUNG_UP":
      // These two tags share the disconnected title, and getAlertMessage also gives them one
      // shared message.
      case "CALL_STATE_SHOULD_DISCONNECT_AUDIO":
      case "CALL_STATE_JOINED_FROM_ANOTHER_DEVICE":
        return applicationContext.getString(R.string.disconnected);
      case "CALL_STATE_NETWORK_ERROR":
        return applicationContext.getString(R.string.network_connection_error_title);
      default:
        return applicationContext.getString(R.string.default_alert_title);
    }
  }

  @Override
  public String getAlertMessage(String errorTag) {
    if (TextUtils.isEmpty(errorTag)) {
      return applicationContext.getString(R.string.default_alert_message);
    }

    switch (errorTag) {
      // Capacity and auth rejection share one title but get separate messages here.
      case "CALL_STATE_CALL_CAPACITY_FULL":
        return applicationContext.getString(R.string.join_call_err_msg_at_capacity);
      case "CALL_STATE_AUTH_REJECTED":
        return applicationContext.getString(R.string.join_call_err_msg_not_authorized);
      case "CALL_STATE_SHOULD_DISCONNECT_AUDIO":
      case "CALL_STATE_JOINED_FROM_ANOTHER_DEVICE":
        return applicationContext.getString(R.string.joined_on_another_device);
      case "CALL_STATE_INTERNAL_SERVER_ERROR":
        return applicationContext.getString(R.string.hung_up_err_msg_internal_server);
      case "CALL_STATE_SERVER_HUNG_UP":
        return applicationContext.getString(R.string.hung_up_err_msg_hungup);
      default:
        return applicationContext.getString(R.string.default_alert_message);
    }
  }

  @Override
  public String getAlertPositiveButtonText(String errorTag) {
    if (TextUtils.isEmpty(errorTag)) {
      return applicationContext.getString(R.string.default_alert_positive_text);
    }

    switch (errorTag) {
      case "CALL_STATE_INTERNAL_SERVER_ERROR":
      case "CALL_STATE_SERVER_HUNG_UP":
      case "CALL_STATE_NETWORK_ERROR":
        return applicationContext.getString(R.string.reconnect);
      default:
        return applicationContext.getString(R.string.default_alert_positive_text);
    }
  }

  @Override
  public String getAlertNegativeButtonText(String errorTag) {
    if (TextUtils.isEmpty(errorTag)) {
      return applicationContext.getString(R.string.default_alert_negative_text);
    }

    switch (errorTag) {
      case "CALL_STATE_INTERNAL_SERVER_ERROR":
      case "CALL_STATE_SERVER_HUNG_UP":
      case "CALL_STATE_NETWORK_ERROR":
        return applicationContext.getString(R.string.dismiss);
      default:
        return applicationContext.getString(R.string.default_alert_negative_text);
    }
  }

  @Override
  public EAlertDialogButtons getAlertDialogButtons(String errorTag) {
    if (TextUtils.isEmpty(errorTag)) {
      return EAlertDialogButtons.POSITIVE;
    }

    // These three tags match the ones given reconnect and dismiss labels above. A tag that gets
    // new labels there without a case here still comes back as POSITIVE.
    switch (errorTag) {
      case "CALL_STATE_INTERNAL_SERVER_ERROR":
      case "CALL_STATE_SERVER_HUNG_UP":
      case "CALL_STATE_NETWORK_ERROR":
        return EAlertDialogButtons.BOTH;
      default:
        return EAlertDialogButtons.POSITIVE;
    }
  }
}
