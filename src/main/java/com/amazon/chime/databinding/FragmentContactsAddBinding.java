/*
 * Holds the views of the add-contact layout: a linear-layout root, also exposed as contactsAdd, an
 * e-mail text field, and an image view for picking a contact. inflate creates the layout detached
 * and hands it to bind. bind casts the root, looks up the two children, and throws with the ID of
 * the first one missing.
 */
package com.amazon.chime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.amazon.chime.R;

public final class FragmentContactsAddBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout contactsAdd;

  @NonNull
  public final EditText contactsAddEmail;

  @NonNull
  public final AppCompatImageView pickContact;

  private FragmentContactsAddBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout contactsAdd, @NonNull EditText contactsAddEmail,
      @NonNull AppCompatImageView pickContact) {
    this.rootView = rootView;
    this.contactsAdd = contactsAdd;
    this.contactsAddEmail = contactsAddEmail;
    this.pickContact = pickContact;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentContactsAddBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentContactsAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_contacts_add, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentContactsAddBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      // The root itself serves as contactsAdd, so it needs no lookup and can never be the missing
      // view; the cast throws ClassCastException if the root is not a LinearLayout.
      LinearLayout contactsAdd = (LinearLayout) rootView;

      id = R.id.contacts_add_email;
      EditText contactsAddEmail = ViewBindings.findChildViewById(rootView, id);
      if (contactsAddEmail == null) {
        break missingId;
      }

      id = R.id.pick_contact;
      AppCompatImageView pickContact = ViewBindings.findChildViewById(rootView, id);
      if (pickContact == null) {
        break missingId;
      }

      // rootView and contactsAdd are the same object, passed once for getRoot and once for the
      // public field.
      return new FragmentContactsAddBinding((LinearLayout) rootView, contactsAdd, contactsAddEmail,
          pickContact);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
