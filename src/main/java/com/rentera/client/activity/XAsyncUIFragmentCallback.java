package com.rentera.client.activity;

import com.rentera.client.activity.fragment.RenteraFragment;
import com.rentera.idiom.XDict;

/**
 * This class implements a fragment callback for use by fragment code.  It is a
 * more or less drop in replacement for XAsyncUICallback which allows the
 * fragment to complete its ok and error functions even if it has been detached
 * from the activity from which it was created.
 *
 */
public abstract class XAsyncUIFragmentCallback<T> extends XAsyncUICallback<T>
{
    /**
	 * Fragment from which the AsyncCallback is being constructed.
     */
    public RenteraFragment callbackFragment;

	/**
	 * Use this constructor to create a XAsyncUIFragmentCallback. The fragment attribute will be populated and can be used throughout
	 * the callback implementation.
	 *
     * @param f
     *            RenteraFragment from which the AsyncCallback is being
     *            constructed.
     */
    public XAsyncUIFragmentCallback( RenteraFragment f )
    {
        // The fragment must be attached when this is built. The activity captured here stays the
        // UI-thread target even after the fragment detaches.
        super( f.getRenteraFragmentActivity() );

        callbackFragment = f;
    }

    /**
     * Callback invoked by XAsyncCall. This function will proxy the result to two
     * different callback methods depending on the state of the fragment from
     * which the async call was created. If the activity is still attached, the
     * onOk() method is called. If not, then the activity is considered detached
     * and the onOkWithDetachedActivity() is called instead.
     *
     * @param result
     *            Object which contains the result of the service call.
     */
    public void ok( final T result)
    {
	    cbActivity.runOnUiThread(new Runnable()
	    {
		    @Override
		    public void run()
		    {
                // The lock is always released, attached or not, before choosing which handler
                // runs.
                endOperation();
                // Only invoke onOk if the fragment is still attached to the activity.
                if (callbackFragment.getActivity() == null) {
                    onOkWithDetachedActivity(result);
                } else {
                    onOk(result);
                }
            }
        });
    }

    /**
     * Override to receive this successfully processed result w/o an attachment to the activity which
	 * originally constructed this call.
     *
     * @param result
     *            T result object
     */
    protected void onOkWithDetachedActivity(final T result)
    {
    }

    /**
     * Access to error param when using activity attached callback on XAsyncCall.
     */
    public void error(final int httpReason, final String errorMessage)
    {
        cbActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                endOperation();
                // Only invoke onError if the fragment is still attached to the activity.
                if (callbackFragment.getActivity() == null) {
                    onErrorWithDetachedActivity(httpReason, errorMessage);
                } else {
                    // Unlike the base class, the two-argument error is routed through the
                    // three-argument onError with a null object, so the Paywall check applies.
                    onError(httpReason, errorMessage, null);
                }
            }
        });
    }

    /**
     * Access to error params when using activity attached callback on XAsyncCall.
     */
    public void error(final int httpReason, final String errorMessage, final XDict object)
    {
	    cbActivity.runOnUiThread(new Runnable()
	    {
		    @Override
		    public void run()
		    {
                endOperation();
                // Only invoke onError if the fragment is still attached to the activity.
                if (callbackFragment.getActivity() == null) {
                    // The detached path drops the error object and passes only code and message.
                    onErrorWithDetachedActivity(httpReason, errorMessage);
                } else {
                    onError(httpReason, errorMessage, object);
                }
		    }
		});
    }

	/**
	 * Override to receive this error w/o an attachment to the activity which originally constructed this call.
	 * param httpReason
	 *            error code
	 * param errorMessage
	 *            the message with which this error is associated.
	 */
	protected void onErrorWithDetachedActivity(final int httpReason, final String errorMessage)
	{
	}
}
