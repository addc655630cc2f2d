/*
 * Binds a list-item layout consisting of a single TextView, which is reachable only through
 * getRoot. inflate builds the view detached, attaches it if asked, and wraps it with bind.
 */
package com.amazon.chime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.amazon.chime.R;

public final class GroupMsgRecipientsListItemBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private GroupMsgRecipientsListItemBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static GroupMsgRecipientsListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GroupMsgRecipientsListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching so that the returned view is the TextView root.
    // Manual attachment follows, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.group_msg_recipients_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GroupMsgRecipientsListItemBinding bind(@NonNull View rootView) {
    // A null view fails here with the parameter name, rather than later during the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast is the only check on the view's type; any non-TextView throws ClassCastException.
    return new GroupMsgRecipientsListItemBinding((TextView) rootView);
  }
}
