/*
 * Declares the data-binding holder for the roster_row layout, with seven final view fields
 * covering the attendee's name, email, volume, running-late time and share and speaker indicators.
 * The class is abstract. Each static inflate or bind method goes through ViewDataBinding with a
 * binding component, using the default component when none is given, and returns the concrete
 * binding created for roster_row.
 */
package com.amazon.chime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.amazon.chime.R;

public abstract class RosterAttendeeBinding extends ViewDataBinding {
  @NonNull
  public final TextView attendeeEmail;

  @NonNull
  public final TextView attendeeName;

  @NonNull
  public final ImageView attendeeVolume;

  @NonNull
  public final TextView runningLateEta;

  @NonNull
  public final ImageView screenShareIndicator;

  @NonNull
  public final ImageView speakerIndicator;

  @NonNull
  public final ImageView videoShareIndicator;

  /**
   * The component, root and local field count go to ViewDataBinding. The seven view references are
   * then stored as final fields in parameter order.
   */
  protected RosterAttendeeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView attendeeEmail, TextView attendeeName, ImageView attendeeVolume,
      TextView runningLateEta, ImageView screenShareIndicator, ImageView speakerIndicator,
      ImageView videoShareIndicator) {
    super(_bindingComponent, _root, _localFieldCount);
    this.attendeeEmail = attendeeEmail;
    this.attendeeName = attendeeName;
    this.attendeeVolume = attendeeVolume;
    this.runningLateEta = runningLateEta;
    this.screenShareIndicator = screenShareIndicator;
    this.speakerIndicator = speakerIndicator;
    this.videoShareIndicator = videoShareIndicator;
  }

  @NonNull
  public static RosterAttendeeBinding inflate(@NonNull LayoutInflater inflater) {
    // Chains to the deprecated two-argument inflate with the default component. That method
    // inflates with a null root and no attach.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static RosterAttendeeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RosterAttendeeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates roster_row under root, optionally attaching to it, and returns the
    // binding created for that layout with the given component.
    return ViewDataBinding.<RosterAttendeeBinding>inflateInternal(inflater, R.layout.roster_row, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static RosterAttendeeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<RosterAttendeeBinding>inflateInternal(inflater, R.layout.roster_row, null, false, component);
  }

  public static RosterAttendeeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RosterAttendeeBinding bind(@NonNull View view, @Nullable Object component) {
    // ViewDataBinding's static bind is given the roster_row layout id along with the view. Its
    // result is cast to this type, so the view should come from roster_row.
    return (RosterAttendeeBinding)bind(component, view, R.layout.roster_row);
  }
}
