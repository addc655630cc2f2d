/*
 * Binds the login layout: a LinearLayout root with email and password fields, a status text, a
 * password-help text, an extra EditText named dummyEditTextFocus and an ImageView named ssoLink.
 * inflate creates the view unattached, optionally adds it to a parent, then calls bind. bind looks
 * up the six children in a fixed order and stops at the first one that is missing. The binding
 * stores only these references.
 */
package com.amazon.chime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.amazon.chime.R;

public final class LoginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Field names keep the capitalisation of their view IDs, such as EditTextEmail and Status,
   * because each field mirrors an ID.
   */
  @NonNull
  public final EditText EditTextEmail;

  @NonNull
  public final EditText EditTextPassword;

  @NonNull
  public final TextView Status;

  @NonNull
  public final TextView buttonPasswordHelp;

  @NonNull
  public final EditText dummyEditTextFocus;

  @NonNull
  public final ImageView ssoLink;

  private LoginBinding(@NonNull LinearLayout rootView, @NonNull EditText EditTextEmail,
      @NonNull EditText EditTextPassword, @NonNull TextView Status,
      @NonNull TextView buttonPasswordHelp, @NonNull EditText dummyEditTextFocus,
      @NonNull ImageView ssoLink) {
    this.rootView = rootView;
    this.EditTextEmail = EditTextEmail;
    this.EditTextPassword = EditTextPassword;
    this.Status = Status;
    this.buttonPasswordHelp = buttonPasswordHelp;
    this.dummyEditTextFocus = dummyEditTextFocus;
    this.ssoLink = ssoLink;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot false keeps the parent's layout parameters without attaching. The addView below
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginBinding bind(@NonNull View rootView) {
    // The lookup order decides which missing view is reported. For example, if both Status and
    // sso_link are absent, the search stops at Status, so only R.id.Status appears in the
    // exception.
    int id;
    missingId: {
      id = R.id.EditTextEmail;
      EditText EditTextEmail = ViewBindings.findChildViewById(rootView, id);
      if (EditTextEmail == null) {
        break missingId;
      }

      id = R.id.EditTextPassword;
      EditText EditTextPassword = ViewBindings.findChildViewById(rootView, id);
      if (EditTextPassword == null) {
        break missingId;
      }

      id = R.id.Status;
      TextView Status = ViewBindings.findChildViewById(rootView, id);
      if (Status == null) {
        break missingId;
      }

      id = R.id.button_password_help;
      TextView buttonPasswordHelp = ViewBindings.findChildViewById(rootView, id);
      if (buttonPasswordHelp == null) {
        break missingId;
      }

      id = R.id.dummyEditTextFocus;
      EditText dummyEditTextFocus = ViewBindings.findChildViewById(rootView, id);
      if (dummyEditTextFocus == null) {
        break missingId;
      }

      id = R.id.sso_link;
      ImageView ssoLink = ViewBindings.findChildViewById(rootView, id);
      if (ssoLink == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; otherwise ClassCastException is thrown.
      return new LoginBinding((LinearLayout) rootView, EditTextEmail, EditTextPassword, Status,
          buttonPasswordHelp, dummyEditTextFocus, ssoLink);
    }
    // getResourceName turns the numeric ID into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
