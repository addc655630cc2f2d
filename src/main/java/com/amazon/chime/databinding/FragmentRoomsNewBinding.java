/*
 * Gives typed access to the new-room form: a LinearLayout root holding a banner text and a name
 * field. The roomsNew field is the root itself rather than a looked-up child, so it and getRoot
 * return the same view. inflate inflates without attaching, adds the view to the parent only when
 * asked, and then calls bind, which throws a NullPointerException naming the first child id it
 * cannot find.
 */
package com.amazon.chime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.amazon.chime.R;

public final class FragmentRoomsNewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This field refers to the same object as rootView.
   */
  @NonNull
  public final LinearLayout roomsNew;

  @NonNull
  public final TextView roomsNewBanner;

  @NonNull
  public final EditText roomsNewName;

  private FragmentRoomsNewBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout roomsNew,
      @NonNull TextView roomsNewBanner, @NonNull EditText roomsNewName) {
    this.rootView = rootView;
    this.roomsNew = roomsNew;
    this.roomsNewBanner = roomsNewBanner;
    this.roomsNewName = roomsNewName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRoomsNewBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with false returns a detached view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRoomsNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // If attachToParent is true, parent must be non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.fragment_rooms_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRoomsNewBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id left in "id".
    int id;
    missingId: {
      // The root is reused here without a lookup or an id check. A root that is not a LinearLayout
      // therefore throws ClassCastException on this line, not the missing-view error.
      LinearLayout roomsNew = (LinearLayout) rootView;

      // Only the banner and the name are looked up, in that order.
      id = R.id.rooms_new_banner;
      TextView roomsNewBanner = ViewBindings.findChildViewById(rootView, id);
      if (roomsNewBanner == null) {
        break missingId;
      }

      id = R.id.rooms_new_name;
      EditText roomsNewName = ViewBindings.findChildViewById(rootView, id);
      if (roomsNewName == null) {
        break missingId;
      }

      return new FragmentRoomsNewBinding((LinearLayout) rootView, roomsNew, roomsNewBanner,
          roomsNewName);
    }
    // Here id can only hold the banner id or the name id, whichever lookup failed first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
