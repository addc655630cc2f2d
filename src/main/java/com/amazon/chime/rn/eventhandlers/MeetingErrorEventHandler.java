/*
 * Shows a meeting-error alert dialog chosen by tag, and the constants name those tags. handleEvent
 * asks the validator whether the activity can host a dialog. It returns early when the activity
 * cannot or the tag is empty. Otherwise the factory builds the dialog for that tag, and it is
 * shown under that same tag, so the factory decides every title, message and button.
 */
package com.amazon.chime.rn.eventhandlers;

import android.app.Activity;
import android.text.TextUtils;

import com.amazon.chime.rn.alerts.AlertDialogFragment;
import com.amazon.chime.rn.alerts.factories.AlertDialogFragmentFactory;
import com.amazon.chime.rn.validators.DialogFragmentsValidator;

/**
 * Implements the raw IEventHandler type, so handleEvent receives its data as Object and does not
 * read it.
 */
public class MeetingErrorEventHandler implements IEventHandler {

  public static final String MEETING_PIN_IN_USE_DIALOG = "MEETING_PIN_IN_USE_DIALOG";
  public static final String MEETING_INVALID_PIN_DIALOG = "MEETING_INVALID_PIN_DIALOG";
  public static final String MEETING_NOT_YOUR_PIN_DIALOG = "MEETING_NOT_YOUR_PIN_DIALOG";
  public static final String MEETING_BAD_REQUEST_DIALOG = "MEETING_BAD_REQUEST_DIALOG";
  public static final String MEETING_INTERNAL_ERROR_DIALOG = "MEETING_INTERNAL_ERROR_DIALOG";
  public static final String MEETING_NOT_STARTED_DIALOG = "MEETING_NOT_STARTED_DIALOG";
  public static final String MEETING_ENDED_DIALOG = "MEETING_ENDED_DIALOG";
  public static final String MEETING_LOCKED_DIALOG = "MEETING_LOCKED_DIALOG";
  public static final String MEETING_SERVER_BUSY_DIALOG = "MEETING_SERVER_BUSY_DIALOG";
  public static final String MEETING_GATEWAY_TIMEOUT_DIALOG = "MEETING_GATEWAY_TIMEOUT_DIALOG";
  public static final String MEETING_NETWORK_ERROR_DIALOG = "MEETING_NETWORK_ERROR_DIALOG";
  public static final String MEETING_CAPACITY_FULL_DIALOG = "MEETING_CAPACITY_FULL_DIALOG";
  public static final String MEETING_PAYWALL_RESTRICTED_DIALOG = "MEETING_PAYWALL_RESTRICTED_DIALOG";
  /**
   * Unlike the constant's name, its value ends in _DIALOG, and that string is what callers pass
   * and compare.
   */
  public static final String MEETING_TARGET_USER_BLOCKED = "MEETING_TARGET_USER_BLOCKED_DIALOG";
  public static final String MEETING_CONNECT_FAILED_DIALOG = "MEETING_CONNECT_FAILED_DIALOG";
  public static final String MEETING_AUTHORIZE_FAILED_DIALOG = "MEETING_AUTHORIZE_FAILED_DIALOG";
  public static final String MEETING_AUTHENTICATE_FAILED_DIALOG = "MEETING_AUTHENTICATE_FAILED_DIALOG";
  public static final String MEETING_NO_PERMISSION_DIALOG = "MEETING_NO_PERMISSION_DIALOG";
  public static final String MEETING_PAYWALL_REFUSED_DIALOG = "MEETING_PAYWALL_REFUSED_DIALOG";

  /**
   * handleEvent dereferences the factory, activity and validator without null checks, so the
   * constructor must receive non-null values for all three.
   */
  private AlertDialogFragmentFactory alertDialogFragmentFactory;
  private Activity activity;
  private DialogFragmentsValidator dialogFragmentsValidator;

  public MeetingErrorEventHandler(Activity activity, AlertDialogFragmentFactory alertDialogFragmentFactory, DialogFragmentsValidator dialogFragmentsValidator) {
    this.activity = activity;
    this.alertDialogFragmentFactory = alertDialogFragmentFactory;
    this.dialogFragmentsValidator = dialogFragmentsValidator;
  }

  @Override
  public void handleEvent(String tag, Object data) {
    boolean isTagEmpty = TextUtils.isEmpty(tag);

    // The activity-state check is left to the validator; the empty-tag test is the only guard made
    // here.
    if (this.dialogFragmentsValidator.isActivityUnsafe() || isTagEmpty) {
      return;
    }

    final AlertDialogFragment alertDialogFragment = this.alertDialogFragmentFactory.create(tag);
    // Showing the dialog under the tag lets the fragment manager find it again by the same string.
    alertDialogFragment.show(this.activity.getFragmentManager(), tag);
  }
}
