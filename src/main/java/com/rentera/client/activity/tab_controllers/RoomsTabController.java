/*
 * Rooms tab controller for BibaActivity: it adds a "create room" action gated by the messaging
 * permission and opens ChatRoomMessagesActivity for a clicked room. When the tab is selected or
 * reselected and the activity's last intent carries a newly created room id, it loads that room
 * and opens a contacts picker to invite members. The picker result goes through
 * RoomInviteActivityResultHandler, which resets the action bar title on success or failure.
 * newlyCreatedRoom is the state shared between these steps; it is saved by id across state restore
 * and cleared after each activity result.
 */
package com.rentera.client.activity.tab_controllers;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.view.MenuItemCompat;
import androidx.appcompat.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;

import com.amazon.chime.R;
import com.rentera.client.activity.BibaActivity;
import com.rentera.client.activity.ChatRoomMessagesActivity;
import com.rentera.client.activity.ContactsActivity;
import com.rentera.client.activity.RoomsNewActivity;
import com.rentera.client.activity.fragment.ChatRoomsFragment;
import com.rentera.client.models.ChatRoom;
import com.rentera.client.models.Session;
import com.rentera.client.models.RenteraModel;
import com.rentera.client.module.app.ModelStore;
import com.rentera.client.module.app.SessionManager;
import com.rentera.idiom.XDict;

public class RoomsTabController extends BibaActivity.BibaTabController {

	// constants
	public static final int MENU_ITEM_NEW_ROOM = 11;

	public static final int EVENT_LOADING_ROOMS = 1;
	public static final int EVENT_LOADING_ROOMS_COMPLETE = 2;
	public static final int EVENT_LOADING_ROOMS_FAILED = 3;
	public static final int EVENT_LOADING_ROOM_MESSAGES = 4;
	public static final int EVENT_LOADING_ROOM_MESSAGES_COMPLETE = 5;
	public static final int EVENT_LOADING_ROOM_MESSAGES_FAILED = 6;
	public static final int EVENT_SENDING_ROOM_MESSAGE = 7;
	public static final int EVENT_SENDING_ROOM_MESSAGE_COMPLETE = 8;
	public static final int EVENT_SENDING_ROOM_MESSAGE_FAILED = 9;
	public static final int EVENT_ROOM_CLICKED = 10;
	public static final int EVENT_CALL_SELECTED = 11;
	public static final int EVENT_MESSAGE_SELECTED = 12;
	public static final int EVENT_SHOW_MENTION_ROOM_MEMBERS = 13;
	public static final int EVENT_HIDE_MENTION_ROOM_MEMBERS = 14;
	public static final int EVENT_MEMBER_SELECTED = 15;
	public static final int EVENT_MENTIONS_TOGGLE = 16;

	/**
	 * EVENT_DATA_ROOM_REF_ID keys the room id extra for ChatRoomMessagesActivity, while
	 * EVENT_DATA_ROOM keys the ChatRoom object inside event data.
	 */
	public static final String EVENT_DATA_ROOM_REF_ID = "encodedChatRoom";
	public static final String EVENT_DATA_ROOM = "chatRoom";
	public static final String EVENT_DATA_SELECTED_CONTACTS = "participants";
	public static final String EVENT_DATA_MEMBERS_FILTER = "members_filter";
	public static final String EVENT_DATA_SELECTED_MEMBER = "selected_member";

	public static final String EXTRA_NEWLY_CREATED_ROOM = "newly_created_room";
	private static final String EXTRA_INVITE_HANDLED = "invite_handled";

	/**
	 * Room waiting for invites: set from the intent or restored state, read by the result handler,
	 * and set to null after every activity result.
	 */
	private ChatRoom newlyCreatedRoom = null; 

