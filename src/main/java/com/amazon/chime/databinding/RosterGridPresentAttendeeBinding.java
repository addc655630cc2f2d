/*
 * Provides the views of the thumbnail_present layout for an attendee who is in the meeting: name,
 * volume image, feature video image, initials, profile picture and video indicator. An instance
 * comes from inflate, which creates the layout, or from bind, which attaches to an existing view
 * from it. Overloads without a component fill in DataBindingUtil's default component and forward
 * to the deprecated variants, which call ViewDataBinding. The class declares no bindable variable,
 * so callers update these views directly.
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

public abstract class RosterGridPresentAttendeeBinding extends ViewDataBinding {
  @NonNull
  public final TextView attendeeName;

  @NonNull
  public final ImageView attendeeVolume;

  @NonNull
  public final ImageView featureVideo;

  @NonNull
  public final TextView initialsText;

  @NonNull
  public final ImageView profilePicture;

  @NonNull
  public final ImageView videoIndicator;

  /**
   * Receives the six views in alphabetical order of field name. A subclass must match this order,
   * since several parameters share a type and a swap would still compile.
   */
  protected RosterGridPresentAttendeeBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView attendeeName, ImageView attendeeVolume, ImageView featureVideo,
      TextView initialsText, ImageView profilePicture, ImageView videoIndicator) {
    super(_bindingComponent, _root, _localFieldCount);
    this.attendeeName = attendeeName;
    this.attendeeVolume = attendeeVolume;
    this.featureVideo = featureVideo;
    this.initialsText = initialsText;
    this.profilePicture = profilePicture;
    this.videoIndicator = videoIndicator;
  }

  @NonNull
  public static RosterGridPresentAttendeeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RosterGridPresentAttendeeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root is used for layout params; the view becomes its child only if attachToRoot is true.
    return ViewDataBinding.<RosterGridPresentAttendeeBinding>inflateInternal(inflater, R.layout.thumbnail_present, root, attachToRoot, component);
  }

  @NonNull
  public static RosterGridPresentAttendeeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RosterGridPresentAttendeeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and does not attach the view.
    return ViewDataBinding.<RosterGridPresentAttendeeBinding>inflateInternal(inflater, R.layout.thumbnail_present, null, false, component);
  }

  @NonNull
  public static RosterGridPresentAttendeeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RosterGridPresentAttendeeBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view passed in must be the root of a thumbnail_present layout for the cast to hold.
    return (RosterGridPresentAttendeeBinding)bind(component, view, R.layout.thumbnail_present);
  }
}
