/*
 * Declares the typed holder for the item_contact layout under the data binding library, exposing
 * three text views and the layout that holds two of them. The class is abstract. Instances come
 * from ViewDataBinding.inflateInternal or bind, which select the concrete implementation the
 * library maps to R.layout.item_contact. Each non-deprecated entry point only supplies
 * DataBindingUtil's default component to its deprecated overload.
 */
package com.amazon.chime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.amazon.chime.R;

public abstract class ContactItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView displayName;

  @NonNull
  public final TextView email;

  @NonNull
  public final TextView initials;

  @NonNull
  public final LinearLayout nameEmailLayout;

  /**
   * Subclasses pass the views in; _localFieldCount is handed to ViewDataBinding unchanged.
   */
  protected ContactItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView displayName, TextView email, TextView initials, LinearLayout nameEmailLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.displayName = displayName;
    this.email = email;
    this.initials = initials;
    this.nameEmailLayout = nameEmailLayout;
  }

  @NonNull
  public static ContactItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ContactItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The type argument only fixes the return type. The concrete object comes from the library's
    // mapping for the layout.
    return ViewDataBinding.<ContactItemBinding>inflateInternal(inflater, R.layout.item_contact, root, attachToRoot, component);
  }

  @NonNull
  public static ContactItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ContactItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ContactItemBinding>inflateInternal(inflater, R.layout.item_contact, null, false, component);
  }

  /**
   * Unlike the view-binding holders, this bind has no missing-view check of its own; the result
   * and any failure come from ViewDataBinding.bind.
   */
  public static ContactItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ContactItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (ContactItemBinding)bind(component, view, R.layout.item_contact);
  }
}
