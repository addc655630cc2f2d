/*
 * Wraps the screen share layout: a root FrameLayout with one required child FrameLayout,
 * fullscreen_content. inflate creates the view detached, adds it to the parent only when asked,
 * then hands it to bind. bind looks up the child and either builds the binding or fails with the
 * missing id's resource name.
 */
package com.amazon.chime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.amazon.chime.R;

public final class ScreenShareBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout fullscreenContent;

  private ScreenShareBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout fullscreenContent) {
    this.rootView = rootView;
    this.fullscreenContent = fullscreenContent;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScreenShareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScreenShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false keeps the parent's layout params while leaving attachment
    // to the explicit addView below.
    View root = inflater.inflate(R.layout.screen_share, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScreenShareBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets each lookup break out to the shared error path, with id holding the
    // id that was not found.
    missingId: {
      id = R.id.fullscreen_content;
      FrameLayout fullscreenContent = ViewBindings.findChildViewById(rootView, id);
      if (fullscreenContent == null) {
        break missingId;
      }

      // The cast expects the root itself to be a FrameLayout.
      return new ScreenShareBinding((FrameLayout) rootView, fullscreenContent);
    }
    // The resource name makes the exception message name fullscreen_content rather than a raw
    // integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
