/*
 * Declares the views of a settings bottom sheet and the static entry points to inflate the
 * bottom_sheet_settings layout or wrap a view already inflated from it. The views are a title, a
 * message, ten option text views, two linear-layout containers, and the binding of an included
 * info layout. The overloads without a component pass DataBindingUtil's default component to the
 * deprecated forms, which take it explicitly. Every field is final and set once by the constructor
 * from views that a subclass has found.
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

public abstract class BottomSheetSettingsBinding extends ViewDataBinding {
  /**
   * Holds the included layout's own binding rather than a view, so the views inside it are reached
   * through this object.
   */
  @NonNull
  public final BottomSheetInfoBinding includeSettingInfo;

  @NonNull
  public final TextView message;

  @NonNull
  public final TextView option1;

  /**
   * option10 sits between option1 and option2 because fields and constructor parameters are in
   * alphabetical order, so positional constructor calls must follow that order rather than the
   * numeric one.
   */
  @NonNull
  public final TextView option10;

  @NonNull
  public final TextView option2;

  @NonNull
  public final TextView option3;

  @NonNull
  public final TextView option4;

  @NonNull
  public final TextView option5;

  @NonNull
  public final TextView option6;

  @NonNull
  public final TextView option7;

  @NonNull
  public final TextView option8;

  @NonNull
  public final TextView option9;

  /**
   * Both containers are typed as LinearLayout, so code can add or remove option views through them
   * as with any ViewGroup.
   */
  @NonNull
  public final LinearLayout settingsContainer;

  @NonNull
  public final LinearLayout settingsOptionContainer;

  @NonNull
  public final TextView title;

  /**
   * Arguments must match the declared order: the included binding first, then message and the
   * options in alphabetical order, then the two containers, and title last.
   */
  protected BottomSheetSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      BottomSheetInfoBinding includeSettingInfo, TextView message, TextView option1,
      TextView option10, TextView option2, TextView option3, TextView option4, TextView option5,
      TextView option6, TextView option7, TextView option8, TextView option9,
      LinearLayout settingsContainer, LinearLayout settingsOptionContainer, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.includeSettingInfo = includeSettingInfo;
    this.message = message;
    this.option1 = option1;
    this.option10 = option10;
    this.option2 = option2;
    this.option3 = option3;
    this.option4 = option4;
    this.option5 = option5;
    this.option6 = option6;
    this.option7 = option7;
    this.option8 = option8;
    this.option9 = option9;
    this.settingsContainer = settingsContainer;
    this.settingsOptionContainer = settingsOptionContainer;
    this.title = title;
  }

  @NonNull
  public static BottomSheetSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true, LayoutInflater adds the new tree to root; with false, root, which
    // may be null, only supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BottomSheetSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<BottomSheetSettingsBinding>inflateInternal(inflater, R.layout.bottom_sheet_settings, root, attachToRoot, component);
  }

  @NonNull
  public static BottomSheetSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BottomSheetSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attach, so the caller must add the returned root view to a
    // container.
    return ViewDataBinding.<BottomSheetSettingsBinding>inflateInternal(inflater, R.layout.bottom_sheet_settings, null, false, component);
  }

  public static BottomSheetSettingsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BottomSheetSettingsBinding bind(@NonNull View view, @Nullable Object component) {
    // Builds the binding for a view inflated from this layout, looked up by its layout id, and
    // casts the result to this type.
    return (BottomSheetSettingsBinding)bind(component, view, R.layout.bottom_sheet_settings);
  }
}
