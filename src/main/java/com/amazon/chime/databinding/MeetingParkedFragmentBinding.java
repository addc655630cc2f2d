/*
 * Holds typed references to the views of the parked-meeting screen layout, plus the included
 * toolbar's own binding and two bindable inputs: a fragment and a meeting view model. Callers get
 * an instance through inflate or bind. Both name the fragment_meeting_parked layout and leave
 * building the object to the data binding library. The caller then hands in the inputs through
 * setFragment and setCoreMeetingViewModel, which a subclass turns into view updates. Each getter
 * returns the value from the last matching setter call, and is null before one is made.
 */
package com.amazon.chime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.amazon.chime.R;
import com.amazonaws.services.chime.client.meeting.fragment.MeetingParkedFragment;
import com.amazonaws.services.chime.client.meeting.viewModel.CoreMeetingViewModel;
import com.google.android.material.button.MaterialButton;

public abstract class MeetingParkedFragmentBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton enterPasscode;

  @NonNull
  public final Guideline guidelineEnd;

  @NonNull
  public final Guideline guidelineStart;

  @NonNull
  public final ImageView lock;

  @NonNull
  public final TextView meetingId;

  @NonNull
  public final TextView meetingIdLbl;

  @NonNull
  public final TextView meetingSummary;

  @NonNull
  public final TextView organizer;

  @NonNull
  public final TextView organizerLbl;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView title;

  /**
   * Unlike the other fields, this is a nested binding rather than a View; the toolbar's views are
   * reached through its own fields.
   */
  @NonNull
  public final ToolbarLayoutBinding toolbarLayout;

  /**
   * Written only by the subclass's setFragment; the bindable marker lets observers be told when it
   * is replaced.
   */
  @Bindable
  protected MeetingParkedFragment mFragment;

  @Bindable
  protected CoreMeetingViewModel mCoreMeetingViewModel;

  /**
   * The subclass finds every view first and passes them in already cast; _localFieldCount tells
   * the base class how many observed objects it must track.
   */
  protected MeetingParkedFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton enterPasscode, Guideline guidelineEnd, Guideline guidelineStart,
      ImageView lock, TextView meetingId, TextView meetingIdLbl, TextView meetingSummary,
      TextView organizer, TextView organizerLbl, ScrollView scrollView, TextView title,
      ToolbarLayoutBinding toolbarLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.enterPasscode = enterPasscode;
    this.guidelineEnd = guidelineEnd;
    this.guidelineStart = guidelineStart;
    this.lock = lock;
    this.meetingId = meetingId;
    this.meetingIdLbl = meetingIdLbl;
    this.meetingSummary = meetingSummary;
    this.organizer = organizer;
    this.organizerLbl = organizerLbl;
    this.scrollView = scrollView;
    this.title = title;
    this.toolbarLayout = toolbarLayout;
  }

  public abstract void setFragment(@Nullable MeetingParkedFragment fragment);

  @Nullable
  public MeetingParkedFragment getFragment() {
    return mFragment;
  }

  public abstract void setCoreMeetingViewModel(@Nullable CoreMeetingViewModel coreMeetingViewModel);

  @Nullable
  public CoreMeetingViewModel getCoreMeetingViewModel() {
    return mCoreMeetingViewModel;
  }

  /**
   * Uses the app-wide default binding component; with attachToRoot true the new root is added to
   * root, otherwise root only supplies layout parameters.
   */
  @NonNull
  public static MeetingParkedFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Every inflate overload ends here or in the parentless variant, so the layout resource is named
   * in just these two places.
   */
  @NonNull
  @Deprecated
  public static MeetingParkedFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<MeetingParkedFragmentBinding>inflateInternal(inflater, R.layout.fragment_meeting_parked, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and no attachment, so the caller must add getRoot() to a hierarchy
   * itself.
   */
  @NonNull
  public static MeetingParkedFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MeetingParkedFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<MeetingParkedFragmentBinding>inflateInternal(inflater, R.layout.fragment_meeting_parked, null, false, component);
  }

  /**
   * The view must be the root of an already inflated fragment_meeting_parked layout.
   */
  @NonNull
  public static MeetingParkedFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MeetingParkedFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the base bind creating a binding for this same layout id.
    return (MeetingParkedFragmentBinding)bind(component, view, R.layout.fragment_meeting_parked);
  }
}
