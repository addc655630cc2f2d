/*
 * Declares typed fields for the views of the fragment_waiting_room_leave_confirmation layout,
 * which a concrete subclass fills in from the parsed view tree. Overloads without a component
 * fetch DataBindingUtil's default one and forward to the deprecated overloads. inflate hands the
 * layout id to ViewDataBinding.inflateInternal, bind hands it to ViewDataBinding.bind, and each
 * result is cast to this type.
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
import com.google.android.material.button.MaterialButton;

/**
 * This class holds all of the layouts present in the leave confirmation modal in the waiting room
 */
@SuppressWarnings("unused")
public abstract class FragmentWaitingRoomLeaveConfirmationBinding extends ViewDataBinding {
  /**
   * A ConstraintLayout Barrier helper that positions other views rather than showing content.
   */
  @NonNull
  public final androidx.constraintlayout.widget.Barrier buttonBarrier;

  @NonNull
  public final MaterialButton buttonContinueWaiting;

  @NonNull
  public final MaterialButton buttonLeaveMeeting;

  @NonNull
  public final TextView leaveConfirmationDescription;

  @NonNull
  public final TextView leaveConfirmationTitle;

  /**
   * A nested binding over the view with id progressLayout; its child views are reached through
   * this object.
   */
  @NonNull
  public final ProgressOverlayBinding progressLayout;

  /**
   * Parameters are in field-name order, not layout order, so the subclass must pass views in
   * exactly this sequence. _localFieldCount is 0 because nothing is observed.
   */
  protected FragmentWaitingRoomLeaveConfirmationBinding(final Object _bindingComponent,
      final View _root, final int _localFieldCount,
      final androidx.constraintlayout.widget.Barrier buttonBarrier,
      final MaterialButton buttonContinueWaiting, final MaterialButton buttonLeaveMeeting,
      final TextView leaveConfirmationDescription, final TextView leaveConfirmationTitle,
      final ProgressOverlayBinding progressLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonBarrier = buttonBarrier;
    this.buttonContinueWaiting = buttonContinueWaiting;
    this.buttonLeaveMeeting = buttonLeaveMeeting;
    this.leaveConfirmationDescription = leaveConfirmationDescription;
    this.leaveConfirmationTitle = leaveConfirmationTitle;
    this.progressLayout = progressLayout;
  }

  @NonNull
  public static FragmentWaitingRoomLeaveConfirmationBinding inflate(
      @NonNull final LayoutInflater inflater, @Nullable final ViewGroup root,
      final boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentWaitingRoomLeaveConfirmationBinding inflate(
      @NonNull final LayoutInflater inflater, @Nullable final ViewGroup root,
      final boolean attachToRoot, @Nullable final Object component) {
    // Attaches the inflated view to root only when attachToRoot is true, and the library builds
    // the binding registered for this layout id.
    return ViewDataBinding.<FragmentWaitingRoomLeaveConfirmationBinding>inflateInternal(inflater, R.layout.fragment_waiting_room_leave_confirmation, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentWaitingRoomLeaveConfirmationBinding inflate(
      @NonNull final LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentWaitingRoomLeaveConfirmationBinding inflate(
      @NonNull final LayoutInflater inflater, @Nullable final Object component) {
    // Uses no parent and no attachment, so the root gets no layout params from a container.
    return ViewDataBinding.<FragmentWaitingRoomLeaveConfirmationBinding>inflateInternal(inflater, R.layout.fragment_waiting_room_leave_confirmation, null, false, component);
  }

  public static FragmentWaitingRoomLeaveConfirmationBinding bind(@NonNull final View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentWaitingRoomLeaveConfirmationBinding bind(@NonNull final View view,
      @Nullable final Object component) {
    // Looks up the binding for this layout id on a view that is already inflated, and the cast
    // relies on it being this class or a subclass.
    return (FragmentWaitingRoomLeaveConfirmationBinding)bind(component, view, R.layout.fragment_waiting_room_leave_confirmation);
  }
}
