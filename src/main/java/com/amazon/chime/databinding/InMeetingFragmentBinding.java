/*
 * Declares the data-binding contract for the fragment_in_meeting layout. It holds final references
 * to the toolbar, tab strip, pager, bottom-bar buttons and two nested binding objects, plus five
 * bindable slots: the in-meeting, core-meeting and UI-state view models, the fragment and an
 * accessibility provider. Getters read the protected m-fields directly, while the setters are
 * abstract, so a concrete subclass must store each value. Every inflate and bind overload passes
 * the layout ID to ViewDataBinding's inflateInternal or bind, using DataBindingUtil's default
 * component unless one is given.
 */
package com.amazon.chime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.amazon.chime.R;
import com.amazonaws.services.chime.client.meeting.accessibility.MeetingAccessibilityProvider;
import com.amazonaws.services.chime.client.meeting.fragment.InMeetingFragment;
import com.amazonaws.services.chime.client.meeting.viewModel.CoreMeetingViewModel;
import com.amazonaws.services.chime.client.meeting.viewModel.InMeetingViewModel;
import com.amazonaws.services.chime.client.meeting.viewModel.UIStateViewModel;
import com.google.android.material.tabs.TabLayout;

public abstract class InMeetingFragmentBinding extends ViewDataBinding {
  @NonNull
  public final TextView activeSpeaker;

  @NonNull
  public final LinearLayout bottomBar;

  @NonNull
  public final ImageButton chatButton;

  @NonNull
  public final FrameLayout chatButtonContainer;

  @NonNull
  public final LinearLayout inMeeting;

  @NonNull
  public final ImageButton leave;

  /**
   * Held as a binding object rather than a View, so its own child views are reached through this
   * field's members.
   */
  @NonNull
  public final MeetingLoadingStateBinding meetingLoadingState;

  @NonNull
  public final ImageButton muteButton;

  @NonNull
  public final ImageButton myVideoButton;

  /**
   * Like meetingLoadingState, this is a binding object in its own right, not a single view.
   */
  @NonNull
  public final ProgressOverlayBinding progressLayout;

  @NonNull
  public final ImageButton raiseHand;

  @NonNull
  public final LinearLayout raiseHandContainer;

  @NonNull
  public final TextView raiseHandText;

  @NonNull
  public final ImageButton spkButton;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ViewPager2 viewPager;

  @Bindable
  protected InMeetingViewModel mInMeetingViewModel;

  @Bindable
  protected CoreMeetingViewModel mCoreMeetingViewModel;

  @Bindable
  protected UIStateViewModel mUiStateViewModel;

  @Bindable
  protected InMeetingFragment mFragment;

  @Bindable
  protected MeetingAccessibilityProvider mAccessibility;

  /**
   * Only subclasses can call this. The three leading arguments go to ViewDataBinding unchanged,
   * and each view reference is stored once in a final field, so it cannot be repointed later.
   */
  protected InMeetingFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView activeSpeaker, LinearLayout bottomBar, ImageButton chatButton,
      FrameLayout chatButtonContainer, LinearLayout inMeeting, ImageButton leave,
      MeetingLoadingStateBinding meetingLoadingState, ImageButton muteButton,
      ImageButton myVideoButton, ProgressOverlayBinding progressLayout, ImageButton raiseHand,
      LinearLayout raiseHandContainer, TextView raiseHandText, ImageButton spkButton,
      TabLayout tabLayout, Toolbar toolbar, ViewPager2 viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.activeSpeaker = activeSpeaker;
    this.bottomBar = bottomBar;
    this.chatButton = chatButton;
    this.chatButtonContainer = chatButtonContainer;
    this.inMeeting = inMeeting;
    this.leave = leave;
    this.meetingLoadingState = meetingLoadingState;
    this.muteButton = muteButton;
    this.myVideoButton = myVideoButton;
    this.progressLayout = progressLayout;
    this.raiseHand = raiseHand;
    this.raiseHandContainer = raiseHandContainer;
    this.raiseHandText = raiseHandText;
    this.spkButton = spkButton;
    this.tabLayout = tabLayout;
    this.toolbar = toolbar;
    this.viewPager = viewPager;
  }

  /**
   * Returns whatever mInMeetingViewModel currently holds; nothing in this class assigns that
   * field.
   */
  @Nullable
  public InMeetingViewModel getInMeetingViewModel() {
    return mInMeetingViewModel;
  }

  /**
   * Abstract, so what the getter returns depends entirely on how the subclass stores the argument.
   */
  public abstract void setInMeetingViewModel(@Nullable InMeetingViewModel inMeetingViewModel);

  @Nullable
  public CoreMeetingViewModel getCoreMeetingViewModel() {
    return mCoreMeetingViewModel;
  }

  public abstract void setCoreMeetingViewModel(
      @Nullable CoreMeetingViewModel coreMeetingViewModel);

  @Nullable
  public UIStateViewModel getUiStateViewModel() {
    return mUiStateViewModel;
  }

  public abstract void setUiStateViewModel(@Nullable UIStateViewModel uiStateViewModel);

  @Nullable
  public InMeetingFragment getFragment() {
    return mFragment;
  }

  public abstract void setFragment(@Nullable InMeetingFragment fragment);

  @Nullable
  public MeetingAccessibilityProvider getAccessibility() {
    return mAccessibility;
  }

  public abstract void setAccessibility(@Nullable MeetingAccessibilityProvider accessibility);

  @NonNull
  public static InMeetingFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument overload with DataBindingUtil's default component. With
    // attachToRoot true, the inflated view is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static InMeetingFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<InMeetingFragmentBinding>inflateInternal(inflater, R.layout.fragment_in_meeting, root, attachToRoot, component);
  }

  @NonNull
  public static InMeetingFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the returned root gets no layout parameters
    // from a container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static InMeetingFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<InMeetingFragmentBinding>inflateInternal(inflater, R.layout.fragment_in_meeting, null, false, component);
  }

  public static InMeetingFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static InMeetingFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout ID tells ViewDataBinding.bind which layout's binding to build; its base-type
    // result is cast back to this class.
    return (InMeetingFragmentBinding)bind(component, view, R.layout.fragment_in_meeting);
  }
}
