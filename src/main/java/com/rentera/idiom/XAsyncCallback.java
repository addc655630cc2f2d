package com.rentera.idiom;

import android.content.Context;

import com.rentera.client.XLog;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

/**
 * Baseclass class for asynchronous callback interface.
 * Calls are forwarded to the callee, if any.
 * Subclass just implemented the callbacks they need.
 * 
 */
public abstract class XAsyncCallback<T> implements Cancellable {
	public enum Progress {
		NETWORK_REQUEST_COMPLETE,
	};

	protected Object handle = null; // set by implementation if needed
	protected boolean isCancelled = false; // set by implementation if needed
	protected XAsyncCallback<T> callee = null;

	public XAsyncCallback(XAsyncCallback<T> callee) {
		this.callee = callee;
	}

	public XAsyncCallback() {
		callee = null;
	}
	
	/**
	 * Checks dict against the type argument this subclass gives XAsyncCallback. Any failure, such
	 * as a null dict, is logged and yields false.
	 */
	public boolean isResultTypeCompatible(Object dict) {
		try {
			Type sup = getClass().getGenericSuperclass();
			// A subclass with no type argument is compared against its superclass's type argument.
			if (sup instanceof ParameterizedType && ((ParameterizedType)sup).getActualTypeArguments().length == 0) {
				sup = ((ParameterizedType)sup).getRawType();
			}
			if (sup instanceof Class<?>) {
				sup = ((Class<?>)sup).getGenericSuperclass();
			}
			ParameterizedType pt = (ParameterizedType)sup;
			Type t = pt.getActualTypeArguments()[0];
			// A type variable (a generic caller's XAsyncCallback<T>) is reduced to its bound, and a
			// nested generic argument such as List<String> to its raw class before comparing.
			if (t instanceof TypeVariable) {
				t = ((TypeVariable<?>)t).getBounds()[0];
			}
			if (!(t instanceof Class)) {
				t = ((ParameterizedType)t).getRawType();
			}
			return ((Class<?>)t).isAssignableFrom(dict.getClass());
		}
		catch (Exception e) {
			XLog.e(this.getClass().getSimpleName(), "Unable to verify return type parameters match expected response.", e);
			return false;
		}
	}
	
	public void ok(T result) {
		if (callee != null) {
			callee.ok(result);
		}
	}
	
	public void error(int category, String message, XDict data) {
		if (callee != null) {
			callee.error(category, message, data);
			return;
		}

		// With no callee, this falls back to the two-argument form, so subclasses that override
		// only that one still see the error.
		this.error(category, message);
	}

	public void error(int category, String message) {
		if (callee != null) {
			callee.error(category, message);
		}
	}

	public void error(int category, int id, String message) {
		if (callee != null) {
			callee.error(category, id, message);
		}
	}

	public void beginOperation(Object handle) {
		this.handle = handle;

		if (callee != null) {
			callee.beginOperation(handle);
		}
	}

	public void endOperation() {
		if (callee != null) {
			callee.endOperation();
		}

		// The handle is cleared only after the callee has ended.
		handle = null;
	}
	
	public void progressUpdate(Progress type, Object a, Object b) {
	}

	public boolean isCancelled() {
		return isCancelled;
	}

	public void cancel(Context ctx) {
		if (callee != null) {
			// The callee chain is cancelled before this one is marked.
			callee.cancel(ctx);
		}

		isCancelled = true;
	}

	public boolean cancellable() {
		return false;
	}
}
