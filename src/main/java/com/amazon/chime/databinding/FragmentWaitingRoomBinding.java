/*
 * Declares typed fields for the views of the fragment_waiting_room layout, which a concrete
 * subclass fills in from the parsed view tree. The inflate overloads without a component fetch
 * DataBindingUtil's default one and forward to deprecated overloads that pass the layout id to
 * ViewDataBinding.inflateInternal. The bind pair works the same way through ViewDataBinding.bind,
 * and the result is cast to this type.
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
 * This class holds all of the layouts present in the waiting room
 */
@SuppressWarnings("unused")
public abstract class FragmentWaitingRoomBinding extends ViewDataBinding {
  /**
   * A ConstraintLayout Barrier, a helper that positions other views rather than showing content.
   */
  @NonNull
  public final androidx.constraintlayout.widget.Barrier buttonBarrier;

  @NonNull
  public final MaterialButton buttonPrimary;

  @NonNull
  public final MaterialButton buttonSecondary;

  @NonNull
  public final TextView meetingId;

  /**
   * A nested binding wrapping the view with id progressLayout, reached through
   * ProgressOverlayBinding rather than as a plain view.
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
   * _localFieldCount goes to ViewDataBinding as the number of observed fields; the subclass passes
   * 0.
   */
  protected FragmentWaitingRoomBinding(final Object _bindingComponent, final View _root,
      final int _localFieldCount, final androidx.constraintlayout.widget.Barrier buttonBarrier,
      final MaterialButton buttonPrimary, final MaterialButton buttonSecondary,
      final TextView meetingId, final ProgressOverlayBinding progressLayout,
      final TextView waitingRoomDescription, final TextView waitingRoomSignInPrompt,
      final TextView waitingRoomStatusTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonBarrier = buttonBarrier;
    this.buttonPrimary = buttonPrimary;
    this.buttonSecondary = buttonSecondary;
    this.meetingId = meetingId;
    this.progressLayout = progressLayout;
    this.waitingRoomDescription = waitingRoomDescription;
    this.waitingRoomSignInPrompt = waitingRoomSignInPrompt;
    this.waitingRoomStatusTitle = waitingRoomStatusTitle;
  }

  @NonNull
  public static FragmentWaitingRoomBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup root, final boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentWaitingRoomBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup root, final boolean attachToRoot,
      @Nullable final Object component) {
    // Attaches the inflated view to root only when attachToRoot is true, and the library creates
    // the binding registered for this layout id.
    return ViewDataBinding.<FragmentWaitingRoomBinding>inflateInternal(inflater, R.layout.fragment_waiting_room, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentWaitingRoomBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentWaitingRoomBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final Object component) {
    // Uses no parent and no attachment, so the root gets no layout params from a container.
    return ViewDataBinding.<FragmentWaitingRoomBinding>inflateInternal(inflater, R.layout.fragment_waiting_room, null, false, component);
  }

  public static FragmentWaitingRoomBinding bind(@NonNull final View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentWaitingRoomBinding bind(@NonNull final View view,
      @Nullable final Object component) {
    // Resolves the binding for this layout id on a view that is already inflated, and the cast
    // relies on that binding being this class or a subclass.
    return (FragmentWaitingRoomBinding)bind(component, view, R.layout.fragment_waiting_room);
  }
}
