package com.rentera.client.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Parcel;
import android.text.Editable;
import android.text.style.ReplacementSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.TextView;

import com.rentera.client.models.Profile;
import com.rentera.client.models.RenteraModel;

/*
 * An inline span bound to a {@link Profile}. Once a profile is set, the span expands to the
 * profile's display name; it can later be marked for deletion and removed from the text again.
 */
public abstract class ProfileSpan extends ReplacementSpan {
    private int textColor = 0;
    private int backgroundColor = 0;

    protected Profile profile;

    private boolean isExpanded;
    /**
     * Non-null means the span is marked for deletion; it holds the range of text to keep when
     * delete() runs.
     */
    private Dimensions replaced;

    public ProfileSpan() {
    }

    public ProfileSpan(Parcel src) {
        profile = RenteraModel.unflatten(src.readString(), Profile.class);
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(profile == null ? null : profile.flatten());
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Must run before the first draw() or getSize(). Those call getInstance(null), and building
     * the first instance dereferences the context.
     */
    public void setContext(Context context, TextView parent) {
        LayoutStyleParams.getInstance(context);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                     Paint paint) {
        updateDrawState(paint);
        LayoutStyleParams p = LayoutStyleParams.getInstance(null);
        // The box is one corner radius wider than the text. Drawing the text half a radius in
        // splits that padding evenly: a radius of 8px gives 4px on each side.
        final RectF rect = new RectF(x, top, x + measureText(paint, text, start, end), bottom);
        paint.setColor(backgroundColor);
        //noinspection SuspiciousNameCombination
        canvas.drawRoundRect(rect, p.cornerRadiusPx, p.cornerRadiusPx, paint);
        paint.setColor(textColor);
        canvas.drawText(text, start, end, x + p.cornerRadiusPx / 2, y, paint);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Rounds the same width that draw() uses for the box, so the layout width matches the
        // drawn box to within a pixel.
        return Math.round(measureText(paint, text, start, end));
    }

    private float measureText(Paint paint, CharSequence text, int start, int end) {
        return paint.measureText(text, start, end) + LayoutStyleParams.getInstance(null).cornerRadiusPx;
    }

    /**
     * Sets the display state (text color, bold, underline, italic and highlight background)
     * from the given span attributes.
     */
    protected void setDisplayStateFromAttributes(Paint paint, SpanAttributes attributes) {
        textColor = attributes.textColor;
        // The style is a bit mask, and each flag is tested on its own, so any combination applies.
        paint.setFakeBoldText((attributes.style & SpanAttributes.BOLD) > 0);
        paint.setUnderlineText((attributes.style & SpanAttributes.UNDERLINE) > 0);
        if ((attributes.style & SpanAttributes.ITALIC) > 0) {
            paint.setTextSkewX(-0.25f);
        }
        if ((attributes.style & SpanAttributes.HIGHLIGHT) > 0) {
            backgroundColor = attributes.highlightColor;
        } else {
            backgroundColor = 0;
        }
    }

    /**
     * Applies this span's display state to the given paint.
     */
    public abstract void updateDrawState(Paint paint);

    public abstract int getSpanTypeId();

    public void setProfile(Profile p) {
        this.profile = p;
    }

    public Profile getProfile() {
        return profile;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    /**
     * Only a span with a profile that has not yet been expanded is replaced with a name.
     */
    public boolean shouldExpand() {
        return profile != null && !isExpanded;
    }

    public void expand(Editable text) {
        if (!shouldExpand()) {
            return;
        }

        final int start = text.getSpanStart(this);
        final int end = text.getSpanEnd(this);

        final String name = profile.getDisplayName();

        // The name gets a trailing space, and the span is set again over the name only. For "Ann"
        // at 5, the text becomes "Ann " and the span covers 5..8.
        text.replace(start, end, String.format("%s ", name));
        text.setSpan(this, start, start + name.length(), 0);

        isExpanded = true;
        // Expanding cancels any pending deletion mark.
        replaced = null;
    }

    /**
     * True whenever a deletion mark exists, whether or not the span is expanded. shouldDelete()
     * also requires expansion.
     */
    public boolean shouldClear() {
        return replaced != null;
    }

    public boolean shouldDelete() {
        return isExpanded && replaced != null;
    }

    /**
     * Records the span's current range as the range to keep. Unattached spans report -1, which is
     * clamped to 0. The start is limited to length() - 1 and the exclusive end to length().
     */
    public void markDeleted(Editable text) {
        int start = text.getSpanStart(this);
        int end = text.getSpanEnd(this);

        // Coerce the start and end into the bounds of the text
        if (start < 0) {
            start = 0;
        } else if (start >= text.length()) {
            start = text.length() - 1;
        }

        if (end < 0) {
            end = 0;
        } else if (end > text.length()) {
            end = text.length();
        }

        // Switch the order if they are in a flipped order
        if (start > end) {
            int temp = start;
            start = end;
            end = temp;
        }
        markDeleted(start, end);

    }

    /**
     * start..end is the part of the span's text that delete() keeps. Text outside it, but inside
     * the span, is removed.
     */
    public void markDeleted(int start, int end) {
        replaced = new Dimensions(start, end);
    }

    /**
     * Runs only for an expanded span that is marked. It detaches the span, forgets the profile,
     * and trims the kept range. For a span at 10..20 kept at 12..18, 10..12 is deleted first, then
     * diff 2 shifts the tail deletion to 16..18.
     */
    public void delete(Editable text) {
        if (!shouldDelete()) {
            return;
        }

        final Dimensions old = new Dimensions(text.getSpanStart(this), text.getSpanEnd(this));

        text.removeSpan(this);
        isExpanded = false;
        profile = null;

        // If our dimensions changed, remove the text
        if (old.start < replaced.start) {
            text.delete(old.start, replaced.start);
        }

        // adjust for the text already removed, then delete the ending (if applicable)
        final int diff = replaced.start - old.start;
        if (replaced.end < old.end) {
            text.delete(replaced.end - diff, old.end - diff);
        }

        replaced = null;
    }

    /**
     * Unlike delete(), this detaches the span and resets its state without touching the text.
     */
    public void clear(Editable text) {
        text.removeSpan(this);
        isExpanded = false;
        profile = null;
        replaced = null;
    }

    /**
     * A single shared instance, built from the first non-null context. Sizes are converted from dp
     * once, using that context's display metrics.
     */
    private static final class LayoutStyleParams {
        private static final float CORNER_RADIUS = 4.0f;
        private static final float LINE_SPACING = 1.0f;

        private static LayoutStyleParams instance;

        private final float cornerRadiusPx;
        private final float lineSpacingPx;

        private static LayoutStyleParams getInstance(Context context) {
            if (instance == null) {
                instance = new LayoutStyleParams(context);
            }
            return instance;
        }

        private LayoutStyleParams(Context context) {
            final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // 4dp at a density of 2.0 gives 8px.
            cornerRadiusPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, CORNER_RADIUS, metrics);
            lineSpacingPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, LINE_SPACING, metrics);
        }
    }

    private static class Dimensions {
        int start;
        int end;

        private Dimensions(int start, int end) {
            this.start = start;
            this.end = end;
        }

    }

    // Redraws the text field whenever its selection changes.
    public static class SelectionListener implements RenteraEditText.OnSelectionChangedListener {
        private RenteraEditText textField;

        public SelectionListener(RenteraEditText textField) {
            this.textField = textField;
        }

        @Override
        public void onSelectionChanged(int selStart, int selEnd) {
            textField.postInvalidate();
        }
    }
}
