/*
 * Binds an incoming group-message row: a RelativeLayout root with four required descendants,
 * namely a content container, the message text, the sender and the time. Both inflate overloads
 * inflate the layout detached, attach it only on request, and then call bind. bind looks the
 * children up in a fixed order and stops at the first one that is absent, throwing a
 * NullPointerException that names that view's resource.
 */
package com.amazon.chime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.amazon.chime.R;
import com.rentera.client.view.RenteraCodeTextView;

public final class GroupMsgIncomingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final RenteraCodeTextView message;

  @NonNull
  public final TextView sender;

  @NonNull
  public final TextView time;

  private GroupMsgIncomingBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout content,
      @NonNull RenteraCodeTextView message, @NonNull TextView sender, @NonNull TextView time) {
    this.rootView = rootView;
    this.content = content;
    this.message = message;
    this.sender = sender;
    this.time = time;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GroupMsgIncomingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GroupMsgIncomingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached so that bind gets the RelativeLayout root rather than the
    // parent. attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.group_msg_incoming, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GroupMsgIncomingBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the ID of the lookup in progress, so the exception names the first missing
    // view. For example, if content is found but message is not, id is R.id.message, sender and
    // time are never searched, and the message names the resource of the message view.
    missingId: {
      id = R.id.content;
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.message;
      // The found view is cast to RenteraCodeTextView. A view with this ID of another type throws
      // ClassCastException.
      RenteraCodeTextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.sender;
      TextView sender = ViewBindings.findChildViewById(rootView, id);
      if (sender == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      // The cast requires rootView to be this layout's RelativeLayout root; a view of another type
      // throws ClassCastException.
      return new GroupMsgIncomingBinding((RelativeLayout) rootView, content, message, sender, time);
    }
    // Reached only through a break. getResourceName converts the failing ID into a readable
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
