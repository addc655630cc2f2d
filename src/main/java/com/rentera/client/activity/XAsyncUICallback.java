/*
 * Base for asynchronous request callbacks tied to an activity: beginOperation locks the UI and
 * registers the request handle with the activity helper. On each result path, the callback moves
 * to the UI thread, calls endOperation to unlock the UI and drop the handle, then dispatches to
 * onOk or an onError overload. Errors that carry an object first pass the paywall check, and
 * doHandleError then maps the error code and HTTP subcode to a log entry, an alert, a banner, or
 * nothing. An Error created in every constructor is kept so that logged failures show where the
 * callback was built.
 */
package com.rentera.client.activity;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.amazon.chime.R;
import com.rentera.client.XLog;
import com.rentera.client.RenteraActivityHelper;
import com.rentera.client.module.app.Paywall;
import com.rentera.client.xbridge.module.RestModule;
import com.rentera.idiom.XAsyncCallback;
import com.rentera.idiom.XDict;

public abstract class XAsyncUICallback <T> extends XAsyncCallback <T>
{
	private static final String TAG = "XAsyncUICallback";

	public Activity cbActivity;
	private final RenteraActivityHelper helper;
	/**
	 * Captured at construction only for its stack trace, which error logs attach.
	 */
	private Throwable constructedAt;
	/**
	 * Set only after the paywall check passes; doHandleError reads its "Code" field for 422
	 * responses.
	 */
	private XDict errorObject;

    public XAsyncUICallback(RenteraFragmentActivity activity)
    {
		cbActivity = activity;
		helper = activity.helper();
		constructedAt = new Error();
    }

	public XAsyncUICallback(RenteraActivity activity) {
		cbActivity = activity;
		helper = activity.helper();
		constructedAt = new Error();
	}

	public XAsyncUICallback(RenteraPreferenceActivity activity) {
		cbActivity = activity;
		helper = activity.helper();
		constructedAt = new Error();
	}

	@Override
	public void beginOperation(Object handle)
	{
		this.handle = handle;
		// Must be paired with endOperation, which the ok, error and cancel paths all call on the
		// UI thread.
		helper.lockUI();
		helper.registerRequestHandle(this);
	}

	@Override
	public void endOperation()
	{
		// When the activity is finishing, the UI is not unlocked and the handle is not removed
		// from the helper, but the handle field is still cleared.
		if (!cbActivity.isFinishing()) {
			helper.unlockUI();
			helper.removeRequestHandle(handle);
		}
		handle = null;
	}

    protected abstract void onOk(final T result);

    protected void onProgressUpdate(final Progress type, final Object data,
		    final Object scope)
    {

    }

    protected void onError(int code, String reason, XDict object)
    {
		// Errors reach normal handling only when the paywall check returns true.
		if (Paywall.getInstance(cbActivity).check(cbActivity, code, reason, object)) {
			this.errorObject = object;
			onError(code, reason);
		}
    }

	protected void onError(int code, String reason)
	{
		if (!cbActivity.isFinishing()) {
			doHandleError(cbActivity, helper, code, reason, true, constructedAt);
		}
	}

	protected void onError(int code, String reason, boolean showErrorDialog)
	{
		if (!cbActivity.isFinishing()) {
			doHandleError(cbActivity, helper, code, reason, showErrorDialog, constructedAt);
		}
	}

	/**
	 * Folds the code and message into one reason string; for example, code 7 with message "bad"
	 * becomes "7::bad", and httpReason is passed as the error code.
	 */
	protected void onError(int httpReason, int code, String message) {
		onError(httpReason, String.format("%d::%s", code, message));
	}

	/**
	 * Only logs the unexpected authorization error.
	 */
	private static void handleAuthorizationError(Activity activity, RenteraActivityHelper helper)
	{
		XLog.e(TAG, "*** UNEXPECTED AUTHORIZATION ERROR. ***");
	}