	@Override
	public void onEvent(Object source, int eventId, XDict data) {
		switch (eventId) {
		case EVENT_ROOM_CLICKED: {
			// Event data carries the ChatRoom object itself; only its id is passed to the
			// activity.
			ChatRoom selectedRoom = (ChatRoom) data.get(EVENT_DATA_ROOM);
			Intent i = new Intent(activity, ChatRoomMessagesActivity.class);
			i.putExtra(EVENT_DATA_ROOM_REF_ID, selectedRoom.getId());
			activity.startActivity(i);
			break;
		}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItemCompat.setShowAsAction(menu.add(Menu.NONE, MENU_ITEM_NEW_ROOM, 11, R.string.create_room).setIcon(R.drawable.content_new), MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Returns true without changing any item, so the menu from onCreateOptionsMenu is shown as
		// built.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		SessionManager sessionManager = SessionManager.getInstance(activity);
		Session session = sessionManager.getStoredSession();
		// As in the chat tab, the permission is checked first: without it any item shows the rooms
		// alert and returns false.
		if (session.hasPermission(Session.Permission.messaging)) {
			if (item.getItemId() == MENU_ITEM_NEW_ROOM) {
				Intent i = new Intent(activity, RoomsNewActivity.class);
				activity.startActivity(i);
				return true;
			}
		} else {
			activity.helper().alert(activity.getString(R.string.chat_rooms_send_p_err));
		}
		return false;
	}

	@Override
	public Object onActivityRetainCustomNonConfigurationInstance() {
		Fragment f = activity.getSupportFragmentManager().findFragmentByTag(
				ChatRoomsFragment.class.getSimpleName());
		if (f != null) {
			ChatRoomsFragment tabFragment = (ChatRoomsFragment) f;
			tabFragment.onActivityRetainCustomNonConfigurationInstance();
		}
		return null;
	}

	/**
	 * Prefixes with the full class name, giving for example
	 * "com.rentera.client.activity.tab_controllers.RoomsTabController.newly_created_room". This
	 * keeps the key apart from others in the shared bundle.
	 */
	private static final String getArgKey(String part) {
		return String.format("%s.%s", RoomsTabController.class.getName(), part);
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		super.onTabReselected(tab, ft);
		// Both selecting and reselecting the tab check the last intent for a room awaiting
		// invites.
		handleNewRoomInvites();
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		super.onTabSelected(tab, ft);
		handleNewRoomInvites();
	}

	@Override
	public void onSaveInstanceState(Bundle out) {
		super.onSaveInstanceState(out);
		// keep the room awaiting invites across state restore
		if (newlyCreatedRoom != null) {
			out.putString(getArgKey(EXTRA_NEWLY_CREATED_ROOM),
					newlyCreatedRoom.getId());
		}
	}

	@Override
	public void onRestoreInstanceState(Bundle in) {
		super.onRestoreInstanceState(in);
		if (in != null) {
			String k = getArgKey(EXTRA_NEWLY_CREATED_ROOM);
			if (in.containsKey(k)) {
				// The room is looked up again in ModelStore by its saved id, so newlyCreatedRoom
				// stays null if no stored room matches.
				newlyCreatedRoom = ModelStore.getInstance(activity).retrieve(
						ChatRoom.class, in.getString(k));
			}
		}
	}

	private void handleNewRoomInvites() {
		// onActivityResult removes this extra, so later tab selections do not reopen the picker
		// for the same room.
		String roomId = activity.getLastIntent().getStringExtra(
				RoomsTabController.EXTRA_NEWLY_CREATED_ROOM);

		if (RenteraModel.isIdValid(roomId)) {
			newlyCreatedRoom = ModelStore.getInstance(activity).retrieve(
					ChatRoom.class, roomId);
			// The picker opens only when the id is valid and the room is found in the store.
			if (newlyCreatedRoom != null) {
				Intent i = new Intent(activity, ContactsActivity.class);
				i.putExtra("title",
						activity.getString(R.string.invite_title));
				i.putExtra("home_is_up_enabled", false);
				// Uses ChatTabController's request code 1, with an invite title and the home-up
				// button disabled.
				activity.startActivityForResult(i,
						ChatTabController.CONTACTS_REQUEST_CODE_CREATE_CHAT);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A handler is built per result around newlyCreatedRoom, which may be null; both its
		// outcomes reset the action bar title to the rooms title.
		new ChatRoomMessagesActivity.RoomInviteActivityResultHandler(activity, newlyCreatedRoom) {

			@Override
			public void onPostInvite(ChatRoom result) {
				RoomsTabController.this.activity.getSupportActionBar().setTitle(R.string.rooms_title);
			}

			@Override
			public void onPostInviteFail() {
				RoomsTabController.this.activity.getSupportActionBar().setTitle(R.string.rooms_title);
			}

		}.onActivityResult(requestCode, resultCode, data);
		// Runs after every result, whatever its request code, clearing both the intent extra and
		// the pending room.
		activity.getLastIntent().removeExtra(EXTRA_NEWLY_CREATED_ROOM);
		newlyCreatedRoom = null;
	}

}
