/*
 * Controls the conversations tab: a new-chat action that is always shown and needs the session's
 * messaging permission, and fragment events that open the conversation messages screen, either
 * empty with text entry focused or for a given conversation key. A result from the contact picker
 * request code is decoded into contacts and passed to the helper to start message entry. When the
 * activity retains its configuration instance, the call is forwarded to the conversations fragment
 * found by its tag, and the controller keeps nothing itself.
 */
package com.rentera.client.activity.tab_controllers;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.FragmentManager;

import com.amazon.chime.R;
import com.rentera.client.XLog;
import com.rentera.client.activity.BibaActivity;
import com.rentera.client.activity.WTConversationMessagesActivity;
import com.rentera.client.activity.fragment.WTConversationsFragment;
import com.rentera.client.models.Contact;
import com.rentera.client.models.Session;
import com.rentera.client.module.app.SessionManager;
import com.rentera.idiom.XDict;
import com.rentera.idiom.XList;

import java.util.List;

/**
 * Tab controller that manages the list of chat conversations
 */
public class WTConversationsTabController extends BibaActivity.BibaTabController {
  public static final String TAG = "WTConversationsTabController";

  // events
  public static final int EVENT_NEW_CHAT = 1;
  public static final int EVENT_CONVERSATION_CLICKED = 2;
  public static final int EVENT_LOADING_CONVERSATIONS = 3;
  public static final int EVENT_LOADING_CONVERSATIONS_COMPLETE = 5;
  public static final int EVENT_LOADING_CONVERSATIONS_FAILED = 6;

  // menu item IDs
  public static final int MENU_ITEM_CHAT = 11;

  /**
   * onActivityResult creates a chat only for this request code combined with RESULT_OK.
   */
  public static final int CONTACTS_REQUEST_CODE_CREATE_CHAT = 1;

  public static final String EVENT_DATA_CONVERSATION_REF = "conversation";
  public static final String EVENT_DATA_ENCODED_PARTICIPANTS = "participants";
  public static final String EVENT_DATA_SHOULD_FOCUS_ON_TEXT_ENTRY = "should_focus_on_text_entry";
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuItem chatMenuItem = menu.add(Menu.NONE,
                                      MENU_ITEM_CHAT,
                                      11,
                                      R.string.new_chat);
    chatMenuItem.setIcon(R.drawable.content_new);
    MenuItemCompat.setShowAsAction(chatMenuItem,
            MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    MenuItem chatMenuItem = menu.findItem(MENU_ITEM_CHAT);
    // Forces the chat item visible each time the menu is prepared.
    chatMenuItem.setVisible(true);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The permission check comes before the item id, so without messaging permission any selected
    // item shows the error alert and returns false.
    if (SessionManager.getInstance(activity).getStoredSession().hasPermission(Session.Permission.messaging)) {
      if (item.getItemId() == MENU_ITEM_CHAT) {
        FragmentManager manager = activity.getSupportFragmentManager();
        // The fragment found by tag is passed as the event source; onEvent does not read the
        // source.
        onEvent(manager.findFragmentByTag("WTConversationsFragment"), EVENT_NEW_CHAT, null);
        return true;
      }
      return false;
    }
    activity.helper().alert(activity.getString(R.string.text_message_send_p_err));
    return false;
  }

  @Override
  public void onEvent(Object source, int event, XDict data) {
    switch (event) {
      case EVENT_NEW_CHAT:
        Intent intent = new Intent(activity, WTConversationMessagesActivity.class);
        intent.putExtra("should_focus_on_text_entry", true);
        activity.startActivity(intent);
        break;
      case EVENT_CONVERSATION_CLICKED:
        // The key from the event data is forwarded under the "conversation" extra to the messages
        // screen.
        String conversationKey = data.getString(EVENT_DATA_CONVERSATION_REF);
        Intent openChatWindowIntent = new Intent(activity, WTConversationMessagesActivity.class);
        openChatWindowIntent.putExtra("conversation", conversationKey);
        activity.startActivity(openChatWindowIntent);
        break;
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == CONTACTS_REQUEST_CODE_CREATE_CHAT && resultCode == Activity.RESULT_OK) {
      // The "return" extra holds the chosen contacts as one flattened string, rebuilt into Contact
      // objects by XList.unflatten.
      String encodedContacts = data.getStringExtra("return");
      List<Contact> contacts = XList.unflatten(encodedContacts, Contact.class);
      createChat(contacts);
    }
  }

  @SuppressWarnings("deprecation")
  @Override
  public Object onActivityRetainCustomNonConfigurationInstance() {
    WTConversationsFragment frag =
        (WTConversationsFragment) activity.getSupportFragmentManager().findFragmentByTag("WTConversationsFragment");

    if (frag != null) {
      frag.onActivityRetainCustomNonConfigurationInstance();
    }
    // Returns null, so the controller itself retains nothing across the configuration change.
    return null;
  }


  private void createChat(List<Contact> contacts) {
    // Logs only the first contact; an empty list throws IndexOutOfBoundsException here before
    // message entry starts.
    XLog.i(TAG, "Create new chat with " + contacts.get(0));
    activity.helper().startMessageEntry(contacts);
  }
}