	/**
	 * Handles processing errors in the AsyncCallbacks. All the state it needs is passed in.
	 * @param activity - the activity that the callback was created from
	 * @param helper - the helper that is provided by the activity
	 * @param errorCode - the error code to process
	 * @param message - the error message to process
	 * @param showErrorDialog - whether or not an error dialog should be shown
	 * @param constructedAt - the Throwable which was created at the time of construction
	 */
	protected void doHandleError(Activity activity, RenteraActivityHelper helper, int errorCode, String message, boolean showErrorDialog, Throwable constructedAt) {

		// authorization error
		if (errorCode == -300)
		{
			// An error code of -300 is handled before any subcode parsing and only logs.
			handleAuthorizationError(activity, helper);
			return;
		}

		// RestModule derives the subcode from both the code and the message; the branches below
		// compare it with 403, 422, 407, 504 and 1.
		int subCode = RestModule.getErrorSubCode(errorCode, message);

		// RestModule.HTTP_ERROR
		if (errorCode == -400)
		{
			// A 403 response always raises an alert, regardless of showErrorDialog.
			if (subCode == 403)
			{
				XLog.e(TAG, "Showing authorization_error for RestModule.HTTP_ERROR",
						constructedAt);
				helper.alert(activity.getString(R.string.authorize_error_body),
						activity.getString(R.string.authorize_error_title));
				handleAuthorizationError(activity, helper);
			}
			else if (subCode == 422)
			{
				int dialogTitle;
				int dialogMessage;
				String code;
				// Check if error obj exists as expected.
				if (errorObject != null && !TextUtils.isEmpty(code = errorObject.getString("Code")) &&
						code.equalsIgnoreCase("meeting_at_capacity")) {
					XLog.e(TAG, "Showing meeting capacity exceeded for RestModule.HTTP_ERROR",
							constructedAt);
					dialogTitle = R.string.invite_call_error_title;
					dialogMessage = R.string.invite_call_err_msg_at_capacity;
				} else {
					dialogTitle = R.string.internal_error_title;
					dialogMessage = R.string.internal_error_body;
				}
				// This internal_error log line is written for both 422 outcomes, including after
				// the capacity log.
				XLog.e(TAG, "Showing internal_error for RestModule.HTTP_ERROR", constructedAt);
				helper.alert(activity.getString(dialogMessage), activity.getString(dialogTitle));
			}
			else if (subCode != 407 && showErrorDialog)
			{
				// Reached only when the subcode is not 407 and dialogs are allowed; a 407 or a
				// suppressed dialog ends with no output.
				if (subCode == 504) {
					XLog.e(TAG, "Showing timeout_error for RestModule.HTTP_ERROR", constructedAt);
					helper.alert(activity.getString(R.string.timeout_error_body),
							activity.getString(R.string.timeout_error_title));
				} else {
					XLog.e(TAG, "Showing server_busy for RestModule.HTTP_ERROR", constructedAt);
					helper.alert(activity.getString(R.string.server_busy_title),
							activity.getString(R.string.server_busy_body), null, 0, true, "server_busy_error");
				}
			}
			return;
		}

		// RestModule.NETWORK_ERROR
		if (errorCode == -100)
		{
			// Network errors show a banner and ignore showErrorDialog.
			XLog.e(TAG, "Showing network_error banner for RestModule.NETWORK_ERROR", constructedAt);
			helper.alertBanner(activity.getString(R.string.network_error));
			return;
		}

		if (errorCode == -200 && subCode == 1)
		{
			// only log this error
			XLog.e(TAG, message);
			return;
		}

		// Any other code falls through to the generic busy alert, and only when dialogs are
		// allowed.
		if (showErrorDialog) {
			XLog.e(TAG, "Showing server_busy for RestModule.UNKNOWN_ERROR", constructedAt);
			helper.alert(activity.getString(R.string.server_busy_title),
					activity.getString(R.string.server_busy_body), null, 0, true, "server_busy_error");
		}
	}

	@Override
    public void progressUpdate(final Progress type, final Object data,
        final Object scope)
    {
        // Progress is posted to the UI thread without ending the operation, so the UI stays
        // locked.
        cbActivity.runOnUiThread(new Runnable()
	    {
		    @Override
		    public void run()
		    {
		        onProgressUpdate( type, data, scope );
	        }
        });
    }

    @Override
    public void ok(final T result)
    {
	    cbActivity.runOnUiThread(new Runnable()
	    {
		    @Override
		    public void run()
		    {
                // endOperation runs before onOk, so the UI is already unlocked and the handle
                // removed when subclass code runs.
                endOperation();
                onOk( result );
	        }
        });
    }

    @Override
    public void error(final int httpReason, final String errorMessage, final XDict object)
    {
	    cbActivity.runOnUiThread(new Runnable()
	    {
		    @Override
		    public void run()
		    {
                endOperation();
                onError( httpReason, errorMessage, object );
	        }
        });
    }
    @Override
    public void error(final int httpReason, final String errorMessage)
    {
	    cbActivity.runOnUiThread(new Runnable()
	    {
		    @Override
		    public void run()
		    {
                endOperation();
                onError( httpReason, errorMessage );
	        }
        });
    }

	@Override
	public void error(final int httpReason, final int code, final String message)
	{
		cbActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				endOperation();
				onError( httpReason, code, message );
			}
		});
	}

    @Override
    public void cancel(Context context)
    {
	    XLog.i( TAG, String.format( "Cancelling %s", this.toString() ) );
	    cbActivity.runOnUiThread(new Runnable()
	    {
		    @Override
		    public void run()
		    {
                // The request is cancelled by its handle before endOperation clears that handle,
                // and isCancelled is set last.
                RestModule.cancel( cbActivity, handle );
                onCancelled();
                endOperation();
                isCancelled = true;
		    }
		});
    }

    /**
     * Called on UI thread when an entire async call is canceled.
     */
    protected void onCancelled()
    {
    }
}
