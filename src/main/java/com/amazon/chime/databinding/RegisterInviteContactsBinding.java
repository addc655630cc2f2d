/*
 * Gives typed access to the register_invite_contacts layout: three AppCompatImageView widgets,
 * three email EditText fields and two text views, under a LinearLayout root. inflate builds the
 * layout and hands the root to bind. bind resolves all eight children by id in a fixed order. It
 * returns a holder only if every child is found. Otherwise it throws a NullPointerException naming
 * the first id that could not be found.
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
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.amazon.chime.R;

public final class RegisterInviteContactsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This field, like addContact2 and addContact3, is typed AppCompatImageView. The layout must use
   * that class or a subclass for these ids, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final AppCompatImageView addContact1;

  @NonNull
  public final AppCompatImageView addContact2;

  @NonNull
  public final AppCompatImageView addContact3;

  @NonNull
  public final EditText addEmail1;

  @NonNull
  public final EditText addEmail2;

  @NonNull
  public final EditText addEmail3;

  @NonNull
  public final TextView textView1;

  @NonNull
  public final TextView textView2;

  private RegisterInviteContactsBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView addContact1, @NonNull AppCompatImageView addContact2,
      @NonNull AppCompatImageView addContact3, @NonNull EditText addEmail1,
      @NonNull EditText addEmail2, @NonNull EditText addEmail3, @NonNull TextView textView1,
      @NonNull TextView textView2) {
    this.rootView = rootView;
    this.addContact1 = addContact1;
    this.addContact2 = addContact2;
    this.addContact3 = addContact3;
    this.addEmail1 = addEmail1;
    this.addEmail2 = addEmail2;
    this.addEmail3 = addEmail3;
    this.textView1 = textView1;
    this.textView2 = textView2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RegisterInviteContactsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RegisterInviteContactsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated without attaching, so parent only shapes its layout params. It is added
    // to parent afterward only on request, which needs a non-null parent.
    View root = inflater.inflate(R.layout.register_invite_contacts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RegisterInviteContactsBinding bind(@NonNull View rootView) {
    // Looks up each required child; a missing one breaks out with its id to the error below.
    int id;
    missingId: {
      // The image views are checked first, then the email fields, then the text views. A missing
      // add_contact1 is therefore reported before any missing email field.
      id = R.id.add_contact1;
      AppCompatImageView addContact1 = ViewBindings.findChildViewById(rootView, id);
      if (addContact1 == null) {
        break missingId;
      }

      id = R.id.add_contact2;
      AppCompatImageView addContact2 = ViewBindings.findChildViewById(rootView, id);
      if (addContact2 == null) {
        break missingId;
      }

      id = R.id.add_contact3;
      AppCompatImageView addContact3 = ViewBindings.findChildViewById(rootView, id);
      if (addContact3 == null) {
        break missingId;
      }

      id = R.id.add_email1;
      EditText addEmail1 = ViewBindings.findChildViewById(rootView, id);
      if (addEmail1 == null) {
        break missingId;
      }

      id = R.id.add_email2;
      EditText addEmail2 = ViewBindings.findChildViewById(rootView, id);
      if (addEmail2 == null) {
        break missingId;
      }

      id = R.id.add_email3;
      EditText addEmail3 = ViewBindings.findChildViewById(rootView, id);
      if (addEmail3 == null) {
        break missingId;
      }

      id = R.id.textView1;
      TextView textView1 = ViewBindings.findChildViewById(rootView, id);
      if (textView1 == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      // The cast requires the register_invite_contacts root to be a LinearLayout, matching the
      // type returned by getRoot.
      return new RegisterInviteContactsBinding((LinearLayout) rootView, addContact1, addContact2,
          addContact3, addEmail1, addEmail2, addEmail3, textView1, textView2);
    }
    // The message names the single id whose lookup failed, taken from the last value stored in id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
