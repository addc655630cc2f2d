/*
 * Declares an abstract data-binding class for the choose-meeting-ID screen, with public fields for
 * its toolbar, title, description texts, personal-ID and new-ID rows, and two divider views.
 * Callers never build it with new: every inflate and bind overload ends in a ViewDataBinding
 * factory method. That method inflates or binds the fragment_choose_meeting_id layout and returns
 * an instance. The overloads without a component argument fill in DataBindingUtil's default
 * component and delegate to the deprecated forms that take one.
 */
package com.amazon.chime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.amazon.chime.R;

public abstract class FragmentChooseMeetingIdBinding extends ViewDataBinding {
  @NonNull
  public final TextView chooseMeetingIdDescription;

  @NonNull
  public final TextView generateANewId;

  @NonNull
  public final ConstraintLayout generateANewIdContainer;

  @NonNull
  public final TextView generateANewIdDescription;

  @NonNull
  public final View generateNewIdDivider;

  @NonNull
  public final TextView personalId;

  @NonNull
  public final View personalIdDivider;

  @NonNull
  public final TextView title;

  @NonNull
  public final Toolbar toolbar;

  /**
   * _localFieldCount goes through to ViewDataBinding as the number of observable fields it tracks;
   * the view arguments are stored as given, without null checks.
   */
  protected FragmentChooseMeetingIdBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView chooseMeetingIdDescription, TextView generateANewId,
      ConstraintLayout generateANewIdContainer, TextView generateANewIdDescription,
      View generateNewIdDivider, TextView personalId, View personalIdDivider, TextView title,
      Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.chooseMeetingIdDescription = chooseMeetingIdDescription;
    this.generateANewId = generateANewId;
    this.generateANewIdContainer = generateANewIdContainer;
    this.generateANewIdDescription = generateANewIdDescription;
    this.generateNewIdDivider = generateNewIdDivider;
    this.personalId = personalId;
    this.personalIdDivider = personalIdDivider;
    this.title = title;
    this.toolbar = toolbar;
  }

  @NonNull
  public static FragmentChooseMeetingIdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @Deprecated
  @NonNull
  public static FragmentChooseMeetingIdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout through data binding with the given parent and attach
    // flag, so attaching is handled within that one call.
    return ViewDataBinding.<FragmentChooseMeetingIdBinding>inflateInternal(inflater, R.layout.fragment_choose_meeting_id, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentChooseMeetingIdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater)}
   */
  @Deprecated
  @NonNull
  public static FragmentChooseMeetingIdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the root's layout parameters are not resolved against any container, and the
    // view is returned detached.
    return ViewDataBinding.<FragmentChooseMeetingIdBinding>inflateInternal(inflater, R.layout.fragment_choose_meeting_id, null, false, component);
  }

  @NonNull
  public static FragmentChooseMeetingIdBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #bind(View)}
   */
  @Deprecated
  public static FragmentChooseMeetingIdBinding bind(@NonNull View view, @Nullable Object component) {
    // ViewDataBinding.bind returns the general binding type, so the result is cast; the layout ID
    // decides which binding class is created for the view.
    return (FragmentChooseMeetingIdBinding) bind(component, view, R.layout.fragment_choose_meeting_id);
  }
}
