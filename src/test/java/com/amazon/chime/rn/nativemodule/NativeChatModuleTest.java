package com.amazon.chime.rn.nativemodule;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.amazon.chime.rn.SignedIn;
import com.facebook.react.bridge.PromiseImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The chat bridge: JS asks for a chat contact's profile, which the profile service answers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SignedIn.App.class)
public class NativeChatModuleTest {
    private SignedIn signedIn;

    @After
    public void stop() {
        signedIn.stop();
    }

    @Test
    public void jsGetsAProfileAsJson() throws Exception {
        signedIn = new SignedIn("alice@example.com");
        PromiseImpl promise = new PromiseImpl();
        signedIn.context().invoke("NativeChatModule", "getProfile", signedIn.session.getId(), promise);
        SignedIn.await("the profile", promise::isSettled);
        assertFalse(promise.isRejected());
        String json = (String) promise.getValue();
        assertTrue(json, json.contains(signedIn.session.getId()) && json.contains("acct-" + signedIn.session.getId().substring(0, 8)));
    }
}
