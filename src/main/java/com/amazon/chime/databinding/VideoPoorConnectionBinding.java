package com.amazon.chime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.amazon.chime.R;

/**
 * Binding for video_poor_connection: the overlay shown on a tile whose video is paused for a poor connection.
 */
public abstract class VideoPoorConnectionBinding extends ViewDataBinding {
  @NonNull
  public final TextView poorConnectionMsg;

  @NonNull
  public final LinearLayout tilePoorConnection;

  protected VideoPoorConnectionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView poorConnectionMsg,
      LinearLayout tilePoorConnection) {
    super(_bindingComponent, _root, _localFieldCount);
    this.poorConnectionMsg = poorConnectionMsg;
    this.tilePoorConnection = tilePoorConnection;
  }

  @NonNull
  public static VideoPoorConnectionBinding inflate(@NonNull LayoutInflater inflater,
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
  public static VideoPoorConnectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<VideoPoorConnectionBinding>inflateInternal(inflater, R.layout.video_poor_connection, root, attachToRoot, component);
  }

  @NonNull
  public static VideoPoorConnectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Object
   * @deprecated Use
   *             {@link #inflate(LayoutInflater)}
   */
  @Deprecated
  @NonNull
  public static VideoPoorConnectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<VideoPoorConnectionBinding>inflateInternal(inflater, R.layout.video_poor_connection, null, false, component);
  }

  @NonNull
  public static VideoPoorConnectionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Object
   * @deprecated Use
   *             {@link #bind(View)}
   */
  @Deprecated
  @NonNull
  public static VideoPoorConnectionBinding bind(@NonNull View view, @Nullable Object component) {
    return (VideoPoorConnectionBinding)bind(component, view, R.layout.video_poor_connection);
  }
}
