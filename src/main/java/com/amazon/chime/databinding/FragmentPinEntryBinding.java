/*
 * Holds typed references to the views of the fragment_pin_entry layout for data binding: a URL
 * text, a ConstraintLayout, a ChimePlainEditText field named passcode and the binding of the
 * included progress overlay. The static inflate and bind methods pass R.layout.fragment_pin_entry
 * to the ViewDataBinding base class, which creates the concrete binding and fills these fields
 * through the protected constructor.
 */
package com.amazon.chime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.amazon.chime.R;
import com.rentera.client.view.ChimePlainEditText;

public abstract class FragmentPinEntryBinding extends ViewDataBinding {
  @NonNull
  public final TextView joinMeetingUrl;

  @NonNull
  public final ConstraintLayout layout;

  @NonNull
  public final ChimePlainEditText passcode;

  /**
   * A nested binding, so the overlay's own views are reached through it.
   */
  @NonNull
  public final ProgressOverlayBinding progressLayout;

  protected FragmentPinEntryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView joinMeetingUrl, ConstraintLayout layout, ChimePlainEditText passcode,
      ProgressOverlayBinding progressLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.joinMeetingUrl = joinMeetingUrl;
    this.layout = layout;
    this.passcode = passcode;
    this.progressLayout = progressLayout;
  }

  @NonNull
  public static FragmentPinEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentPinEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout, adds it to root only when attachToRoot is true, and
    // returns the binding for it.
    return ViewDataBinding.<FragmentPinEntryBinding>inflateInternal(inflater, R.layout.fragment_pin_entry, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentPinEntryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentPinEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attaching, so the caller must add getRoot() to a container itself.
    return ViewDataBinding.<FragmentPinEntryBinding>inflateInternal(inflater, R.layout.fragment_pin_entry, null, false, component);
  }

  public static FragmentPinEntryBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPinEntryBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view that is already inflated; the cast assumes that the binding registered for this
    // layout extends this class.
    return (FragmentPinEntryBinding)bind(component, view, R.layout.fragment_pin_entry);
  }
}
