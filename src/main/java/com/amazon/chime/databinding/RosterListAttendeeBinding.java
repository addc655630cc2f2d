/*
 * Holds typed references to every named view of the roster_list_attendee layout, which is the
 * list-mode row for one attendee. The views cover name, status, volume, role, video, initials,
 * profile picture and running late. An instance comes from inflate, which builds the row, or from
 * bind, which wraps a row already inflated. Overloads without a component pass DataBindingUtil's
 * default component to the deprecated variants, which call ViewDataBinding. All eleven fields are
 * final and are set once in the constructor, and no bindable variable is declared, so callers fill
 * the views themselves.
 */
package com.amazon.chime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.amazon.chime.R;

public abstract class RosterListAttendeeBinding extends ViewDataBinding {
  /**
   * A ConstraintLayout Barrier sits at the edge of the views it references, so views constrained
   * to it move as those views change size or visibility.
   */
  @NonNull
  public final Barrier attendeeIndicatorBarrier;

  @NonNull
  public final TextView attendeeName;

  @NonNull
  public final TextView attendeeStatus;

  @NonNull
  public final ImageView attendeeVolume;

  @NonNull
  public final TextView initialsText;

  @NonNull
  public final ImageView profilePicture;

  @NonNull
  public final ImageView roleIndicator;

  /**
   * Setting this Group's visibility applies to every view it references, so the running-late parts
   * can be toggled together.
   */
  @NonNull
  public final Group runningLateGroup;

  @NonNull
  public final ImageView runningLateIndicator;

  @NonNull
  public final TextView runningLateTime;

  @NonNull
  public final ImageView videoIndicator;

  /**
   * Takes eleven views in alphabetical order of field name. Several share the ImageView or
   * TextView type, so a subclass that misorders them still compiles but fills the wrong fields.
   */
  protected RosterListAttendeeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Barrier attendeeIndicatorBarrier, TextView attendeeName, TextView attendeeStatus,
      ImageView attendeeVolume, TextView initialsText, ImageView profilePicture,
      ImageView roleIndicator, Group runningLateGroup, ImageView runningLateIndicator,
      TextView runningLateTime, ImageView videoIndicator) {
    super(_bindingComponent, _root, _localFieldCount);
    this.attendeeIndicatorBarrier = attendeeIndicatorBarrier;
    this.attendeeName = attendeeName;
    this.attendeeStatus = attendeeStatus;
    this.attendeeVolume = attendeeVolume;
    this.initialsText = initialsText;
    this.profilePicture = profilePicture;
    this.roleIndicator = roleIndicator;
    this.runningLateGroup = runningLateGroup;
    this.runningLateIndicator = runningLateIndicator;
    this.runningLateTime = runningLateTime;
    this.videoIndicator = videoIndicator;
  }

  @NonNull
  public static RosterListAttendeeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RosterListAttendeeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root provides layout params, and the row is added to it only if attachToRoot is true.
    return ViewDataBinding.<RosterListAttendeeBinding>inflateInternal(inflater, R.layout.roster_list_attendee, root, attachToRoot, component);
  }

  @NonNull
  public static RosterListAttendeeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RosterListAttendeeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Builds a row with no parent; the caller attaches it later.
    return ViewDataBinding.<RosterListAttendeeBinding>inflateInternal(inflater, R.layout.roster_list_attendee, null, false, component);
  }

  @NonNull
  public static RosterListAttendeeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RosterListAttendeeBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from roster_list_attendee.
    return (RosterListAttendeeBinding)bind(component, view, R.layout.roster_list_attendee);
  }
}
