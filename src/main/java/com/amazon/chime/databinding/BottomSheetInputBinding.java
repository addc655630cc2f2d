package com.amazon.chime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.amazon.chime.R;

import com.google.android.material.button.MaterialButton;

/**
 * Binding for bottom_sheet_input: a title, a description, a text field, an action button, a progress bar and a status line.
 */
public abstract class BottomSheetInputBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton actionBtn;

  @NonNull
  public final TextView description;

  @NonNull
  public final EditText editText;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView statusMsg;

  @NonNull
  public final TextView title;

  protected BottomSheetInputBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton actionBtn,
      TextView description,
      EditText editText,
      ProgressBar progressBar,
      TextView statusMsg,
      TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionBtn = actionBtn;
    this.description = description;
    this.editText = editText;
    this.progressBar = progressBar;
    this.statusMsg = statusMsg;
    this.title = title;
  }

  @NonNull
  public static BottomSheetInputBinding inflate(@NonNull LayoutInflater inflater,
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
  public static BottomSheetInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<BottomSheetInputBinding>inflateInternal(inflater, R.layout.bottom_sheet_input, root, attachToRoot, component);
  }

  @NonNull
  public static BottomSheetInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Object
   * @deprecated Use
   *             {@link #inflate(LayoutInflater)}
   */
  @Deprecated
  @NonNull
  public static BottomSheetInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<BottomSheetInputBinding>inflateInternal(inflater, R.layout.bottom_sheet_input, null, false, component);
  }

  @NonNull
  public static BottomSheetInputBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Object
   * @deprecated Use
   *             {@link #bind(View)}
   */
  @Deprecated
  @NonNull
  public static BottomSheetInputBinding bind(@NonNull View view, @Nullable Object component) {
    return (BottomSheetInputBinding)bind(component, view, R.layout.bottom_sheet_input);
  }
}
