package com.rentera.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.amazon.chime.R;
import com.android.internal.view.menu.MenuBuilder;
import com.amazon.worktalk.messaging.models.Conversation;
import com.amazon.worktalk.messaging.models.ConversationMember;
import com.rentera.client.activity.fragment.ChatFragment;
import com.rentera.client.models.SSOSession;
import com.rentera.client.models.worktalkmessaging.WTConversation;
import com.rentera.client.models.worktalkmessaging.WTRoom;
import com.rentera.client.module.app.ModelStore;
import com.rentera.client.module.app.WorkTalkMessaging;
import com.rentera.idiom.XAsyncCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/** Chat and rooms: send in a 1:1 chat and in a room, create a room, reopen a closed one. */
@RunWith(RobolectricTestRunner.class)
public class ChatScreensTest extends ScreenTest {

    /** The server's threads (conversations and rooms) by id. */
    private Map<?, ?> threads() throws Exception {
        return (Map<?, ?>) serverState("messaging", "threads");
    }

    private static Object get(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private List<String> messagesOn(String threadId) throws Exception {
        List<String> out = new ArrayList<>();
        Object thread = threads().get(threadId);
        if (thread != null) for (Object m : (List<?>) get(thread, "messages")) out.add(String.valueOf(get(m, "content")));
        return out;
    }

    private boolean sent(String threadId, String text) {
        try {
            return messagesOn(threadId).contains(text);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Types a message and sends it; the screen hands it to MessagingService. */
    private void send(Activity screen, String text) throws Exception {
        awaitPeek();
        ((TextView) screen.findViewById(R.id.message_text)).setText(text);
        screen.findViewById(R.id.send_message).performClick();
        await("message handed to the service", this::runMessagingService);
    }

    private <T> T call(String what, java.util.function.Consumer<XAsyncCallback<T>> op) throws Exception {
        AtomicReference<Object> out = new AtomicReference<>();
        op.accept(new XAsyncCallback<T>() {
            @Override
            public void ok(T result) {
                out.set(result == null ? "ok" : result);
            }

            @Override
            public void error(int category, String message) {
                out.set("error " + category + " " + message);
            }
        });
        await(what, () -> out.get() != null);
        @SuppressWarnings("unchecked") T t = (T) out.get();
        return t;
    }

    private ActivityController<WTConversationMessagesActivity> chatScreen;

    /** Signs in as Alice and opens her 1:1 chat with Bob. */
    private WTConversationMessagesActivity chatWithBob() throws Exception {
        String bob = otherUser("bob@example.com");
        SSOSession me = signIn("alice@example.com");
        ConversationMember[] members = {
                new ConversationMember(me.getId(), me.getDisplayName(), me.getFullName(), me.getEmail()),
                new ConversationMember(bob, "Bob", "Bob", "bob@example.com")};
        WTConversation conversation = call("conversation", cb -> WorkTalkMessaging.getInstance(app).findOrCreateConversation(
                new WTConversation(new Conversation((String) null, false, true, members, null, 0, null, null)), cb));
        Intent intent = new Intent(app, WTConversationMessagesActivity.class).putExtra("conversation", conversation.getId());
        chatScreen = Robolectric.buildActivity(WTConversationMessagesActivity.class, intent).setup();
        return chatScreen.get();
    }

    @Test
    public void oneToOneChatSendsAMessage() throws Exception {
        WTConversationMessagesActivity chat = chatWithBob();
        send(chat, "Hello Bob");
        await("message on the server", () -> sent(chat.getIntent().getStringExtra("conversation"), "Hello Bob"));
    }

    @Test
    public void aSentPictureShowsInTheChatAndTheScreenSettles() throws Exception {
        WTConversationMessagesActivity chat = chatWithBob();
        File picture = new File(app.getCacheDir(), "picture.png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", picture);
        ChatFragment<?, ?> fragment = (ChatFragment<?, ?>) chat.getSupportFragmentManager().findFragmentByTag("WTConversationMessagesFragment");
        fragment.onAttachmentSelected(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        send(chat, "");
        await("the picture in the chat", () -> visibleText(chat).contains(".png"));
        assertFalse("the screen settles", chat.getWindow().getDecorView().isLayoutRequested());
    }

    /** The chat's mute/unmute item of its options menu, built as the action bar does, once it shows this title. */
    private static MenuItem muteItem(WTConversationMessagesActivity chat, int title) throws Exception {
        MenuBuilder menu = new MenuBuilder(chat);
        chat.onCreateOptionsMenu(menu);
        MenuItem item = menu.findItem(WTConversationMessagesActivity.MENU_ITEM_MUTE_NOTIFICATIONS_TOGGLE);
        await(chat.getString(title), () -> chat.onPrepareOptionsMenu(menu) && item.isVisible() && chat.getString(title).equals(String.valueOf(item.getTitle())));
        return item;
    }

    private Notification notified(String text) {
        for (Notification n : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            if (String.valueOf(n.tickerText).contains(text) || String.valueOf(shadowOf(n).getContentText()).contains(text)) return n;
        }
        return null;
    }

    /** Bob writes in the chat until Alice's app has received his message (its subscription opens asynchronously). */
    private void bobWrites(String conversation, String text) throws Exception {
        List<String> ids = new ArrayList<>();
        long[] next = {0};
        await(text, () -> {
            if (new ArrayList<>(shadowOf(app).getBroadcastIntents()).stream().anyMatch(i -> ids.contains(i.getStringExtra("message")))) return true;
            if (System.currentTimeMillis() > next[0]) {
                next[0] = System.currentTimeMillis() + 1000;
                try {
                    ids.add(callAs("bob@example.com", "POST", "/msg/conversations/" + conversation + "/messages", "{\"Content\":\"" + text + "\"}")
                            .replaceAll("(?s).*\"MessageId\":\"([^\"]+)\".*", "$1"));
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
            return false;
        });
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void aChatMutedFromItsMenuDoesNotNotifyUntilUnmuted() throws Exception {
        WTConversationMessagesActivity chat = chatWithBob();
        String conversation = chat.getIntent().getStringExtra("conversation");
        chat.onOptionsItemSelected(muteItem(chat, R.string.mute_notifications));
        muteItem(chat, R.string.unmute_notifications); // the server took it
        chatScreen.pause(); // Alice leaves the chat (an open chat takes its messages before they notify)
        bobWrites(conversation, "Quiet please");
        assertNull(notified("Quiet please"));
        chatScreen.resume();
        await("Alice sees Bob's message", () -> visibleText(chat).contains("Quiet please")); // before she acts and leaves again
        chat.onOptionsItemSelected(muteItem(chat, R.string.unmute_notifications));
        muteItem(chat, R.string.mute_notifications);
        chatScreen.pause();
        bobWrites(conversation, "Back again");
        await("notified", () -> notified("Back again") != null);
    }

    @Test
    public void aConversationWithoutPreferencesCanBeMuted() {
        WTConversation conversation = new WTConversation(new Conversation("c1", false, true, null, null, 0, null, null));
        conversation.setNotificationPreference(Conversation.Preferences.NotificationOption.NEVER_NOTIFY);
        assertEquals(Conversation.Preferences.NotificationOption.NEVER_NOTIFY, conversation.getNotificationPreference());
    }

    /** Creates a room through the create-room screen, as the user does; answers its id. */
    private String createRoom(String name) throws Exception {
        NewWTRoomActivity create = Robolectric.buildActivity(NewWTRoomActivity.class).setup().get();
        ((TextView) create.findViewById(R.id.rooms_new_name)).setText(name);
        shadowOf(create).clickMenuItem(NewWTRoomActivity.MENU_ITEM_DONE);
        await("room created", create::isFinishing);
        Intent home = shadowOf(create).getNextStartedActivity();
        assertEquals(BibaActivity.class.getName(), home.getComponent().getClassName());
        return home.getStringExtra("newly_created_room");
    }

    @Test
    public void creatingARoomMakesItOnTheServer() throws Exception {
        signIn("alice@example.com");
        String roomId = createRoom("Design");
        assertEquals("Design", get(threads().get(roomId), "name"));
    }

    @Test
    public void roomChatSendsAMessage() throws Exception {
        signIn("alice@example.com");
        provideCallService();
        String roomId = createRoom("Design");
        Intent intent = new Intent(app, WTRoomMessagesActivity.class).putExtra("room_id", roomId);
        WTRoomMessagesActivity room = Robolectric.buildActivity(WTRoomMessagesActivity.class, intent).setup().get();
        send(room, "Hello room");
        await("message on the server", () -> sent(roomId, "Hello room"));
    }

    @Test
    public void aClosedRoomCanBeOpenedAgain() throws Exception {
        SSOSession me = signIn("alice@example.com");
        String roomId = createRoom("Design");
        WTRoom room = ModelStore.getInstance(app).retrieve(WTRoom.class, roomId);
        call("room hidden", (XAsyncCallback<Void> cb) -> WorkTalkMessaging.getInstance(app).setRoomVisibility(room, false, cb));
        assertTrue(((java.util.Collection<?>) get(threads().get(roomId), "hidden")).contains(me.getId()));

        OpenWTRoomActivity open = Robolectric.buildActivity(OpenWTRoomActivity.class).setup().get();
        await("closed room listed", () -> visibleText(open).contains("Design"));
        androidx.recyclerview.widget.RecyclerView list = open.findViewById(android.R.id.list);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(0).performClick();
        await("room shown again", () -> {
            try {
                return !((java.util.Collection<?>) get(threads().get(roomId), "hidden")).contains(me.getId());
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }
}
