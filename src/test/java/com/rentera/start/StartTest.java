// The start's three runs: signed out, signing in through the callback link, and a later launch with the session stored.
package com.rentera.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.amazon.chime.rn.ui.activity.RNActivity;
import com.rentera.client.activity.Connect;
import com.rentera.client.module.app.SessionManager;

import java.io.IOException;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    @BeforeClass public static void server() throws IOException { StartApp.serve(); }

    @Before public void host() throws Exception { StartApp.prepare(); }

    @Test public void signsInThroughTheCallbackLinkAndLaterStartsHome() throws Exception {
        StartApp.Screen signedOut = StartApp.run(StartApp.launcher());
        assertEquals(Connect.class, signedOut.activity.getClass());
        assertTrue(signedOut.texts.toString(), signedOut.texts.stream().anyMatch(t -> t.startsWith("[web page http://localhost:")));

        StartApp.Screen home = StartApp.run(StartApp.link(StartApp.signInLink("bob@example.com")));
        assertEquals(RNActivity.class, home.activity.getClass());
        assertTrue(SessionManager.getInstance(StartApp.app()).hasStoredSession());

        assertEquals(RNActivity.class, StartApp.run(StartApp.launcher()).activity.getClass());
    }
}
