/*
 * Binds the add-email list item, whose layout is a single TextView, so the root and addEmail are
 * the same view. inflate creates it detached, attaches it if asked, and passes it to bind.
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

public final class SettingsEmailListItemAddBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView addEmail;

  private SettingsEmailListItemAddBinding(@NonNull TextView rootView, @NonNull TextView addEmail) {
    this.rootView = rootView;
    this.addEmail = addEmail;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsEmailListItemAddBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsEmailListItemAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.settings_email_list_item_add, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsEmailListItemAddBinding bind(@NonNull View rootView) {
    // bind does no child lookups, so this explicit check is its only guard against a null view.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root itself is the add-email text; a root that isn't a TextView fails this cast with
    // ClassCastException.
    TextView addEmail = (TextView) rootView;

    return new SettingsEmailListItemAddBinding((TextView) rootView, addEmail);
  }
}
