/*
 * Exposes the single divider view of the roster section divider layout and creates bindings for
 * it. Every inflate overload ends in inflateInternal with the divider layout, and every bind
 * overload ends in the parent's bind lookup for that same layout. The overloads without a
 * component pass DataBindingUtil's default component. Subclasses supply the view through the
 * protected constructor.
 */
package com.amazon.chime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.amazon.chime.R;

public abstract class RosterListSectionDividerBinding extends ViewDataBinding {
    @NonNull
    public final View dividerSeparator;

    /**
     * _localFieldCount is passed straight to ViewDataBinding and sets how many observable fields
     * the subclass may register.
     */
    protected RosterListSectionDividerBinding(Object _bindingComponent, View _root, int _localFieldCount
        , View dividerSeparator
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.dividerSeparator = dividerSeparator;
    }

    @NonNull
    public static RosterListSectionDividerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static RosterListSectionDividerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates into root when one is given; attachToRoot decides whether the new view is also
        // added to it.
        return ViewDataBinding.<RosterListSectionDividerBinding>inflateInternal(inflater, R.layout.roster_list_section_divider, root, attachToRoot, component);
    }

    @NonNull
    public static RosterListSectionDividerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static RosterListSectionDividerBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With no parent, the layout params of the root element are not resolved against a
        // container, and the view is left unattached.
        return ViewDataBinding.<RosterListSectionDividerBinding>inflateInternal(inflater, R.layout.roster_list_section_divider, null, false, component);
    }

    @NonNull
    public static RosterListSectionDividerBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static RosterListSectionDividerBinding bind(@NonNull View view,
        @Nullable Object component) {
        // The cast relies on the view having been inflated from the divider layout, because the
        // lookup is keyed by that layout id.
        return (RosterListSectionDividerBinding)bind(component, view, R.layout.roster_list_section_divider);
    }
}
