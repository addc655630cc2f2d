/*
 * Wraps the profile_presence_composite layout, a FrameLayout root holding one AppCompatImageView
 * exposed as presenceOverlay. The inflate overloads delegate to bind, which either returns the
 * holder with that view resolved or throws a NullPointerException naming the missing id.
 */
package com.amazon.chime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.amazon.chime.R;

public final class ProfilePresenceCompositeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatImageView presenceOverlay;

  private ProfilePresenceCompositeBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatImageView presenceOverlay) {
    this.rootView = rootView;
    this.presenceOverlay = presenceOverlay;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfilePresenceCompositeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProfilePresenceCompositeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; the root is added to it afterwards when
    // attachToParent is true, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.profile_presence_composite, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfilePresenceCompositeBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be named in the exception.
    int id;
    // A null lookup breaks to the throw below with id still set to presence_overlay, so the
    // message names it through getResourceName.
    missingId: {
      id = R.id.presence_overlay;
      AppCompatImageView presenceOverlay = ViewBindings.findChildViewById(rootView, id);
      if (presenceOverlay == null) {
        break missingId;
      }

      // bind needs a FrameLayout root; any other type fails this cast with ClassCastException.
      return new ProfilePresenceCompositeBinding((FrameLayout) rootView, presenceOverlay);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
