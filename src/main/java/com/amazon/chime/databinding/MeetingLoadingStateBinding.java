/*
 * Declares the data binding type for the meeting_loading_state layout, exposing ten views: three
 * image buttons, two images, four text views and a toolbar. The constructor receives them already
 * located and stores each in a final field. The static inflate and bind overloads route to
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with the meeting_loading_state id,
 * passing DataBindingUtil.getDefaultComponent() when no component is given. Nothing here reads or
 * sets the views' content.
 */
package com.amazon.chime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.amazon.chime.R;

public abstract class MeetingLoadingStateBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton button1;

  @NonNull
  public final ImageButton button2;

  @NonNull
  public final ImageButton button3;

  @NonNull
  public final ImageView image1;

  @NonNull
  public final ImageView image2;

  @NonNull
  public final TextView meetingBridgePlaceholder;

  @NonNull
  public final Toolbar meetingLoadToolbar;

  @NonNull
  public final TextView sectionTitle;

  @NonNull
  public final TextView text1;

  @NonNull
  public final TextView text2;

  /**
   * Views are passed positionally by the implementation, so any change to this parameter order
   * must be matched there.
   */
  protected MeetingLoadingStateBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton button1, ImageButton button2, ImageButton button3, ImageView image1,
      ImageView image2, TextView meetingBridgePlaceholder, Toolbar meetingLoadToolbar,
      TextView sectionTitle, TextView text1, TextView text2) {
    // _localFieldCount sizes the base class's table of observed fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.button1 = button1;
    this.button2 = button2;
    this.button3 = button3;
    this.image1 = image1;
    this.image2 = image2;
    this.meetingBridgePlaceholder = meetingBridgePlaceholder;
    this.meetingLoadToolbar = meetingLoadToolbar;
    this.sectionTitle = sectionTitle;
    this.text1 = text1;
    this.text2 = text2;
  }

  @NonNull
  public static MeetingLoadingStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root supplies layout params and receives the view when attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Object
   * @deprecated Use
   *             {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @Deprecated
  @NonNull
  public static MeetingLoadingStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The component travels as a plain Object; inflateInternal inflates meeting_loading_state and
    // returns its binding.
    return ViewDataBinding.<MeetingLoadingStateBinding>inflateInternal(inflater, R.layout.meeting_loading_state, root, attachToRoot, component);
  }

  @NonNull
  public static MeetingLoadingStateBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root's XML layout params are not applied against a container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Object
   * @deprecated Use
   *             {@link #inflate(LayoutInflater)}
   */
  @Deprecated
  @NonNull
  public static MeetingLoadingStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Always detached with a null parent; the caller must add getRoot() where needed.
    return ViewDataBinding.<MeetingLoadingStateBinding>inflateInternal(inflater, R.layout.meeting_loading_state, null, false, component);
  }

  @NonNull
  public static MeetingLoadingStateBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Object
   * @deprecated Use
   *             {@link #bind(View)}
   */
  @Deprecated
  @NonNull
  public static MeetingLoadingStateBinding bind(@NonNull View view, @Nullable Object component) {
    // view should be this layout's root; the base bind resolves the implementation from the layout
    // id before the cast.
    return (MeetingLoadingStateBinding)bind(component, view, R.layout.meeting_loading_state);
  }
}
