/*
 * Declares the data-binding class for the `fragment_answer` layout. Its constructor takes each
 * view of the answer screen as a non-null public field, plus the binding of the included progress
 * overlay. It holds two bindable variables, the fragment and the answer view model; subclasses
 * implement the setters and the getters return the stored values. Static `inflate` and `bind`
 * methods build an instance, either by inflating the layout or by wrapping an already inflated
 * view, using the default binding component unless one is passed in.
 */
package com.amazon.chime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.amazon.chime.R;
import com.amazonaws.services.chime.client.meeting.fragment.AnswerFragment;
import com.amazonaws.services.chime.client.meeting.viewModel.AnswerViewModel;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

public abstract class AnswerFragmentBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton answerButton;
  @NonNull
  public final ConstraintLayout answerDeclineLayout;
  @NonNull
  public final ConstraintLayout answerLayout;
  @NonNull
  public final TextView audioSettings;
  @NonNull
  public final ImageButton closeButton;
  @NonNull
  public final MaterialButton declineButton;
  @NonNull
  public final TextView externalTag;
  @NonNull
  public final Toolbar meetingAnswerToolbar;
  @NonNull
  public final TextView meetingSummary;
  @NonNull
  public final MaterialButton messageAll;
  @NonNull
  public final Button muteButton;
  @NonNull
  public final Button noAudioButton;
  @NonNull
  public final TextView organizer;
  @NonNull
  public final TextView organizerHeader;
  @NonNull
  public final FlexboxLayout organizerLayout;
  /**
   * The binding of the included progress overlay.
   */
  @NonNull
  public final ProgressOverlayBinding progressLayout;
  @NonNull
  public final MaterialButton runningLate;
  @NonNull
  public final ConstraintLayout runningLateMessageAllContainer;
  @NonNull
  public final View separator;
  @NonNull
  public final TextView title;
  @NonNull
  public final MaterialButtonToggleGroup toggleButtonLayout;
  @NonNull
  public final Button unmuteButton;
  @NonNull
  public final MaterialButton usePhoneForAudioButton;
  /**
   * Read by the getters below and written by subclass setters. It stays null until one is set.
   */
  @Bindable
  protected AnswerViewModel mAnswerViewModel;
  @Bindable
  protected AnswerFragment mFragment;

  /**
   * Only stores the view references. `_localFieldCount` tells the base class how many observable
   * fields the subclass will track.
   */
  protected AnswerFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton answerButton, ConstraintLayout answerDeclineLayout,
      ConstraintLayout answerLayout, TextView audioSettings, ImageButton closeButton,
      MaterialButton declineButton, TextView externalTag, Toolbar meetingAnswerToolbar,
      TextView meetingSummary, MaterialButton messageAll, Button muteButton, Button noAudioButton,
      TextView organizer, TextView organizerHeader, FlexboxLayout organizerLayout,
      ProgressOverlayBinding progressLayout, MaterialButton runningLate,
      ConstraintLayout runningLateMessageAllContainer, View separator, TextView title,
      MaterialButtonToggleGroup toggleButtonLayout, Button unmuteButton,
      MaterialButton usePhoneForAudioButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.answerButton = answerButton;
    this.answerDeclineLayout = answerDeclineLayout;
    this.answerLayout = answerLayout;
    this.audioSettings = audioSettings;
    this.closeButton = closeButton;
    this.declineButton = declineButton;
    this.externalTag = externalTag;
    this.meetingAnswerToolbar = meetingAnswerToolbar;
    this.meetingSummary = meetingSummary;
    this.messageAll = messageAll;
    this.muteButton = muteButton;
    this.noAudioButton = noAudioButton;
    this.organizer = organizer;
    this.organizerHeader = organizerHeader;
    this.organizerLayout = organizerLayout;
    this.progressLayout = progressLayout;
    this.runningLate = runningLate;
    this.runningLateMessageAllContainer = runningLateMessageAllContainer;
    this.separator = separator;
    this.title = title;
    this.toggleButtonLayout = toggleButtonLayout;
    this.unmuteButton = unmuteButton;
    this.usePhoneForAudioButton = usePhoneForAudioButton;
  }

  /**
   * Abstract because the subclass decides whether setting the fragment marks bindings dirty.
   */
  public abstract void setFragment(@Nullable AnswerFragment Fragment);

  @Nullable
  public AnswerFragment getFragment() {
    return mFragment;
  }

  /**
   * The subclass implementation determines which views refresh when the view model changes.
   */
  public abstract void setAnswerViewModel(@Nullable AnswerViewModel answerViewModel);

  @Nullable
  public AnswerViewModel getAnswerViewModel() {
    return mAnswerViewModel;
  }

  @NonNull
  public static AnswerFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component, so binding adapters come from whatever was registered
    // as the default.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static AnswerFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates `R.layout.fragment_answer` under `root`. It attaches the result only when
    // `attachToRoot` is true, and casts it to this binding type.
    return ViewDataBinding.<AnswerFragmentBinding>inflateInternal(inflater, R.layout.fragment_answer, root, attachToRoot, component);
  }

  @NonNull
  public static AnswerFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static AnswerFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add the returned root view
    // to a hierarchy itself.
    return ViewDataBinding.<AnswerFragmentBinding>inflateInternal(inflater, R.layout.fragment_answer, null, false, component);
  }

  @NonNull
  public static AnswerFragmentBinding bind(@NonNull View view) {
    // Takes a view that already shows this layout and uses the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static AnswerFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up the binding for `fragment_answer`. The cast assumes the view was inflated from that
    // layout.
    return (AnswerFragmentBinding)bind(component, view, R.layout.fragment_answer);
  }
}
