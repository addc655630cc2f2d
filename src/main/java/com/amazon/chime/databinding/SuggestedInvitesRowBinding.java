/*
 * Gives typed access to a suggested-invite row: three text views and two image views under a
 * RelativeLayout root. Both inflate overloads build the view tree from
 * R.layout.suggested_invites_row and pass it to bind, which looks up each child by id and builds
 * the binding only when all five are found. If one is missing, bind stops at the first absent id
 * and throws NullPointerException naming that resource.
 */
package com.amazon.chime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.amazon.chime.R;

public final class SuggestedInvitesRowBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView displayName;

  @NonNull
  public final TextView email;

  @NonNull
  public final AppCompatImageView invite;

  @NonNull
  public final AppCompatImageView reject;

  @NonNull
  public final TextView status;

  private SuggestedInvitesRowBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView displayName, @NonNull TextView email, @NonNull AppCompatImageView invite,
      @NonNull AppCompatImageView reject, @NonNull TextView status) {
    this.rootView = rootView;
    this.displayName = displayName;
    this.email = email;
    this.invite = invite;
    this.reject = reject;
    this.status = status;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SuggestedInvitesRowBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the row detached, so the caller must add getRoot() to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SuggestedInvitesRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the real parent with attach false still applies the parent's layout parameters;
    // attaching is left to addView below.
    View root = inflater.inflate(R.layout.suggested_invites_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SuggestedInvitesRowBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported.
    int id;
    // The labeled block sends every failed lookup to one error path with id still holding the id
    // that failed; for example, if email is absent, id equals R.id.email when the block exits.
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

      id = R.id.invite;
      AppCompatImageView invite = ViewBindings.findChildViewById(rootView, id);
      if (invite == null) {
        break missingId;
      }

      id = R.id.reject;
      AppCompatImageView reject = ViewBindings.findChildViewById(rootView, id);
      if (reject == null) {
        break missingId;
      }

      id = R.id.status;
      TextView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      return new SuggestedInvitesRowBinding((RelativeLayout) rootView, displayName, email, invite,
          reject, status);
    }
    // Turns the failing id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
