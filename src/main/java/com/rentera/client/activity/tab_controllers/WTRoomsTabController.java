/*
 * Controls the rooms tab: a submenu to create or open a room, gated on the messaging permission,
 * opens a clicked room's messages for result, and runs an invite step after a room is created. On
 * tab select or reselect, a valid newly created room id in the activity's last intent loads that
 * room and starts the contacts picker with request code 1. The picker's result opens the room's
 * messages with any invitees and the invite result code, then clears the intent extra and the
 * field so the step runs once. The pending room survives saved state by its id, and a
 * view-messages result of 4 posts a sticky meeting end-confirm event on the default EventBus.
 */
package com.rentera.client.activity.tab_controllers;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import androidx.appcompat.app.ActionBar;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.FragmentTransaction;

import com.amazon.chime.R;
import com.amazon.chime.rn.broadcastreceivers.models.BusEvent;
import com.rentera.client.XLog;
import com.rentera.client.activity.BibaActivity;
import com.rentera.client.activity.ContactsActivity;
import com.rentera.client.activity.NewWTRoomActivity;
import com.rentera.client.activity.OpenWTRoomActivity;
import com.rentera.client.activity.WTRoomMessagesActivity;
import com.rentera.client.activity.fragment.WTRoomsFragment;
import com.rentera.client.models.Session;
import com.rentera.client.models.RenteraModel;
import com.rentera.client.models.worktalkmessaging.WTRoom;
import com.rentera.client.module.app.ModelStore;
import com.rentera.client.module.app.SessionManager;
import com.rentera.idiom.XDict;

import org.greenrobot.eventbus.EventBus;

public class WTRoomsTabController extends BibaActivity.BibaTabController {
  private static final String TAG = "WTRoomsTabController";

  /**
   * Menu ids share values with some event codes below, but menus and events use separate id
   * spaces; the submenu items also use these numbers as their order.
   */
  public static final int MENU_ITEM_OPEN_MENU = 11;
  public static final int MENU_ITEM_NEW_ROOM = 12;
  public static final int MENU_ITEM_OPEN_ROOM = 13;
  public static final int EVENT_ROOM_CLICKED = 10;
  public static final int EVENT_CALL_SELECTED = 11;
  public static final int EVENT_MESSAGE_SELECTED = 12;
  public static final int EVENT_SHOW_MENTION_ROOM_MEMBERS = 13;
  public static final int EVENT_HIDE_MENTION_ROOM_MEMBERS = 14;
  public static final int EVENT_SENDING_ROOM_MESSAGE_FAILED = 9;
  public static final int EVENT_MEMBER_SELECTED = 15;
  public static final int EVENT_MENTIONS_TOGGLE = 16;

  public static final String EVENT_DATA_ROOM_REF_ID = "room_id";
  public static final String EVENT_DATA_MEMBERS_FILTER = "members_filter";
  public static final String EVENT_DATA_SELECTED_CONTACTS = "participants";
  public static final String EVENT_DATA_SELECTED_MEMBER = "selected_member";

  public static final String EVENT_DATA_INVITE_RESULT_CODE = "invite_result_code";

  /**
   * Read raw from the activity's last intent, and prefixed by getArgKey when used as the
   * saved-state key.
   */
  public static final String EXTRA_NEWLY_CREATED_ROOM = "newly_created_room";
  private static final String EXTRA_INVITE_HANDLED = "invite_handled";

  /**
   * Holds the room awaiting invites; set by handleNewRoomInvites or restored state, and cleared
   * once the picker result opens the room.
   */
  private WTRoom newlyCreatedRoom = null;

  @Override
  public void onEvent(Object source, int event, XDict data) {
    switch (event) {
      case EVENT_ROOM_CLICKED:
        String room_id = data.getString(EVENT_DATA_ROOM_REF_ID);
        // Requires the store to hold the room; a null lookup makes room.getId() throw here.
        WTRoom room = ModelStore.getInstance(activity).retrieve(WTRoom.class, room_id);
        Intent openChatRoomMessages = new Intent(activity, WTRoomMessagesActivity.class);
        openChatRoomMessages.putExtra("room_id", room.getId());
        // Started for result so that result code 4 from the messages screen can be relayed as a
        // meeting end confirmation.
        activity.startActivityForResult(openChatRoomMessages, WTRoomMessagesActivity.ROOM_REQUEST_CODE_VIEW_MESSAGES);
        break;
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // The submenu's own item is the visible action with the add icon; the create and open entries
    // appear inside it.
    SubMenu smenu = menu.addSubMenu(Menu.NONE, MENU_ITEM_OPEN_MENU, 11, R.string.open_menu_item);
    smenu.setIcon(R.drawable.content_new);
    MenuItemCompat.setShowAsAction(smenu.getItem(),
            MenuItemCompat.SHOW_AS_ACTION_ALWAYS | MenuItemCompat.SHOW_AS_ACTION_WITH_TEXT);

    smenu.add(Menu.NONE, MENU_ITEM_NEW_ROOM, 12,  R.string.create_room);

    smenu.add(Menu.NONE, MENU_ITEM_OPEN_ROOM, 13,  R.string.open_room);

    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The permission check comes before the item id, so without messaging permission any item
    // shows the error alert and returns false.
    if (SessionManager.getInstance(activity).getStoredSession().hasPermission(Session.Permission.messaging)) {
      if (item.getItemId() == MENU_ITEM_NEW_ROOM) {
        Intent createNewRoom = new Intent(activity, NewWTRoomActivity.class);
        activity.startActivity((createNewRoom));
        return true;
      }
      if (item.getItemId() == MENU_ITEM_OPEN_ROOM) {
        Intent createNewRoom = new Intent(activity, OpenWTRoomActivity.class);
        activity.startActivity((createNewRoom));
        return true;
      }
      return false;
    }
    activity.helper().alert(activity.getString(R.string.chat_rooms_send_p_err));
    return false;
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    return true;
  }

  @SuppressWarnings("deprecation")
  @Override
  public Object onActivityRetainCustomNonConfigurationInstance() {
    WTRoomsFragment frag =
        (WTRoomsFragment) activity.getSupportFragmentManager().findFragmentByTag("WTRoomsFragment");

    if (frag != null) {
      frag.onActivityRetainCustomNonConfigurationInstance();
    }
    return null;
  }

  /**
   * Prefixes keys with the class name so they do not collide in the shared bundle, e.g.
   * "newly_created_room" becomes
   * "com.rentera.client.activity.tab_controllers.WTRoomsTabController.newly_created_room".
   */
  private static final String getArgKey(String key) {
    return String.format("%s.%s", WTRoomsTabController.class.getName(), key);
  }

  @Override
  public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    super.onTabReselected(tab, ft);
    handleNewRoomInvites();
  }

