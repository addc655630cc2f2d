// Replacement for the bundled emoji library's EmojiEditText (only its class is named, by EmojiTextView).
package com.lanvetia.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/** A text field for messages that may hold emoji. */
public class EmojiEditText extends EditText {
    public EmojiEditText(Context context) {
        super(context);
    }

    public EmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
