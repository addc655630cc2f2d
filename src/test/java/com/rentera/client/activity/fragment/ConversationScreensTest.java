package com.rentera.client.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Parcel;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amazon.chime.R;
import com.rentera.client.activity.BibaActivity;
import com.rentera.client.activity.ScreenTest;
import com.rentera.client.activity.WTConversationMessagesActivity;
import com.rentera.client.view.GroupParticipantSpan;
import com.rentera.client.view.ProfileSpan;
import com.rentera.client.view.RenteraEditText;
import com.rentera.client.view.RenteraTextSavedState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/** The chat tab: the conversation list, a new group message and its restored recipient field. */
@RunWith(RobolectricTestRunner.class)
public class ConversationScreensTest extends ScreenTest {

    @Test
    public void chatListShowsTheLastMessageAndOpensTheConversation() throws Exception {
        String alice = signIn("alice@example.com").getId();
        OtherUsers others = new OtherUsers(server);
        Map<?, ?> conv = (Map<?, ?>) ((Map<?, ?>) others.call("bob@example.com", "POST", "/msg/conversations",
                Map.of("ProfileIds", List.of(alice)))).get("Conversation");
        others.call("bob@example.com", "POST", "/msg/conversations/" + conv.get("ConversationId") + "/messages", Map.of("Content", "Lunch today?"));
        Intent intent = new Intent(app, BibaActivity.class).putExtra(BibaActivity.EXTRA_SELECTED_TAB_LABEL, R.string.chat_title);
        BibaActivity home = Robolectric.buildActivity(BibaActivity.class, intent).setup().get();
        await("conversation listed", () -> visibleText(home).contains("Lunch today?"));
        assertTrue(visibleText(home), visibleText(home).contains("Bob"));
        RecyclerView list = home.findViewById(android.R.id.list);
        list.getChildAt(0).performClick();
        Intent opened = nextStarted(home);
        assertEquals(WTConversationMessagesActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(conv.get("ConversationId"), opened.getStringExtra("conversation"));
    }

    @Test
    public void aNewGroupMessageGoesToAllRecipients() throws Exception {
        OtherUsers others = new OtherUsers(server);
        others.id("bob@example.com");
        String carol = others.id("carol@example.com");
        signIn("alice@example.com");
        Intent intent = new Intent(app, WTConversationMessagesActivity.class).putExtra("should_focus_on_text_entry", true);
        WTConversationMessagesActivity chat = Robolectric.buildActivity(WTConversationMessagesActivity.class, intent).setup().get();
        WTGroupCreateFragment picker = (WTGroupCreateFragment) chat.getSupportFragmentManager().findFragmentByTag("WTGroupCreateFragment");
        assertTrue("recipient picker shown", picker != null);
        pickRecipient(chat, picker, "bob");
        pickRecipient(chat, picker, "carol");
        ((TextView) chat.findViewById(R.id.message_text)).setText("Hello both");
        chat.findViewById(R.id.send_message).performClick();
        sendQueuedMessages();
        await("group message on the server", () -> bobsConversations(others).contains("Hello both"));
        for (Object c : (List<?>) ((Map<?, ?>) others.call("bob@example.com", "GET", "/msg/conversations", null)).get("Conversations")) {
            if (String.valueOf(c).contains("Hello both")) assertTrue(String.valueOf(c), String.valueOf(((Map<?, ?>) c).get("Members")).contains(carol));
        }
    }

    /** A span of a type that the restore does not know, with data of its own. */
    public static class OtherSpan extends ProfileSpan {
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString("more");
        }

        @Override
        public void updateDrawState(Paint paint) {
        }

        @Override
        public int getSpanTypeId() {
            return 0;
        }
    }

    @Test
    public void aRecipientAfterASpanOfAnUnknownTypeIsRestoredInPlace() {
        RenteraEditText field = new RenteraEditText(app);
        field.setText("x Bob");
        field.getText().setSpan(new OtherSpan(), 0, 1, 0);
        field.getText().setSpan(new GroupParticipantSpan(app, field), 2, 5, 0);
        Parcel parcel = Parcel.obtain();
        field.onSaveInstanceState().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        RenteraEditText restored = new RenteraEditText(app);
        restored.onRestoreInstanceState(RenteraTextSavedState.CREATOR.createFromParcel(parcel));
        GroupParticipantSpan[] spans = restored.getText().getSpans(0, 5, GroupParticipantSpan.class);
        assertEquals(1, spans.length);
        assertEquals(2, restored.getText().getSpanStart(spans[0]));
        assertEquals(5, restored.getText().getSpanEnd(spans[0]));
    }

    /** Types part of a name in the recipient field and taps the first suggestion. */
    private static void pickRecipient(WTConversationMessagesActivity chat, WTGroupCreateFragment picker, String typed) throws Exception {
        android.widget.EditText field = picker.getView().findViewById(R.id.participant_list);
        field.append(typed);
        android.widget.ListView list = picker.getView().findViewById(android.R.id.list);
        await("suggestion for " + typed, () -> list.isShown() && visibleText(list).toLowerCase().contains(typed));
        for (int i = 0; i < list.getChildCount(); i++) {
            if (visibleText(list.getChildAt(i)).toLowerCase().contains(typed)) {
                list.performItemClick(list.getChildAt(i), i, i);
                break;
            }
        }
        // the screen previews the chat with the chosen recipients while the message is typed
        Object group = chat.getSupportFragmentManager().findFragmentByTag("WTConversationMessagesFragment");
        java.lang.reflect.Field preview = ChatFragment.class.getDeclaredField("queryHandle");
        preview.setAccessible(true);
        await("preview", () -> {
            try {
                return preview.get(group) == null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
    }

    /** The system runs the messaging service for each intent the screen starts. */
    private void sendQueuedMessages() throws InterruptedException {
        await("send queued", this::runMessagingService);
    }

    private static String bobsConversations(OtherUsers others) {
        try {
            return String.valueOf(others.call("bob@example.com", "GET", "/msg/conversations", null));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
