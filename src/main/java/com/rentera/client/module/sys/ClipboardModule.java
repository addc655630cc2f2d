package com.rentera.client.module.sys;

import android.app.Application;
import android.content.ClipData;
import android.content.Context;
import android.os.Build;
import android.text.ClipboardManager;

@SuppressWarnings("deprecation")
public class ClipboardModule {
	private static ClipboardModule instance;
	
	/**
	 * The Android Application context
	 */
	private final Application context;

    public static final synchronized ClipboardModule getInstance(Context context) {
        if (instance == null) {
            instance = new ClipboardModule(context);
        }
        return instance;
    }

    private ClipboardModule(Context context) {
        // Only the application context is kept, so this long-lived singleton holds no activity.
        this.context = (Application) context.getApplicationContext();
    }

	/**
	 * Saves the given string in an in-memory location we call clip. The clip is
	 * available to applications and is maintained after the activity is killed.
	 * There is only one clip maintained by the system at any given time.
	 */
	public final void copyToClipboard(final String text) {
		// Build.VERSION.SDK holds the API level as a string. At level 11 and below only the
		// text-only android.text.ClipboardManager is used; above it, the ClipData-based service is
		// used.
		if (Integer.parseInt(Build.VERSION.SDK) <= 11) {
			ClipboardManager clipboard = (ClipboardManager) this.context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(text);
		} else {
			android.content.ClipboardManager clipboard = (android.content.ClipboardManager) this.context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			// The label is null; the clip carries just the plain text.
			ClipData clip = ClipData.newPlainText(null, text);
			clipboard.setPrimaryClip(clip);
		}
	}
}
