/*
 * Holds the views of a layout inflated straight into a parent the caller supplies: a text-entry
 * field and a linear-layout container. Unlike a detached binding, the root it keeps is that parent
 * itself. bind searches the parent for both children and throws with the ID of the first one not
 * found.
 */
package com.amazon.chime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.amazon.chime.R;
import com.rentera.client.view.RenteraEditText;

public final class FragmentChatRoomRosterParticipantListBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final RenteraEditText participantList;

  @NonNull
  public final LinearLayout participantListContainer;

  private FragmentChatRoomRosterParticipantListBinding(@NonNull View rootView,
      @NonNull RenteraEditText participantList,
      @NonNull LinearLayout participantListContainer) {
    this.rootView = rootView;
    this.participantList = participantList;
    this.participantListContainer = participantListContainer;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChatRoomRosterParticipantListBinding inflate(
      @NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // The parameter is annotated non-null, but this check still turns a null parent into an
    // exception with the message "parent" before the inflater is called.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // This two-argument inflate attaches the inflated content to parent, so the children are then
    // looked up in parent and parent becomes the binding's root; there is no detached variant.
    inflater.inflate(R.layout._fragment_chat_room_roster_participant_list, parent);
    return bind(parent);
  }

  @NonNull
  public static FragmentChatRoomRosterParticipantListBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.participant_list;
      RenteraEditText participantList = ViewBindings.findChildViewById(rootView, id);
      if (participantList == null) {
        break missingId;
      }

      id = R.id.participant_list_container;
      LinearLayout participantListContainer = ViewBindings.findChildViewById(rootView, id);
      if (participantListContainer == null) {
        break missingId;
      }

      return new FragmentChatRoomRosterParticipantListBinding(rootView, participantList,
          participantListContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
