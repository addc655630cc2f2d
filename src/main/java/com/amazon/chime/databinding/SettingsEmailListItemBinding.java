/*
 * Binds one settings email row: a LinearLayout holding email, pending and primary TextViews.
 * inflate builds the row detached and attaches it only on request. bind then looks up the three
 * children in order and either wraps them in a binding or throws, naming the first missing id.
 */
package com.amazon.chime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.amazon.chime.R;

public final class SettingsEmailListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView email;

  @NonNull
  public final TextView pending;

  @NonNull
  public final TextView primary;

  private SettingsEmailListItemBinding(@NonNull LinearLayout rootView, @NonNull TextView email,
      @NonNull TextView pending, @NonNull TextView primary) {
    this.rootView = rootView;
    this.email = email;
    this.pending = pending;
    this.primary = primary;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsEmailListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsEmailListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.settings_email_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsEmailListItemBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order email, pending, primary, and the first null breaks out with id
    // still holding that view's id. For example, if only pending is absent, id is R.id.pending and
    // the message names it.
    missingId: {
      id = R.id.email;
      TextView email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.pending;
      TextView pending = ViewBindings.findChildViewById(rootView, id);
      if (pending == null) {
        break missingId;
      }

      id = R.id.primary;
      TextView primary = ViewBindings.findChildViewById(rootView, id);
      if (primary == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or the cast fails.
      return new SettingsEmailListItemBinding((LinearLayout) rootView, email, pending, primary);
    }
    // Reached only through a break, so id is always one of the three ids above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
