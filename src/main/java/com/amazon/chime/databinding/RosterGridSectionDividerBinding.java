/*
 * Wraps the roster_grid_section_divider layout and exposes its single separator view as a plain
 * View. An instance comes from inflate, which builds the layout, or from bind, which wraps a view
 * already inflated from it. Overloads without a component argument forward DataBindingUtil's
 * default component to the deprecated versions, which reach ViewDataBinding.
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

public abstract class RosterGridSectionDividerBinding extends ViewDataBinding {
  /**
   * Typed only as View, so callers can change its size, visibility or background but nothing
   * specific to a widget.
   */
  @NonNull
  public final View dividerSeparator;

  /**
   * A subclass passes in the separator it found in the layout.
   */
  protected RosterGridSectionDividerBinding(Object _bindingComponent, View _root,
      int _localFieldCount, View dividerSeparator) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dividerSeparator = dividerSeparator;
  }

  @NonNull
  public static RosterGridSectionDividerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RosterGridSectionDividerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root lends its layout params; the view is added to it only when attachToRoot is true.
    return ViewDataBinding.<RosterGridSectionDividerBinding>inflateInternal(inflater, R.layout.roster_grid_section_divider, root, attachToRoot, component);
  }

  @NonNull
  public static RosterGridSectionDividerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RosterGridSectionDividerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Produces a detached divider with no parent.
    return ViewDataBinding.<RosterGridSectionDividerBinding>inflateInternal(inflater, R.layout.roster_grid_section_divider, null, false, component);
  }

  @NonNull
  public static RosterGridSectionDividerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RosterGridSectionDividerBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast requires a view inflated from roster_grid_section_divider.
    return (RosterGridSectionDividerBinding)bind(component, view, R.layout.roster_grid_section_divider);
  }
}
