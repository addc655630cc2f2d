package com.rentera.client.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amazon.chime.R;
import com.rentera.client.activity.BibaActivity;
import com.rentera.client.activity.ScreenTest;
import com.rentera.client.activity.WTConversationMessagesActivity;
import com.rentera.client.service.MessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/** The chat tab: the conversation list and a new group message. */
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

}
