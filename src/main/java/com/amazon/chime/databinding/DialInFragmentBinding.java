/*
 * Declares the data-binding holder for the dial-in fragment layout: ten typed child views plus one
 * bindable variable, the DialInFragment. A subclass passes in the views it mapped and implements
 * setFragment to store the fragment and schedule a rebind. Each inflate or bind overload without a
 * component forwards DataBindingUtil.getDefaultComponent() to the overload that takes one. That
 * overload asks ViewDataBinding to inflate or bind fragment_dial_in_new and casts the result to
 * this type.
 */
package com.amazon.chime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.amazonaws.services.chime.client.meeting.fragment.DialInFragment;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

public abstract class DialInFragmentBinding extends ViewDataBinding {
  /**
   * getFragment returns this value and the subclass reads it when binding. It is written only
   * through setFragment, which also marks it dirty.
   */
  @Bindable
  protected DialInFragment mFragment;

  @NonNull
  public final MaterialButton dialIn;

  @NonNull
  public final AutoCompleteTextView dialInCountryList;

  @NonNull
  public final TextView dialInLbl;

  @NonNull
  public final TextView dialInNumber;

  @NonNull
  public final FlexboxLayout dialInNumberLayout;

  @NonNull
  public final TextInputLayout dialInSpinner;

  @NonNull
  public final TextView instructions;

  @NonNull
  public final TextView meetingId;

  @NonNull
  public final FlexboxLayout meetingIdLayout;

  @NonNull
  public final TextView meetingIdLbl;

  /**
   * _localFieldCount is how many observable fields the binding watches. The subclass passes 0, and
   * the child views arrive already resolved from the layout.
   */
  protected DialInFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton dialIn, AutoCompleteTextView dialInCountryList, TextView dialInLbl,
      TextView dialInNumber, FlexboxLayout dialInNumberLayout, TextInputLayout dialInSpinner,
      TextView instructions, TextView meetingId, FlexboxLayout meetingIdLayout,
      TextView meetingIdLbl) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dialIn = dialIn;
    this.dialInCountryList = dialInCountryList;
    this.dialInLbl = dialInLbl;
    this.dialInNumber = dialInNumber;
    this.dialInNumberLayout = dialInNumberLayout;
    this.dialInSpinner = dialInSpinner;
    this.instructions = instructions;
    this.meetingId = meetingId;
    this.meetingIdLayout = meetingIdLayout;
    this.meetingIdLbl = meetingIdLbl;
  }

  /**
   * Implementations store the fragment in mFragment and request a rebind so the button's click
   * target follows it. Null is allowed and leaves no click listener installed.
   */
  public abstract void setFragment(@Nullable DialInFragment fragment);

  @Nullable
  public DialInFragment getFragment() {
    return mFragment;
  }

  /**
   * attachToRoot and root are passed straight through with the default component. The returned
   * binding is for fragment_dial_in_new whether or not it was attached.
   */
  @NonNull
  public static DialInFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialInFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The cast relies on fragment_dial_in_new being bound to this class. inflateInternal builds
    // the views and their binding together.
    return (DialInFragmentBinding) ViewDataBinding.inflateInternal(inflater,
        com.amazon.chime.R.layout.fragment_dial_in_new, root, attachToRoot, component);
  }

  @NonNull
  public static DialInFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialInFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (DialInFragmentBinding) ViewDataBinding.inflateInternal(inflater,
        com.amazon.chime.R.layout.fragment_dial_in_new, null, false, component);
  }

  /**
   * This works on a view already inflated from fragment_dial_in_new, using the default component.
   */
  @NonNull
  public static DialInFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialInFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // ViewDataBinding's static bind resolves the binding for the given layout ID on this view. The
    // result is cast to this type.
    return (DialInFragmentBinding)bind(component, view, com.amazon.chime.R.layout.fragment_dial_in_new);
  }
}
