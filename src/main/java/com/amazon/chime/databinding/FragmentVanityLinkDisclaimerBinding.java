/*
 * Looks up the five child views of the fragment_vanity_link_disclaimer layout once and keeps them
 * in final fields, so callers reach the views without searching again. Either inflate overload
 * builds the view tree and passes it to bind. bind checks that every required child is present and
 * only then creates the object. Callers that already hold an inflated root call bind directly, and
 * getRoot returns the top ScrollView that the fragment shows.
 */
package com.amazon.chime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.amazon.chime.R;

/**
 * This class holds all of the layouts present in the Vanity Link disclaimer modal
 */
@SuppressWarnings("unused")
public final class FragmentVanityLinkDisclaimerBinding implements ViewBinding {
  /**
   * The layout's top view. bind casts whatever root it is given to ScrollView, so a layout with
   * any other root type fails there with ClassCastException.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView vanityDisclaimerAcknowledge;

  @NonNull
  public final TextView vanityDisclaimerAlert;

  @NonNull
  public final AppCompatImageView vanityDisclaimerAlertImage;

  @NonNull
  public final TextView vanityDisclaimerCancel;

  @NonNull
  public final TextView vanityDisclaimerMessage;

  private FragmentVanityLinkDisclaimerBinding(@NonNull final ScrollView rootView,
      @NonNull final TextView vanityDisclaimerAcknowledge, @NonNull final TextView vanityDisclaimerAlert,
      @NonNull final AppCompatImageView vanityDisclaimerAlertImage,
      @NonNull final TextView vanityDisclaimerCancel, @NonNull final TextView vanityDisclaimerMessage) {
    this.rootView = rootView;
    this.vanityDisclaimerAcknowledge = vanityDisclaimerAcknowledge;
    this.vanityDisclaimerAlert = vanityDisclaimerAlert;
    this.vanityDisclaimerAlertImage = vanityDisclaimerAlertImage;
    this.vanityDisclaimerCancel = vanityDisclaimerCancel;
    this.vanityDisclaimerMessage = vanityDisclaimerMessage;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVanityLinkDisclaimerBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVanityLinkDisclaimerBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent together with false lets the inflater build layout params from the parent
    // without adding the view, and attachment is then done by hand below. With attachToParent
    // true, parent must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_vanity_link_disclaimer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVanityLinkDisclaimerBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the id before its lookup, so a break leaves id naming the first missing
    // child. Checks run in field order: if both the alert and the cancel views are absent, the
    // error names the alert id.
    missingId: {
      id = R.id.vanity_disclaimer_acknowledge;
      TextView vanityDisclaimerAcknowledge = ViewBindings.findChildViewById(rootView, id);
      if (vanityDisclaimerAcknowledge == null) {
        break missingId;
      }

      id = R.id.vanity_disclaimer_alert;
      TextView vanityDisclaimerAlert = ViewBindings.findChildViewById(rootView, id);
      if (vanityDisclaimerAlert == null) {
        break missingId;
      }

      id = R.id.vanity_disclaimer_alert_image;
      AppCompatImageView vanityDisclaimerAlertImage = ViewBindings.findChildViewById(rootView, id);
      if (vanityDisclaimerAlertImage == null) {
        break missingId;
      }

      id = R.id.vanity_disclaimer_cancel;
      TextView vanityDisclaimerCancel = ViewBindings.findChildViewById(rootView, id);
      if (vanityDisclaimerCancel == null) {
        break missingId;
      }

      id = R.id.vanity_disclaimer_message;
      TextView vanityDisclaimerMessage = ViewBindings.findChildViewById(rootView, id);
      if (vanityDisclaimerMessage == null) {
        break missingId;
      }

      return new FragmentVanityLinkDisclaimerBinding((ScrollView) rootView,
          vanityDisclaimerAcknowledge, vanityDisclaimerAlert, vanityDisclaimerAlertImage,
          vanityDisclaimerCancel, vanityDisclaimerMessage);
    }
    // Turns the numeric id into its resource name so the exception message says which view is
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
