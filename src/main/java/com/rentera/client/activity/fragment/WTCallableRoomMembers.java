/*
 * Lists the human members of one chat room as callable contacts, reusing the Contacts fragment's
 * list through setupContactList. The room is looked up by its id at creation, and that id is saved
 * across state restore. setRoom lets the host replace the room and rebuild the list.
 */
package com.rentera.client.activity.fragment;

import android.os.Bundle;

import com.rentera.client.activity.WTRoomMessagesActivity;
import com.rentera.client.models.Contact;
import com.rentera.client.models.RenteraDAO;
import com.rentera.client.models.worktalkmessaging.WTRoom;
import com.rentera.client.models.worktalkmessaging.WTRoomMember;
import com.rentera.client.module.app.ModelStore;
import com.rentera.idiom.XDict;

import java.util.ArrayList;
import java.util.List;

public class WTCallableRoomMembers extends Contacts implements WTRoomMessagesActivity.IWTRoomFragment {

    private String roomRefId;

    // This is the fragment's current chat room
    private WTRoom room;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        roomRefId = getStringArg("room_id", savedInstanceState);
        room = ModelStore.getInstance(getActivity()).retrieve(WTRoom.class, roomRefId);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Saved so the room id survives recreation; setRoom does not change roomRefId, so this is
        // always the id read in onCreate.
        savedInstanceState.putString(getArgKey("room_id"), roomRefId);
    }

    @Override
    public void setRoom(final WTRoom room) {
        this.room = room;
        loadData();
    }

    @Override
    protected void loadData() {
        List<WTRoomMember> participants = room.getParticipants();
        // The capacity is the participant count, an upper bound since bots are skipped; each
        // remaining member becomes a Contact holding only its id and display name.
        List<Contact> roomMembers = new ArrayList<Contact>(participants.size());
        for (WTRoomMember p : participants) {
            if (!WTRoomMember.isBot(p.getMemberType())) {
                XDict data = new XDict(
                        "id", p.getId(),
                        "full_name", p.getDisplayName());
                roomMembers.add(RenteraDAO.initWithMap(data, Contact.class));
            }

        }

        setupContactList(roomMembers, true);
    }
}
