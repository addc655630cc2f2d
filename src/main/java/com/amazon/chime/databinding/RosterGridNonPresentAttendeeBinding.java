/*
 * Exposes the views of the thumbnail_non_present layout: name, initials, profile picture, and a
 * running-late indicator with its time. Callers obtain it from inflate, which builds the layout,
 * or from bind, which wraps a view already inflated from it. The short overloads add
 * DataBindingUtil's default component and forward to the deprecated ones, which call
 * ViewDataBinding. Every field is final and is set once in the constructor from views the subclass
 * has already found. The class holds no bindable state.
 */
package com.amazon.chime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.amazon.chime.R;

public abstract class RosterGridNonPresentAttendeeBinding extends ViewDataBinding {
  @NonNull
  public final TextView attendeeName;

  @NonNull
  public final TextView initialsText;

  @NonNull
  public final ImageView profilePicture;

  /**
   * A ConstraintLayout Group: setting its visibility applies to every view it references. This
   * lets callers show or hide the running-late parts with one call.
   */
  @NonNull
  public final Group runningLateGroup;

  @NonNull
  public final ImageView runningLateIndicator;

  @NonNull
  public final TextView runningLateTime;

  /**
   * Takes the views in alphabetical order of field name. A subclass must pass them in exactly this
   * order, or a view lands in the wrong field.
   */
  protected RosterGridNonPresentAttendeeBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView attendeeName, TextView initialsText, ImageView profilePicture,
      Group runningLateGroup, ImageView runningLateIndicator, TextView runningLateTime) {
    super(_bindingComponent, _root, _localFieldCount);
    this.attendeeName = attendeeName;
    this.initialsText = initialsText;
    this.profilePicture = profilePicture;
    this.runningLateGroup = runningLateGroup;
    this.runningLateIndicator = runningLateIndicator;
    this.runningLateTime = runningLateTime;
  }

  @NonNull
  public static RosterGridNonPresentAttendeeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RosterGridNonPresentAttendeeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the view is added to root as well as taking its layout params.
    return ViewDataBinding.<RosterGridNonPresentAttendeeBinding>inflateInternal(inflater, R.layout.thumbnail_non_present, root, attachToRoot, component);
  }

  @NonNull
  public static RosterGridNonPresentAttendeeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RosterGridNonPresentAttendeeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates the layout without a parent, so it gets no container layout params.
    return ViewDataBinding.<RosterGridNonPresentAttendeeBinding>inflateInternal(inflater, R.layout.thumbnail_non_present, null, false, component);
  }

  @NonNull
  public static RosterGridNonPresentAttendeeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RosterGridNonPresentAttendeeBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast requires that view was inflated from thumbnail_non_present.
    return (RosterGridNonPresentAttendeeBinding)bind(component, view, R.layout.thumbnail_non_present);
  }
}
