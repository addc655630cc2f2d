package com.rentera.idiom;

import android.content.Context;

/**
 * Interface to indicate that an operation can be stopped due to an external
 * condition. cancellable() tells whether the operation supports cancelling,
 * cancel() requests it and isCancelled() reports whether it was cancelled.
 */
public interface Cancellable {
	/**
	 * Reports whether cancelling is supported at all, not whether cancel() was already called.
	 */
	public boolean cancellable();
	public boolean isCancelled();
	public void cancel(Context context);
}
