/*
 * Binds the calendar contacts upload layout, a LinearLayout holding a header text view and a
 * progress bar, without any binding expressions. Both inflate overloads end in bind, which looks
 * up each child by id and fails at once if either is absent.
 */
package com.amazon.chime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.amazon.chime.R;

/**
 * The binding class for progress bar while uploading calendar contacts.
 */
public final class CalendarContactsUploadBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView header;

    @NonNull
    public final ProgressBar progress;

    private CalendarContactsUploadBinding(@NonNull LinearLayout rootView, @NonNull TextView header,
            @NonNull ProgressBar progress) {
        this.rootView = rootView;
        this.header = header;
        this.progress = progress;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CalendarContactsUploadBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates without attaching and adds the root afterwards, so parent must be non-null whenever
     * attachToParent is true.
     */
    @NonNull
    public static CalendarContactsUploadBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.calendar_contacts_upload, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The labeled block keeps the id currently being looked up. The first missing child breaks
     * out, so the thrown NullPointerException names that resource; header is checked before
     * progress. The cast fails with ClassCastException if the layout root is not a LinearLayout.
     */
    @NonNull
    public static CalendarContactsUploadBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.header;
            TextView header = ViewBindings.findChildViewById(rootView, id);
            if (header == null) {
                break missingId;
            }

            id = R.id.progress;
            ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
            if (progress == null) {
                break missingId;
            }

            return new CalendarContactsUploadBinding((LinearLayout) rootView, header, progress);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
