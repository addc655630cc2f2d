package com.rentera.client.view;

import android.content.res.TypedArray;

import com.amazon.chime.R;

/**
 * A set of attributes used to supply span styling (see {@link ProfileSpan#setDisplayStateFromAttributes})
 */
public class SpanAttributes {
    /**
     * Bit flags that combine: BOLD | HIGHLIGHT is 0x009.
     */
    public static final int NONE           = 0;
    public static final int BOLD           = 0x001;
    public static final int UNDERLINE      = 0x002;
    public static final int ITALIC         = 0x004;
    public static final int HIGHLIGHT      = 0x008;

    public int textColor;
    public int highlightColor;
    public int style;

    /**
     * Reads the span styling from a typed array: the text color at index 2, the style bit mask
     * at index 1 and, if the style has {@link #HIGHLIGHT} set, the highlight color at index 0.
     */
    public SpanAttributes(TypedArray typedArray) {
        textColor = typedArray.getColor(2, typedArray.getResources().getColor(R.color.message_content_text_inbound));
        // style is assigned inside the condition. highlightColor stays 0 unless HIGHLIGHT is set.
        if (((style = typedArray.getInteger(1, NONE)) & HIGHLIGHT) > 0) {
            highlightColor = typedArray.getColor(0, typedArray.getResources().getColor(R.color.chat_message_mention_me_background));
        }
    }
}
