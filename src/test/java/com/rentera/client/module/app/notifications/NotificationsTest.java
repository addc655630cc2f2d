package com.rentera.client.module.app.notifications;

import static com.rentera.stubs.ServedApplication.await;
import static com.rentera.stubs.ServedApplication.call;
import static com.rentera.stubs.ServedApplication.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.amazon.chime.rn.ui.activity.RNActivity;
import com.rentera.client.activity.ChatActivity;
import com.rentera.client.activity.ChatRoomMessagesActivity;
import com.rentera.client.models.SSOSession;
import com.rentera.client.models.TextConversation;
import com.rentera.client.models.TextMessage;
import com.rentera.client.module.app.ModelStore;
import com.rentera.client.service.MessagingService;
import com.rentera.client.view.RenteraChatFragmentListView;
import com.rentera.start.Phone;
import com.rentera.stubs.ServedApplication;
import com.amazon.chime.R;
import com.amazonaws.services.chime.client.meeting.activity.MeetingHostActivity;
import com.rentera.client.activity.MissedCallOneToOne;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** What the app posts when another user reaches it while it is in the background: a call rings, a chat message or a mention arrives. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServedApplication.class, shadows = Phone.Receivers.class)
public class NotificationsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        ServedApplication.server.stop();
    }

    private Notification shown(String text) {
        for (Notification n : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            if (String.valueOf(shadowOf(n).getContentTitle()).contains(text) || String.valueOf(shadowOf(n).getContentText()).contains(text)) return n;
        }
        return null;
    }

    /** Alice signed in with her profile channel listening; bob calls her (with the given ad-hoc meeting fields): its id. */
    private String callFromBob(String fields) throws Exception {
        SSOSession me = signIn("alice@example.com");
        // with the phone-state permission the app asks for meetings, an idle phone rings (a busy one only notifies)
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // the subscription opens asynchronously: bob calls alice once her device listens on her profile channel
        ServedApplication.startProfileChannel(app, ServedApplication.server, me.getId());
        return call("bob@example.com", "POST", "/ad_hoc_meetings", "{" + fields + "\"attendee_ids\":[\"" + me.getId() + "\"]}")
                .replaceAll("(?s)^\\{\"id\":\"([^\"]+)\".*", "$1");
    }

    @Test
    public void aCallFromAnotherUserPostsAFullScreenNotificationThatAnswers() throws Exception {
        String meeting = callFromBob("");
        await("call notification", () -> {
            for (Notification n : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
                if (n.fullScreenIntent != null) return true;
            }
            return false;
        });
        Notification ring = null;
        for (Notification n : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            if (n.fullScreenIntent != null) ring = n;
        }
        Intent answer = shadowOf(ring.fullScreenIntent).getSavedIntent();
        assertEquals(RNActivity.class.getName(), answer.getComponent().getClassName());
        assertEquals(meeting, answer.getStringExtra("meeting"));
        assertTrue(answer.getBooleanExtra("answer_from_call_notification", false));

        // the ring opens the app, which looks its PIN up at once: alice is not in the meeting before she answers
        Robolectric.buildActivity(RNActivity.class, answer).setup();
        await("the PIN looked up", () -> !status(meeting).equals("invited"));
        assertEquals("checked_in", status(meeting));
    }

    /** Alice's status in the meeting, as the server holds it. */
    private static String status(String meeting) {
        try {
            return call("alice@example.com", "GET", "/meetings/" + meeting + "/self", null).replaceAll("(?s).*\"status\":\"([^\"]+)\".*", "$1");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aDirectMessageAndARoomMentionNotifyAndOpenTheirConversations() throws Exception {
        SSOSession me = signIn("alice@example.com");
        String conversation = call("bob@example.com", "POST", "/msg/conversations", "{\"ProfileIds\":[\"" + me.getId() + "\"]}")
                .replaceAll("(?s).*\"ConversationId\":\"([^\"]+)\".*", "$1");
        // sent before her device listens: only the server and the messaging client have it
        call("bob@example.com", "POST", "/msg/conversations/" + conversation + "/messages", "{\"Content\":\"Morning!\"}");
        ServedApplication.startProfileChannel(app, ServedApplication.server, me.getId());
        call("bob@example.com", "POST", "/msg/conversations/" + conversation + "/messages", "{\"Content\":\"Lunch today?\"}");
        await("Lunch today? stored", () -> {
            TextConversation c = ModelStore.getInstance(app).retrieve(TextConversation.class, conversation);
            return c != null && c.getLastMessage() != null && "Lunch today?".equals(c.getLastMessage().getContent());
        });
        TextConversation stored = ModelStore.getInstance(app).retrieve(TextConversation.class, conversation);
        assertEquals(2, stored.getUnreadMessageCount(me.getId()));
        await("message notification", () -> opening(ChatActivity.class) != null);
        opensShowing(opening(ChatActivity.class), "Morning!");

        String room = call("bob@example.com", "POST", "/msg/rooms", "{\"Name\":\"Planning\"}").replaceAll("(?s).*\"RoomId\":\"([^\"]+)\".*", "$1");
        call("bob@example.com", "POST", "/msg/rooms/" + room + "/messages", "{\"Content\":\"Kickoff at ten\"}");
        call("bob@example.com", "POST", "/msg/rooms/" + room + "/memberships", "{\"MemberId\":\"" + me.getId() + "\"}");
        call("bob@example.com", "POST", "/msg/rooms/" + room + "/messages", "{\"Content\":\"@Alice can you join?\"}");
        await("mention notification", () -> mention() != null);
        Intent open = shadowOf(mention().contentIntent).getSavedIntent();
        assertEquals(ChatRoomMessagesActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(room, open.getStringExtra("encodedChatRoom"));
        opensShowing(open, "Kickoff at ten");
    }

    @Test
    public void anotherMembersMessageShowsLiveInTheRoomScreenOpenedFromAMention() throws Exception {
        SSOSession me = signIn("alice@example.com");
        String room = call("bob@example.com", "POST", "/msg/rooms", "{\"Name\":\"Planning\"}").replaceAll("(?s).*\"RoomId\":\"([^\"]+)\".*", "$1");
        call("bob@example.com", "POST", "/msg/rooms/" + room + "/memberships", "{\"MemberId\":\"" + me.getId() + "\"}");
        ServedApplication.startProfileChannel(app, ServedApplication.server, me.getId());
        call("bob@example.com", "POST", "/msg/rooms/" + room + "/messages", "{\"Content\":\"@Alice can you join?\"}");
        await("mention notification", () -> mention() != null);
        Intent open = shadowOf(mention().contentIntent).getSavedIntent();
        ActivityController<ChatRoomMessagesActivity> screen = Robolectric.buildActivity(ChatRoomMessagesActivity.class, open).setup();
        await("room channel", () -> ServedApplication.listening("chat_room!" + room));
        call("bob@example.com", "POST", "/msg/rooms/" + room + "/messages", "{\"Content\":\"Agenda is up\"}");
        await("the new message", () -> shows(screen.get().getWindow().getDecorView(), "Agenda is up"));
        // its foreground lock, as in opensShowing
        screen.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    @Test
    public void theLegacyChatListsMessagesInTheOrderWrittenAndAReplyOnce() throws Exception {
        SSOSession me = signIn("alice@example.com");
        String conversation = call("bob@example.com", "POST", "/msg/conversations", "{\"ProfileIds\":[\"" + me.getId() + "\"]}")
                .replaceAll("(?s).*\"ConversationId\":\"([^\"]+)\".*", "$1");
        List<String> written = List.of("One", "Two", "Three", "Four", "Five", "Six");
        for (String text : written) call("bob@example.com", "POST", "/msg/conversations/" + conversation + "/messages", "{\"Content\":\"" + text + "\"}");
        ServedApplication.startProfileChannel(app, ServedApplication.server, me.getId());
        call("bob@example.com", "POST", "/msg/conversations/" + conversation + "/messages", "{\"Content\":\"Seven\"}");
        await("message notification", () -> opening(ChatActivity.class) != null);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, opening(ChatActivity.class)).setup().get();
        await("Seven", () -> listed(chat).contains("Seven"));
        List<String> all = new ArrayList<>(written);
        all.add("Seven");
        assertEquals(all, listed(chat));

        // meanwhile Bob writes in a room of his own: the server's message ids are shared by all
        String room = call("bob@example.com", "POST", "/msg/rooms", "{\"Name\":\"Solo\"}").replaceAll("(?s).*\"RoomId\":\"([^\"]+)\".*", "$1");
        call("bob@example.com", "POST", "/msg/rooms/" + room + "/messages", "{\"Content\":\"Note\"}");
        // Alice replies; the system runs MessagingService for what the screen starts, and the server answers
        await("the screen's peek", () -> ServedApplication.runMessagingService(app, MessagingService.ACTION_PEEK_MESSAGE));
        ((TextView) chat.findViewById(R.id.message_text)).setText("Thanks");
        chat.findViewById(R.id.send_message).performClick();
        await("reply sent", () -> ServedApplication.runMessagingService(app, MessagingService.ACTION_SEND_MESSAGE)
                && new ArrayList<>(shadowOf(app).getBroadcastIntents()).stream().anyMatch(i -> i.getAction().equals(MessagingService.ACTION_REQUEST_COMPLETE_OK)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        all.add("Thanks");
        assertEquals(all, listed(chat));
    }

    /** The messages the chat screen lists, top to bottom. */
    private static List<String> listed(ChatActivity chat) {
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = ((RenteraChatFragmentListView) chat.findViewById(R.id.messages)).getRefreshableView();
        List<String> out = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) out.add(((TextMessage) list.getAdapter().getItem(i)).getContent());
        return out;
    }

    private Intent opening(Class<?> screen) {
        for (Notification n : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            Intent i = n.contentIntent == null ? null : shadowOf(n.contentIntent).getSavedIntent();
            if (i != null && i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) return i;
        }
        return null;
    }

    /** Opens the notification's screen, which loads the conversation's messages from the server and shows them. */
    @SuppressWarnings("unchecked")
    private void opensShowing(Intent open, String text) throws Exception {
        ActivityController<Activity> screen = Robolectric.buildActivity((Class<Activity>) Class.forName(open.getComponent().getClassName()), open).setup();
        await(text, () -> shows(screen.get().getWindow().getDecorView(), text));
        // its foreground lock, released 5 s after it pauses, would keep the next test's notifications back
        screen.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    private static boolean shows(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    /** The mention's notification that opens the room screen (the messaging client's, with the same text, opens the home). */
    private Notification mention() {
        for (Notification n : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            if (String.valueOf(n.tickerText).contains("Bob in Planning: @Alice can you join?") && n.contentIntent != null
                    && ChatRoomMessagesActivity.class.getName().equals(shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName())) return n;
        }
        return null;
    }

    @Test
    public void aChatMessageFromAnotherUserPostsANotificationThatOpensTheDiscussion() throws Exception {
        SSOSession me = signIn("alice@example.com");
        String conversation = call("bob@example.com", "POST", "/msg/conversations", "{\"ProfileIds\":[\"" + me.getId() + "\"]}")
                .replaceAll("(?s).*\"ConversationId\":\"([^\"]+)\".*", "$1");
        long[] next = {0};
        // the messaging client's subscription opens asynchronously: bob writes again until the notification shows
        await("message notification", () -> {
            if (shown("Lunch today?") != null) return true;
            if (System.currentTimeMillis() > next[0]) {
                next[0] = System.currentTimeMillis() + 1000;
                try {
                    call("bob@example.com", "POST", "/msg/conversations/" + conversation + "/messages", "{\"Content\":\"Lunch today?\"}");
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
            return false;
        });
        Notification n = shown("Lunch today?");
        assertTrue(String.valueOf(shadowOf(n).getContentTitle()), String.valueOf(shadowOf(n).getContentTitle()).contains("Bob"));
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(RNActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(String.valueOf(open.getExtras()), String.valueOf(open.getExtras()).contains(conversation));
    }

    @Test
    public void twoNewConversationsWrittenBackToBackEachKeepTheirNotification() throws Exception {
        SSOSession me = signIn("alice@example.com");
        await("messaging channel", () -> ServedApplication.listening("profile!" + me.getId()));
        for (String who : new String[] {"bob", "carol"}) {
            String conversation = call(who + "@example.com", "POST", "/msg/conversations", "{\"ProfileIds\":[\"" + me.getId() + "\"]}")
                    .replaceAll("(?s).*\"ConversationId\":\"([^\"]+)\".*", "$1");
            call(who + "@example.com", "POST", "/msg/conversations/" + conversation + "/messages", "{\"Content\":\"Hello from " + who + "\"}");
        }
        // a busy phone: both messages are handed on (two ordered broadcasts) before its main thread runs again
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end
                && new ArrayList<>(shadowOf(app).getBroadcastIntents()).stream().filter(i -> i.getAction().endsWith("ACTION_WT_MESSAGE_RECEIVED")).count() < 2; ) Thread.sleep(20);
        await("both notifications", () -> shown("Hello from bob") != null && shown("Hello from carol") != null);
    }

    @Test
    public void anUnansweredOneToOneCallEndsInAMissedCallNotificationAndClosesTheAnswerScreen() throws Exception {
        String meeting = callFromBob("\"p2p\":true,\"bridge_locked\":true,");
        await("ring", () -> !shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
        // the answer screen, as the ring's notification opens it; nobody answers within the minute it rings
        Intent answer = new Intent(app, MeetingHostActivity.class).putExtra("start_answer_screen", true).putExtra("meeting", meeting);
        ActivityController<MeetingHostActivity> screen = Robolectric.buildActivity(MeetingHostActivity.class, answer).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));

        Notification missed = shown(app.getString(R.string.notification_missed_title));
        assertEquals(MissedCallOneToOne.class.getName(), shadowOf(missed.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(RNActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // its foreground lock, released 5 s after it pauses, would have the next test's ring open the answer screen
        screen.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }
}
