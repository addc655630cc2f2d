/*
 * Holds typed references to the views of the chat-room edit layout: a scroll-view root, a delete
 * button, a room-name text field, and a radio group with yes and no buttons. Callers get an
 * instance from inflate, which builds the layout and hands its root to bind, or from bind directly
 * on a tree that is already inflated. bind resolves every child first, so a binding exists only
 * when all five views were found; otherwise it throws before any field is set.
 */
package com.amazon.chime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.amazon.chime.R;

public final class FragmentChatRoomEditBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button deleteRoom;

  @NonNull
  public final EditText roomName;

  @NonNull
  public final RadioGroup roomOpen;

  @NonNull
  public final RadioButton roomOpenNo;

  @NonNull
  public final RadioButton roomOpenYes;

  private FragmentChatRoomEditBinding(@NonNull ScrollView rootView, @NonNull Button deleteRoom,
      @NonNull EditText roomName, @NonNull RadioGroup roomOpen, @NonNull RadioButton roomOpenNo,
      @NonNull RadioButton roomOpenYes) {
    this.rootView = rootView;
    this.deleteRoom = deleteRoom;
    this.roomName = roomName;
    this.roomOpen = roomOpen;
    this.roomOpenNo = roomOpenNo;
    this.roomOpenYes = roomOpenYes;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChatRoomEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChatRoomEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach false so the inflater can make the root's layout parameters
    // from it without adding it; the add happens below only when asked, and then parent must be
    // non-null.
    View root = inflater.inflate(R.layout.fragment_chat_room_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChatRoomEditBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.delete_room;
      Button deleteRoom = ViewBindings.findChildViewById(rootView, id);
      if (deleteRoom == null) {
        break missingId;
      }

      id = R.id.room_name;
      EditText roomName = ViewBindings.findChildViewById(rootView, id);
      if (roomName == null) {
        break missingId;
      }

      id = R.id.room_open;
      RadioGroup roomOpen = ViewBindings.findChildViewById(rootView, id);
      if (roomOpen == null) {
        break missingId;
      }

      id = R.id.room_open_no;
      RadioButton roomOpenNo = ViewBindings.findChildViewById(rootView, id);
      if (roomOpenNo == null) {
        break missingId;
      }

      id = R.id.room_open_yes;
      RadioButton roomOpenYes = ViewBindings.findChildViewById(rootView, id);
      if (roomOpenYes == null) {
        break missingId;
      }

      // The root is cast to ScrollView, so bind throws ClassCastException on a tree whose root has
      // another type.
      return new FragmentChatRoomEditBinding((ScrollView) rootView, deleteRoom, roomName, roomOpen,
          roomOpenNo, roomOpenYes);
    }
    // Reached only through a break above, with id still holding the ID not found, e.g.
    // R.id.room_open when the radio group is absent; its resource name makes the message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
