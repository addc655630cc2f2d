/*
 * Declares the data-binding contract for fragment_meeting_bridge_info. It holds final references
 * to the views for meeting ID, personalized ID, organizer, dial-in number and country list,
 * summary, link and hosted-in text, plus two separators, two guidelines and a share button. It
 * also has one bindable CoreMeetingViewModel slot. The getter reads the protected field directly,
 * while the setter is abstract, leaving storage to a concrete subclass. The inflate and bind
 * overloads all pass the layout ID to ViewDataBinding, using DataBindingUtil's default component
 * unless one is passed explicitly.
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
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

public abstract class MeetingBridgeInfoFragmentBinding extends ViewDataBinding {
  @NonNull
  public final AutoCompleteTextView dialInCountryList;

  @NonNull
  public final TextView dialInLbl;

  @NonNull
  public final TextView dialInNumber;

  /**
   * A FlexboxLayout wraps its children onto new lines when a row runs out of space.
   */
  @NonNull
  public final FlexboxLayout dialInNumberLayout;

  /**
   * Typed as the Material TextInputLayout container, separate from the dialInCountryList field.
   */
  @NonNull
  public final TextInputLayout dialInSpinner;

  /**
   * ConstraintLayout guidelines are invisible positioning aids; they are exposed here even though
   * they draw nothing.
   */
  @NonNull
  public final Guideline guidelineEnd;

  @NonNull
  public final Guideline guidelineStart;

  @NonNull
  public final TextView hostedIn;

  @NonNull
  public final TextView internationalNumberGuide;

  @NonNull
  public final TextView link;

  @NonNull
  public final TextView meetingId;

  @NonNull
  public final FlexboxLayout meetingIdLayout;

  @NonNull
  public final TextView meetingIdLbl;

  @NonNull
  public final TextView meetingSummary;

  @NonNull
  public final TextView organizer;

  @NonNull
  public final FlexboxLayout organizerLayout;

  @NonNull
  public final TextView organizerLbl;

  @NonNull
  public final TextView personalizedId;

  @NonNull
  public final FlexboxLayout personalizedIdLayout;

  @NonNull
  public final TextView personalizedIdLbl;

  @NonNull
  public final View separator;

  @NonNull
  public final View separatorTwo;

  @NonNull
  public final MaterialButton shareMeeting;

  @Bindable
  protected CoreMeetingViewModel mCoreMeetingViewModel;

  /**
   * Only subclasses can call this. The first three arguments go to ViewDataBinding unchanged, and
   * every view reference is fixed for the object's lifetime.
   */
  protected MeetingBridgeInfoFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AutoCompleteTextView dialInCountryList, TextView dialInLbl,
      TextView dialInNumber, FlexboxLayout dialInNumberLayout, TextInputLayout dialInSpinner,
      Guideline guidelineEnd, Guideline guidelineStart, TextView hostedIn,
      TextView internationalNumberGuide, TextView link, TextView meetingId,
      FlexboxLayout meetingIdLayout, TextView meetingIdLbl, TextView meetingSummary,
      TextView organizer, FlexboxLayout organizerLayout, TextView organizerLbl,
      TextView personalizedId, FlexboxLayout personalizedIdLayout, TextView personalizedIdLbl,
      View separator, View separatorTwo, MaterialButton shareMeeting) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dialInCountryList = dialInCountryList;
    this.dialInLbl = dialInLbl;
    this.dialInNumber = dialInNumber;
    this.dialInNumberLayout = dialInNumberLayout;
    this.dialInSpinner = dialInSpinner;
    this.guidelineEnd = guidelineEnd;
    this.guidelineStart = guidelineStart;
    this.hostedIn = hostedIn;
    this.internationalNumberGuide = internationalNumberGuide;
    this.link = link;
    this.meetingId = meetingId;
    this.meetingIdLayout = meetingIdLayout;
    this.meetingIdLbl = meetingIdLbl;
    this.meetingSummary = meetingSummary;
    this.organizer = organizer;
    this.organizerLayout = organizerLayout;
    this.organizerLbl = organizerLbl;
    this.personalizedId = personalizedId;
    this.personalizedIdLayout = personalizedIdLayout;
    this.personalizedIdLbl = personalizedIdLbl;
    this.separator = separator;
    this.separatorTwo = separatorTwo;
    this.shareMeeting = shareMeeting;
  }

  @Nullable
  public CoreMeetingViewModel getCoreMeetingViewModel() {
    return mCoreMeetingViewModel;
  }

  /**
   * Abstract, so this class itself never writes mCoreMeetingViewModel.
   */
  public abstract void setCoreMeetingViewModel(
      @Nullable CoreMeetingViewModel coreMeetingViewModel);

  @NonNull
  public static MeetingBridgeInfoFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the deprecated four-argument form with DataBindingUtil's default component.
    // With attachToRoot true, the inflated view is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MeetingBridgeInfoFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<MeetingBridgeInfoFragmentBinding>inflateInternal(inflater, R.layout.fragment_meeting_bridge_info, root, attachToRoot, component);
  }

  @NonNull
  public static MeetingBridgeInfoFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment, so the caller must place the returned root in a container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MeetingBridgeInfoFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<MeetingBridgeInfoFragmentBinding>inflateInternal(inflater, R.layout.fragment_meeting_bridge_info, null, false, component);
  }

  public static MeetingBridgeInfoFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MeetingBridgeInfoFragmentBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout ID lets ViewDataBinding.bind build the matching binding, and its base-type result
    // is cast back to this class.
    return (MeetingBridgeInfoFragmentBinding)bind(component, view, R.layout.fragment_meeting_bridge_info);
  }
}