  @Override
  public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
    super.onTabSelected(tab, ft);

    handleNewRoomInvites();
  }

  @Override
  public void onSaveInstanceState(Bundle bundle) {
    super.onSaveInstanceState(bundle);
    if (newlyCreatedRoom != null) {
      // Only the room id is saved; onRestoreInstanceState fetches the room again from ModelStore.
      bundle.putString(getArgKey(EXTRA_NEWLY_CREATED_ROOM), newlyCreatedRoom.getId());
    }
  }

  @Override
  public void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);

    if (savedInstanceState  != null) {
      String key = getArgKey(EXTRA_NEWLY_CREATED_ROOM);
      if (savedInstanceState.containsKey(key)) {
        newlyCreatedRoom = ModelStore.getInstance(activity).retrieve(WTRoom.class,
            savedInstanceState.getString(key));
      }
    }
  }

  private void handleNewRoomInvites() {

    String roomId = activity.getLastIntent().getStringExtra(EXTRA_NEWLY_CREATED_ROOM);
    // A missing or invalid id ends the check without touching the field or the intent.
    if (!RenteraModel.isIdValid(roomId)){
      return;
    }

    newlyCreatedRoom = ModelStore.getInstance(activity).retrieve(WTRoom.class, roomId);

    // If the store has no such room, no picker starts and the extra stays in the intent, so the
    // next tab selection tries again.
    if (newlyCreatedRoom != null) {
      Intent i = new Intent(activity, ContactsActivity.class);
      i.putExtra("title", activity.getString(R.string.invite_title));
      i.putExtra("home_is_up_enabled", false);
      // Request code 1 is matched by the literal case 1 in onActivityResult; the picker opens with
      // its home-as-up disabled.
      activity.startActivityForResult(i, 1);
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    switch (requestCode) {

      case WTRoomMessagesActivity.ROOM_REQUEST_CODE_VIEW_MESSAGES:
        if (resultCode == 4) {
          XLog.i(TAG, "[EventBus] Sending ACTION_MEETING_HARD_END_CONFIRMED event");
          // Posted sticky, so subscribers that register after this call still receive the
          // end-confirm event.
          EventBus.getDefault().postSticky(new BusEvent.MainMeeting.MeetingEndConfirm());
        }
        break;

      // Runs for every result code, including cancel. newlyCreatedRoom is set by
      // handleNewRoomInvites or restored state, and is null if the store no longer has the room.
      case 1:
        // The action bar title is reset to the rooms title on every return from the picker.
        activity.getSupportActionBar().setTitle(R.string.rooms_title);
        if (newlyCreatedRoom == null) {
          activity.getLastIntent().removeExtra(EXTRA_NEWLY_CREATED_ROOM);
          break;
        }
        Intent i = new Intent(activity, WTRoomMessagesActivity.class);
        i.putExtra("room_id", newlyCreatedRoom.getId());

        // Attach invitees (if any) to return intent
        if (data != null) {
          // The invitees string is forwarded unchanged under the same "return" key, and the invite
          // result code is attached only when the picker returned data.
          i.putExtra("return",
                  data.getStringExtra("return"));

          // Attach invite result code
          i.putExtra(EVENT_DATA_INVITE_RESULT_CODE, resultCode);
        }

        // Opened under the view-messages request code, so its result is handled by the first case
        // of this switch.
        activity.startActivityForResult(i, WTRoomMessagesActivity.ROOM_REQUEST_CODE_VIEW_MESSAGES);

        // Clear stored startup intent so the same room is not handled again
        activity.getLastIntent().removeExtra(EXTRA_NEWLY_CREATED_ROOM);

        // Clearing the field together with the intent extra keeps a later tab selection or restore
        // from starting the invite step for this room again.
        newlyCreatedRoom = null;
        break;
    }
  }
}
