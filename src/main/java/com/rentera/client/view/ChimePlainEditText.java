/*
 * Forces paste into this field to be plain text. On API 23 and up, the paste menu action is
 * swapped for the platform's paste-as-plain-text action. On older versions, the clipboard contents
 * are replaced with an unstyled copy before the normal paste runs.
 */
package com.rentera.client.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.text.Spanned;
import android.util.AttributeSet;

/**
 * EditText positioned as plain text component for copy/paste
 */
public class ChimePlainEditText extends RenteraEditText {

    public ChimePlainEditText(Context context) {
        super(context);
    }

    public ChimePlainEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChimePlainEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        if (id == android.R.id.paste) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                id = android.R.id.pasteAsPlainText;
            } else {
                // The clipboard is rewritten before super handles the paste, so the base paste
                // reads the plain copy. The change stays on the system clipboard afterwards.
                onInterceptClipDataToPlainText();
            }
        }
        return super.onTextContextMenuItem(id);
    }

    private void onInterceptClipDataToPlainText() {
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard.getPrimaryClip();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                CharSequence text = clip.getItemAt(i).coerceToText(getContext());
                //Note that text may be styled, so we perform coerce to string
                if (text instanceof Spanned) {
                    text = text.toString();
                }
                // Each item overwrites the primary clip, so with several items only the last
                // non-null text remains.
                if (text != null) {
                    ClipData plainClip = ClipData.newPlainText("rebase_copy", text);
                    clipboard.setPrimaryClip(plainClip);
                }
            }
        }
    }

}
