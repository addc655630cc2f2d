/*
 * Exposes the views of the roster_grid_section_header layout: an expand/collapse image, a count, a
 * description and a title. Instances come from inflate, which builds the layout, or from bind,
 * which wraps a view already inflated from it. Overloads without a component supply
 * DataBindingUtil's default and forward to the deprecated ones, which call ViewDataBinding. No
 * bindable variable is declared, so the code that shows a section writes these views itself.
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

public abstract class RosterGridSectionHeaderBinding extends ViewDataBinding {
  @NonNull
  public final ImageView expandCollapseButton;

  @NonNull
  public final TextView sectionCount;

  @NonNull
  public final TextView sectionDescription;

  @NonNull
  public final TextView sectionTitle;

  /**
   * Three parameters are TextViews in alphabetical order: count, description, title. A subclass
   * that swaps them still compiles but fills the wrong fields.
   */
  protected RosterGridSectionHeaderBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView expandCollapseButton, TextView sectionCount,
      TextView sectionDescription, TextView sectionTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.expandCollapseButton = expandCollapseButton;
    this.sectionCount = sectionCount;
    this.sectionDescription = sectionDescription;
    this.sectionTitle = sectionTitle;
  }

  @NonNull
  public static RosterGridSectionHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RosterGridSectionHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root still supplies layout params but does not become the parent.
    return ViewDataBinding.<RosterGridSectionHeaderBinding>inflateInternal(inflater, R.layout.roster_grid_section_header, root, attachToRoot, component);
  }

  @NonNull
  public static RosterGridSectionHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RosterGridSectionHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates a header that is not attached to any parent.
    return ViewDataBinding.<RosterGridSectionHeaderBinding>inflateInternal(inflater, R.layout.roster_grid_section_header, null, false, component);
  }

  @NonNull
  public static RosterGridSectionHeaderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RosterGridSectionHeaderBinding bind(@NonNull View view,
      @Nullable Object component) {
    // view must be the root of a roster_grid_section_header layout, because the result is cast to
    // this type.
    return (RosterGridSectionHeaderBinding)bind(component, view, R.layout.roster_grid_section_header);
  }
}
