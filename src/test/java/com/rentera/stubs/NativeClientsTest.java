package com.rentera.stubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.rentera.stubs.ServedApplication.await;
import static com.rentera.stubs.ServedApplication.into;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.amazon.worktalk.messaging.MessagingClient;
import com.amazon.worktalk.messaging.models.Conversation;
import com.amazon.worktalk.messaging.models.ConversationMember;
import com.amazon.worktalk.messaging.models.ConversationMessage;
import com.amazon.worktalk.messaging.models.Profile;
import com.rentera.client.models.SSOSession;
import com.rentera.client.models.worktalkmessaging.WTConversation;
import com.rentera.client.models.worktalkmessaging.WTConversationMessage;
import com.rentera.client.module.app.ModelStore;
import com.rentera.client.module.app.WorkTalkMessaging;
import com.rentera.idiom.XAsyncCallback;
import com.rentera.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

/** The app starts past its native libraries, and its chat client talks to the stub server through the native stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServedApplication.class)
public class NativeClientsTest {
    private StubServer.Handle server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = ServedApplication.server;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Another user, signed in straight at the server so that there is someone to talk to. */
    private String signInOther(String email) throws Exception {
        String body = ServedApplication.http(null, "POST", "/sessions", "{\"Token\":\"" + email + "\"}");
        return body.replaceAll("(?s).*\"Profile\":\\{\"id\":\"([^\"]+)\".*", "$1");
    }

    @Test
    public void conversationMessageGoesToTheServerAndComesBackThroughTheEventHandler() throws Exception {
        String bobId = signInOther("bob@example.com");
        SSOSession me = ServedApplication.signIn("alice@example.com");
        assertNotEquals("chat client initialised", 0, MessagingClient.getInstance(app).nativePeerHandle);

        WorkTalkMessaging messaging = WorkTalkMessaging.getInstance(app);
        ConversationMember[] members = {
                new ConversationMember(me.getId(), me.getDisplayName(), me.getFullName(), me.getEmail()),
                new ConversationMember(bobId, "Bob", "Bob", "bob@example.com")};
        AtomicReference<Object> conversation = new AtomicReference<>();
        messaging.findOrCreateConversation(new WTConversation(new Conversation((String) null, false, true, members, null, 0, null, null)),
                into(conversation));
        await("conversation", () -> conversation.get() != null);
        assertTrue(String.valueOf(conversation.get()), conversation.get() instanceof WTConversation);
        WTConversation wtConversation = (WTConversation) conversation.get();
        assertNotNull(wtConversation.getId());

        Profile sender = new Profile(me.getId(), me.getDisplayName(), me.getFullName(), me.getEmail());
        WTConversationMessage outgoing = new WTConversationMessage(new ConversationMessage((String) null, null, null,
                wtConversation.getId(), "Hello Bob", false, 0, 0, sender, null));
        AtomicReference<Object> sent = new AtomicReference<>();
        messaging.sendConversationMessage(wtConversation, outgoing, into(sent));
        await("send", () -> sent.get() != null);
        assertTrue(String.valueOf(sent.get()), sent.get() instanceof WTConversationMessage);
        WTConversationMessage stored = (WTConversationMessage) sent.get();
        assertEquals("Hello Bob", stored.getContent());

        // the server's push of the new message reaches EventHandler, which stores it and announces it
        await("message event", () -> new java.util.ArrayList<>(shadowOf(app).getBroadcastIntents()).stream().anyMatch((Intent i) ->
                i.getAction() != null && i.getAction().endsWith("ACTION_WT_MESSAGE_RECEIVED") && stored.getId().equals(i.getStringExtra("message"))));
        WTConversationMessage fromStore = ModelStore.getInstance(app).retrieve(WTConversationMessage.class, stored.getId());
        assertEquals("Hello Bob", fromStore.getContent());
        assertEquals(wtConversation.getId(), fromStore.getConversationId());
    }

    @Test
    public void aConversationMessageTheServerRefusesKeepsItsRetryToken() throws Exception {
        SSOSession me = ServedApplication.signIn("alice@example.com");
        WTConversation gone = new WTConversation(new Conversation("no-such-conversation", false, true, null, null, 0, null, null));
        Profile sender = new Profile(me.getId(), me.getDisplayName(), me.getFullName(), me.getEmail());
        WTConversationMessage outgoing = new WTConversationMessage(new ConversationMessage((String) null, null, null,
                gone.getId(), "Hello?", false, 0, 0, sender, null));
        AtomicReference<Object> sent = new AtomicReference<>();
        WorkTalkMessaging.getInstance(app).sendConversationMessage(gone, outgoing, new XAsyncCallback<WTConversationMessage>() {
            @Override
            public void ok(WTConversationMessage result) {
                sent.set(result);
            }

            @Override
            public void error(int category, int code, String message) {
                sent.set("error " + category + " " + code + " " + message);
            }
        });
        await("send", () -> sent.get() != null);
        assertTrue(String.valueOf(sent.get()), String.valueOf(sent.get()).startsWith("error"));
        // a resend of the same message reuses the token of the refused send
        assertNotNull(outgoing.removeRetryToken());
    }
}
