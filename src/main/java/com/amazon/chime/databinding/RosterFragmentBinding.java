/*
 * Holds typed references to the views of the fragment_in_meeting_roster layout, together with its
 * one bindable variable, a CoreMeetingViewModel. Callers get an instance from inflate, which
 * builds the layout, or from bind, which wraps a view already inflated from that layout. Each
 * overload without a component argument passes DataBindingUtil's default component to its
 * deprecated twin, and that twin does the work. The setter is abstract: a subclass stores the
 * model in mCoreMeetingViewModel and schedules the view update, while the getter here only reads
 * that field.
 */
package com.amazon.chime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.amazon.chime.R;
import com.amazonaws.services.chime.client.meeting.viewModel.CoreMeetingViewModel;
import com.google.android.material.button.MaterialButtonToggleGroup;

public abstract class RosterFragmentBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final Button gridButton;

  @NonNull
  public final Button listButton;

  @NonNull
  public final TextView meetingInfo;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final MaterialButtonToggleGroup rosterLayoutSwitch;

  /**
   * Stays null until a model is set, and the getter returns it as it is; the subclass's setter is
   * the only code shown that writes it.
   */
  @Bindable
  protected CoreMeetingViewModel mCoreMeetingViewModel;

  /**
   * Takes views the subclass has already located in the layout. _localFieldCount is the number of
   * observable fields the subclass tracks, and it goes straight to ViewDataBinding.
   */
  protected RosterFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout constraintLayout, Button gridButton, Button listButton,
      TextView meetingInfo, RecyclerView recyclerView,
      MaterialButtonToggleGroup rosterLayoutSwitch) {
    super(_bindingComponent, _root, _localFieldCount);
    this.constraintLayout = constraintLayout;
    this.gridButton = gridButton;
    this.listButton = listButton;
    this.meetingInfo = meetingInfo;
    this.recyclerView = recyclerView;
    this.rosterLayoutSwitch = rosterLayoutSwitch;
  }

  public abstract void setCoreMeetingViewModel(@Nullable CoreMeetingViewModel coreMeetingViewModel);

  @Nullable
  public CoreMeetingViewModel getCoreMeetingViewModel() {
    return mCoreMeetingViewModel;
  }

  @NonNull
  public static RosterFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RosterFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // If attachToRoot is false, root only supplies layout params and the returned view is not
    // added to it.
    return ViewDataBinding.<RosterFragmentBinding>inflateInternal(inflater, R.layout.fragment_in_meeting_roster, root, attachToRoot, component);
  }

  @NonNull
  public static RosterFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RosterFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the inflated root gets no container layout params until someone adds it to a
    // ViewGroup.
    return ViewDataBinding.<RosterFragmentBinding>inflateInternal(inflater, R.layout.fragment_in_meeting_roster, null, false, component);
  }

  @NonNull
  public static RosterFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RosterFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The result is cast to this type, so view must have been inflated from
    // fragment_in_meeting_roster.
    return (RosterFragmentBinding)bind(component, view, R.layout.fragment_in_meeting_roster);
  }
}
