/*
 * Wraps MessagingUtil in extension functions so that bottom sheets, fragments and activities can
 * show snack bars and alert dialogs. It also turns RestResponseWrapper states into
 * progress-indicator visibility and error messages, and adds a guarded navigation call and a
 * sign-out launcher. Fragment helpers use their own root view, or requireView() when that is null,
 * and pass the host's rootView and anchorView as parent views only when the host is a
 * MeetingBaseActivity; activity helpers pass null parents. Responses flow from handleAPIResponse
 * to requestStarted, requestSucceeded or requestFailed, and failures end in handleRequestError,
 * which picks a string resource and shows an alert, an OK/Cancel alert or a snack bar. Fragment
 * variants call requireContext() or requireActivity(), which throw IllegalStateException when the
 * fragment is detached.
 */
package com.amazonaws.services.chime.client.meeting.util.ui

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.NavDirections
import com.amazon.chime.R
import com.amazon.chime.rn.ui.activity.NativeControlActivity
import com.amazonaws.services.chime.client.common.rest.RestResponseWrapper
import com.amazonaws.services.chime.client.meeting.activity.MeetingBaseActivity
import com.amazonaws.services.chime.client.meeting.fragment.ChimeBaseFragment
import com.amazonaws.services.chime.client.meeting.fragment.MeetingBaseFragment
import com.amazonaws.services.chime.client.util.MeetingLogger
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.rentera.client.module.sys.XConnectivityModule
import java.net.HttpURLConnection

/**
 * Maps response codes to user-facing strings. Keys: -1 for network failure, 401, 403 and 407 for
 * authorization, 422 for the paywall and 504 for timeout. Codes not listed fall back to
 * server_busy_body in handleRequestError.
 */
private val defaultErrorMessages: Map<Int, Int> = mapOf(
    -1 to R.string.network_error,
    HttpURLConnection.HTTP_UNAUTHORIZED to R.string.authorize_error_body,
    HttpURLConnection.HTTP_FORBIDDEN to R.string.authorize_error_body,
    HttpURLConnection.HTTP_PROXY_AUTH to R.string.authorize_error_body,
    422 to R.string.paywall_error_message,
    504 to R.string.timeout_error_body
)

/**
 * Forwards ok text and listener by name, so MessagingUtil's fourth parameter keeps its default;
 * blockingAlert below differs only in passing false there.
 */
fun BottomSheetDialogFragment.alert(@StringRes messageId: Int, @StringRes titleId: Int,
                                    @StringRes okTextId: Int = R.string.ok, okListener: () -> Unit = {}) =
    MessagingUtil.alert(requireContext(), messageId, titleId, okTextId = okTextId, okListener = okListener)
/**
 * Passes false positionally as the fourth argument, followed by okTextId and okListener in that
 * order, so reordering MessagingUtil.alert's parameters could mismatch this call without a type
 * error when the types still line up.
 */
fun BottomSheetDialogFragment.blockingAlert(@StringRes messageId: Int, @StringRes titleId: Int,
                                            @StringRes okTextId: Int = R.string.ok, okListener: () -> Unit = {}) =
    MessagingUtil.alert(requireContext(), messageId, titleId, false, okTextId, okListener)

/**
 * The fragment's getRootView() wins over requireView(), and both safe casts give null parent views
 * when the host activity is not a MeetingBaseActivity.
 */
fun MeetingBaseFragment.snackBar(config: SnackBar.Config) =
    MessagingUtil.snackBar(getRootView() ?: requireView(), getAnchorView(), (requireActivity() as? MeetingBaseActivity)?.rootView,
    (requireActivity() as? MeetingBaseActivity)?.anchorView, config)
/**
 * Uses the same view resolution as the Config overload; longDuration and highPriority default to
 * false here, while the error path in handleRequestError sets both to true.
 */
fun MeetingBaseFragment.snackBar(@StringRes messageId: Int, longDuration: Boolean = false, highPriority: Boolean = false) =
    MessagingUtil.snackBar(getRootView() ?: requireView(), getAnchorView(), (requireActivity() as? MeetingBaseActivity)?.rootView,
    (requireActivity() as? MeetingBaseActivity)?.anchorView, messageId, longDuration, highPriority)
fun MeetingBaseFragment.snackBar(message: String, longDuration: Boolean = false, highPriority: Boolean = false) =
    MessagingUtil.snackBar(getRootView() ?: requireView(), getAnchorView(), (requireActivity() as? MeetingBaseActivity)?.rootView,
    (requireActivity() as? MeetingBaseActivity)?.anchorView, message, longDuration, highPriority)

