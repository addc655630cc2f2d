/*
 * Declares the typed handle for the dial-in screen in R.layout.fragment_switch_dial_in: eleven
 * views plus a bindable CoreMeetingViewModel. The static inflate and bind methods delegate to
 * ViewDataBinding, which builds the binding subclass for that layout; overloads without a
 * component argument pass DataBindingUtil.getDefaultComponent(). Setting the view model is left
 * abstract, while the getter returns the stored field, which is null until a subclass sets it.
 */
package com.amazon.chime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.amazon.chime.R;
import com.amazonaws.services.chime.client.meeting.viewModel.CoreMeetingViewModel;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

public abstract class SwitchToDialInFragmentBinding extends ViewDataBinding {
  @NonNull
  public final AutoCompleteTextView dialInCountryList;

  @NonNull
  public final TextView dialInLbl;

  @NonNull
  public final MaterialButton dialInNow;

  @NonNull
  public final TextView dialInNumber;

  @NonNull
  public final TextInputLayout dialInSpinner;

  @NonNull
  public final Guideline guidelineEnd;

  @NonNull
  public final Guideline guidelineStart;

  @NonNull
  public final TextView meetingId;

  @NonNull
  public final TextView meetingIdLbl;

  @NonNull
  public final TextView switchToDialInMsg;

  @NonNull
  public final TextView switchToDialInTitle;

  @Bindable
  protected CoreMeetingViewModel mCoreMeetingViewModel;

  /**
   * _localFieldCount tells the base class how many observable fields it tracks; the views arrive
   * already resolved and are stored in the public fields as given.
   */
  protected SwitchToDialInFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AutoCompleteTextView dialInCountryList, TextView dialInLbl,
      MaterialButton dialInNow, TextView dialInNumber, TextInputLayout dialInSpinner,
      Guideline guidelineEnd, Guideline guidelineStart, TextView meetingId, TextView meetingIdLbl,
      TextView switchToDialInMsg, TextView switchToDialInTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dialInCountryList = dialInCountryList;
    this.dialInLbl = dialInLbl;
    this.dialInNow = dialInNow;
    this.dialInNumber = dialInNumber;
    this.dialInSpinner = dialInSpinner;
    this.guidelineEnd = guidelineEnd;
    this.guidelineStart = guidelineStart;
    this.meetingId = meetingId;
    this.meetingIdLbl = meetingIdLbl;
    this.switchToDialInMsg = switchToDialInMsg;
    this.switchToDialInTitle = switchToDialInTitle;
  }

  public abstract void setCoreMeetingViewModel(@Nullable CoreMeetingViewModel coreMeetingViewModel);

  @Nullable
  public CoreMeetingViewModel getCoreMeetingViewModel() {
    return mCoreMeetingViewModel;
  }

  @NonNull
  public static SwitchToDialInFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the process-wide default component, which is null unless one was set through
    // DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SwitchToDialInFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns the binding matched to
    // R.layout.fragment_switch_dial_in; with attachToRoot and a non-null root, the view is added
    // to root.
    return ViewDataBinding.<SwitchToDialInFragmentBinding>inflateInternal(inflater, R.layout.fragment_switch_dial_in, root, attachToRoot, component);
  }

  @NonNull
  public static SwitchToDialInFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SwitchToDialInFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment, so no container layout parameters apply and the
    // caller attaches the root.
    return ViewDataBinding.<SwitchToDialInFragmentBinding>inflateInternal(inflater, R.layout.fragment_switch_dial_in, null, false, component);
  }

  @NonNull
  public static SwitchToDialInFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SwitchToDialInFragmentBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The base method maps R.layout.fragment_switch_dial_in to its binding type, so the cast holds
    // for a view of that layout.
    return (SwitchToDialInFragmentBinding)bind(component, view, R.layout.fragment_switch_dial_in);
  }
}
