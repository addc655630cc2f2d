/*
 * Declares the data binding type for the activity_meeting_host layout: a ConstraintLayout
 * container, a FragmentContainerView for navigation, and the binding of the included progress
 * overlay. Every static inflate and bind overload ends in ViewDataBinding.inflateInternal or
 * ViewDataBinding.bind with the activity_meeting_host layout id, and the data binding library
 * chooses the concrete implementation from there. Overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent().
 */
package com.amazon.chime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import com.amazon.chime.R;

public abstract class MeetingHostActivityBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout meetingHostContainer;

  @NonNull
  public final FragmentContainerView meetingNavHostFragment;

  /**
   * The included overlay is exposed as its own binding, so its inner views are reached through it
   * rather than as raw views here.
   */
  @NonNull
  public final ProgressOverlayBinding progressLayout;

  /**
   * Called by the implementation with views already located; _localFieldCount sizes the base
   * class's table of observed fields.
   */
  protected MeetingHostActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout meetingHostContainer, FragmentContainerView meetingNavHostFragment,
      ProgressOverlayBinding progressLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.meetingHostContainer = meetingHostContainer;
    this.meetingNavHostFragment = meetingNavHostFragment;
    this.progressLayout = progressLayout;
  }

  @NonNull
  public static MeetingHostActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default DataBindingComponent and delegates to the four-argument form.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Object
   * @deprecated Use
   *             {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @Deprecated
  @NonNull
  public static MeetingHostActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the layout and returns it already bound; the component travels as a plain Object to
    // the base class.
    return ViewDataBinding.<MeetingHostActivityBinding>inflateInternal(inflater, R.layout.activity_meeting_host, root, attachToRoot, component);
  }

  @NonNull
  public static MeetingHostActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Object
   * @deprecated Use
   *             {@link #inflate(LayoutInflater)}
   */
  @Deprecated
  @NonNull
  public static MeetingHostActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Always inflates detached with no parent, so the caller must add getRoot() to a container
    // itself.
    return ViewDataBinding.<MeetingHostActivityBinding>inflateInternal(inflater, R.layout.activity_meeting_host, null, false, component);
  }

  @NonNull
  public static MeetingHostActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Object
   * @deprecated Use
   *             {@link #bind(View)}
   */
  @Deprecated
  @NonNull
  public static MeetingHostActivityBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an activity_meeting_host layout; the base bind uses the layout
    // id to pick the implementation, and the result is cast to this type.
    return (MeetingHostActivityBinding)bind(component, view, R.layout.activity_meeting_host);
  }
}
