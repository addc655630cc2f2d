/*
 * Gives typed access to one notification-preference row, a RelativeLayout holding a radio button,
 * a header, an image, a title and a description. Both inflate overloads inflate the row without
 * attaching it, add it to the parent themselves when asked, and then pass it to bind. bind looks
 * up each child by id in a fixed order. If a child is missing, it throws a NullPointerException
 * that names the first id it could not find. The preferences screen binding in this document calls
 * bind directly on rows it finds inside its own layout.
 */
package com.amazon.chime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.amazon.chime.R;

public final class FragmentRoomNotificationPreferenceRadioButtonBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Every field is final and set once in the private constructor, so a binding always refers to
   * the views it was built from.
   */
  @NonNull
  public final RadioButton button;

  @NonNull
  public final TextView description;

  @NonNull
  public final LinearLayout header;

  @NonNull
  public final AppCompatImageView image;

  @NonNull
  public final TextView title;

  private FragmentRoomNotificationPreferenceRadioButtonBinding(@NonNull RelativeLayout rootView,
      @NonNull RadioButton button, @NonNull TextView description,
      @NonNull LinearLayout header, @NonNull AppCompatImageView image, @NonNull TextView title) {
    this.rootView = rootView;
    this.button = button;
    this.description = description;
    this.header = header;
    this.image = image;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRoomNotificationPreferenceRadioButtonBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent, the row gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRoomNotificationPreferenceRadioButtonBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with false lets the parent supply layout params without attaching the
    // view. If attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    View root = inflater.inflate(R.layout._fragment_room_notification_preference_radio_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRoomNotificationPreferenceRadioButtonBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id left in "id".
    int id;
    // The labeled block exits only through return on success or through break on a missing view.
    // The code after the block therefore runs only on failure, with id still holding the id that
    // failed.
    missingId: {
      id = R.id.button;
      RadioButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.header;
      LinearLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.image;
      AppCompatImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; any other root type makes this cast throw
      // ClassCastException rather than the missing-view error.
      return new FragmentRoomNotificationPreferenceRadioButtonBinding((RelativeLayout) rootView,
          button, description, header, image, title);
    }
    // getResourceName turns the int id into its full resource name. For example, if only the title
    // is absent, id still holds R.id.title, and the message ends with that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