fun MeetingBaseFragment.alert(@StringRes messageId: Int, @StringRes titleId: Int,
                              @StringRes okTextId: Int = R.string.ok, okListener: () -> Unit = {}) =
    MessagingUtil.alert(requireContext(), messageId, titleId, okTextId = okTextId, okListener = okListener)
/**
 * Takes literal text rather than resource ids; the okText default calls getString, so even the
 * default needs the fragment attached.
 */
fun ChimeBaseFragment.alert(message: String, title: String, okText: String = getString(R.string.ok), okListener: () -> Unit = {}) =
    MessagingUtil.alert(requireContext(), message, title, okText = okText, okListener = okListener)
/**
 * Shows the soft keyboard for whichever view currently has focus in the activity window, with no
 * flags; callers must give a view focus first, or nothing happens.
 */
fun Fragment.showKeyboard() {
    val activity = requireActivity()

    // Without this check a null focused view would be passed to showSoftInput; currentFocus is
    // read a second time inside, so focus must not move in between.
    if (activity.window.currentFocus != null) {
        (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(
            activity.window.currentFocus, 0
        )
    }
}
fun MeetingBaseFragment.alert(message: String, title: String, okText: String = getString(R.string.ok), okListener: () -> Unit = {}) =
    MessagingUtil.alert(requireContext(), message, title, okText = okText, okListener = okListener)
/**
 * Same as the resource-id alert, but with false in MessagingUtil's fourth position, matching the
 * BottomSheetDialogFragment blockingAlert.
 */
fun MeetingBaseFragment.blockingAlert(@StringRes messageId: Int, @StringRes titleId: Int,
                                      @StringRes okTextId: Int = R.string.ok, okListener: () -> Unit = {}) =
    MessagingUtil.alert(requireContext(), messageId, titleId, false, okTextId, okListener)
fun MeetingBaseFragment.blockingAlert(message: String, title: String, okText: String = getString(R.string.ok), okListener: () -> Unit = {}) =
    MessagingUtil.alert(requireContext(), message, title, false, okText, okListener)
/**
 * Each button gets its own text and listener; omitted listeners default to empty lambdas, so
 * pressing that button runs no caller code.
 */
fun MeetingBaseFragment.alertOkCancel(@StringRes messageId: Int, @StringRes titleId: Int,
                                      @StringRes okTextId: Int = R.string.ok, okListener: () -> Unit = {},
                                      @StringRes cancelTextId: Int = R.string.cancel, cancelListener: () -> Unit = {}) =
    MessagingUtil.alertOkCancel(requireContext(), messageId, titleId, okTextId = okTextId, okListener = okListener,
        cancelTextId = cancelTextId, cancelListener = cancelListener)
fun MeetingBaseFragment.alertOkCancel(message: String, title: String, okText: String = getString(R.string.ok),
                                      okListener: () -> Unit = {}, cancelText: String = getString(R.string.cancel),
                                      cancelListener: () -> Unit = {}) =
    MessagingUtil.alertOkCancel(requireContext(), message, title, okText = okText, okListener = okListener,
        cancelText = cancelText, cancelListener = cancelListener)
/**
 * Asks to confirm an action: the proceed button runs onConfirm, cancel only closes the dialog.
 */
fun MeetingBaseFragment.confirm(title: String, message: String? = null, proceed: String, onConfirm: () -> Unit) =
    MessagingUtil.alertOkCancel(requireContext(), message.orEmpty(), title, okText = proceed, okListener = onConfirm)
/**
 * A yes/no question with no title.
 */
fun MeetingBaseFragment.alertYesNo(@StringRes messageId: Int, yesListener: () -> Unit, noListener: () -> Unit) =
    MessagingUtil.alertOkCancel(requireContext(), getString(messageId), "", okText = getString(android.R.string.yes),
        okListener = yesListener, cancelText = getString(android.R.string.no), cancelListener = noListener)
/**
 * Arguments go positionally after the false flag: okTextId, okListener, cancelTextId,
 * cancelListener, which must stay in MessagingUtil.alertOkCancel's order.
 */
fun MeetingBaseFragment.blockingAlertOkCancel(@StringRes messageId: Int, @StringRes titleId: Int,
                                              @StringRes okTextId: Int = R.string.ok, okListener: () -> Unit = {},
                                              @StringRes cancelTextId: Int = R.string.cancel, cancelListener: () -> Unit = {},) =
    MessagingUtil.alertOkCancel(requireContext(), messageId, titleId, false, okTextId, okListener,
        cancelTextId, cancelListener)
fun MeetingBaseFragment.blockingAlertOkCancel(message: String, title: String, okText: String = getString(R.string.ok),
                                              okListener: () -> Unit = {}, cancelText: String = getString(R.string.cancel),
                                              cancelListener: () -> Unit = {}) =
    MessagingUtil.alertOkCancel(requireContext(), message, title, false, okText, okListener,
        cancelText, cancelListener)

/**
 * Dispatches on the wrapper's state and never reads the payload T; callers take data from the
 * Success value themselves. For example, a 403 with errorAsAlert and okCancelAlert both true shows
 * authorize_error_body in an OK/Cancel alert titled R.string.error.
 */
fun <T> ChimeBaseFragment.handleAPIResponse(response: RestResponseWrapper<out T>,
                                            errorAsAlert: Boolean = false, @StringRes errorAlertTitle: Int = R.string.error,
                                            errorMessageOverrides: Map<Int, Int>? = null, @StringRes okTextId: Int = R.string.ok,
                                            okListener: () -> Unit = {}, @StringRes cancelTextId: Int = R.string.cancel,
                                            cancelListener: () -> Unit = {}, okCancelAlert: Boolean = false,
                                            ignoreErrors: Boolean = false) {
    when (response) {
        is RestResponseWrapper.Loading -> requestStarted()
        is RestResponseWrapper.Success<*>, is RestResponseWrapper.SuccessEmptyResponse -> requestSucceeded()
        is RestResponseWrapper.Error -> requestFailed(response, errorAsAlert, errorAlertTitle, errorMessageOverrides, okTextId, okListener,
            cancelTextId, cancelListener, okCancelAlert, ignoreErrors)
    }
}

/**
 * The ?. leaves fragments whose getProgressIndicator() returns null untouched, here and in
 * requestSucceeded and requestFailed.
 */
fun ChimeBaseFragment.requestStarted() {
    getProgressIndicator()?.visibility = View.VISIBLE
}

fun ChimeBaseFragment.requestSucceeded() {
    getProgressIndicator()?.visibility = View.GONE
}

/**
 * Unlike handleAPIResponse, errorAlertTitle has no default here, so direct callers must pass a
 * title resource.
 */
fun ChimeBaseFragment.requestFailed(error: RestResponseWrapper.Error, errorAsAlert: Boolean = false,
                                    @StringRes errorAlertTitle: Int, messageOverrides: Map<Int, Int>? = null,
                                    @StringRes okTextId: Int = R.string.ok, okListener: () -> Unit = {},
                                    @StringRes cancelTextId: Int = R.string.cancel, cancelListener: () -> Unit = {},
                                    okCancelAlert: Boolean = false, ignoreErrors: Boolean = false) {
    // Hiding the indicator comes before the ignoreErrors check, so even ignored failures stop the
    // progress display.
    getProgressIndicator()?.visibility = View.GONE

    if (ignoreErrors)
        return

    // Resolves views the same way as the fragment snackBar helpers, so an error snack bar lands
    // where an ordinary one would.
    handleRequestError(
        getRootView() ?: requireView(), getAnchorView(),
        (requireActivity() as? MeetingBaseActivity)?.rootView,
        (requireActivity() as? MeetingBaseActivity)?.anchorView,
        error, errorAsAlert, errorAlertTitle, messageOverrides, okTextId, okListener, cancelTextId, cancelListener, okCancelAlert)
}

/**
 * Activity snack bars pass null for both parent views, since there is no enclosing host to fall
 * back to.
 */
fun MeetingBaseActivity.snackBar(@StringRes messageId: Int, longDuration: Boolean = false, highPriority: Boolean = false) =
    MessagingUtil.snackBar(this.rootView, this.anchorView, null, null, messageId, longDuration, highPriority)
fun MeetingBaseActivity.snackBar(message: String, longDuration: Boolean = false, highPriority: Boolean = false) =
    MessagingUtil.snackBar(this.rootView, this.anchorView, null, null, message, longDuration, highPriority)
fun MeetingBaseActivity.alert(@StringRes messageId: Int, @StringRes titleId: Int,
                              @StringRes okTextId: Int = R.string.ok, okListener: () -> Unit = {}) =
    MessagingUtil.alert(this, messageId, titleId, okTextId = okTextId, okListener = okListener)
/**
 * Works for any Activity; for a MeetingBaseActivity receiver Kotlin picks the more specific
 * MeetingBaseActivity.alert above, which forwards the same call.
 */
fun Activity.alert(@StringRes messageId: Int, @StringRes titleId: Int,
                   @StringRes okTextId: Int = R.string.ok, okListener: () -> Unit = {}) =
    MessagingUtil.alert(this, messageId, titleId, okTextId = okTextId, okListener = okListener)
fun MeetingBaseActivity.alert(message: String, title: String, okText: String = getString(R.string.ok), okListener: () -> Unit = {}) =
    MessagingUtil.alert(this, message, title, okText = okText, okListener = okListener)
/**
 * Activity counterpart of the fragment blockingAlert: this activity is the dialog context, and
 * false fills the fourth argument.
 */
fun MeetingBaseActivity.blockingAlert(@StringRes messageId: Int, @StringRes titleId: Int,
                                      @StringRes okTextId: Int = R.string.ok, okListener: () -> Unit = {}) =
    MessagingUtil.alert(this, messageId, titleId, false, okTextId, okListener)
fun MeetingBaseActivity.blockingAlert(message: String, title: String, okText: String = getString(R.string.ok), okListener: () -> Unit = {}) =
    MessagingUtil.alert(this, message, title, false, okText, okListener)
fun MeetingBaseActivity.alertOkCancel(@StringRes messageId: Int, @StringRes titleId: Int,
                                      @StringRes okTextId: Int = R.string.ok, okListener: () -> Unit = {},
                                      @StringRes cancelTextId: Int = R.string.cancel, cancelListener: () -> Unit = {}) =
    MessagingUtil.alertOkCancel(this, messageId, titleId, okTextId = okTextId, okListener = okListener,
        cancelTextId = cancelTextId, cancelListener = cancelListener)
fun MeetingBaseActivity.alertOkCancel(message: String, title: String, okText: String = getString(R.string.ok),
                                      okListener: () -> Unit = {}, cancelText: String = getString(R.string.cancel),
                                      cancelListener: () -> Unit = {}) =
    MessagingUtil.alertOkCancel(this, message, title, okText = okText, okListener = okListener,
        cancelText = cancelText, cancelListener = cancelListener)
/**
 * Positional order after false matches the fragment blockingAlertOkCancel: ok text, ok listener,
 * cancel text, cancel listener.
 */
fun MeetingBaseActivity.blockingAlertOkCancel(@StringRes messageId: Int, @StringRes titleId: Int,
                                              @StringRes okTextId: Int = R.string.ok, okListener: () -> Unit = {},
                                              @StringRes cancelTextId: Int = R.string.cancel, cancelListener: () -> Unit = {}) =
    MessagingUtil.alertOkCancel(this, messageId, titleId, false, okTextId, okListener,
        cancelTextId, cancelListener)
fun MeetingBaseActivity.blockingAlertOkCancel(message: String, title: String, okText: String = getString(R.string.ok),
                                              okListener: () -> Unit = {}, cancelText: String = getString(R.string.cancel),
                                              cancelListener: () -> Unit = {}) =
    MessagingUtil.alertOkCancel(this, message, title, false, okText, okListener,
        cancelText, cancelListener)

/**
 * Offers fewer options than the fragment version: there are no cancel button settings,
 * okCancelAlert or ignoreErrors, so every error except code -2 is shown as a plain alert or a
 * snack bar.
 */
fun <T> MeetingBaseActivity.handleAPIResponse(response: RestResponseWrapper<out T>, errorAsAlert: Boolean = false,
                                              @StringRes errorAlertTitle: Int = R.string.error, errorMessageOverrides: Map<Int, Int>? = null,
                                              @StringRes okTextId: Int = R.string.ok, okListener: () -> Unit = {}) {
    when (response) {
        is RestResponseWrapper.Loading -> requestStarted()
        is RestResponseWrapper.Success<*>, is RestResponseWrapper.SuccessEmptyResponse -> requestSucceeded()
        is RestResponseWrapper.Error -> requestFailed(response, errorAsAlert, errorAlertTitle, errorMessageOverrides, okTextId, okListener)
    }
}

fun MeetingBaseActivity.requestStarted() {
    progressIndicator?.visibility = View.VISIBLE
}

fun MeetingBaseActivity.requestSucceeded() {
    progressIndicator?.visibility = View.GONE
}

/**
 * Takes no ignoreErrors flag, so after hiding the indicator it always hands the error on to
 * handleRequestError.
 */
fun MeetingBaseActivity.requestFailed(error: RestResponseWrapper.Error, errorAsAlert: Boolean = false,
                                      @StringRes errorAlertTitle: Int, messageOverrides: Map<Int, Int>? = null,
                                      @StringRes okTextId: Int = R.string.ok, okListener: () -> Unit = {}) {
    progressIndicator?.visibility = View.GONE

    // Null parent views mean the snack bar is placed using only the activity's own rootView and
    // anchorView.
    handleRequestError(rootView, anchorView, null, null, error, errorAsAlert, errorAlertTitle, messageOverrides, okTextId, okListener)
}

/**
 * Resolves one message id and shows it in the form the flags select. For example, with overrides
 * mapOf(999 to X), a 403 has no own entry and shows X; with no overrides it shows
 * authorize_error_body; a 500 with no overrides misses both maps and shows server_busy_body. A 999
 * entry replaces the built-in text for every code without its own override, including -1.
 */
private fun handleRequestError(rootView: View, anchorView: View?, parentRootView: View?, parentAnchorView: View?, error: RestResponseWrapper.Error,
                               errorAsAlert: Boolean = false, @StringRes errorAlertTitle: Int, messageOverrides: Map<Int, Int>? = null,
                               @StringRes okTextId: Int = R.string.ok, okListener: () -> Unit = {},
                               @StringRes cancelTextId: Int = R.string.cancel, cancelListener: () -> Unit = {},
                               okCancelAlert: Boolean = false) {
    // Cancelled requests are not reported
    if (error.code == -2)
        return
    
    // Override for the code, then the generic override (999), then the built-in default
    @StringRes val message = messageOverrides?.get(error.code)
        ?: messageOverrides?.get(999)
        ?: defaultErrorMessages[error.code]
        ?: R.string.server_busy_body

    // The alert forms use rootView.context as the dialog context and errorAlertTitle as the title,
    // and always pass false as the fourth argument, like the blocking helpers.
    if (errorAsAlert) {
        if (okCancelAlert) {
            MessagingUtil.alertOkCancel(rootView.context, message, errorAlertTitle, false, okTextId, okListener,
                                        cancelTextId, cancelListener)
        } else {
            MessagingUtil.alert(rootView.context, message, errorAlertTitle, false, okTextId, okListener)
        }
    } else {
        // The two trues sit where the snackBar helpers place longDuration and highPriority, so
        // error snack bars use the long, high-priority form.
        MessagingUtil.snackBar(rootView, anchorView, parentRootView, parentAnchorView, message, true, true)
    }
}

/*
 * Navigates only if the current destination has an action for the given direction.
 */
fun NavController.safeNavigate(direction: NavDirections) {
    // A null currentDestination also makes this a no-op. Without the lookup,
    // NavController.navigate throws IllegalArgumentException when the action is unknown from the
    // current destination, for example on a second tap after the first one has already navigated
    // away.
    currentDestination?.getAction(direction.actionId)?.run { navigate(direction) }
}

/**
 * Signing out needs a connection: when connected, the work is handed to NativeControlActivity
 * through intent extras; when offline, only an error dialog appears and nothing else is attempted,
 * so the user has to retry.
 */
fun Activity.performSignOut(signOutAll: Boolean = false) {
    if (XConnectivityModule.getInstance(this).connectivityInfo.isConnected) {
        val intent = Intent(this, NativeControlActivity::class.java)
        intent.putExtra("CONTROL_ACTION_KEY", 0)
        // Forwards the caller's signOutAll choice, which defaults to false.
        intent.putExtra("SIGN_OUT_ALL_KEY", signOutAll)
        // Assigning flags replaces any existing ones; FLAG_ACTIVITY_NO_HISTORY keeps the launched
        // activity out of the back stack once the user leaves it.
        intent.flags = Intent.FLAG_ACTIVITY_NO_HISTORY
        startActivity(intent)
    } else {
        // The offline dialog has only a negative button; tapping it logs the click through
        // MeetingLogger, then dismisses the dialog.
        AlertDialog.Builder(this)
            .setTitle(R.string.logout_error_title)
            .setMessage(R.string.logout_offline_error_message)
            .setNegativeButton(R.string.alert_dialog_confirm) { dialog, _ ->
                MeetingLogger.uiLog("SignOut", "${getString(R.string.logout_error_title)} alert - ${getString(R.string.alert_dialog_confirm)} button clicked")
                dialog.dismiss()
            }
            .show()
    }
}
