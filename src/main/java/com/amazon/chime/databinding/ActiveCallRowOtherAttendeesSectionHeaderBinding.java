/*
 * Binds the active_call_row_other_attendees_section_header layout, a RelativeLayout root that
 * holds the dividerText and sectionCount labels. bind searches only for those two children. The
 * root itself fills both rootView and recipientsLayout.
 */
package com.amazon.chime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.amazon.chime.R;

public final class ActiveCallRowOtherAttendeesSectionHeaderBinding implements ViewBinding {
    public final TextView dividerText;
    /**
     * Same object as rootView, exposed publicly under this name while rootView stays private
     * behind getRoot.
     */
    public final RelativeLayout recipientsLayout;
    private final RelativeLayout rootView;
    public final TextView sectionCount;

    private ActiveCallRowOtherAttendeesSectionHeaderBinding(RelativeLayout rootView, TextView dividerText, RelativeLayout recipientsLayout, TextView sectionCount) {
        this.rootView = rootView;
        this.dividerText = dividerText;
        this.recipientsLayout = recipientsLayout;
        this.sectionCount = sectionCount;
    }

    @Override
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    public static ActiveCallRowOtherAttendeesSectionHeaderBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActiveCallRowOtherAttendeesSectionHeaderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated unattached and added to the parent by hand when attachToParent is true, which
        // needs a non-null parent.
        View root = inflater.inflate(R.layout.active_call_row_other_attendees_section_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActiveCallRowOtherAttendeesSectionHeaderBinding bind(View rootView) {
        // i starts at divider_text and moves to section_count only after that second lookup fails,
        // so the exception names whichever view is missing first.
        int i = R.id.divider_text;
        TextView dividerText = (TextView) ViewBindings.findChildViewById(rootView, R.id.divider_text);
        if (dividerText != null) {
            // The cast needs a RelativeLayout root and runs only after divider_text was found.
            RelativeLayout recipientsLayout = (RelativeLayout) rootView;
            TextView sectionCount = (TextView) ViewBindings.findChildViewById(rootView, R.id.section_count);
            if (sectionCount != null) {
                return new ActiveCallRowOtherAttendeesSectionHeaderBinding(recipientsLayout, dividerText, recipientsLayout, sectionCount);
            }
            i = R.id.section_count;
        }
        String missingId = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
