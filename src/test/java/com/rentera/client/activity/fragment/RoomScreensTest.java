package com.rentera.client.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amazon.chime.R;
import com.amazon.worktalk.messaging.models.Room;
import com.amazon.worktalk.messaging.models.RoomMember;
import com.android.internal.view.menu.MenuBuilder;
import com.rentera.client.activity.BibaActivity;
import com.rentera.client.activity.ScreenTest;
import com.rentera.client.activity.WTRoomMessagesActivity;
import com.rentera.client.activity.XAsyncUIVoidCallback;
import com.rentera.client.models.Profile;
import com.rentera.client.models.worktalkmessaging.WTRoom;
import com.rentera.client.service.ActiveCallService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

/** Rooms: the list, a room's chat with @mentions, its members, editing and deleting it, its notification level. */
@RunWith(RobolectricTestRunner.class)
public class RoomScreensTest extends ScreenTest {
    private OtherUsers others;
    private String roomId;

    /** Alice's room "Design" with Bob in it and one message from him. */
    @Before
    public void aRoom() throws Exception {
        others = new OtherUsers(server);
        String bob = others.id("bob@example.com");
        signIn("alice@example.com");
        Object room = others.call("alice@example.com", "POST", "/msg/rooms", Map.of("Name", "Design", "Privacy", 1, "Type", 1));
        roomId = (String) ((Map<?, ?>) ((Map<?, ?>) room).get("Room")).get("RoomId");
        others.call("alice@example.com", "POST", "/msg/rooms/" + roomId + "/memberships", Map.of("MemberId", bob));
        others.call("bob@example.com", "POST", "/msg/rooms/" + roomId + "/messages", Map.of("Content", "Kickoff at ten"));
        // the room screen binds the call service, as the system would hand it over
        ActiveCallService calls = Robolectric.buildService(ActiveCallService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ActiveCallService.class), calls.onBind(new Intent()));
    }

    private Intent openFromRoomsTab() throws InterruptedException {
        Intent intent = new Intent(app, BibaActivity.class).putExtra(BibaActivity.EXTRA_SELECTED_TAB_LABEL, R.string.rooms_title);
        BibaActivity home = Robolectric.buildActivity(BibaActivity.class, intent).setup().get();
        await("room listed", () -> visibleText(home).contains("Design"));
        RecyclerView list = home.findViewById(android.R.id.list);
        list.getChildAt(0).performClick();
        return nextStarted(home);
    }

    private WTRoomMessagesActivity openRoom() throws InterruptedException {
        WTRoomMessagesActivity room = Robolectric.buildActivity(WTRoomMessagesActivity.class, openFromRoomsTab()).setup().get();
        await("room messages", () -> visibleText(room).contains("Kickoff at ten"));
        return room;
    }

    private String room() {
        try {
            return String.valueOf(others.call("alice@example.com", "GET", "/msg/rooms/" + roomId, null));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private String messages() {
        try {
            return String.valueOf(others.call("bob@example.com", "GET", "/msg/rooms/" + roomId + "/messages", null));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void roomsTabListsTheRoomAndOpensIt() throws Exception {
        Intent opened = openFromRoomsTab();
        assertEquals(WTRoomMessagesActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(roomId, opened.getStringExtra("room_id"));
    }

    @Test
    public void aMentionPickedFromTheMembersReachesTheServer() throws Exception {
        WTRoomMessagesActivity room = openRoom();
        awaitPeek();
        ((TextView) room.findViewById(R.id.message_text)).append("Ready? @Bob");
        await("members offered", () -> room.getSupportFragmentManager().findFragmentByTag("MENTION_MEMBERS") != null
                && visibleText(room.getSupportFragmentManager().findFragmentByTag("MENTION_MEMBERS").getView()).contains("Bob"));
        ListView members = room.getSupportFragmentManager().findFragmentByTag("MENTION_MEMBERS").getView().findViewById(android.R.id.list);
        for (int i = 0; i < members.getChildCount(); i++) {
            if (visibleText(members.getChildAt(i)).contains("Bob")) members.performItemClick(members.getChildAt(i), i, i);
        }
        room.findViewById(R.id.send_message).performClick();
        sendQueuedMessages();
        await("message on the server", () -> messages().contains("Ready?"));
        assertTrue(messages(), messages().contains("HasMentions=true"));
    }

    @Test
    public void membersListsEveryoneInTheRoom() throws Exception {
        WTRoomMessagesActivity room = openRoom();
        assertTrue(shadowOf(room).clickMenuItem(WTRoomMessagesActivity.MENU_ITEM_MEMBERS));
        await("members", () -> visibleText(room).contains("Bob") && visibleText(room).contains("Alice"));
    }

    @Test
    public void theMentionButtonReplacesASelectionMadeBackwards() throws Exception {
        WTRoomMessagesActivity room = openRoom();
        awaitPeek();
        EditText text = room.findViewById(R.id.message_text);
        text.append("Ready? now");
        text.setSelection(10, 7);
        room.findViewById(R.id.mention).performClick();
        assertEquals("Ready? @", text.getText().toString());
    }

    @Test
    public void editingRenamesAndDeletingRemovesTheRoom() throws Exception {
        WTRoomMessagesActivity room = openRoom();
        assertTrue(shadowOf(room).clickMenuItem(WTRoomMessagesActivity.MENU_ITEM_EDIT));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((TextView) room.findViewById(R.id.room_name)).setText("Design review");
        assertTrue(shadowOf(room).clickMenuItem(WTRoomMessagesActivity.MENU_ITEM_SAVE));
        await("renamed", () -> room().contains("Design review") && room.findViewById(R.id.room_name) == null);

        assertTrue(shadowOf(room).clickMenuItem(WTRoomMessagesActivity.MENU_ITEM_EDIT));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        room.findViewById(R.id.delete_room).performClick();
        room.onDialogResult(WTRoomMessagesActivity.ROOM_REQUEST_CODE_DELETE, 1, null);
        await("deleted", () -> {
            try {
                others.call("bob@example.com", "GET", "/msg/rooms/" + roomId, null);
                return false;
            } catch (AssertionError gone) {
                return true;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void aRoomUpdateWithAnotherInvitePreferenceLeavesSaveOff() throws Exception {
        WTRoomMessagesActivity room = openRoom();
        assertTrue(shadowOf(room).clickMenuItem(WTRoomMessagesActivity.MENU_ITEM_EDIT));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        WTRoomEdit edit = (WTRoomEdit) room.getSupportFragmentManager().findFragmentByTag("ROOM_EDIT");
        edit.setRoom(new WTRoom(new Room(roomId, "Design", 1, 1, true, Room.InvitePreference.ADMINISTRATORS_ONLY.getNativeValue(),
                new RoomMember[0], 0, false, null, null)));
        MenuBuilder menu = new MenuBuilder(room);
        room.onCreateOptionsMenu(menu);
        room.onPrepareOptionsMenu(menu);
        assertFalse(menu.findItem(WTRoomMessagesActivity.MENU_ITEM_SAVE).isEnabled());
    }

    @Test
    public void callingChosenMembersInvitesThemToAMeeting() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.PROCESS_OUTGOING_CALLS, Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.CALL_PHONE);
        WTRoomMessagesActivity room = openRoom();
        assertTrue(shadowOf(room).clickMenuItem(WTRoomMessagesActivity.MENU_ITEM_CALL));
        await("callable members", () -> room.getSupportFragmentManager().findFragmentByTag("ROOM_CALL") != null
                && visibleText(room.getSupportFragmentManager().findFragmentByTag("ROOM_CALL").getView()).contains("Bob"));
        ListView members = room.getSupportFragmentManager().findFragmentByTag("ROOM_CALL").getView().findViewById(android.R.id.list);
        for (int i = 0; i < members.getChildCount(); i++) {
            if (visibleText(members.getChildAt(i)).contains("Bob")) members.performItemClick(members.getChildAt(i), i, i);
        }
        assertTrue(shadowOf(room).clickMenuItem(WTRoomMessagesActivity.MENU_ITEM_START_CALL));
        await("bob invited", () -> {
            try {
                return String.valueOf(others.call("bob@example.com", "GET", "/upcoming_meetings", null)).contains("alice@example.com");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void aCallWhosePermissionIsDeniedFailsItsRequest() throws Exception {
        WTRoomMessagesActivity room = openRoom();
        String[] failed = {null};
        room.createMeeting(new ArrayList<Profile>(), new XAsyncUIVoidCallback(room) {
            @Override
            protected void onOk() {
            }

            @Override
            protected void onError(int code, String message) {
                failed[0] = message;
            }
        });
        // the user denies the microphone and phone permissions the call asks for
        ShadowActivity.PermissionsRequest asked = shadowOf(room).getLastRequestedPermission();
        int[] denied = new int[asked.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        room.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNotNull(failed[0]);
    }

    @Test
    public void mutingTheRoomIsStoredOnTheServer() throws Exception {
        WTRoomMessagesActivity room = openRoom();
        assertTrue(shadowOf(room).clickMenuItem(WTRoomMessagesActivity.MENU_ITEM_NOTIFICATION_PREFERENCES));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        String before = room();
        room.findViewById(R.id.notification_level_mute).performClick();
        await("preference stored", () -> !room().equals(before));
        assertTrue(room(), !room().replaceAll("\\s", "").contains("MobileNotifications=1.0"));
    }

    /** The system runs the messaging service for each intent the screen starts. */
    private void sendQueuedMessages() throws InterruptedException {
        await("send queued", this::runMessagingService);
    }
}
