/*
 * Declares the data-binding type for the waiting-room requests layout: final references to its
 * toolbar, title, bulk admit/deny controls, barrier, group and list, plus nested bindings for an
 * included progress overlay and a section header. The static factories either inflate the layout
 * or bind an already inflated view through ViewDataBinding, which creates the concrete subclass
 * registered for this layout ID. Overloads without a component argument pass DataBindingUtil's
 * default component. A concrete subclass supplies every view to the protected constructor, so the
 * references are fixed for the binding's lifetime.
 */
package com.amazon.chime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.amazon.chime.R;

public abstract class FragmentWaitingRoomRequestsBinding extends ViewDataBinding {
  @NonNull
  public final Group adminActionsGroup;

  @NonNull
  public final ImageButton admitAll;

  @NonNull
  public final TextView applyToAll;

  @NonNull
  public final ImageButton denyAll;

  @NonNull
  public final TextView meetingTitle;

  /**
   * Nested binding for the progress overlay, built from its root view rather than through data
   * binding.
   */
  @NonNull
  public final ProgressOverlayBinding progressLayout;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final Barrier waitingRoomAdminControlsBarrier;

  /**
   * Nested data binding for the included section header; the subclass registers it as a contained
   * binding so that its changes and rebinds go through this binding.
   */
  @NonNull
  public final RosterListSectionHeaderBinding waitingRoomHeader;

  @NonNull
  public final RecyclerView waitingRoomRequestsRecyclerView;

  /**
   * _localFieldCount is passed to ViewDataBinding to size the table of observed local fields. The
   * subclass passes 1, for the header binding.
   */
  protected FragmentWaitingRoomRequestsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Group adminActionsGroup, ImageButton admitAll, TextView applyToAll,
      ImageButton denyAll, TextView meetingTitle, ProgressOverlayBinding progressLayout,
      Toolbar toolbar, Barrier waitingRoomAdminControlsBarrier,
      RosterListSectionHeaderBinding waitingRoomHeader,
      RecyclerView waitingRoomRequestsRecyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adminActionsGroup = adminActionsGroup;
    this.admitAll = admitAll;
    this.applyToAll = applyToAll;
    this.denyAll = denyAll;
    this.meetingTitle = meetingTitle;
    this.progressLayout = progressLayout;
    this.toolbar = toolbar;
    this.waitingRoomAdminControlsBarrier = waitingRoomAdminControlsBarrier;
    this.waitingRoomHeader = waitingRoomHeader;
    this.waitingRoomRequestsRecyclerView = waitingRoomRequestsRecyclerView;
  }

  @NonNull
  public static FragmentWaitingRoomRequestsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentWaitingRoomRequestsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates fragment_waiting_room_requests and builds the binding registered
    // for that layout. When attachToRoot is true, the new view is added to root.
    return ViewDataBinding.<FragmentWaitingRoomRequestsBinding>inflateInternal(inflater, R.layout.fragment_waiting_room_requests, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentWaitingRoomRequestsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentWaitingRoomRequestsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null root and attachToRoot false, the inflated view is not attached anywhere and its
    // own layout parameters are not applied from a parent.
    return ViewDataBinding.<FragmentWaitingRoomRequestsBinding>inflateInternal(inflater, R.layout.fragment_waiting_room_requests, null, false, component);
  }

  public static FragmentWaitingRoomRequestsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentWaitingRoomRequestsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // ViewDataBinding resolves the binding from the layout ID, and the result is cast to this
    // type, so view must be the root of this layout.
    return (FragmentWaitingRoomRequestsBinding)bind(component, view, R.layout.fragment_waiting_room_requests);
  }
}
