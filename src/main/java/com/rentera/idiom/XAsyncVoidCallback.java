/*
 * Both success forms, ok(Void) and ok(), reach the base ok(null), which forwards to any callee.
 */
package com.rentera.idiom;

public abstract class XAsyncVoidCallback extends XAsyncCallback<Void> implements VoidCallback {
	/**
	 * Shared do-nothing instance with no callee, so success and every error form are dropped.
	 */
	public static XAsyncVoidCallback EMPTY_CALLBACK = new XAsyncVoidCallback() {
		public void ok() {
			
		}

		public void error(int category, String message) {
		}
	};
	
	public XAsyncVoidCallback() {
		super();
	}

	public XAsyncVoidCallback(XAsyncVoidCallback outer) {
		super(outer);
	}

	public void ok(Void object) {
		ok();
	}
	
	public void ok() {
		super.ok(null);
	}
	
	public interface Interface {
	}
}
