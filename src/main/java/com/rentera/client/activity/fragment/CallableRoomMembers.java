/*
 * Lists the members of a messaging room by reusing the Contacts list. The room id comes from the
 * arguments or saved state in onCreate and is saved again with the instance state. setRoom swaps
 * in a new room and reloads straight away, and loadData passes the room's contacts to
 * setupContactList.
 */
package com.rentera.client.activity.fragment;

import android.os.Bundle;

import com.rentera.client.activity.WTRoomMessagesActivity;
import com.rentera.client.models.worktalkmessaging.WTRoom;
import com.rentera.client.module.app.ModelStore;

public class CallableRoomMembers extends Contacts implements
		WTRoomMessagesActivity.IWTRoomFragment {

	private String roomRefId;
	private WTRoom room;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		roomRefId = getStringArg("room_id", savedInstanceState);
		room = ModelStore.getInstance(getActivity()).retrieve(WTRoom.class,
				roomRefId);
	}

	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(getArgKey("room_id"), roomRefId);
	}

	@Override
	public void setRoom(WTRoom room) {
		this.room = room;
		// Keeps roomRefId in step with room, so the saved state names the room that is shown.
		roomRefId = room.getId();
		loadData();
	}

	@Override
	protected void loadData() {
		setupContactList(room.getContacts(), true);
	}

}
