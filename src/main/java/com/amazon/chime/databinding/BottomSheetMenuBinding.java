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

/**
 * Binding for bottom_sheet_menu: a title, a message, up to 15 options in three groups, and the included info panel.
 */
public abstract class BottomSheetMenuBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout group1;

  @NonNull
  public final LinearLayout group2;

  @NonNull
  public final LinearLayout group3;

  @NonNull
  public final View groupDivider1;

  @NonNull
  public final View groupDivider2;

  @NonNull
  public final View groupDivider3;

  @NonNull
  public final BottomSheetInfoBinding infoWithButton;

  @NonNull
  public final LinearLayout menuLayout;

  @NonNull
  public final TextView message;

  @NonNull
  public final TextView option1;

  @NonNull
  public final TextView option10;

  @NonNull
  public final TextView option11;

  @NonNull
  public final TextView option12;

  @NonNull
  public final TextView option13;

  @NonNull
  public final TextView option14;

  @NonNull
  public final TextView option15;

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

  @NonNull
  public final LinearLayout optionContainer;

  @NonNull
  public final TextView title;

  protected BottomSheetMenuBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout group1,
      LinearLayout group2,
      LinearLayout group3,
      View groupDivider1,
      View groupDivider2,
      View groupDivider3,
      BottomSheetInfoBinding infoWithButton,
      LinearLayout menuLayout,
      TextView message,
      TextView option1,
      TextView option10,
      TextView option11,
      TextView option12,
      TextView option13,
      TextView option14,
      TextView option15,
      TextView option2,
      TextView option3,
      TextView option4,
      TextView option5,
      TextView option6,
      TextView option7,
      TextView option8,
      TextView option9,
      LinearLayout optionContainer,
      TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.group1 = group1;
    this.group2 = group2;
    this.group3 = group3;
    this.groupDivider1 = groupDivider1;
    this.groupDivider2 = groupDivider2;
    this.groupDivider3 = groupDivider3;
    this.infoWithButton = infoWithButton;
    this.menuLayout = menuLayout;
    this.message = message;
    this.option1 = option1;
    this.option10 = option10;
    this.option11 = option11;
    this.option12 = option12;
    this.option13 = option13;
    this.option14 = option14;
    this.option15 = option15;
    this.option2 = option2;
    this.option3 = option3;
    this.option4 = option4;
    this.option5 = option5;
    this.option6 = option6;
    this.option7 = option7;
    this.option8 = option8;
    this.option9 = option9;
    this.optionContainer = optionContainer;
    this.title = title;
  }

  @NonNull
  public static BottomSheetMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Object
   * @deprecated Use
   *             {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @Deprecated
  @NonNull
  public static BottomSheetMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<BottomSheetMenuBinding>inflateInternal(inflater, R.layout.bottom_sheet_menu, root, attachToRoot, component);
  }

  @NonNull
  public static BottomSheetMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Object
   * @deprecated Use
   *             {@link #inflate(LayoutInflater)}
   */
  @Deprecated
  @NonNull
  public static BottomSheetMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<BottomSheetMenuBinding>inflateInternal(inflater, R.layout.bottom_sheet_menu, null, false, component);
  }

  @NonNull
  public static BottomSheetMenuBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Object
   * @deprecated Use
   *             {@link #bind(View)}
   */
  @Deprecated
  @NonNull
  public static BottomSheetMenuBinding bind(@NonNull View view, @Nullable Object component) {
    return (BottomSheetMenuBinding)bind(component, view, R.layout.bottom_sheet_menu);
  }
}
