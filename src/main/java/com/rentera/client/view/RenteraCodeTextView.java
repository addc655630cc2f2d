package com.rentera.client.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TypefaceSpan;
import android.util.AttributeSet;

import com.lanvetia.emoji.EmojiTextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Message text view. Text wrapped in ``` is shown as code: the inner text in a monospace face,
 * and getCodeMatch() tells callers to add no mention spans to it.
 */
public class RenteraCodeTextView extends EmojiTextView {
    private static final Pattern CODE_PATTERN = Pattern.compile("^```\\n?([\\s\\S]*?)\\n?```$");

    private boolean codeMatch;

    public RenteraCodeTextView(Context context) {
        super(context);
    }

    public RenteraCodeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RenteraCodeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        Matcher matcher = text == null ? null : CODE_PATTERN.matcher(text);
        codeMatch = matcher != null && matcher.matches();
        if (codeMatch) {
            SpannableString code = new SpannableString(matcher.group(1));
            code.setSpan(new TypefaceSpan("monospace"), 0, code.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            text = code;
        }
        super.setText(text, type);
    }

    public boolean getCodeMatch() {
        return codeMatch;
    }
}
