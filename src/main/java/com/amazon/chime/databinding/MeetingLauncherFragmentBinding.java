/*
 * Declares the data binding type for fragment_meeting_launcher, which exposes no views and no
 * variables, only getRoot from the base class. Its static inflate and bind overloads differ only
 * in whether a parent and a component are given. Each ends at ViewDataBinding.inflateInternal or
 * ViewDataBinding.bind with the fragment_meeting_launcher id, and the overloads without a
 * component fill in DataBindingUtil.getDefaultComponent().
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

public abstract class MeetingLauncherFragmentBinding extends ViewDataBinding {
  /**
   * No view fields exist, so the constructor only forwards the component, root and local field
   * count.
   */
  protected MeetingLauncherFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static MeetingLauncherFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Default-component shortcut for the four-argument inflate.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Object
   * @deprecated Use
   *             {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @Deprecated
  @NonNull
  public static MeetingLauncherFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<MeetingLauncherFragmentBinding>inflateInternal(inflater, R.layout.fragment_meeting_launcher, root, attachToRoot, component);
  }

  @NonNull
  public static MeetingLauncherFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Object
   * @deprecated Use
   *             {@link #inflate(LayoutInflater)}
   */
  @Deprecated
  @NonNull
  public static MeetingLauncherFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached with no parent; the caller attaches getRoot() itself.
    return ViewDataBinding.<MeetingLauncherFragmentBinding>inflateInternal(inflater, R.layout.fragment_meeting_launcher, null, false, component);
  }

  @NonNull
  public static MeetingLauncherFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Object
   * @deprecated Use
   *             {@link #bind(View)}
   */
  @Deprecated
  @NonNull
  public static MeetingLauncherFragmentBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The base bind picks the implementation by the layout id and the result is cast to this type,
    // so view should be this layout's root.
    return (MeetingLauncherFragmentBinding)bind(component, view, R.layout.fragment_meeting_launcher);
  }
}
