/*
 * Declares the typed view fields and the two bindable view models for the fragment_featured
 * layout, and leaves the binding logic to a subclass. Every inflate and bind factory routes
 * through the data binding library, either inflateInternal or the inherited bind, which creates
 * the concrete binding for the layout and fills these fields. The non-deprecated overloads only
 * supply DataBindingUtil's default component. Callers then hand in the view models through the
 * abstract setters, and the implementation uses them to size and shape the video tiles.
 */
package com.amazon.chime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.amazon.chime.R;
import com.amazonaws.services.chime.client.meeting.viewModel.CoreMeetingViewModel;
import com.amazonaws.services.chime.client.meeting.viewModel.FeaturedViewModel;
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.DefaultVideoRenderView;

public abstract class FeaturedFragmentBinding extends ViewDataBinding {
  @NonNull
  public final TextView activeSpeakerAttendeeName;

  @NonNull
  public final ImageView activeSpeakerImagePlaceholder;

  @NonNull
  public final TextView activeSpeakerInitialsPlaceholder;

  @NonNull
  public final ConstraintLayout activeSpeakerPlaceHolder;

  @NonNull
  public final TextView bigAttendeeName;

  @NonNull
  public final ConstraintLayout bigTileContainer;

  /**
   * These two fields hold bindings of the included video_poor_connection layout rather than plain
   * views, one for the big tile and one for the small tile.
   */
  @NonNull
  public final VideoPoorConnectionBinding bigTilePoorConnectionLayout;

  @NonNull
  public final DefaultVideoRenderView bigVideoSurface;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final TextView noActiveSpeakerPlaceHolder;

  @NonNull
  public final TextView smallAttendeeName;

  @NonNull
  public final ConstraintLayout smallTileContainer;

  @NonNull
  public final VideoPoorConnectionBinding smallTilePoorConnectionLayout;

  @NonNull
  public final DefaultVideoRenderView smallVideoSurface;

  /**
   * Read by the getter below; only the subclass setter also marks the value dirty and schedules a
   * rebind, so writing the field directly does not refresh the views.
   */
  @Bindable
  protected FeaturedViewModel mFeaturedViewModel;

  @Bindable
  protected CoreMeetingViewModel mCoreMeetingViewModel;

  /**
   * _localFieldCount tells the base class how many observable slots the subclass tracks; the view
   * arguments arrive in the order the subclass reads them from its mapped binding array.
   */
  protected FeaturedFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView activeSpeakerAttendeeName, ImageView activeSpeakerImagePlaceholder,
      TextView activeSpeakerInitialsPlaceholder, ConstraintLayout activeSpeakerPlaceHolder,
      TextView bigAttendeeName, ConstraintLayout bigTileContainer,
      VideoPoorConnectionBinding bigTilePoorConnectionLayout, DefaultVideoRenderView bigVideoSurface,
      ConstraintLayout constraintLayout, TextView noActiveSpeakerPlaceHolder,
      TextView smallAttendeeName, ConstraintLayout smallTileContainer,
      VideoPoorConnectionBinding smallTilePoorConnectionLayout,
      DefaultVideoRenderView smallVideoSurface) {
    super(_bindingComponent, _root, _localFieldCount);
    this.activeSpeakerAttendeeName = activeSpeakerAttendeeName;
    this.activeSpeakerImagePlaceholder = activeSpeakerImagePlaceholder;
    this.activeSpeakerInitialsPlaceholder = activeSpeakerInitialsPlaceholder;
    this.activeSpeakerPlaceHolder = activeSpeakerPlaceHolder;
    this.bigAttendeeName = bigAttendeeName;
    this.bigTileContainer = bigTileContainer;
    this.bigTilePoorConnectionLayout = bigTilePoorConnectionLayout;
    this.bigVideoSurface = bigVideoSurface;
    this.constraintLayout = constraintLayout;
    this.noActiveSpeakerPlaceHolder = noActiveSpeakerPlaceHolder;
    this.smallAttendeeName = smallAttendeeName;
    this.smallTileContainer = smallTileContainer;
    this.smallTilePoorConnectionLayout = smallTilePoorConnectionLayout;
    this.smallVideoSurface = smallVideoSurface;
  }

  /**
   * Abstract so the implementation can set its own dirty flag and request a rebind whenever the
   * model is replaced.
   */
  public abstract void setFeaturedViewModel(@Nullable FeaturedViewModel featuredViewModel);

  @Nullable
  public FeaturedViewModel getFeaturedViewModel() {
    return mFeaturedViewModel;
  }

  public abstract void setCoreMeetingViewModel(@Nullable CoreMeetingViewModel coreMeetingViewModel);

  @Nullable
  public CoreMeetingViewModel getCoreMeetingViewModel() {
    return mCoreMeetingViewModel;
  }

  @NonNull
  public static FeaturedFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FeaturedFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FeaturedFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // Inflation and binding are both delegated to the library for R.layout.fragment_featured;
    // attachToParent is passed through, so the library decides whether the root is added to
    // parent.
    return ViewDataBinding.<FeaturedFragmentBinding>inflateInternal(inflater, R.layout.fragment_featured, parent, attachToParent, component);
  }

  @NonNull
  @Deprecated
  public static FeaturedFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FeaturedFragmentBinding>inflateInternal(inflater, R.layout.fragment_featured, null, false, component);
  }

  /**
   * Returns the binding for a view that was already inflated from fragment_featured, using the
   * default component.
   */
  public static FeaturedFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FeaturedFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The inherited bind resolves the binding registered for this layout ID; the cast assumes that
    // binding is a FeaturedFragmentBinding.
    return (FeaturedFragmentBinding)bind(component, view, R.layout.fragment_featured);
  }
}
