/*
 * Binds a row layout with a LinearLayout root that holds two TextViews found by ID, display_name
 * and email. inflate creates the row detached, adds it to the parent only when asked, then passes
 * the root to bind, which looks up each child in turn and builds the binding only when both exist.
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

public final class ContactsRowUnregisteredBinding implements ViewBinding
{
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView displayName;

  @NonNull
  public final TextView email;

  private ContactsRowUnregisteredBinding(@NonNull LinearLayout rootView,
      @NonNull TextView displayName, @NonNull TextView email)
  {
    this.rootView = rootView;
    this.displayName = displayName;
    this.email = email;
  }

  @Override
  @NonNull
  public LinearLayout getRoot()
  {
    return rootView;
  }

  @NonNull
  public static ContactsRowUnregisteredBinding inflate(@NonNull LayoutInflater inflater)
  {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactsRowUnregisteredBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent)
  {
    // Inflating with attach false keeps the returned view the row itself rather than the parent.
    // When attachToParent is true, parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.contacts_row_unregistered, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactsRowUnregisteredBinding bind(@NonNull View rootView)
  {
    // id holds the ID being searched, so when a lookup returns null and the labeled block is left,
    // the error names the first missing view. For example, a row lacking email but having
    // display_name reports the resource name of R.id.email.
    int id;
    missingId: {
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

      // This is reached only when both lookups succeeded. The cast requires the root to be a
      // LinearLayout.
      return new ContactsRowUnregisteredBinding((LinearLayout) rootView, displayName, email);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
