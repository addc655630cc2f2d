/*
 * Binds the chat screen layout, a LinearLayout root holding a message list view, a frame named
 * listContent, and image buttons named attachImage, mention and sendMessage. Both inflate
 * overloads pass the root to bind. bind must find all five children by id before it builds the
 * holder, and any missing child stops binding with an exception naming its id.
 */
package com.amazon.chime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.amazon.chime.R;
import com.rentera.client.view.RenteraChatFragmentListView;

public final class FragmentChatBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton attachImage;

  @NonNull
  public final FrameLayout listContent;

  @NonNull
  public final ImageButton mention;

  /**
   * Typed as the app's own list view class, so callers can use its methods without casting.
   */
  @NonNull
  public final RenteraChatFragmentListView messages;

  @NonNull
  public final ImageButton sendMessage;

  private FragmentChatBinding(@NonNull LinearLayout rootView, @NonNull ImageButton attachImage,
      @NonNull FrameLayout listContent, @NonNull ImageButton mention,
      @NonNull RenteraChatFragmentListView messages, @NonNull ImageButton sendMessage) {
    this.rootView = rootView;
    this.attachImage = attachImage;
    this.listContent = listContent;
    this.mention = mention;
    this.messages = messages;
    this.sendMessage = sendMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChatBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and does not attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the parent only supplies layout params. If attachToParent is true,
    // the parent must be non-null for addView.
    View root = inflater.inflate(R.layout.fragment_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChatBinding bind(@NonNull View rootView) {
    // Each lookup first stores its id here. On a failure the labeled block is left and the stored
    // id names the view in the exception, so only the first missing view in the order attach
    // image, list content, mention, messages, send message is reported.
    int id;
    missingId: {
      id = R.id.attach_image;
      ImageButton attachImage = ViewBindings.findChildViewById(rootView, id);
      if (attachImage == null) {
        break missingId;
      }

      id = R.id.list_content;
      FrameLayout listContent = ViewBindings.findChildViewById(rootView, id);
      if (listContent == null) {
        break missingId;
      }

      id = R.id.mention;
      ImageButton mention = ViewBindings.findChildViewById(rootView, id);
      if (mention == null) {
        break missingId;
      }

      id = R.id.messages;
      // The view under this id must be a RenteraChatFragmentListView. A different view class fails
      // with ClassCastException, not with the missing-view message.
      RenteraChatFragmentListView messages = ViewBindings.findChildViewById(rootView, id);
      if (messages == null) {
        break missingId;
      }

      id = R.id.send_message;
      ImageButton sendMessage = ViewBindings.findChildViewById(rootView, id);
      if (sendMessage == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException if the layout's root is not a LinearLayout.
      return new FragmentChatBinding((LinearLayout) rootView, attachImage, listContent, mention,
          messages, sendMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
