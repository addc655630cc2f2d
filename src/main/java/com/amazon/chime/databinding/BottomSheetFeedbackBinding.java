/*
 * Declares the typed views and two bindable variables of the feedback bottom sheet layout, leaving
 * the variable setters to a concrete subclass. Every inflate and bind overload ends in the data
 * binding library with this layout's resource id. The overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent(). The eleven view fields are fixed at construction, while
 * the feedback view model and the activity start null and change only through the setters.
 */
package com.amazon.chime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.amazon.chime.R;
import com.amazonaws.services.chime.client.meeting.activity.MeetingHostActivity;
import com.amazonaws.services.chime.client.meeting.viewModel.FeedbackViewModel;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public abstract class BottomSheetFeedbackBinding extends ViewDataBinding {
  @NonNull
  public final CheckBox attachLogs;

  @NonNull
  public final AppCompatImageView enterFeedback;

  @NonNull
  public final TextInputEditText feedbackText;

  @NonNull
  public final TextInputLayout feedbackTextLayout;

  @NonNull
  public final LinearLayout imageOption;

  @NonNull
  public final LinearLayout includeFeedback;

  @NonNull
  public final TextView message;

  @NonNull
  public final AppCompatImageView negative;

  @NonNull
  public final AppCompatImageView positive;

  @NonNull
  public final AppCompatImageButton submitButton;

  @NonNull
  public final TextView title;

  /**
   * Returned by getFeedbackViewModel. It is null until setFeedbackViewModel assigns it.
   */
  @Bindable
  protected FeedbackViewModel mFeedbackViewModel;

  /**
   * Returned by getActivity. It is null until setActivity assigns it.
   */
  @Bindable
  protected MeetingHostActivity mActivity;

  /**
   * _localFieldCount is passed straight to the base class. The eleven views arrive already
   * resolved and are stored as given.
   */
  protected BottomSheetFeedbackBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CheckBox attachLogs, AppCompatImageView enterFeedback, TextInputEditText feedbackText,
      TextInputLayout feedbackTextLayout, LinearLayout imageOption, LinearLayout includeFeedback,
      TextView message, AppCompatImageView negative, AppCompatImageView positive,
      AppCompatImageButton submitButton, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.attachLogs = attachLogs;
    this.enterFeedback = enterFeedback;
    this.feedbackText = feedbackText;
    this.feedbackTextLayout = feedbackTextLayout;
    this.imageOption = imageOption;
    this.includeFeedback = includeFeedback;
    this.message = message;
    this.negative = negative;
    this.positive = positive;
    this.submitButton = submitButton;
    this.title = title;
  }

  /**
   * Left abstract so the concrete binding decides how assigning the view model updates the views.
   */
  public abstract void setFeedbackViewModel(@Nullable FeedbackViewModel feedbackViewModel);

  @Nullable
  public FeedbackViewModel getFeedbackViewModel() {
    return mFeedbackViewModel;
  }

  public abstract void setActivity(@Nullable MeetingHostActivity activity);

  @Nullable
  public MeetingHostActivity getActivity() {
    return mActivity;
  }

  @NonNull
  public static BottomSheetFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach, through the deprecated overload using the
    // default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BottomSheetFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // inflateInternal inflates R.layout.bottom_sheet_feedback with no parent and returns its
    // binding, typed by the explicit type argument.
    return ViewDataBinding.<BottomSheetFeedbackBinding>inflateInternal(inflater, R.layout.bottom_sheet_feedback, null, false, bindingComponent);
  }

  @NonNull
  public static BottomSheetFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup _root, boolean attachToRoot) {
    // Uses the default component. With attachToRoot true, _root should be the container the sheet
    // is added to.
    return inflate(inflater, _root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BottomSheetFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup _root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // The same inflation as the parentless version, except that _root and attachToRoot are handed
    // to the library unchanged.
    return ViewDataBinding.<BottomSheetFeedbackBinding>inflateInternal(inflater, R.layout.bottom_sheet_feedback, _root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static BottomSheetFeedbackBinding bind(@NonNull View view) {
    // Binds an already inflated view using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BottomSheetFeedbackBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // The layout id tells the library which binding to build for the view. The result is cast back
    // to this type.
    return (BottomSheetFeedbackBinding)bind(bindingComponent, view, R.layout.bottom_sheet_feedback);
  }
}
