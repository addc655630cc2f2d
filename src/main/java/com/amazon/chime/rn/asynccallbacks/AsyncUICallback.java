package com.amazon.chime.rn.asynccallbacks;

import android.app.Activity;
import android.content.Context;

import com.amazon.chime.rn.errorparsers.IErrorParser;
import com.rentera.idiom.XAsyncCallback;
import com.rentera.idiom.XDict;

/**
 * Base class that delivers async results on the activity's UI thread. Results that arrive while
 * the activity is null or finishing are dropped instead of posted. The check runs on arrival, not
 * when the posted runnable executes.
 */
public abstract class AsyncUICallback<T> extends XAsyncCallback<T> {
    private Activity activity;
    protected IErrorParser errorParser;

    public AsyncUICallback(Activity activity, IErrorParser errorParser) {
        this.activity = activity;
        this.errorParser = errorParser;
    }


    /**
     * Handle the success result. If the activity is null or finishing, just close without
     * executing callback, otherwise run the callback on the UI thread.
     *
     * @param result Asychronous request result object
     */
    @Override
    public void ok(final T result) {
        if (this.activity != null && !this.activity.isFinishing()) {
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onOk(result);
                }
            });
        }
    }


    /**
     * Handle an error result from the async request by passing it to the onError method.
     * If the activity is null or finishing, just close without executing callback, otherwise
     * run the callback on the UI thread.
     *
     * @param code Status code representing an error code
     * @param message Response message describing the error
     */
    @Override
    public void error(final int code, final String message) {
        if (this.activity != null && !this.activity.isFinishing()) {
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onError(code, message);
                }
            });
        }
    }


    /**
     * The XDict payload is passed to onError as received, under the same activity guard as the
     * other overloads.
     */
    @Override
    public void error(final int code, final String message, final XDict object) {
        if (this.activity != null && !this.activity.isFinishing()) {
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onError(code, message, object);
                }
            });
        }
    }


    /**
     * Variant with a sub-code, dispatched to the matching onError overload on the UI thread.
     */
    @Override
    public void error(final int code, final int subCode, final String message) {
        if (this.activity != null && !this.activity.isFinishing()) {
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onError(code, subCode, message);
                }
            });
        }
    }


    @Override
    public void cancel(Context context) {
        if (this.activity != null && !this.activity.isFinishing()) {
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onCancel();
                    // The flag is set only after onCancel has run, and only if the activity was
                    // alive. A cancel against a null or finishing activity leaves isCancelled
                    // untouched.
                    isCancelled = true;
                }
            });
        }
    }

    /**
     * No-op by default. Subclasses override it only to react to cancellation.
     */
    protected void onCancel() {
    }

    /**
     * Runs on the UI thread, and only if the activity was not finishing when the result arrived.
     */
    protected abstract void onOk(T result);

    protected abstract void onError(int code, String message);

    protected abstract void onError(int code, String message, XDict object);

    protected abstract void onError(int code, int subCode, String message);
}
