/*
 * Binding base for the bottom_sheet_info layout: it exposes the action button, back button,
 * description and title views as final fields, and its static factories inflate that layout or
 * bind an existing view to it.
 */
package com.amazon.chime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.amazon.chime.R;
import com.google.android.material.button.MaterialButton;

public abstract class BottomSheetInfoBinding extends ViewDataBinding {
    @NonNull
    public final MaterialButton actionBtn;
    @NonNull
    public final AppCompatImageButton backButton;
    @NonNull
    public final TextView description;
    @NonNull
    public final TextView infoTitle;

    protected BottomSheetInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
            MaterialButton actionBtn, AppCompatImageButton backButton, TextView description,
            TextView infoTitle) {
        // The concrete subclass passes the views it found and its own count of observable fields.
        super(_bindingComponent, _root, _localFieldCount);
        this.actionBtn = actionBtn;
        this.backButton = backButton;
        this.description = description;
        this.infoTitle = infoTitle;
    }

    @NonNull
    public static BottomSheetInfoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default DataBindingComponent; root and attachToRoot follow the usual
        // LayoutInflater rules.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static BottomSheetInfoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The component variant is deprecated in favour of the overloads that use the default
        // component.
        return ViewDataBinding.<BottomSheetInfoBinding>inflateInternal(inflater, R.layout.bottom_sheet_info, root, attachToRoot, component);
    }

    @NonNull
    public static BottomSheetInfoBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching, so no parent layout parameters are
        // applied to the root view.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static BottomSheetInfoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<BottomSheetInfoBinding>inflateInternal(inflater, R.layout.bottom_sheet_info, null, false, component);
    }

    public static BottomSheetInfoBinding bind(@NonNull View view) {
        // Binds a view that was already inflated from bottom_sheet_info, using the default
        // component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static BottomSheetInfoBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast assumes the view came from bottom_sheet_info, since the lookup is by that
        // layout id.
        return (BottomSheetInfoBinding)bind(component, view, R.layout.bottom_sheet_info);
    }
}
