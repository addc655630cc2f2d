/*
 * Gives typed access to the four views of a roster section header: the expand-collapse button, the
 * count, the description and the title. The static factories either inflate the header layout
 * through inflateInternal or bind an existing view with it. They fall back to DataBindingUtil's
 * default component when none is passed. Subclasses fill the final fields through the protected
 * constructor, which forwards the local field count to ViewDataBinding.
 */
package com.amazon.chime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.amazon.chime.R;

public abstract class RosterListSectionHeaderBinding extends ViewDataBinding {
    @NonNull
    public final ImageView expandCollapseButton;
    @NonNull
    public final TextView sectionCount;
    @NonNull
    public final TextView sectionDescription;
    @NonNull
    public final TextView sectionTitle;

    /**
     * The views arrive in alphabetical id order and are stored as is; the fields are final, so
     * they stay fixed for the binding's lifetime.
     */
    protected RosterListSectionHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView expandCollapseButton, TextView sectionCount, TextView sectionDescription,
        TextView sectionTitle
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.expandCollapseButton = expandCollapseButton;
        this.sectionCount = sectionCount;
        this.sectionDescription = sectionDescription;
        this.sectionTitle = sectionTitle;
    }

    @NonNull
    public static RosterListSectionHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates to the deprecated four-argument form with the default component filled in, so
        // both paths inflate the same layout.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static RosterListSectionHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<RosterListSectionHeaderBinding>inflateInternal(inflater, R.layout.roster_list_section_header, root, attachToRoot, component);
    }

    @NonNull
    public static RosterListSectionHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static RosterListSectionHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // A null parent and false mean the returned root is detached; the caller must add it to a
        // hierarchy itself.
        return ViewDataBinding.<RosterListSectionHeaderBinding>inflateInternal(inflater, R.layout.roster_list_section_header, null, false, component);
    }

    @NonNull
    public static RosterListSectionHeaderBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static RosterListSectionHeaderBinding bind(@NonNull View view,
        @Nullable Object component) {
        // Returns the binding for a view already inflated from the section header layout; the cast
        // assumes that layout.
        return (RosterListSectionHeaderBinding)bind(component, view, R.layout.roster_list_section_header);
    }
}
