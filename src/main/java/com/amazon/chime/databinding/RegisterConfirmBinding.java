/*
 * Gives typed access to the two text views of the register_confirm layout, reg_confirm_email_sub
 * and verify_email_address, under a LinearLayout root. inflate builds the layout and calls bind.
 * bind finds both children in a fixed order and returns the holder. If either child is missing, it
 * throws a NullPointerException naming that child's id.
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

public final class RegisterConfirmBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView regConfirmEmailSub;

  @NonNull
  public final TextView verifyEmailAddress;

  private RegisterConfirmBinding(@NonNull LinearLayout rootView,
      @NonNull TextView regConfirmEmailSub, @NonNull TextView verifyEmailAddress) {
    this.rootView = rootView;
    this.regConfirmEmailSub = regConfirmEmailSub;
    this.verifyEmailAddress = verifyEmailAddress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RegisterConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RegisterConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself. Attaching happens below, only on request, and
    // then parent must not be null.
    View root = inflater.inflate(R.layout.register_confirm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RegisterConfirmBinding bind(@NonNull View rootView) {
    // Looks up each required child; a missing one breaks out with its id to the error below.
    int id;
    missingId: {
      id = R.id.reg_confirm_email_sub;
      TextView regConfirmEmailSub = ViewBindings.findChildViewById(rootView, id);
      if (regConfirmEmailSub == null) {
        break missingId;
      }

      // Lookups run in this order. If both views are missing, the error reports
      // reg_confirm_email_sub, because that lookup comes first and the second is never tried.
      id = R.id.verify_email_address;
      TextView verifyEmailAddress = ViewBindings.findChildViewById(rootView, id);
      if (verifyEmailAddress == null) {
        break missingId;
      }

      return new RegisterConfirmBinding((LinearLayout) rootView, regConfirmEmailSub,
          verifyEmailAddress);
    }
    // getResourceName turns the stored int id back into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
