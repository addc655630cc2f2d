/*
 * A void-result callback for requests started from a fragment: like its parent, it ends the
 * operation on the UI thread, then calls onOk or onError only if the fragment still has an
 * activity. Otherwise it calls the detached hooks, which do nothing unless overridden.
 */
package com.rentera.client.activity;

import com.rentera.client.activity.fragment.RenteraFragment;

public abstract class XAsyncUIFragmentVoidCallback extends XAsyncUIVoidCallback
{
    private RenteraFragment fragment;

    public XAsyncUIFragmentVoidCallback(RenteraFragment f)
    {
        super(f.getRenteraFragmentActivity());
        this.fragment = f;
    }

    public void ok()
    {
	    cbActivity.runOnUiThread(new Runnable()
	    {
		    @Override
		    public void run()
		    {
			    endOperation();

                // The check runs after endOperation, so the UI lock is released whether or not the
                // fragment is still attached.
                if (fragment.getActivity() == null) {
                    onOkWithDetachedActivity();
                } else {
			        onOk();
                }
            }
	    });
    }

    protected void onOkWithDetachedActivity()
    {

    }

    public void error(final int httpReason, final String errorMessage)
    {
	    cbActivity.runOnUiThread(new Runnable()
	    {
		    @Override
		    public void run()
		    {
			    endOperation();

			    if (fragment.getActivity() == null) {
				    onErrorWithDetachedActivity(httpReason, errorMessage);
			    } else {
                    onError(httpReason, errorMessage);
			    }
		    }
	    });
    }

	protected void onErrorWithDetachedActivity(final int httpReason, final String errorMessage)
	{

	}
}
