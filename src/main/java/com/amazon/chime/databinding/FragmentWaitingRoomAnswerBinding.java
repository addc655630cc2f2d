/*
 * Declares typed view fields for the fragment_waiting_room_answer layout as a data-binding class,
 * and a concrete subclass supplies the field values from the parsed view tree. The inflate
 * overloads without a component argument fetch DataBindingUtil's default component and forward to
 * the deprecated overloads, which hand the layout id to ViewDataBinding.inflateInternal. The bind
 * overloads follow the same chain through ViewDataBinding.bind. Both paths end with the library
 * creating the binding registered for this layout id, and the result is cast to this type.
 */
package com.amazon.chime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.amazon.chime.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

/**
 * Abstract because only the views are declared here; the subclass decides how each field is read
 * out of the inflated tree and keeps the rebinding state.
 */
public abstract class FragmentWaitingRoomAnswerBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton answerButton;

  @NonNull
  public final ConstraintLayout answerDeclineLayout;

  @NonNull
  public final ConstraintLayout answerLayout;

  @NonNull
  public final TextView audioSettings;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final MaterialButton declineButton;

  @NonNull
  public final Toolbar meetingAnswerToolbar;

  @NonNull
  public final TextView meetingId;

  @NonNull
  public final Button muteButton;

  @NonNull
  public final Button noAudioButton;

  /**
   * Holds a nested ProgressOverlayBinding that wraps the view with id progressLayout, so that
   * view's own children are reached through this object rather than as plain views.
   */
  @NonNull
  public final ProgressOverlayBinding progressLayout;

  @NonNull
  public final View separator;

  @NonNull
  public final TextView title;

  @NonNull
  public final MaterialButtonToggleGroup toggleButtonLayout;

  @NonNull
  public final Button unmuteButton;

  @NonNull
  public final MaterialButton usePhoneForAudioButton;

  /**
   * _localFieldCount goes to ViewDataBinding as the number of observed fields. The subclass passes
   * 0 because this layout binds no variables.
   */
  protected FragmentWaitingRoomAnswerBinding(Object _bindingComponent, View _root,
      int _localFieldCount, MaterialButton answerButton, ConstraintLayout answerDeclineLayout,
      ConstraintLayout answerLayout, TextView audioSettings, ImageButton closeButton,
      MaterialButton declineButton, Toolbar meetingAnswerToolbar, TextView meetingId,
      Button muteButton, Button noAudioButton, ProgressOverlayBinding progressLayout, View separator,
      TextView title, MaterialButtonToggleGroup toggleButtonLayout, Button unmuteButton,
      MaterialButton usePhoneForAudioButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.answerButton = answerButton;
    this.answerDeclineLayout = answerDeclineLayout;
    this.answerLayout = answerLayout;
    this.audioSettings = audioSettings;
    this.closeButton = closeButton;
    this.declineButton = declineButton;
    this.meetingAnswerToolbar = meetingAnswerToolbar;
    this.meetingId = meetingId;
    this.muteButton = muteButton;
    this.noAudioButton = noAudioButton;
    this.progressLayout = progressLayout;
    this.separator = separator;
    this.title = title;
    this.toggleButtonLayout = toggleButtonLayout;
    this.unmuteButton = unmuteButton;
    this.usePhoneForAudioButton = usePhoneForAudioButton;
  }

  @NonNull
  public static FragmentWaitingRoomAnswerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fetches DataBindingUtil's default component so callers need not pass one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentWaitingRoomAnswerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout into root, attaching it only when attachToRoot is true,
    // and returns the binding the library creates for this layout id.
    return ViewDataBinding.<FragmentWaitingRoomAnswerBinding>inflateInternal(inflater, R.layout.fragment_waiting_room_answer, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentWaitingRoomAnswerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentWaitingRoomAnswerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the overload above but with no parent and no attachment, so the returned root gets
    // no layout params from a container.
    return ViewDataBinding.<FragmentWaitingRoomAnswerBinding>inflateInternal(inflater, R.layout.fragment_waiting_room_answer, null, false, component);
  }

  public static FragmentWaitingRoomAnswerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentWaitingRoomAnswerBinding bind(@NonNull View view,
      @Nullable Object component) {
    // bind resolves the binding class registered for this layout id, and the cast relies on that
    // being this class or a subclass.
    return (FragmentWaitingRoomAnswerBinding)bind(component, view, R.layout.fragment_waiting_room_answer);
  }
}
