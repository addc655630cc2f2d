/*
 * Binds a chat message attachment layout, a LinearLayout root holding a preview view and buttons
 * named removeAttachment and replaceAttachment. The inflate overloads build the tree detached, can
 * add it to a parent, and delegate to bind. bind exposes the root twice, as the private root and
 * as attachmentsContainer, and finds the three children by id.
 */
package com.amazon.chime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.amazon.chime.R;

public final class FragmentChatMessageTextAttachmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout attachmentsContainer;

  /**
   * Typed as plain View, so any view class under this id is accepted.
   */
  @NonNull
  public final View preview;

  @NonNull
  public final Button removeAttachment;

  @NonNull
  public final Button replaceAttachment;

  private FragmentChatMessageTextAttachmentBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout attachmentsContainer, @NonNull View preview,
      @NonNull Button removeAttachment, @NonNull Button replaceAttachment) {
    this.rootView = rootView;
    this.attachmentsContainer = attachmentsContainer;
    this.preview = preview;
    this.removeAttachment = removeAttachment;
    this.replaceAttachment = replaceAttachment;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChatMessageTextAttachmentBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChatMessageTextAttachmentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false. The explicit addView below attaches the view when asked and throws
    // NullPointerException for a null parent.
    View root = inflater.inflate(R.layout._fragment_chat_message_text_attachment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChatMessageTextAttachmentBinding bind(@NonNull View rootView) {
    // Set before each lookup so that a failure can name the id. attachmentsContainer gets no id
    // because it is taken from the root: its cast can throw ClassCastException, but that view
    // cannot be missing.
    int id;
    missingId: {
      // The root layout itself serves as the attachments container.
      LinearLayout attachmentsContainer = (LinearLayout) rootView;

      id = R.id.preview;
      View preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      id = R.id.remove_attachment;
      Button removeAttachment = ViewBindings.findChildViewById(rootView, id);
      if (removeAttachment == null) {
        break missingId;
      }

      id = R.id.replace_attachment;
      Button replaceAttachment = ViewBindings.findChildViewById(rootView, id);
      if (replaceAttachment == null) {
        break missingId;
      }

      // rootView and attachmentsContainer refer to the same LinearLayout.
      return new FragmentChatMessageTextAttachmentBinding((LinearLayout) rootView,
          attachmentsContainer, preview, removeAttachment, replaceAttachment);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
