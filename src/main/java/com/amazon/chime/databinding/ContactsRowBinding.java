/*
 * Binds a contacts row: a RelativeLayout root with three text views and an included presence
 * section. inflate inflates the row without attaching it, adds it to the parent if asked, and
 * calls bind. bind looks up the three text views and the presence container in order, stopping at
 * the first missing one with a NullPointerException naming its ID. The container is then wrapped
 * by ProfilePresenceCompositeBinding.bind, and the holder keeps that nested binding rather than
 * the raw view.
 */
package com.amazon.chime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.amazon.chime.R;

public final class ContactsRowBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView available;

  @NonNull
  public final TextView displayName;

  @NonNull
  public final TextView email;

  /**
   * Typed as the nested holder, so callers reach the presence views through presenceWrapper's own
   * fields.
   */
  @NonNull
  public final ProfilePresenceCompositeBinding presenceWrapper;

  private ContactsRowBinding(@NonNull RelativeLayout rootView, @NonNull TextView available,
      @NonNull TextView displayName, @NonNull TextView email,
      @NonNull ProfilePresenceCompositeBinding presenceWrapper) {
    this.rootView = rootView;
    this.available = available;
    this.displayName = displayName;
    this.email = email;
    this.presenceWrapper = presenceWrapper;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactsRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactsRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Keeping attach false here means the row root, not the parent, is what reaches bind.
    View root = inflater.inflate(R.layout.contacts_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactsRowBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.available;
      TextView available = ViewBindings.findChildViewById(rootView, id);
      if (available == null) {
        break missingId;
      }

      id = R.id.display_name;
      TextView displayName = ViewBindings.findChildViewById(rootView, id);
      if (displayName == null) {
        break missingId;
      }

      id = R.id.email;
      TextView email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.presence_wrapper;
      // Found as a plain View, since only the nested binder needs its concrete type.
      View presenceWrapper = ViewBindings.findChildViewById(rootView, id);
      if (presenceWrapper == null) {
        break missingId;
      }
      // Runs only after the ID is confirmed present, so the nested binder always receives a
      // non-null view.
      ProfilePresenceCompositeBinding presenceWrapperBinding = ProfilePresenceCompositeBinding.bind(presenceWrapper);

      return new ContactsRowBinding((RelativeLayout) rootView, available, displayName, email,
          presenceWrapperBinding);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
