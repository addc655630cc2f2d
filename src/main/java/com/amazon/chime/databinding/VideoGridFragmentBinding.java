package com.amazon.chime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.gridlayout.widget.GridLayout;

import com.amazon.chime.R;

/**
 * Binding for fragment_video_grid: the GridLayout that holds the video tiles.
 */
public abstract class VideoGridFragmentBinding extends ViewDataBinding {
  @NonNull
  public final GridLayout gridLayout;

  protected VideoGridFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      GridLayout gridLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.gridLayout = gridLayout;
  }

  @NonNull
  public static VideoGridFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Object
   * @deprecated Use
   *             {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @Deprecated
  @NonNull
  public static VideoGridFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<VideoGridFragmentBinding>inflateInternal(inflater, R.layout.fragment_video_grid, root, attachToRoot, component);
  }

  @NonNull
  public static VideoGridFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Object
   * @deprecated Use
   *             {@link #inflate(LayoutInflater)}
   */
  @Deprecated
  @NonNull
  public static VideoGridFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<VideoGridFragmentBinding>inflateInternal(inflater, R.layout.fragment_video_grid, null, false, component);
  }

  @NonNull
  public static VideoGridFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Object
   * @deprecated Use
   *             {@link #bind(View)}
   */
  @Deprecated
  @NonNull
  public static VideoGridFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    return (VideoGridFragmentBinding)bind(component, view, R.layout.fragment_video_grid);
  }
}
