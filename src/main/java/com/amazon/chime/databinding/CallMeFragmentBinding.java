/*
 * Declares the data-binding base for the call-me fragment layout: the views it exposes, the
 * included progress overlay binding and a bindable fragment variable whose setter is left to a
 * subclass. Every inflate overload funnels into ViewDataBinding.inflateInternal with
 * R.layout.fragment_call_me, using DataBindingUtil's default component unless one is passed. The
 * bind overloads cast the binding produced for an existing view.
 */
package com.amazon.chime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.amazon.chime.R;
import com.amazonaws.services.chime.client.meeting.fragment.CallMeFragment;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

public abstract class CallMeFragmentBinding extends ViewDataBinding {
  @NonNull
  public final TextView apiErrorMessage;

  @NonNull
  public final MaterialButton callMe;

  @NonNull
  public final AutoCompleteTextView callMeCountryList;

  @NonNull
  public final EditText callMeNumber;

  @NonNull
  public final TextInputLayout callMeSpinner;

  @NonNull
  public final TextView countryCode;

  @NonNull
  public final TextView instructions;

  /**
   * Binding of the included progress overlay layout, exposed so callers can reach that layout's
   * views.
   */
  @NonNull
  public final ProgressOverlayBinding progressLayout;

  /**
   * Assigned only by the subclass through setFragment; getFragment returns null until then.
   */
  @Bindable
  protected CallMeFragment mFragment;

  /**
   * The local field count tells the base class how many observed slots the subclass uses.
   */
  protected CallMeFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView apiErrorMessage, MaterialButton callMe, AutoCompleteTextView callMeCountryList,
      EditText callMeNumber, TextInputLayout callMeSpinner, TextView countryCode,
      TextView instructions, ProgressOverlayBinding progressLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.apiErrorMessage = apiErrorMessage;
    this.callMe = callMe;
    this.callMeCountryList = callMeCountryList;
    this.callMeNumber = callMeNumber;
    this.callMeSpinner = callMeSpinner;
    this.countryCode = countryCode;
    this.instructions = instructions;
    this.progressLayout = progressLayout;
  }

  /**
   * Abstract here; this class only exposes the stored value through getFragment.
   */
  public abstract void setFragment(@Nullable CallMeFragment fragment);

  @Nullable
  public CallMeFragment getFragment() {
    return mFragment;
  }

  @NonNull
  public static CallMeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CallMeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Takes the explicit component; the non-deprecated overloads reach this path by passing
    // DataBindingUtil.getDefaultComponent().
    return ViewDataBinding.<CallMeFragmentBinding>inflateInternal(inflater, R.layout.fragment_call_me, root, attachToRoot, component);
  }

  @NonNull
  public static CallMeFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CallMeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<CallMeFragmentBinding>inflateInternal(inflater, R.layout.fragment_call_me, null, false, component);
  }

  @NonNull
  public static CallMeFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CallMeFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // Delegates to ViewDataBinding.bind with this layout id and casts the result to this type.
    return (CallMeFragmentBinding)bind(component, view, R.layout.fragment_call_me);
  }
}
