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

import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.DefaultVideoRenderView;

/**
 * Binding for item_video: one video tile with its render surface, name label, speaker highlight and poor-connection overlay.
 */
public abstract class VideoItemBinding extends ViewDataBinding {
  @NonNull
  public final View activeSpeakerIndicator;

  @NonNull
  public final TextView attendeeName;

  @NonNull
  public final View tilePadding;

  @NonNull
  public final VideoPoorConnectionBinding tilePoorConnectionLayout;

  @NonNull
  public final DefaultVideoRenderView videoSurface;

  protected VideoItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View activeSpeakerIndicator,
      TextView attendeeName,
      View tilePadding,
      VideoPoorConnectionBinding tilePoorConnectionLayout,
      DefaultVideoRenderView videoSurface) {
    super(_bindingComponent, _root, _localFieldCount);
    this.activeSpeakerIndicator = activeSpeakerIndicator;
    this.attendeeName = attendeeName;
    this.tilePadding = tilePadding;
    this.tilePoorConnectionLayout = tilePoorConnectionLayout;
    this.videoSurface = videoSurface;
  }

  @NonNull
  public static VideoItemBinding inflate(@NonNull LayoutInflater inflater,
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
  public static VideoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<VideoItemBinding>inflateInternal(inflater, R.layout.item_video, root, attachToRoot, component);
  }

  @NonNull
  public static VideoItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Object
   * @deprecated Use
   *             {@link #inflate(LayoutInflater)}
   */
  @Deprecated
  @NonNull
  public static VideoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<VideoItemBinding>inflateInternal(inflater, R.layout.item_video, null, false, component);
  }

  @NonNull
  public static VideoItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Object
   * @deprecated Use
   *             {@link #bind(View)}
   */
  @Deprecated
  @NonNull
  public static VideoItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (VideoItemBinding)bind(component, view, R.layout.item_video);
  }
}
