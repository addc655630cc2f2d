/*
 * Chat tab controller for BibaActivity: it adds a "new chat" action gated by the messaging
 * permission and turns events from TextConversationsFragment into ChatActivity launches. It
 * defines the event codes and data keys that the fragment sends; onEvent acts only on new chat and
 * conversation clicked and ignores the rest. A contacts picker result under its request code is
 * unflattened into contacts and passed to startMessageEntry.
 */
package com.rentera.client.activity.tab_controllers;

import android.app.Activity;
import android.content.Intent;
import androidx.fragment.app.Fragment;
import androidx.core.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;

import com.amazon.chime.R;
import com.rentera.client.XLog;
import com.rentera.client.activity.BibaActivity;
import com.rentera.client.activity.ChatActivity;
import com.rentera.client.activity.fragment.TextConversationsFragment;
import com.rentera.client.models.Contact;
import com.rentera.client.models.Session;
import com.rentera.client.module.app.SessionManager;
import com.rentera.idiom.XDict;
import com.rentera.idiom.XList;

import java.util.List;

public class ChatTabController extends BibaActivity.BibaTabController {
	public static final String TAG = ChatTabController.class.getSimpleName();
	// constants
	public static final int MENU_ITEM_CHAT = 11;	
	
	/**
	 * RoomsTabController also starts its invite contacts picker with this request code, so results
	 * carrying 1 reach both controllers' checks.
	 */
	public final static int CONTACTS_REQUEST_CODE_CREATE_CHAT = 1;
	public static final String EVENT_DATA_CONVERSATION_REF = "conversation"; 
	public static final String EVENT_DATA_ENCODED_PARTICIPANTS = "participants";
	public static final String EVENT_DATA_SHOULD_FOCUS_ON_TEXT_ENTRY = "should_focus_on_text_entry";
	
	/**
	 * Only EVENT_NEW_CHAT and EVENT_CONVERSATION_CLICKED are handled in onEvent; the other codes
	 * pass through the switch with no effect.
	 */
	public static final int EVENT_NEW_CHAT = 1;	
	public static final int EVENT_CONVERSATION_CLICKED = 2;
	public static final int EVENT_LOADING_CONVERSATIONS = 3;
	public static final int EVENT_LOADING_MESSAGES = 4;
	public static final int EVENT_LOADING_CONVERSATIONS_COMPLETE = 5;
	public static final int EVENT_LOADING_CONVERSATIONS_FAILED = 6;
	public static final int EVENT_LOADING_MESSAGES_COMPLETE = 7;
	public static final int EVENT_LOADING_MESSAGES_FAILED = 8;
	public static final int EVENT_SENDING_MESSAGE = 9;
	public static final int EVENT_SENDING_MESSAGE_COMPLETE = 10;
	public static final int EVENT_SENDING_MESSAGE_FAILED = 11;
	public static final int EVENT_LOADING_CONTACTS = 12;
	public static final int EVENT_LOADING_CONTACTS_COMPLETE = 13;
	public static final int EVENT_LOADING_CONTACTS_FAILED = 14;
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Id and order 11, shown as an action bar icon at all times.
		MenuItemCompat.setShowAsAction(menu.add(Menu.NONE, MENU_ITEM_CHAT, 11, R.string.new_chat).setIcon(R.drawable.content_new), MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem callButton = menu.findItem(ChatTabController.MENU_ITEM_CHAT);
        // Made visible on every menu preparation, and true is returned so the menu is shown.
        callButton.setVisible(true);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		SessionManager sessionManager = SessionManager.getInstance(activity); 
		Session session = sessionManager.getStoredSession();
		// The permission is checked before the item id: without messaging permission any item
		// shows the alert and returns false.
		if (session.hasPermission(Session.Permission.messaging)) {
			if (item.getItemId() == MENU_ITEM_CHAT) {
				// Routed through onEvent with the fragment found by its class simple name as
				// source; EVENT_NEW_CHAT does not read the source or the null data.
				onEvent(activity.getSupportFragmentManager().findFragmentByTag(TextConversationsFragment.class.getSimpleName()), EVENT_NEW_CHAT, null);
				return true;
			}
		} else {
			activity.helper().alert(activity.getString(R.string.text_message_send_p_err));
		}
		return false;
	}
	
	@Override
	public void onEvent(Object source, int eventId, XDict data) {
        switch(eventId) {        						
		case EVENT_NEW_CHAT: {			
			Intent i = new Intent(activity, ChatActivity.class);		
			// A new chat opens ChatActivity with no conversation id and asks it to focus the text
			// entry.
			i.putExtra(EVENT_DATA_SHOULD_FOCUS_ON_TEXT_ENTRY, true);				
			activity.startActivity(i);			
			break;
		}
		case EVENT_CONVERSATION_CLICKED:{
			// The id string put by TextConversationsFragment.onConversationClick.
			String selectedConversation = data.getString(EVENT_DATA_CONVERSATION_REF);
			Intent i = new Intent(activity, ChatActivity.class);
			i.putExtra(EVENT_DATA_CONVERSATION_REF, selectedConversation);
			activity.startActivity(i);
			break;
		}
        }
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == CONTACTS_REQUEST_CODE_CREATE_CHAT && resultCode == Activity.RESULT_OK) {
			// The "return" extra holds a flattened contact list that XList.unflatten turns back
			// into Contact objects.
			String selectedContactsStr = data.getStringExtra("return");
			List<Contact> selectedContacts = XList.<Contact>unflatten(selectedContactsStr, Contact.class);			
			createChat(selectedContacts);
		}
	}
	
	@Override
	public Object onActivityRetainCustomNonConfigurationInstance() {
		// Forwards the retain hook to the conversations fragment if one is found under its tag;
		// null is returned, so the controller itself retains nothing.
		Fragment f = activity.getSupportFragmentManager().findFragmentByTag(TextConversationsFragment.class.getSimpleName());
		if (f != null) {						
			TextConversationsFragment tabFragment = (TextConversationsFragment)f; 
			tabFragment.onActivityRetainCustomNonConfigurationInstance();
		}
		return null;
	}
	
	private void createChat(List<Contact> selectedParticipants) {
		// get(0) requires at least one selected contact.
		XLog.i(TAG, "Create new chat with " + selectedParticipants.get(0));
		activity.helper().startMessageEntry(selectedParticipants);
	}

}
