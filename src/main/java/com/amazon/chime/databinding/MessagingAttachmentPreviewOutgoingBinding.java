/*
 * Binds the outgoing attachment preview layout, which has the same shape as the incoming one: a
 * FrameLayout root with an image preview and a progress bar. inflate builds the view unattached,
 * attaches it if asked, and hands it to bind. bind resolves the children in order and throws on
 * the first absent id. previewFrame and getRoot() refer to the same root frame.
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

public final class MessagingAttachmentPreviewOutgoingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatImageView preview;

  @NonNull
  public final FrameLayout previewFrame;

  @NonNull
  public final ProgressBar previewProgress;

  private MessagingAttachmentPreviewOutgoingBinding(@NonNull FrameLayout rootView,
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
  public static MessagingAttachmentPreviewOutgoingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessagingAttachmentPreviewOutgoingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout parameters here; if attachToParent is true it must not be
    // null, since the view is added to it explicitly.
    View root = inflater.inflate(R.layout._messaging_attachment_preview_outgoing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessagingAttachmentPreviewOutgoingBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before every lookup, so on a miss the labeled break carries the failing id
    // out. For instance, a missing preview leaves id equal to R.id.preview.
    missingId: {
      id = R.id.preview;
      AppCompatImageView preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      // Taken from the root rather than searched for; the cast throws if the layout's root is some
      // other view group.
      FrameLayout previewFrame = (FrameLayout) rootView;

      id = R.id.preview_progress;
      ProgressBar previewProgress = ViewBindings.findChildViewById(rootView, id);
      if (previewProgress == null) {
        break missingId;
      }

      return new MessagingAttachmentPreviewOutgoingBinding((FrameLayout) rootView, preview,
          previewFrame, previewProgress);
    }
    // getResourceName converts the id into a readable name, giving an error such as "Missing
    // required view with ID:" followed by that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
