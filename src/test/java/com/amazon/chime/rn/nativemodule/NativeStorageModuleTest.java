package com.amazon.chime.rn.nativemodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.amazon.chime.rn.SignedIn;
import com.facebook.react.bridge.ReactContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The session and token bridge to JS. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SignedIn.App.class)
public class NativeStorageModuleTest {
    private SignedIn signedIn;

    @After
    public void stop() {
        signedIn.stop();
    }

    @Test
    public void signInIsAnnouncedToJsWhichReadsTheSessionAndItsToken() throws Exception {
        signedIn = new SignedIn("alice@example.com", true);
        ReactContext context = signedIn.context();

        List<String> events = new ArrayList<>();
        for (ReactContext.JSEvent event : context.getEmittedEvents()) events.add(event.name);
        assertTrue(events.toString(), events.contains("sessionStateUpdated") && events.contains("sessionTokenUpdated"));

        String token = (String) context.invoke("NativeStorageModule", "getSessionToken");
        assertEquals(signedIn.session.getSessionToken(), token);
        String state = (String) context.invoke("NativeStorageModule", "getSessionState");
        assertTrue(state, state.contains("\"profileId\":\"" + signedIn.session.getId() + "\"")
                && state.contains("\"email\":\"alice@example.com\""));
        Map<String, Object> constants = context.getNativeModule(NativeStorageModule.class).getConstants();
        assertNotNull(constants.get("encryptionKeyBase64Encoded"));
        assertEquals(token, constants.get("debugSessionToken"));

        context.invoke("NativeStorageModule", "setValueForKey", "rn_key", "v1");
        assertEquals("v1", context.invoke("NativeStorageModule", "getValueForKey", "rn_key"));
    }
}
