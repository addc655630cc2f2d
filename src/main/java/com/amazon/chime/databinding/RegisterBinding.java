/*
 * Wraps the register layout, whose LinearLayout root must contain one EditText with id
 * EditTextEmail. inflate builds the layout and defers to bind. bind either returns a holder with
 * that field or throws a NullPointerException naming the missing id.
 */
package com.amazon.chime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.amazon.chime.R;

public final class RegisterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText EditTextEmail;

  private RegisterBinding(@NonNull LinearLayout rootView, @NonNull EditText EditTextEmail) {
    this.rootView = rootView;
    this.EditTextEmail = EditTextEmail;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RegisterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here so that parent can still set layout params. The view is added to
    // parent only when attachToParent is true.
    View root = inflater.inflate(R.layout.register, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RegisterBinding bind(@NonNull View rootView) {
    // Looks up each required child; a missing one breaks out with its id to the error below.
    int id;
    missingId: {
      id = R.id.EditTextEmail;
      EditText EditTextEmail = ViewBindings.findChildViewById(rootView, id);
      if (EditTextEmail == null) {
        break missingId;
      }

      // The cast requires the register layout's root to be a LinearLayout. Any other root type
      // throws ClassCastException at this point.
      return new RegisterBinding((LinearLayout) rootView, EditTextEmail);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
