/*
 * Takes onDummy callbacks carrying raw bytes, decodes them as UTF-8 and hands the string to a
 * Delegate set through setDelegate; getInstance shares one lazily created object.
 */
package com.amazon.worktalk.messaging;

import android.content.Context;

import com.amazon.worktalk.util.ManagedCharset;

public class ChimeClientEventHandler {
	public interface Delegate {
		void onDummy(int dummy, String binaryData);
	}

	/**
	 * The context matters only on the first call; later calls return the first object whatever
	 * context is passed.
	 */
	public static ChimeClientEventHandler getInstance(Context context) {
		if (instance == null) {
			instance = new ChimeClientEventHandler(context);
		}
		return instance;
	}

	/**
	 * setDelegate must come first, otherwise this throws NullPointerException.
	 */
	public void onDummy(int dummy, byte[] binaryData) {
		delegate.onDummy(dummy, ManagedCharset.stringFromUTF8Bytes(binaryData));
	}

	public void setDelegate(Delegate delegate) {
		this.delegate = delegate;
	}

	private ChimeClientEventHandler(Context context) {
	}

	private static ChimeClientEventHandler instance = null;
	private Delegate delegate;
}
