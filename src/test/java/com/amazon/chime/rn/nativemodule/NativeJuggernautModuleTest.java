package com.amazon.chime.rn.nativemodule;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.amazon.chime.rn.SignedIn;
import com.amazon.chime.rn.ui.activity.RNActivity;
import com.amazonaws.services.chime.client.common.websocket.WebsocketModule;
import com.facebook.react.bridge.ReactContext;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The push channel bridge: JS subscribes and writes over the home's websocket and hear the channel's messages. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SignedIn.App.class)
public class NativeJuggernautModuleTest {
    private SignedIn signedIn;

    @After
    public void stop() {
        signedIn.stop();
    }

    private boolean emitted(ReactContext context, String name, String text) {
        for (ReactContext.JSEvent event : context.getEmittedEvents()) {
            if (event.name.equals(name) && String.valueOf(event.data).contains(text)) return true;
        }
        return false;
    }

    @Test
    public void jsSubscribesAndReceivesWhatIsPublishedOnTheChannel() throws Exception {
        signedIn = new SignedIn("alice@example.com", false);
        ReactContext context = signedIn.context();
        Robolectric.buildActivity(RNActivity.class, new Intent()).setup();
        SignedIn.await("the push socket", WebsocketModule.Companion::isJuggernautConnected);
        context.invoke("NativeJuggernautModule", "triggerConnectIfNativeJuggernautIsConnected");
        assertTrue(emitted(context, "JuggernautConnectEvent", ""));

        context.invoke("NativeJuggernautModule", "subscribe", "team!rn");
        long[] next = {0};
        SignedIn.await("the published message", () -> {
            if (System.currentTimeMillis() > next[0]) {
                context.invoke("NativeJuggernautModule", "write",
                        "{\"type\":\"publish\",\"channel\":\"team!rn\",\"data\":{\"klass\":\"Note\",\"record\":{\"text\":\"hi\"}}}");
                next[0] = System.currentTimeMillis() + 1000;
            }
            return emitted(context, "JuggernautPushEvent", "\"text\":\"hi\"");
        });
    }
}
