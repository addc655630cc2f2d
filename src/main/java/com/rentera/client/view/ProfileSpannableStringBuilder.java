package com.rentera.client.view;

import android.text.Editable;
import android.text.Selection;
import android.text.SpanWatcher;
import android.text.SpannableStringBuilder;

/**
 * Editable that keeps the cursor out of profile spans and marks at most one span as current
 * through FLAG_CURRENT_SPAN.
 */
public class ProfileSpannableStringBuilder extends SpannableStringBuilder {
    /**
     * Bit 24 lies in the span flag bits that Spanned leaves to callers (SPAN_USER). It is stored
     * in the span's own flags.
     */
    public static final int FLAG_CURRENT_SPAN = 0x1 << 24;
    private static final String SEPARATOR = " ";
    /**
     * Text before the first active span or after the last one is removed, not replaced with a
     * separator.
     */
    private static final String SEPARATOR_ENDS = "";

    public static class Factory extends Editable.Factory {
        private static Factory sInstance = new Factory();

        public static Factory getInstance() {
            return sInstance;
        }

        @Override
        public Editable newEditable(CharSequence source) {
            return new ProfileSpannableStringBuilder(source);
        }
    }

    public ProfileSpannableStringBuilder(CharSequence text) {
        super(text);
    }

    @Override
    public void setSpan(Object what, int start, int end, int flags) {
        // Only the first span found is used. A cursor end landing on or inside a profile span is
        // moved to that span's end, so the cursor cannot sit inside a name.
        if (what == Selection.SELECTION_START) {
            ProfileSpan[] spans = getSpans(start, end, ProfileSpan.class);

            // If there is a span in the vicinity, shift it to the end of said span.
            if (spans != null && spans.length != 0) {
                start = getSpanEnd(spans[0]);
                end = start;
            }
        } else if (what == Selection.SELECTION_END) {
            ProfileSpan[] spans = getSpans(start, end, ProfileSpan.class);

            // If there is a span in the vicinity, shift it to the end of said span.
            if (spans != null && spans.length != 0) {
                start = getSpanEnd(spans[0]);
                end = start;
            }
        }

        // Clears the flag from every other span first, so getCurrentSpan() finds a single current
        // span.
        if (what instanceof ProfileSpan) {
            if ((flags & FLAG_CURRENT_SPAN) != 0) {
                clearCurrentSpan((ProfileSpan) what);
            }
        }
        super.setSpan(what, start, end, flags);
    }

    private void updateAllSpans() {
        ProfileSpan[] spans = getSpans(0, length(), ProfileSpan.class);
        SpanWatcher[] watchers = getSpans(0, length(), SpanWatcher.class);

        for (SpanWatcher watcher : watchers) {
            for (ProfileSpan span : spans) {
                int start = getSpanStart(span);
                int end = getSpanEnd(span);
                watcher.onSpanChanged(this, span, start, end, start, end);
            }
        }
    }

    /**
     * Returns the next ProfileSpan transition before limit that touches a span with a profile.
     * Returns limit when there is none.
     */
    private int nextActiveProfileSpanTransition(int start, int limit) {
        int candidate = nextSpanTransition(start, limit, ProfileSpan.class);
        boolean found = false;
        while (candidate < limit) {
            // Get the spans touching the characters on either side of the transition
            ProfileSpan[] spans = getSpans(candidate - 1, candidate + 1, ProfileSpan.class);

            // For each of the spans, check if it is active, return it only then
            for (ProfileSpan span : spans) {
                if (span.getProfile() != null) {
                    found = true;
                    break;
                }
            }
            if (found) {
                break;
            }
            candidate = nextSpanTransition(candidate, limit, ProfileSpan.class);
        }
        return candidate;
    }

    /**
     * Collapses the text between active spans to one space and drops text at either end. Returns
     * true only if the text changed.
     */
    public boolean removeAllUnspannedText() {
        int end = length();
        int prev = 0;
        // Starts at -1 so a transition at index 0 is found.
        int curr = nextActiveProfileSpanTransition(-1, end);
        boolean modified = false;

        while (prev < end) {
            if (curr > prev) {
                CharSequence c;
                // separator only goes in middle
                if (prev == 0 || curr == end) {
                    c = SEPARATOR_ENDS;
                } else {
                    c = SEPARATOR;
                }
                // do not replace with a sequence with the same value
                if (!c.equals(String.valueOf(subSequence(prev, curr)))) {
                    replace(prev, curr, c);
                    // replacing a span of text with another span of text will offset all subsequent spans.
                    // so we have to recalculate all these values.
                    int removed = (curr - prev) - c.length();
                    end -= removed;
                    curr -= removed;
                    modified = true;
                }
            }
            prev = nextActiveProfileSpanTransition(curr, end);
            curr = nextActiveProfileSpanTransition(prev, end);
            // continue one character past the end of the span
            prev++;
        }
        return modified;
    }

    public ProfileSpan getCurrentSpan() {
        int len = length();
        for (ProfileSpan span : getSpans(0, len, ProfileSpan.class)) {
            int flags = getSpanFlags(span);
            if ((flags & FLAG_CURRENT_SPAN) != 0) {
                return span;
            }
        }
        return null;
    }

    public void setCurrentSpan(ProfileSpan span) {
        setCurrentSpan(span, getSpanStart(span), getSpanEnd(span), getSpanFlags(span));
    }

    /**
     * With a null span this only clears the flag from all spans. super.setSpan skips this class's
     * cursor handling.
     */
    public void setCurrentSpan(ProfileSpan span, int start, int end, int flags) {
        clearCurrentSpan(span);
        if (span != null) {
            super.setSpan(span, start, end, flags | FLAG_CURRENT_SPAN);
        }
    }

    private void clearCurrentSpan(ProfileSpan exclude) {
        int len = length();
        for (ProfileSpan span : getSpans(0, len, ProfileSpan.class)) {
            if (exclude != span) {
                int flags = getSpanFlags(span);
                if ((flags & FLAG_CURRENT_SPAN) != 0) {
                    super.setSpan(span, getSpanStart(span), getSpanEnd(span), flags & ~FLAG_CURRENT_SPAN);
                }
            }
        }
    }
}
