/*
 * Wraps the room_roster_header layout, whose root is a single TextView. There are no children to
 * look up, so bind only checks for null and casts.
 */
package com.amazon.chime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.amazon.chime.R;

public final class RoomRosterHeaderBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView headerText;

  private RoomRosterHeaderBinding(@NonNull TextView rootView, @NonNull TextView headerText) {
    this.rootView = rootView;
    this.headerText = headerText;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static RoomRosterHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RoomRosterHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.room_roster_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RoomRosterHeaderBinding bind(@NonNull View rootView) {
    // Casting null succeeds in Java. Without this check, a holder with null fields would be
    // returned instead of failing here with a message naming rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // headerText and rootView are the same TextView. There is no child lookup, so bind has no
    // missing-id error path.
    TextView headerText = (TextView) rootView;

    return new RoomRosterHeaderBinding((TextView) rootView, headerText);
  }
}
