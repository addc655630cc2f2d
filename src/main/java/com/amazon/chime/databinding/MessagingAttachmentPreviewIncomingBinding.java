/*
 * Binds the incoming attachment preview layout: a FrameLayout root holding an image preview and a
 * progress bar. inflate builds the layout unattached, optionally adds it to a parent, then passes
 * it to bind. bind finds each required child by id and fails on the first one missing.
 * previewFrame is the root itself, so it and getRoot() return the same object.
 */
package com.amazon.chime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.amazon.chime.R;

public final class MessagingAttachmentPreviewIncomingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatImageView preview;

  @NonNull
  public final FrameLayout previewFrame;

  @NonNull
  public final ProgressBar previewProgress;

  private MessagingAttachmentPreviewIncomingBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatImageView preview, @NonNull FrameLayout previewFrame,
      @NonNull ProgressBar previewProgress) {
    this.rootView = rootView;
    this.preview = preview;
    this.previewFrame = previewFrame;
    this.previewProgress = previewProgress;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessagingAttachmentPreviewIncomingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessagingAttachmentPreviewIncomingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout parameters even when not attached; attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout._messaging_attachment_preview_incoming, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessagingAttachmentPreviewIncomingBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching, so breaking out leaves id naming the view that was
    // missing. For example, if preview is found but preview_progress is not, id holds
    // R.id.preview_progress and the exception names that resource.
    missingId: {
      id = R.id.preview;
      AppCompatImageView preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      // No lookup happens here: the frame is the root, and a root that is not a FrameLayout fails
      // at this cast.
      FrameLayout previewFrame = (FrameLayout) rootView;

      id = R.id.preview_progress;
      ProgressBar previewProgress = ViewBindings.findChildViewById(rootView, id);
      if (previewProgress == null) {
        break missingId;
      }

      return new MessagingAttachmentPreviewIncomingBinding((FrameLayout) rootView, preview,
          previewFrame, previewProgress);
    }
    // Turns the numeric id into its resource name so the message says which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
