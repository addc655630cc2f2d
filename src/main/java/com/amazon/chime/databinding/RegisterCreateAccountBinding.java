/*
 * Gives typed access to the views of the register_create_account layout: six EditText fields, two
 * text views and one plain view, under a LinearLayout root. Both inflate methods build the layout
 * and then call bind. bind resolves the nine children one after another and returns an immutable
 * holder. The first child that cannot be found ends construction with a NullPointerException
 * naming its id, and no later lookups run.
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

public final class RegisterCreateAccountBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView BibaUse;

  @NonNull
  public final EditText EditTextCompanyName;

  @NonNull
  public final EditText EditTextEmailAddress;

  @NonNull
  public final EditText EditTextFirstName;

  @NonNull
  public final EditText EditTextLastName;

  @NonNull
  public final EditText EditTextPassword;

  @NonNull
  public final EditText EditTextPhoneNumber;

  @NonNull
  public final View dummy;

  @NonNull
  public final TextView ssoLink;

  private RegisterCreateAccountBinding(@NonNull LinearLayout rootView, @NonNull TextView BibaUse,
      @NonNull EditText EditTextCompanyName, @NonNull EditText EditTextEmailAddress,
      @NonNull EditText EditTextFirstName, @NonNull EditText EditTextLastName,
      @NonNull EditText EditTextPassword, @NonNull EditText EditTextPhoneNumber,
      @NonNull View dummy, @NonNull TextView ssoLink) {
    this.rootView = rootView;
    this.BibaUse = BibaUse;
    this.EditTextCompanyName = EditTextCompanyName;
    this.EditTextEmailAddress = EditTextEmailAddress;
    this.EditTextFirstName = EditTextFirstName;
    this.EditTextLastName = EditTextLastName;
    this.EditTextPassword = EditTextPassword;
    this.EditTextPhoneNumber = EditTextPhoneNumber;
    this.dummy = dummy;
    this.ssoLink = ssoLink;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RegisterCreateAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RegisterCreateAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached, so parent only contributes layout params. It is added to
    // parent afterward only when attachToParent is true, which also requires parent to be
    // non-null.
    View root = inflater.inflate(R.layout.register_create_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RegisterCreateAccountBinding bind(@NonNull View rootView) {
    // Looks up each required child; a missing one breaks out with its id to the error below.
    int id;
    missingId: {
      // The lookups stop at the first missing id, and only that id is reported. If several views
      // are absent, fixing the reported one may expose the next one in this order.
      id = R.id.BibaUse;
      TextView BibaUse = ViewBindings.findChildViewById(rootView, id);
      if (BibaUse == null) {
        break missingId;
      }

      id = R.id.EditTextCompanyName;
      EditText EditTextCompanyName = ViewBindings.findChildViewById(rootView, id);
      if (EditTextCompanyName == null) {
        break missingId;
      }

      id = R.id.EditTextEmailAddress;
      EditText EditTextEmailAddress = ViewBindings.findChildViewById(rootView, id);
      if (EditTextEmailAddress == null) {
        break missingId;
      }

      id = R.id.EditTextFirstName;
      EditText EditTextFirstName = ViewBindings.findChildViewById(rootView, id);
      if (EditTextFirstName == null) {
        break missingId;
      }

      id = R.id.EditTextLastName;
      EditText EditTextLastName = ViewBindings.findChildViewById(rootView, id);
      if (EditTextLastName == null) {
        break missingId;
      }

      id = R.id.EditTextPassword;
      EditText EditTextPassword = ViewBindings.findChildViewById(rootView, id);
      if (EditTextPassword == null) {
        break missingId;
      }

      id = R.id.EditTextPhoneNumber;
      EditText EditTextPhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (EditTextPhoneNumber == null) {
        break missingId;
      }

      // dummy is fetched as a plain View, so a widget of any type with this id satisfies it. It is
      // still required: if it is absent, bind throws like any other missing child.
      id = R.id.dummy;
      View dummy = ViewBindings.findChildViewById(rootView, id);
      if (dummy == null) {
        break missingId;
      }

      id = R.id.sso_link;
      TextView ssoLink = ViewBindings.findChildViewById(rootView, id);
      if (ssoLink == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast. The nine found views are passed in the same
      // order as the constructor's parameters.
      return new RegisterCreateAccountBinding((LinearLayout) rootView, BibaUse,
          EditTextCompanyName, EditTextEmailAddress, EditTextFirstName, EditTextLastName,
          EditTextPassword, EditTextPhoneNumber, dummy, ssoLink);
    }
    // id holds whichever lookup failed last. For example, a layout without sso_link passes the
    // first eight checks, and the message then names sso_link.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
