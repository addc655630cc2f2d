/*
 * Binds an outgoing group-message row: a RelativeLayout root with three required descendants,
 * namely the message text, a status label and the time. The inflate overloads inflate the layout
 * detached and pass the root to bind. bind searches for the children in order and throws a
 * NullPointerException naming the first view it cannot find.
 */
package com.amazon.chime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.amazon.chime.R;
import com.rentera.client.view.RenteraCodeTextView;

public final class GroupMsgOutgoingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RenteraCodeTextView message;

  @NonNull
  public final TextView status;

  @NonNull
  public final TextView time;

  private GroupMsgOutgoingBinding(@NonNull RelativeLayout rootView,
      @NonNull RenteraCodeTextView message, @NonNull TextView status, @NonNull TextView time) {
    this.rootView = rootView;
    this.message = message;
    this.status = status;
    this.time = time;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GroupMsgOutgoingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GroupMsgOutgoingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached and attached afterwards, so bind always sees the layout root.
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.group_msg_outgoing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GroupMsgOutgoingBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order message, status, time, and id tracks the current one. If status is
    // missing, id stays R.id.status, time is never searched, and the error names status.
    missingId: {
      id = R.id.message;
      RenteraCodeTextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.status;
      TextView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      // rootView must be the RelativeLayout root of this layout, or the cast throws
      // ClassCastException.
      return new GroupMsgOutgoingBinding((RelativeLayout) rootView, message, status, time);
    }
    // Only a failed lookup reaches this point; the numeric ID is turned into its resource name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
