/*
 * Converts mention text typed after a token into profile spans inside a
 * ProfileSpannableStringBuilder. The edit callbacks must run in order: beforeTextChanged records
 * the spans the change will touch. onTextChanged then finds the mention that the edit belongs to
 * and walks each remaining-pattern match up to the end of the change, asking getFilteredList for
 * candidates. It makes the match being typed the current span and binds earlier matches with one
 * candidate to that profile. afterTextChanged then expands or deletes spans through
 * updateIfNeeded, and isAutoUpdating keeps those follow-up edits from being parsed again.
 */
package com.rentera.client.view;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.rentera.client.models.Profile;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Handles the editing and parsing of contained text into spans. Implementations are required
 * to provide new {@link ProfileSpan} instances and the filtered lists of profiles to show,
 * see {@link #onFilteredResultUpdated(List, ProfileSpan)} and {@link #filter(String, Profile)}.
 */
public abstract class ProfileTextWatcher<T extends ProfileSpan> implements TextWatcher, View.OnClickListener {
    /**
     * Format for the text onClick inserts: a space, then the token.
     */
    private static final String REPLACE_TOKEN = " %s";
    /**
     * Compared by identity, not content; a getFilteredList result equal to this object means
     * candidates are still loading, and the span being typed is kept.
     */
    protected static final List<Profile> FILTER_LIST_PENDING = new ArrayList<>();

    private String priorMatchingPattern;
    private String remainingMatchingPattern;
    private String token;

    /**
     * Set while the watcher edits the text itself (span expansion or deletion) or clears it, so
     * that both text callbacks return at once; spansUpdated stays true from a span change until
     * onSpansUpdated has been called.
     */
    private boolean isAutoUpdating = false;
    private boolean canIgnore = false;
    private boolean spansUpdated = false;

    /**
     * Written on every beforeTextChanged, but read and reset to null only in the branch of
     * onTextChanged that finds no match.
     */
    private T[] effectedSpans;

    private RenteraEditText textField;
    private Class<T> spanClass;

    public ProfileTextWatcher(String token, String priorMatchingPattern, String remainingMatchingPattern, RenteraEditText textField, Class<T> spanClass) {
        this.token = token;
        this.priorMatchingPattern = priorMatchingPattern;
        this.remainingMatchingPattern = remainingMatchingPattern;
        this.textField = textField;
        this.spanClass = spanClass;
    }

    public void clearText() {
        canIgnore = true;
        textField.setText(null);
        canIgnore = false;
    }

    /**
     * Returns true as soon as one span has a profile bound; a null array or one with no bound span
     * gives false.
     */
    private final boolean hasActiveProfileSpan(T[] spans) {
        if (spans == null) {
            return false;
        }

        boolean found = false;
        for (T span : spans) {
            if (span.getProfile() != null) {
                found = true;
                break;
            }
        }
        return found;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Remember the spans touched by the coming change.
        effectedSpans = ((Editable) s).getSpans(start, start + count, spanClass);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (isAutoUpdating || canIgnore) {
            return;
        }

        ProfileSpannableStringBuilder text = (ProfileSpannableStringBuilder) s;
        // Clears the current flag on every span first, so that after this call only the match
        // being edited can be current.
        text.setCurrentSpan(null);

        // Split the text into what precedes the change and what was inserted
        final CharSequence pre = text.subSequence(0, start);
        final CharSequence inserted = text.subSequence(start, start + count);

        final Matcher priorMatcher = Pattern.compile(priorMatchingPattern).matcher(pre);
        // Spans touching the character just before the change; if one is bound to a profile, the
        // prior mention is already complete and is not reused.
        final T[] covering = text.getSpans(start - 1, start, spanClass);

        // Find first mention before the start position, unless an active span ends there
        int foundStart;

        if (priorMatcher.find() && !hasActiveProfileSpan(covering)) {
            foundStart = priorMatcher.start();
        } else {
            final Matcher insertedMatcher = Pattern.compile(remainingMatchingPattern).matcher(inserted);

            // No prior instance found and none in the inserted text, so mark any spans in that region
            // for deletion and exit!
            if (!insertedMatcher.find()) {
                if (effectedSpans != null) {
                    for (T span : effectedSpans) {
                        // Records the inserted range as the range to keep, so afterTextChanged
                        // deletes the span's text outside it.
                        span.markDeleted(start, start + count);
                    }
                    effectedSpans = null;
                }

                // Clean up fields and show list
                displayList(getFilteredList(new FilterCriteria(null, null)));
                return;
            } else {
                // the match starts inside the inserted text
                foundStart = insertedMatcher.start() + start;
            }
        }

        // Walk every match from the window start through the end of the change.
        final int mentionWindowStart = foundStart - token.length();
        final Matcher allMatcher = Pattern.compile(remainingMatchingPattern).matcher(text);

        boolean res = allMatcher.find(mentionWindowStart);
        int firstMatchedStart = -1;
        List<Profile> profileKeys = null;

        // Stops at the first match that starts after the end of the change; later mentions are
        // left as they are.
        while (res && allMatcher.start() <= start + count) {
            if (firstMatchedStart == -1) {
                firstMatchedStart = allMatcher.start();
            }
            final String token = allMatcher.group();
            // Looks only at the token characters just before the match for a span that already
            // exists there.
            final T[] spans = text.getSpans(allMatcher.start() - this.token.length(), allMatcher.start(), spanClass);

            T activeSpan = null;

            if (spans != null && spans.length != 0) {
                activeSpan = spans[0];
            }

            FilterCriteria criteria = new FilterCriteria(token, activeSpan);
            profileKeys = getFilteredList(criteria);

            // The match reaching the end of the change is the one being edited.
            if (allMatcher.end() >= start + count) {
                // Candidates remain (or are pending), make it the current span.
                if (profileKeys != null && profileKeys.size() > 0 || profileKeys == FILTER_LIST_PENDING) {
                    if (activeSpan == null) {
                        criteria.span = activeSpan = newSpan();
                    }
                    // The current span covers the token plus the match, e.g. token "@" and match
                    // 4..7 give 3..7.
                    text.setCurrentSpan(activeSpan, allMatcher.start() - this.token.length(), allMatcher.end(), 0);
                } else {
                    // No candidates left, so drop any span here.
                    if (activeSpan != null) {
                        activeSpan.markDeleted(start, start + count);
                    }
                }
            } else {
                // A match before the end of the change with exactly one candidate becomes a span for it.
                if (profileKeys != null && (profileKeys.size() == 1)) {
                    if (activeSpan == null) {
                        criteria.span = activeSpan = newSpan();
                    }

                    // The profile is set before the span is attached, so the afterTextChanged that
                    // follows sees shouldExpand() and expands it.
                    activeSpan.setProfile(profileKeys.get(0));

                    // Flags of 0 carry no FLAG_CURRENT_SPAN, so this span is attached without
                    // becoming the current one.
                    text.setSpan(activeSpan, allMatcher.start() - this.token.length(), allMatcher.end(), 0);
                } else if (profileKeys != FILTER_LIST_PENDING) {
                    // No unique candidate, so drop any span here.
                    if (activeSpan != null) {
                        activeSpan.markDeleted(start, start + count);
                    }
                }
            }
            res = allMatcher.find();
        }

        // A first match that starts elsewhere than the window start means the text the search
        // began on is gone, so the span that stood before it is marked.
        if (firstMatchedStart != mentionWindowStart) {
            // Mark for deletion if where the search had started had been removed.
            final T[] spans = text.getSpans(mentionWindowStart - this.token.length(), mentionWindowStart, spanClass);
            if (spans != null && spans.length > 0) {
                spans[0].markDeleted(start, start + count);
            }
        }

        if (text.getCurrentSpan() == null) {
            displayList(null);
        } else {
            // profileKeys is still null when the loop matched nothing; the list is then rebuilt
            // from the current span with no constraint.
            displayList(profileKeys == null ? getFilteredList(new FilterCriteria(null, (T) text.getCurrentSpan())) : profileKeys);
        }
    }

    /**
     * Applies filter results that arrive for a span later: for a span that is no longer current,
     * one result binds it and several mark it deleted, while for the current span the results are
     * shown; an empty or null list marks it deleted.
     */
    protected void onFilteredResultUpdated(List<Profile> keyResults, T span) {
        ProfileSpannableStringBuilder text = (ProfileSpannableStringBuilder) textField.getText();
        if (keyResults != null && keyResults.size() > 0) {
            if (text.getCurrentSpan() != span) {
                if (keyResults.size() == 1) {
                    span.setProfile(keyResults.get(0));
                } else {
                    span.markDeleted(text);
                }
            } else {
                displayList(keyResults);
            }
        } else {
            span.markDeleted(text);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (isAutoUpdating || canIgnore) {
            return;
        }

        // Each span is checked once per edit; updateIfNeeded expands or deletes at most one action
        // per span.
        final T[] spans = s.getSpans(0, s.length(), spanClass);
        for (ProfileSpan span : spans) {
            updateIfNeeded(span);
        }

        if (spansUpdated) {
            onSpansUpdated();
            spansUpdated = false;
        }
    }

    /**
     * If a span is current, toggles the list filtered by its text after the token; if none is
     * current and the token is non-empty, inserts the token at the selection.
     */
    @Override
    public void onClick(View view) {
        ProfileSpannableStringBuilder text = (ProfileSpannableStringBuilder) textField.getText();

        final ProfileSpan activeSpan = text.getCurrentSpan();

        if (activeSpan != null) {
            final String searchString = text.subSequence(text.getSpanStart(activeSpan) + token.length(), text.getSpanEnd(activeSpan)).toString();
            toggleList(getFilteredList(new FilterCriteria(searchString, (T) activeSpan)));
        } else if (!TextUtils.isEmpty(token)) { // No span is being edited: insert the token at the selection
            int start = textField.getSelectionStart();
            int end = textField.getSelectionEnd();

            // A selection start of -1 means there is no selection, so the token is appended at the
            // end; otherwise min/max order a selection made backwards.
            if (start != -1) {
                final int selStart = start;
                start = Math.min(selStart, end);
                end = Math.max(selStart, end);
            } else {
                start = text.length();
                end = text.length();
            }

            text.replace(start, end, String.format(REPLACE_TOKEN, token));
        }
    }

    /**
     * Query passed to getFilteredList: a null constraint means no text has been typed yet, and
     * span is the span being filtered for, if any.
     */
    public final class FilterCriteria {
        public String constraint;
        public T span;

        private FilterCriteria(String constraint, T span) {
            this.constraint = constraint;
            this.span = span;
        }
    }

    /**
     * Expansion is tried before deletion, and isAutoUpdating is held around both, because each one
     * edits the text and would otherwise start the watcher again.
     */
    private void updateIfNeeded(ProfileSpan span) {
        if (span.shouldExpand()) {
            spansUpdated = true;
            isAutoUpdating = true;
            span.expand(textField.getEditableText());
            isAutoUpdating = false;
        } else if (span.shouldDelete()) {
            spansUpdated = true;
            isAutoUpdating = true;
            span.delete(textField.getEditableText());
            isAutoUpdating = false;
        }
    }

    /**
     * Binds the chosen profile to the current span, expands it straight away, then leaves no span
     * current.
     */
    public void onProfileSelected(Profile profile) {
        ProfileSpannableStringBuilder text = (ProfileSpannableStringBuilder) textField.getText();
        ProfileSpan activeSpan = text.getCurrentSpan();

        if (activeSpan != null) {
            activeSpan.setProfile(profile);
            updateIfNeeded(activeSpan);
            text.setCurrentSpan(null);

            // notify if spans were expanded or deleted.
            if (spansUpdated) {
                onSpansUpdated();
                spansUpdated = false;
            }
        }
    }

    /**
     * Removes the current span from the text along with its flag, then hides the list by passing
     * null.
     */
    public void resetCurrentSpan() {
        ProfileSpannableStringBuilder text = (ProfileSpannableStringBuilder) textField.getText();
        ProfileSpan currentSpan = text.getCurrentSpan();
        if (currentSpan != null) {
            textField.getText().removeSpan(currentSpan);
            text.setCurrentSpan(null);

            // Hide the list
            displayList(null);
        }
    }

    /**
     * Hook called once after spans have been expanded or deleted; does nothing by default.
     */
    protected void onSpansUpdated() {
    }

    public static boolean filter(String constraint, Profile profile) {
        constraint = constraint.toLowerCase();

        // Match any part of the e-mail address or any word of the full name.
        boolean emailNameParts = false;
        for (String str : profile.getEmail().split("@")) {
            if (str.toLowerCase().startsWith(constraint)) {
                emailNameParts = true;
                break;
            }
        }

        boolean nameParts = false;
        for (String str : profile.getFullName().split(" ")) {
            if (str.toLowerCase().startsWith(constraint)) {
                nameParts = true;
                break;
            }
        }

        return emailNameParts || nameParts || profile.getEmail().toLowerCase().startsWith(constraint) || profile.getFullName().toLowerCase().startsWith(constraint);
    }

    /**
     * Creates a new, unbound span for a match that has no span yet.
     */
    protected abstract T newSpan();

    /**
     * Shows the given candidates; null is passed when no span is being edited.
     */
    protected abstract void displayList(List<Profile> filterResults);

    protected abstract void toggleList(List<Profile> filterResults);

    /**
     * May return FILTER_LIST_PENDING itself when results are not ready yet.
     */
    protected abstract List<Profile> getFilteredList(FilterCriteria criteria);
}
