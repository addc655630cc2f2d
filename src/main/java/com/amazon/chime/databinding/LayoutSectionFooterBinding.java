/*
 * Declares the data-binding contract for layout_section_footer: a footerAction TextView and a
 * waitingRoomDivider view, with no bindable variables. All inflate and bind overloads pass this
 * layout's ID to ViewDataBinding. When no binding component is given, DataBindingUtil supplies the
 * default one.
 */
package com.amazon.chime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.amazon.chime.R;

public abstract class LayoutSectionFooterBinding extends ViewDataBinding {
  @NonNull
  public final TextView footerAction;

  /**
   * Typed as a plain View, so only View-level properties such as visibility are reachable through
   * it.
   */
  @NonNull
  public final View waitingRoomDivider;

  /**
   * Only subclasses can call this, and both view references are final, so they are fixed once
   * constructed.
   */
  protected LayoutSectionFooterBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView footerAction, View waitingRoomDivider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.footerAction = footerAction;
    this.waitingRoomDivider = waitingRoomDivider;
  }

  @NonNull
  public static LayoutSectionFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the deprecated overload with the default component. With attachToRoot true, the
    // inflated view is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutSectionFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutSectionFooterBinding>inflateInternal(inflater, R.layout.layout_section_footer, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutSectionFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutSectionFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attachment, so the caller must add the returned root to a container.
    return ViewDataBinding.<LayoutSectionFooterBinding>inflateInternal(inflater, R.layout.layout_section_footer, null, false, component);
  }

  public static LayoutSectionFooterBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutSectionFooterBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout ID selects which binding ViewDataBinding.bind builds, and the base-type result is
    // cast back here.
    return (LayoutSectionFooterBinding)bind(component, view, R.layout.layout_section_footer);
  }
}
