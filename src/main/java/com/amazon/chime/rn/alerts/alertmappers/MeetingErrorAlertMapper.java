/*
 * Maps a meeting error tag to the text and button layout of an alert, using the application
 * context to load string resources. Every method returns defaults for a null, empty or unlisted
 * tag. Otherwise it picks a resource by exact, case-sensitive match on the tag string. Sixteen of
 * the nineteen listed tags change only the title and message and keep a single positive button.
 * The other three also change button labels and ask for BOTH buttons.
 */
package com.amazon.chime.rn.alerts.alertmappers;

import android.content.Context;
import android.text.TextUtils;

import com.amazon.chime.R;
import com.amazon.chime.rn.alerts.EAlertDialogButtons;

public class MeetingErrorAlertMapper implements IAlertMapper {

  /**
   * Only read by the getString calls; never reassigned after construction.
   */
  private Context applicationContext;

  public MeetingErrorAlertMapper(Context applicationContext) {
    this.applicationContext = applicationContext;
  }

  @Override
  public String getAlertTitle(String errorTag) {

    // Null is caught here as well, since switching on a null String would throw.
    if (TextUtils.isEmpty(errorTag)) {
      return applicationContext.getString(R.string.default_alert_title);
    }

    switch (errorTag) {
      case "MEETING_GATEWAY_TIMEOUT_DIALOG":
        return applicationContext.getString(R.string.timeout_error_title);
      case "MEETING_NO_PERMISSION_DIALOG":
        return applicationContext.getString(R.string.alert_dialog_title);
      case "MEETING_ENDED_DIALOG":
        return applicationContext.getString(R.string.dialin_pin_meeting_ended_title);
      case "MEETING_LOCKED_DIALOG":
        return applicationContext.getString(R.string.dialin_pin_meeting_locked_title);
      case "MEETING_NOT_STARTED_DIALOG":
        return applicationContext.getString(R.string.dialin_pin_meeting_not_started_title);
      case "MEETING_PIN_IN_USE_DIALOG":
        return applicationContext.getString(R.string.dialin_pin_already_in_use_title);
      // NOT_YOUR_PIN and CAPACITY_FULL share join_call_error_title; getAlertMessage gives them
      // different messages.
      case "MEETING_NOT_YOUR_PIN_DIALOG":
        return applicationContext.getString(R.string.join_call_error_title);
      case "MEETING_SERVER_BUSY_DIALOG":
        return applicationContext.getString(R.string.server_busy_title);
      case "MEETING_NETWORK_ERROR_DIALOG":
        return applicationContext.getString(R.string.network_connection_error_title);
      case "MEETING_INTERNAL_ERROR_DIALOG":
        return applicationContext.getString(R.string.internal_error_title);
      case "MEETING_CAPACITY_FULL_DIALOG":
        return applicationContext.getString(R.string.join_call_error_title);
      case "MEETING_TARGET_USER_BLOCKED_DIALOG":
        return applicationContext.getString(R.string.adhoc_call_target_user_blocked_title);
      // Both paywall tags share one title and the contact-sales positive label. They differ only
      // in message: paywall_host_error_message for REFUSED and paywall_error_message for
      // RESTRICTED.
      case "MEETING_PAYWALL_REFUSED_DIALOG":
        return applicationContext.getString(R.string.paywall_error_title);
      case "MEETING_PAYWALL_RESTRICTED_DIALOG":
        return applicationContext.getString(R.string.paywall_error_title);
      case "MEETING_CONNECT_FAILED_DIALOG":
        return applicationContext.getString(R.string.connection_failed);
      case "MEETING_BAD_REQUEST_DIALOG":
        return applicationContext.getString(R.string.bad_request_error_title);
      case "MEETING_INVALID_PIN_DIALOG":
        return applicationContext.getString(R.string.meeting_not_found_title);
      case "MEETING_AUTHORIZE_FAILED_DIALOG":
        return applicationContext.getString(R.string.authorize_error_title);
      case "MEETING_AUTHENTICATE_FAILED_DIALOG":
        return applicationContext.getString(R.string.authentication_failed_title);
      // A tag missing from this switch still gets a complete alert: the default title here, and
      // from the other methods whatever they return for it, which is also their default unless
      // they list it.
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
      case "MEETING_GATEWAY_TIMEOUT_DIALOG":
        return applicationContext.getString(R.string.timeout_error_body);
      case "MEETING_NO_PERMISSION_DIALOG":
        return applicationContext.getString(R.string.meeting_start_p_err);
      case "MEETING_ENDED_DIALOG":
        return applicationContext.getString(R.string.dialin_pin_meeting_ended_msg);
      case "MEETING_LOCKED_DIALOG":
        return applicationContext.getString(R.string.dialin_pin_meeting_locked_msg);
      case "MEETING_NOT_STARTED_DIALOG":
        return applicationContext.getString(R.string.dialin_pin_meeting_not_started_msg);
      case "MEETING_PIN_IN_USE_DIALOG":
        return applicationContext.getString(R.string.dialin_pin_already_in_use_msg);
      case "MEETING_NOT_YOUR_PIN_DIALOG":
        return applicationContext.getString(R.string.dialin_pin_belongs_to_another);
      case "MEETING_SERVER_BUSY_DIALOG":
        return applicationContext.getString(R.string.server_busy_body);
      case "MEETING_NETWORK_ERROR_DIALOG":
        return applicationContext.getString(R.string.network_error);
      case "MEETING_INTERNAL_ERROR_DIALOG":
        return applicationContext.getString(R.string.internal_error_body);
      // Uses the same at-capacity message that CallStateErrorAlertMapper gives
      // CALL_STATE_CALL_CAPACITY_FULL.
      case "MEETING_CAPACITY_FULL_DIALOG":
        return applicationContext.getString(R.string.join_call_err_msg_at_capacity);
      case "MEETING_TARGET_USER_BLOCKED_DIALOG":
        return applicationContext.getString(R.string.adhoc_call_target_user_blocked_message);
      case "MEETING_PAYWALL_REFUSED_DIALOG":
        return applicationContext.getString(R.string.paywall_host_error_message);
      case "MEETING_PAYWALL_RESTRICTED_DIALOG":
        return applicationContext.getString(R.string.paywall_error_message);
      case "MEETING_CONNECT_FAILED_DIALOG":
        return applicationContext.getString(R.string.cannot_connect_to_biba);
      // BAD_REQUEST and AUTHORIZE_FAILED both use error_starting_meeting as the message, while
      // their titles differ.
      case "MEETING_BAD_REQUEST_DIALOG":
        return applicationContext.getString(R.string.error_starting_meeting);
      case "MEETING_INVALID_PIN_DIALOG":
        return applicationContext.getString(R.string.pin_or_meeting_not_found_msg);
      case "MEETING_AUTHORIZE_FAILED_DIALOG":
        return applicationContext.getString(R.string.error_starting_meeting);
      case "MEETING_AUTHENTICATE_FAILED_DIALOG":
        return applicationContext.getString(R.string.authentication_failed_message);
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
      // Only three tags change the positive label. CONNECT_FAILED gets retry, and both paywall
      // tags get paywall_contact_sales; every other tag keeps default_alert_positive_text.
      case "MEETING_CONNECT_FAILED_DIALOG":
        return applicationContext.getString(R.string.retry);
      case "MEETING_PAYWALL_REFUSED_DIALOG":
        return applicationContext.getString(R.string.paywall_contact_sales);
      case "MEETING_PAYWALL_RESTRICTED_DIALOG":
        return applicationContext.getString(R.string.paywall_contact_sales);
      default:
        return applicationContext.getString(R.string.default_alert_positive_text);
    }
  }

  @Override
  public String getAlertNegativeButtonText(String errorTag) {
    if (TextUtils.isEmpty(errorTag)) {
      return applicationContext.getString(R.string.default_alert_negative_text);
    }

    // Only CONNECT_FAILED gets a custom negative label, dismiss. The paywall tags keep
    // default_alert_negative_text even though getAlertDialogButtons returns BOTH for them.
    // Example: MEETING_PAYWALL_REFUSED_DIALOG yields the contact-sales positive label, the default
    // negative label and BOTH.
    switch (errorTag) {
      case "MEETING_CONNECT_FAILED_DIALOG":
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

    // Returns BOTH for the same three tags whose positive label is customised. Giving another tag
    // a label without adding a case here still leaves it POSITIVE.
    switch (errorTag) {
      case "MEETING_CONNECT_FAILED_DIALOG":
        return EAlertDialogButtons.BOTH;
      case "MEETING_PAYWALL_REFUSED_DIALOG":
        return EAlertDialogButtons.BOTH;
      case "MEETING_PAYWALL_RESTRICTED_DIALOG":
        return EAlertDialogButtons.BOTH;
      default:
        return EAlertDialogButtons.POSITIVE;
    }
  }
}
