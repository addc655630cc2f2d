/*
 * Binds a typing-indicator row: a RelativeLayout root with a required sender label and an
 * indicator image. The inflate overloads inflate the layout detached and pass the root to bind.
 * bind finds the sender first and then the indicator, and throws a NullPointerException naming the
 * first of the two that is absent.
 */
package com.amazon.chime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.amazon.chime.R;

public final class GroupMsgTypingIndicatorBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView sender;

  @NonNull
  public final AppCompatImageView typingIndicator;

  private GroupMsgTypingIndicatorBinding(@NonNull RelativeLayout rootView, @NonNull TextView sender,
      @NonNull AppCompatImageView typingIndicator) {
    this.rootView = rootView;
    this.sender = sender;
    this.typingIndicator = typingIndicator;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GroupMsgTypingIndicatorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GroupMsgTypingIndicatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached so that bind gets the RelativeLayout root; attachToParent true
    // therefore requires a non-null parent.
    View root = inflater.inflate(R.layout.group_msg_typing_indicator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GroupMsgTypingIndicatorBinding bind(@NonNull View rootView) {
    int id;
    // id records the lookup in progress. If sender is missing, the indicator is never searched and
    // the error names sender; if only the indicator is missing, the error names typing_indicator.
    missingId: {
      id = R.id.sender;
      TextView sender = ViewBindings.findChildViewById(rootView, id);
      if (sender == null) {
        break missingId;
      }

      id = R.id.typing_indicator;
      AppCompatImageView typingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (typingIndicator == null) {
        break missingId;
      }

      // rootView must be this layout's RelativeLayout, or the cast throws ClassCastException.
      return new GroupMsgTypingIndicatorBinding((RelativeLayout) rootView, sender, typingIndicator);
    }
    // Only a break reaches this point; the failing ID is converted to its resource name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
