/*
 * Holds typed references to the views of the fragment_enter_moderator_code layout, so callers
 * reach the buttons, texts, code input and progress overlay without searching by id. The static
 * inflate and bind methods hand this layout id to the data-binding base class, which builds the
 * concrete subclass. FragmentEnterModeratorCodeBindingImpl, below, finds the views and passes them
 * to the protected constructor, which stores each one once in a final field.
 */
package com.amazon.chime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.amazon.chime.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

public abstract class FragmentEnterModeratorCodeBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton backButton;

  @NonNull
  public final Barrier buttonBarrier;

  @NonNull
  public final MaterialButton joinMeetingButton;

  @NonNull
  public final TextView meetingId;

  @NonNull
  public final TextInputLayout moderatorCodeEditText;

  /**
   * A nested binding for the included progress overlay rather than a plain view, so the overlay's
   * own child views are reached through it.
   */
  @NonNull
  public final ProgressOverlayBinding progressLayout;

  @NonNull
  public final TextView waitingRoomDescription;

  @NonNull
  public final TextView waitingRoomSignInPrompt;

  @NonNull
  public final TextView waitingRoomStatusTitle;

  /**
   * _localFieldCount is the number of observable fields the base class tracks; the subclass below
   * passes 0.
   */
  protected FragmentEnterModeratorCodeBinding(Object _bindingComponent, View _root,
      int _localFieldCount, MaterialButton backButton, Barrier buttonBarrier,
      MaterialButton joinMeetingButton, TextView meetingId,
      TextInputLayout moderatorCodeEditText, ProgressOverlayBinding progressLayout,
      TextView waitingRoomDescription, TextView waitingRoomSignInPrompt,
      TextView waitingRoomStatusTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.buttonBarrier = buttonBarrier;
    this.joinMeetingButton = joinMeetingButton;
    this.meetingId = meetingId;
    this.moderatorCodeEditText = moderatorCodeEditText;
    this.progressLayout = progressLayout;
    this.waitingRoomDescription = waitingRoomDescription;
    this.waitingRoomSignInPrompt = waitingRoomSignInPrompt;
    this.waitingRoomStatusTitle = waitingRoomStatusTitle;
  }

  @NonNull
  public static FragmentEnterModeratorCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes whatever component DataBindingUtil currently holds as the default, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentEnterModeratorCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentEnterModeratorCodeBinding>inflateInternal(inflater, R.layout.fragment_enter_moderator_code, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentEnterModeratorCodeBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the layout params in the XML are not resolved against a container,
    // and the view is returned unattached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentEnterModeratorCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentEnterModeratorCodeBinding>inflateInternal(inflater, R.layout.fragment_enter_moderator_code, null, false, component);
  }

  public static FragmentEnterModeratorCodeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentEnterModeratorCodeBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The base bind finds the binding class registered for this layout id and binds the existing
    // view; the cast assumes that class extends this one.
    return (FragmentEnterModeratorCodeBinding)bind(component, view, R.layout.fragment_enter_moderator_code);
  }
}
