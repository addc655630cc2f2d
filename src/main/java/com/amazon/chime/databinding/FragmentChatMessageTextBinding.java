/*
 * Binds a rich text editor inflated straight into a caller's parent, which then acts as this
 * binding's root. bind finds the editor by id among the parent's children.
 */
package com.amazon.chime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.amazon.chime.R;
import com.rentera.client.view.ChimeRichEditText;

public final class FragmentChatMessageTextBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ChimeRichEditText messageText;

  private FragmentChatMessageTextBinding(@NonNull View rootView,
      @NonNull ChimeRichEditText messageText) {
    this.rootView = rootView;
    this.messageText = messageText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChatMessageTextBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Rejected early, with the message "parent".
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the children to parent, so no addView follows.
    inflater.inflate(R.layout._fragment_chat_message_text, parent);
    return bind(parent);
  }

  @NonNull
  public static FragmentChatMessageTextBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.message_text;
      // The view under this id must be a ChimeRichEditText. Any other class fails at this
      // assignment with ClassCastException rather than the missing-view message.
      ChimeRichEditText messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      return new FragmentChatMessageTextBinding(rootView, messageText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
