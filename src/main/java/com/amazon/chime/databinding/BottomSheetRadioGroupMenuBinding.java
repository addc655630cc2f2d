/*
 * Declares the views of a bottom-sheet menu layout and the static entry points that create or
 * attach its binding. The views are a title, a message, a divider and a radio group of six
 * options. The inflate overloads build a new view tree from bottom_sheet_radio_group_menu, and the
 * bind overloads wrap a view that was already inflated from it. The overloads without a component
 * argument pass DataBindingUtil's default component to the deprecated forms, which take it
 * explicitly. A concrete subclass finds the views and keeps their visibility up to date.
 */
package com.amazon.chime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.amazon.chime.R;

public abstract class BottomSheetRadioGroupMenuBinding extends ViewDataBinding {
  @NonNull
  public final View divider;

  @NonNull
  public final TextView message;

  @NonNull
  public final RadioButton option1;

  @NonNull
  public final RadioButton option2;

  @NonNull
  public final RadioButton option3;

  @NonNull
  public final RadioButton option4;

  @NonNull
  public final RadioButton option5;

  @NonNull
  public final RadioButton option6;

  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final TextView title;

  /**
   * A subclass passes the views in after it has located them in the tree, and each final field is
   * assigned exactly once here.
   */
  protected BottomSheetRadioGroupMenuBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View divider, TextView message, RadioButton option1, RadioButton option2,
      RadioButton option3, RadioButton option4, RadioButton option5, RadioButton option6,
      RadioGroup radioGroup, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.divider = divider;
    this.message = message;
    this.option1 = option1;
    this.option2 = option2;
    this.option3 = option3;
    this.option4 = option4;
    this.option5 = option5;
    this.option6 = option6;
    this.radioGroup = radioGroup;
    this.title = title;
  }

  @NonNull
  public static BottomSheetRadioGroupMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // As with LayoutInflater, attachToRoot true adds the inflated tree to root; false only uses
    // root, which may be null, for layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BottomSheetRadioGroupMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<BottomSheetRadioGroupMenuBinding>inflateInternal(inflater, R.layout.bottom_sheet_radio_group_menu, root, attachToRoot, component);
  }

  @NonNull
  public static BottomSheetRadioGroupMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BottomSheetRadioGroupMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attach, so the caller must add the returned root view to a
    // container itself.
    return ViewDataBinding.<BottomSheetRadioGroupMenuBinding>inflateInternal(inflater, R.layout.bottom_sheet_radio_group_menu, null, false, component);
  }

  public static BottomSheetRadioGroupMenuBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BottomSheetRadioGroupMenuBinding bind(@NonNull View view, @Nullable Object component) {
    // Builds the binding for a view inflated from this layout, looked up by its layout id, and
    // casts the result to this type.
    return (BottomSheetRadioGroupMenuBinding)bind(component, view, R.layout.bottom_sheet_radio_group_menu);
  }
}
