/*
 * Wraps the contact-invite header, whose layout is a single TextView, in a holder where the root
 * and addContact are the same view. inflate creates the view detached, attaches it on request, and
 * calls bind, which performs no child lookup.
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

public final class ContactInviteHeaderBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView addContact;

  private ContactInviteHeaderBinding(@NonNull TextView rootView, @NonNull TextView addContact) {
    this.rootView = rootView;
    this.addContact = addContact;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactInviteHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactInviteHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.contact_invite_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactInviteHeaderBinding bind(@NonNull View rootView) {
    // Unlike the lookup-based binders, failure here is a NullPointerException with the message
    // "rootView". A root that is not a TextView instead fails the cast below with
    // ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root view is itself the add-contact text view.
    TextView addContact = (TextView) rootView;

    return new ContactInviteHeaderBinding((TextView) rootView, addContact);
  }
}
