/*
 * Holds typed references to the four child views of the attachment viewer layout, whose root is a
 * FrameLayout. Both inflate overloads end in bind, which looks each view up by id and either
 * returns a complete binding or throws. Every field is therefore non-null once an instance exists.
 */
package com.amazon.chime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.amazon.chime.R;
import com.rentera.client.activity.AttachmentViewerActivity.DummyView;

import uk.co.senab.photoview.PhotoView;

public final class AttachmentViewerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final DummyView dummy;

  @NonNull
  public final TextView formatError;

  @NonNull
  public final PhotoView image;

  @NonNull
  public final VideoView video;

  private AttachmentViewerBinding(@NonNull FrameLayout rootView, @NonNull DummyView dummy,
      @NonNull TextView formatError, @NonNull PhotoView image, @NonNull VideoView video) {
    this.rootView = rootView;
    this.dummy = dummy;
    this.formatError = formatError;
    this.image = image;
    this.video = video;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AttachmentViewerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AttachmentViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false and adds the view by hand. When attachToParent is
    // true, parent must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.attachment_viewer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AttachmentViewerBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id in id before searching, so breaking out of this block leaves id
    // naming the first missing view. For example, if the image view is absent, id holds R.id.image
    // when the throw below runs.
    missingId: {
      id = R.id.dummy;
      DummyView dummy = ViewBindings.findChildViewById(rootView, id);
      if (dummy == null) {
        break missingId;
      }

      id = R.id.format_error;
      TextView formatError = ViewBindings.findChildViewById(rootView, id);
      if (formatError == null) {
        break missingId;
      }

      id = R.id.image;
      PhotoView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.video;
      VideoView video = ViewBindings.findChildViewById(rootView, id);
      if (video == null) {
        break missingId;
      }

      // The cast assumes the view passed in is a FrameLayout; any other type throws
      // ClassCastException.
      return new AttachmentViewerBinding((FrameLayout) rootView, dummy, formatError, image, video);
    }
    // Turns the numeric id into its resource name so the exception message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
