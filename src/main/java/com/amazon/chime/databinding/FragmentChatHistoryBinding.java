/*
 * Binds the chat history layout, a FrameLayout root holding a RecyclerView list and a text view
 * named emptyChatHistory. The inflate overloads create the tree and delegate to bind. bind finds
 * both children by id, or throws naming the first one that is missing.
 */
package com.amazon.chime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.amazon.chime.R;

public final class FragmentChatHistoryBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView emptyChatHistory;

  @NonNull
  public final RecyclerView list;

  private FragmentChatHistoryBinding(@NonNull FrameLayout rootView,
      @NonNull TextView emptyChatHistory, @NonNull RecyclerView list) {
    this.rootView = rootView;
    this.emptyChatHistory = emptyChatHistory;
    this.list = list;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChatHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChatHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params. addView attaches the view when asked and needs
    // a non-null parent in that case.
    View root = inflater.inflate(R.layout.fragment_chat_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChatHistoryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.empty_chat_history;
      TextView emptyChatHistory = ViewBindings.findChildViewById(rootView, id);
      if (emptyChatHistory == null) {
        break missingId;
      }

      // The list uses the platform id android.R.id.list rather than an app id, so the layout must
      // declare it as @android:id/list. A failure message then names it under the android package.
      id = android.R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      return new FragmentChatHistoryBinding((FrameLayout) rootView, emptyChatHistory, list);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
