/*
 * Lets the keyboard insert PNG, GIF and JPEG content into this field. The input connection
 * advertises those MIME types and wraps the base connection, so committed content is forwarded to
 * a listener the caller sets.
 */
package com.rentera.client.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.core.view.inputmethod.EditorInfoCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;

/**
 * EditText positioned as rich text component for user input
 */
public class ChimeRichEditText extends RenteraEditText {

    /**
     * Receives content the keyboard commits. Returning true reports that the content was handled.
     */
    public interface OnCommitContentListener {
        public boolean onCommitContent(InputContentInfoCompat info,
                                       int flags, Bundle opts);
    }

    private static final String[] MIME_TYPES = {"image/png", "image/gif", "image/jpeg"};
    private OnCommitContentListener listener;

    public ChimeRichEditText(Context context) {
        super(context);
    }

    public ChimeRichEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChimeRichEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnCommitContentListener(OnCommitContentListener listener) {
        this.listener = listener;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo editorInfo) {
        final InputConnection ic = super.onCreateInputConnection(editorInfo);
        // Input methods read this list from editorInfo to decide which content types they may
        // commit to this field.
        EditorInfoCompat.setContentMimeTypes(editorInfo, MIME_TYPES);

        InputConnectionCompat.OnCommitContentListener callback =
                new InputConnectionCompat.OnCommitContentListener() {
                    @Override
                    public boolean onCommitContent(InputContentInfoCompat inputContentInfo, int flags, Bundle opts) {
                        // The listener is read at commit time, so one set after the connection was
                        // created still receives content. With no listener set, false reports the
                        // content as not handled.
                        if (ChimeRichEditText.this.listener != null) {
                            return ChimeRichEditText.this.listener.onCommitContent(inputContentInfo, flags, opts);
                        }
                        return false;
                    }
                };
        return InputConnectionCompat.createWrapper(ic, editorInfo, callback);
    }

}
