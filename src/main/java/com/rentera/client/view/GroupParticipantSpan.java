/*
 * Draws a participant span in one of three styles: unknown when it has no profile, selected when
 * the text field's selection lies inside the span, and normal otherwise. The three style sets are
 * read from theme styles the first time setContext runs, and every instance shares them
 * afterwards.
 */
package com.rentera.client.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.os.Parcel;
import android.text.Spannable;
import android.widget.TextView;

import com.amazon.chime.R;

/**
 * Handles how a group participant span is drawn.
 *
 */
public class GroupParticipantSpan extends ProfileSpan {

    /**
     * Static and filled lazily in setContext, so all instances share the values resolved with the
     * first Context.
     */
    private static SpanAttributes SELECTED_PARTICIPANT_ATTRS;
    private static SpanAttributes PARTICIPANT_ATTRS;
    private static SpanAttributes UNKNOWN_PARTICIPANT_ATTRS;
    private TextView textField;

    public GroupParticipantSpan(Context context, RenteraEditText textField) {
        setContext(context, textField);
    }

    /**
     * Leaves textField unset, so setContext must be called before the span is drawn.
     */
    public GroupParticipantSpan(Parcel src) {
        super(src);
    }

    @Override
    public void setContext(Context context, TextView textField) {
        super.setContext(context, textField);
        if (SELECTED_PARTICIPANT_ATTRS == null) {
            TypedArray array = context.obtainStyledAttributes(R.style.selected_participant, R.styleable.SpanStyle);
            SELECTED_PARTICIPANT_ATTRS = new SpanAttributes(array);
            array.recycle();
        }
        if (PARTICIPANT_ATTRS == null) {
            TypedArray array = context.obtainStyledAttributes(R.style.participant, R.styleable.SpanStyle);
            PARTICIPANT_ATTRS = new SpanAttributes(array);
            array.recycle();
        }
        if (UNKNOWN_PARTICIPANT_ATTRS == null) {
            TypedArray array = context.obtainStyledAttributes(R.style.unknown_participant, R.styleable.SpanStyle);
            UNKNOWN_PARTICIPANT_ATTRS = new SpanAttributes(array);
            array.recycle();
        }

        this.textField = textField;
    }

    @Override
    public void updateDrawState(Paint ds) {
        // Requires the field's text to be Spannable; otherwise the cast throws.
        Spannable text = (Spannable)textField.getText();
        int start = text.getSpanStart(this);
        int end = text.getSpanEnd(this);
        // Bounds are inclusive. For a span from 5 to 12, a cursor at 5 or at 12, or a selection
        // from 6 to 10, counts as inside; a selection reaching 13 does not.
        boolean cursorInSpan = textField.getSelectionStart() >= start &&
                               textField.getSelectionEnd() <= end;
        setDisplayStateFromAttributes(ds,
                (profile == null) ? UNKNOWN_PARTICIPANT_ATTRS
                                  : (cursorInSpan) ? SELECTED_PARTICIPANT_ATTRS
                                                   : PARTICIPANT_ATTRS);
    }

    @Override
    public int getSpanTypeId() {
        return R.id.group_participant_span_id;
    }
}
