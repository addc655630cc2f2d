/*
 * Draws user mentions, highlighting those that refer to the signed-in user or to the literal ids
 * "all" and "present". The signed-in user's id is kept in a static field shared by every mention
 * span. The Context constructor reads that id from the stored session, and parcelled spans carry
 * it so a process that still holds the sentinel can adopt it. The inbound and outbound subclasses
 * differ only in the style used for other users and in the span type id.
 */
package com.rentera.client.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.os.Parcel;
import android.widget.TextView;

import com.amazon.chime.R;
import com.rentera.client.module.app.SessionManager;

/**
 * Handles how a user mention is drawn.
 *
 */
public abstract class MentionSpan extends ProfileSpan {

    /**
     * Holds the sentinel "-1" until an id is learned.
     */
    private static String self = "-1";
    private static SpanAttributes OTHERS_ATTRS_OUTBOUND;
    private static SpanAttributes OTHERS_ATTRS_INBOUND;
    private static SpanAttributes SELF_ATTRS;

    public MentionSpan(Context context) {
        super();
        // Passes no text field; drawing here never reads one.
        setContext(context, null);
        self.equals("-1");
        SessionManager sm = SessionManager.getInstance(context);
        // Every Context-based construction overwrites the shared id with the current session's id.
        self = sm.getStoredSession().getId();
    }

    public MentionSpan(Parcel src) {
        super(src);
        // Read after super(src) to match writeToParcel, which writes the id after the parent's
        // data.
        String remoteSelf = src.readString();
        // Adopted only while the sentinel is still in place, so an id already set in this process
        // wins.
        if (self.equals("-1")) {
            self = remoteSelf;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(self);
    }

    @Override
    public void setContext(Context context, TextView textField) {
        super.setContext(context, textField);
        // The same lazy, shared loading as for the other static style sets: the first Context used
        // decides them.
        if (OTHERS_ATTRS_INBOUND == null) {
            TypedArray array = context.obtainStyledAttributes(R.style.mentions_other_inbound, R.styleable.SpanStyle);
            OTHERS_ATTRS_INBOUND = new SpanAttributes(array);
            array.recycle();
        }
        if (OTHERS_ATTRS_OUTBOUND == null) {
            TypedArray array = context.obtainStyledAttributes(R.style.mentions_other_outbound, R.styleable.SpanStyle);
            OTHERS_ATTRS_OUTBOUND = new SpanAttributes(array);
            array.recycle();
        }
        if (SELF_ATTRS == null) {
            TypedArray array = context.obtainStyledAttributes(R.style.mentions_self, R.styleable.SpanStyle);
            SELF_ATTRS = new SpanAttributes(array);
            array.recycle();
        }
    }

    public static class InboundMentionSpan extends MentionSpan {

        public InboundMentionSpan(Context context) {
            super(context);
        }

        public InboundMentionSpan(Parcel src) {
            super(src);
        }

        @Override
        public void updateDrawState(Paint ds) {
            // The style is chosen at draw time from the shared id, so spans created before the id
            // changed use the new one. With no profile, the other-user style is used.
            setDisplayStateFromAttributes(ds,
                    profile != null &&
                            (self.equals(profile.getId())
                                    || "all".equals(profile.getId())
                                    || "present".equals(profile.getId())) ?
                            SELF_ATTRS : OTHERS_ATTRS_INBOUND);
        }

        @Override
        public int getSpanTypeId() {
            return R.id.inbound_mention_span_id;
        }
    }

    public static class OutboundMentionSpan extends MentionSpan {

        public OutboundMentionSpan(Context context) {
            super(context);
        }

        public OutboundMentionSpan(Parcel src) {
            super(src);
        }

        @Override
        public void updateDrawState(Paint ds) {
            // Same rule as the inbound span, falling back to the outbound style.
            setDisplayStateFromAttributes(ds,
                    profile != null &&
                            (self.equals(profile.getId())
                                    || "all".equals(profile.getId())
                                    || "present".equals(profile.getId())) ?
                            SELF_ATTRS : OTHERS_ATTRS_OUTBOUND);
        }

        @Override
        public int getSpanTypeId() {
            return R.id.outbound_mention_span_id;
        }
    }
}
