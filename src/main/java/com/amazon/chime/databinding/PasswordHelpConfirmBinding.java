/*
 * Gives typed access to the password_help_confirm layout, whose ScrollView root contains one
 * TextView exposed as emailConfirm. Inflation goes through the three-argument inflate and then
 * bind, so both entry points check the same child, and a missing view ends in an exception with
 * its resource name.
 */
package com.amazon.chime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.amazon.chime.R;

public final class PasswordHelpConfirmBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView emailConfirm;

  private PasswordHelpConfirmBinding(@NonNull ScrollView rootView,
      @NonNull TextView emailConfirm) {
    this.rootView = rootView;
    this.emailConfirm = emailConfirm;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static PasswordHelpConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PasswordHelpConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated against parent only for layout params; addView runs just when
    // attachToParent is true, so that case needs a non-null parent.
    View root = inflater.inflate(R.layout.password_help_confirm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PasswordHelpConfirmBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be named in the exception.
    int id;
    // If the lookup returns null the break skips the return, and the code below turns the id into
    // a readable resource name for the message.
    missingId: {
      id = R.id.email_confirm;
      TextView emailConfirm = ViewBindings.findChildViewById(rootView, id);
      if (emailConfirm == null) {
        break missingId;
      }

      // The root is cast to ScrollView, so binding a view of another type throws
      // ClassCastException.
      return new PasswordHelpConfirmBinding((ScrollView) rootView, emailConfirm);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
