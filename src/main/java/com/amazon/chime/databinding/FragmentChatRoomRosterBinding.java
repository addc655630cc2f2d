/*
 * Holds the views of the chat-room roster layout: a relative-layout root with a text view for the
 * empty state and a list view. inflate builds the layout and passes the root to bind, and bind can
 * also run on an existing tree. Either way it looks up both children and throws, naming the first
 * one missing, rather than return a partial binding.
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
import com.rentera.client.view.RenteraListView;

public final class FragmentChatRoomRosterBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView emptyRoomRoster;

  @NonNull
  public final RenteraListView list;

  private FragmentChatRoomRosterBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView emptyRoomRoster, @NonNull RenteraListView list) {
    this.rootView = rootView;
    this.emptyRoomRoster = emptyRoomRoster;
    this.list = list;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChatRoomRosterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChatRoomRosterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_chat_room_roster, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChatRoomRosterBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.empty_room_roster;
      TextView emptyRoomRoster = ViewBindings.findChildViewById(rootView, id);
      if (emptyRoomRoster == null) {
        break missingId;
      }

      // The list is found under the framework ID android.R.id.list rather than an app-defined ID,
      // so the layout must give the list that platform ID.
      id = android.R.id.list;
      RenteraListView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      // Casting the root to RelativeLayout means a root of any other type fails with
      // ClassCastException here.
      return new FragmentChatRoomRosterBinding((RelativeLayout) rootView, emptyRoomRoster, list);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
