/*
 * Keeps one lazily created handler whose onStatusMessage decodes the message bytes to a String and
 * passes it, with the status code unchanged, to the Delegate most recently set.
 */
package com.amazon.worktalk;

import android.content.Context;

import com.amazon.worktalk.util.ManagedCharset;

public class ChimeClientEventHandler {

    private Delegate delegate;

    private static ChimeClientEventHandler instance = null;

    public static ChimeClientEventHandler getInstance(final Context context) {
        if (instance == null) {
            instance = new ChimeClientEventHandler(context);
        }
        return instance;
    }

    private ChimeClientEventHandler(final Context context) {
    }

    public interface Delegate {
        void onStatusMessage(int statusCode, final String statusMessage);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /**
     * setDelegate must run before the first call, since the delegate field is used with no null
     * check.
     */
    public void onStatusMessage(int statusCode, byte[] messageBytes) {
        delegate.onStatusMessage(statusCode, ManagedCharset.stringFromUTF8Bytes(messageBytes));
    }

}
