// The start's runs: signing in through the callback link and a later launch, then the jobs a new user tries from there
// with the phone's services, broadcasts, dialogs and media (Phone).
package com.rentera.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.test.platform.app.InstrumentationRegistry;

import com.amazon.chime.R;
import com.amazon.chime.rn.ui.activity.RNActivity;
import com.amazonaws.services.chime.client.meeting.activity.MeetingHostActivity;
import com.facebook.react.bridge.ReactContext;
import com.google.gson.Gson;
import com.rentera.client.RenteraApplication;
import com.rentera.client.activity.AttachmentViewerActivity;
import com.rentera.client.activity.BibaActivity;
import com.rentera.client.activity.ConfigureAudio;
import com.rentera.client.activity.Connect;
import com.rentera.client.activity.ContactsActivity;
import com.rentera.client.activity.ContactsNewActivity;
import com.rentera.client.activity.PasswordHelpActivity;
import com.rentera.client.activity.WTRoomMessagesActivity;
import com.rentera.client.activity.fragment.OtherUsers;
import com.rentera.client.activity.tab_controllers.ContactsTabController;
import com.rentera.client.models.LwaDevice;
import com.rentera.client.models.RenteraDAO;
import com.rentera.client.module.app.AudioResources;
import com.rentera.client.module.app.SessionManager;
import com.rentera.stubs.ServedApplication;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    private static OtherUsers others;

    @BeforeClass public static void server() throws IOException {
        StartApp.serve();
        others = new OtherUsers(StartApp.server);
    }

    @Before public void host() throws Exception { StartApp.prepare(); }

    /** The user leaves: the next test's application starts as in a new process. */
    @After public void leave() { StartApp.leave(); }

    /** The user opens the app from the launcher and signs in through the callback link: the home. */
    private static StartApp.Screen signIn(String email) throws Exception {
        StartApp.run(StartApp.launcher());
        return StartApp.run(StartApp.link(StartApp.signInLink(email)));
    }

    @Test public void signsInThroughTheCallbackLinkAndLaterStartsHome() throws Exception {
        StartApp.Screen signedOut = StartApp.run(StartApp.launcher());
        assertEquals(Connect.class, signedOut.activity.getClass());
        assertTrue(signedOut.texts.toString(), signedOut.texts.stream().anyMatch(t -> t.startsWith("[web page http://localhost:")));
        StartApp.leave();

        StartApp.Screen home = StartApp.run(StartApp.link(StartApp.signInLink("bob@example.com")));
        assertEquals(RNActivity.class, home.activity.getClass());
        assertTrue(SessionManager.getInstance(StartApp.app()).hasStoredSession());
        StartApp.leave();

        assertEquals(RNActivity.class, StartApp.run(StartApp.launcher()).activity.getClass());
    }

    @Test public void aRoomOpensWithTheCallServiceBound() throws Exception {
        Object room = others.call("dan@example.com", "POST", "/msg/rooms", Map.of("Name", "Design", "Privacy", 1, "Type", 1));
        String roomId = (String) ((Map<?, ?>) ((Map<?, ?>) room).get("Room")).get("RoomId");
        others.call("dan@example.com", "POST", "/msg/rooms/" + roomId + "/memberships", Map.of("MemberId", others.id("carol@example.com")));
        others.call("dan@example.com", "POST", "/msg/rooms/" + roomId + "/messages", Map.of("Content", "Kickoff at ten"));
        signIn("carol@example.com");
        StartApp.run(new Intent(StartApp.app(), BibaActivity.class).putExtra(BibaActivity.EXTRA_SELECTED_TAB_LABEL, R.string.rooms_title));
        StartApp.Screen opened = StartApp.click("Design");
        assertEquals(WTRoomMessagesActivity.class, opened.activity.getClass());
        assertTrue(opened.texts.toString(), opened.texts.contains("Kickoff at ten"));
    }

    @Test public void aMemberPickedInARoomsInvitePickerIsInvited() throws Exception {
        String mia = others.id("mia@example.com");
        others.call("leo@example.com", "POST", "/contacts", Map.of("profile_id", mia));
        Object room = others.call("leo@example.com", "POST", "/msg/rooms", Map.of("Name", "Roadmap", "Privacy", 1, "Type", 1));
        String roomId = (String) ((Map<?, ?>) ((Map<?, ?>) room).get("Room")).get("RoomId");
        signIn("leo@example.com");
        StartApp.run(new Intent(StartApp.app(), BibaActivity.class).putExtra(BibaActivity.EXTRA_SELECTED_TAB_LABEL, R.string.rooms_title));
        StartApp.Screen opened = StartApp.click("Roadmap");
        shadowOf(opened.activity).clickMenuItem(WTRoomMessagesActivity.MENU_ITEM_MEMBERS);
        StartApp.settle();
        shadowOf(opened.activity).clickMenuItem(WTRoomMessagesActivity.MENU_ITEM_INVITE);
        StartApp.settle();
        StartApp.Screen picker = StartApp.click("Mia");
        assertEquals(ContactsActivity.class, picker.activity.getClass());
        shadowOf(picker.activity).clickMenuItem(ContactsActivity.MENU_ITEM_DONE);
        StartApp.settle();
        assertTrue(String.valueOf(others.call("leo@example.com", "GET", "/msg/rooms/" + roomId, null)).contains(mia));
    }

    @Test public void aContactAddedFromTheContactsTabReloadsIt() throws Exception {
        others.id("olga@example.com");
        signIn("ned@example.com");
        StartApp.Screen tab = StartApp.run(new Intent(StartApp.app(), BibaActivity.class).putExtra(BibaActivity.EXTRA_SELECTED_TAB_LABEL, R.string.contacts_title));
        shadowOf(tab.activity).clickMenuItem(ContactsTabController.MENU_ITEM_NEW_CONTACT);
        StartApp.settle();
        ((TextView) StartApp.show().activity.findViewById(R.id.contacts_add_email)).setText("olga@example.com");
        shadowOf(StartApp.show().activity).clickMenuItem(ContactsNewActivity.MENU_ITEM_DONE);
        StartApp.settle();
        assertEquals(BibaActivity.class, StartApp.click(StartApp.app().getString(R.string.ok)).activity.getClass());
        // the tab (React Native's contacts list) hears that it should load its contacts again
        ReactContext js = RenteraApplication.getInstance().getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
        assertTrue(js.getEmittedEvents().stream().anyMatch(e -> e.name.equals("ContactsReloadEvent")));
    }

    @Test public void aReceivedPictureShowsInTheAttachmentViewer() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", png);
        String url = String.valueOf(((Map<?, ?>) new Gson().fromJson(HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(StartApp.server.url() + "/msg/attachments"))
                .header("Content-Type", "image/png").header("X-File-Name", "plan.png").POST(HttpRequest.BodyPublishers.ofByteArray(png.toByteArray())).build(),
                HttpResponse.BodyHandlers.ofString()).body(), Map.class)).get("Url"));
        Object room = others.call("jack@example.com", "POST", "/msg/rooms", Map.of("Name", "Site visit", "Privacy", 1, "Type", 1));
        String roomId = (String) ((Map<?, ?>) ((Map<?, ?>) room).get("Room")).get("RoomId");
        others.call("jack@example.com", "POST", "/msg/rooms/" + roomId + "/memberships", Map.of("MemberId", others.id("kim@example.com")));
        others.call("jack@example.com", "POST", "/msg/rooms/" + roomId + "/messages", Map.of("Content", "", "Attachment", Map.of("Url", url)));
        signIn("kim@example.com");
        StartApp.run(new Intent(StartApp.app(), BibaActivity.class).putExtra(BibaActivity.EXTRA_SELECTED_TAB_LABEL, R.string.rooms_title));
        StartApp.click("Site visit").activity.findViewById(R.id.preview_frame).performClick();
        StartApp.settle();
        StartApp.Screen viewer = StartApp.show();
        assertEquals(AttachmentViewerActivity.class, viewer.activity.getClass());
        assertNotNull(((ImageView) viewer.activity.findViewById(R.id.image)).getDrawable());
    }

    @Test public void aForcedSignOutInTheBackgroundPostsItsNotification() throws Exception {
        signIn("pete@example.com");
        StartApp.leave();
        assertEquals(Lifecycle.State.CREATED, ProcessLifecycleOwner.get().getLifecycle().getCurrentState());
        // another device signs out of all devices; the app's next signed-in request answers 401
        others.call("pete@example.com", "DELETE", "/sessions?all=true", null);
        RenteraDAO.initWithMap(LwaDevice.getUpdateParams(StartApp.app()), LwaDevice.class).updateSingleton(StartApp.app(), ServedApplication.<LwaDevice>into(new AtomicReference<>()));
        StartApp.settle();
        assertFalse(SessionManager.getInstance(StartApp.app()).hasStoredSession());
        List<Notification> posted = shadowOf(StartApp.app().getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(StartApp.app().getString(R.string.forced_logout_notification), String.valueOf(shadowOf(posted.get(0)).getContentText()));
    }

    @Test public void signingOutFromSettingsLeavesOnlyTheSignInPage() throws Exception {
        signIn("sam@example.com");
        StartApp.run(new Intent(StartApp.app(), BibaActivity.class).putExtra(BibaActivity.EXTRA_SELECTED_TAB_LABEL, R.string.settings));
        StartApp.click(StartApp.app().getString(R.string.logout));
        StartApp.click(StartApp.app().getString(R.string.logout_option_2));
        assertEquals(List.of(Connect.class), StartApp.opened().stream().map(Object::getClass).toList());
    }

    @Test public void deletingTheAccountLeavesTheSignInPageAskedForLast() throws Exception {
        signIn("tess@example.com");
        // what the app asks for, in its order: the sign-out's sign-in page and the forced sign-out's race (either may be last)
        List<Intent> asked = new CopyOnWriteArrayList<>();
        InstrumentationRegistry.getInstrumentation().addMonitor(new Instrumentation.ActivityMonitor() {
            @Override public Instrumentation.ActivityResult onStartActivity(Intent intent) { asked.add(intent); return null; }
        });
        RenteraApplication.getInstance().getReactNativeHost().getReactInstanceManager().getCurrentReactContext()
                .invoke("NativeSettingsControlModule", "deleteAmazonAccount");
        StartApp.settle();
        WebView page = StartApp.show().activity.findViewById(R.id.delete_account_webview);
        // the page posts the deletion
        shadowOf(page).getWebViewClient().shouldInterceptRequest(page, (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (r, m, a) -> m.getName().equals("getMethod") ? "POST" : Uri.parse(shadowOf(page).getLastLoadedUrl())));
        StartApp.click(StartApp.app().getString(R.string.logout));
        assertEquals(List.of(Connect.class), StartApp.opened().stream().map(Object::getClass).toList());
        assertSame(asked.get(asked.size() - 1), StartApp.opened().get(0).getIntent());
    }

    @Test public void aFirstSignInWithoutAHeadsetRunsTheAudioCheck() throws Exception {
        StartApp.app().getSystemService(AudioManager.class).setWiredHeadsetOn(false);
        assertEquals(ConfigureAudio.class, signIn("erin@example.com").activity.getClass());
        assertEquals(RNActivity.class, StartApp.click(StartApp.app().getString(R.string.ok)).activity.getClass());
        assertTrue(ConfigureAudio.isAudioHardwareConfigured(StartApp.app()));
    }

    @Test public void resetPasswordAlertsAnEmptyAddress() throws Exception {
        StartApp.run(StartApp.launcher());
        StartApp.Screen help = StartApp.run(new Intent(StartApp.app(), PasswordHelpActivity.class));
        ((TextView) help.activity.findViewById(R.id.EditTextEmail)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        StartApp.settle();
        String message = StartApp.app().getString(R.string.password_help_empty_email_message);
        assertTrue(StartApp.show().texts.contains(message));
    }

    @Test public void anIncomingCallRingsWithItsRingtone() throws Exception {
        signIn("frank@example.com");
        others.call("gina@example.com", "POST", "/ad_hoc_meetings", Map.of("attendee_ids", List.of(others.id("frank@example.com"))));
        StartApp.settle();
        assertEquals(MeetingHostActivity.class, StartApp.show().activity.getClass());
        // the ringtone's player played it (a short clip: it may have ended by now)
        ShadowMediaPlayer.State ringtone = shadowOf(AudioResources.Asset.RING_TONE_LONG.getPlayer()).getState();
        assertTrue(String.valueOf(ringtone), ringtone == ShadowMediaPlayer.State.STARTED || ringtone == ShadowMediaPlayer.State.PLAYBACK_COMPLETED);
    }

    @Test public void aSecondMeetingLinkSwitchesMeetings() throws Exception {
        String me = others.id("hank@example.com");
        String[] pins = new String[2];
        for (int i = 0; i < 2; i++) {
            Object created = others.call("ivy@example.com", "POST", "/meetings/v2/meetings",
                    Map.of("Title", "Meeting " + i, "Invitees", List.of(Map.of("ProfileId", me))));
            pins[i] = String.valueOf(created).replaceAll("(?s).*Passcode=([^,}]+).*", "$1");
        }
        signIn("hank@example.com");
        StartApp.Screen first = StartApp.run(StartApp.link("rentera://meeting?pin=" + pins[0]));
        assertEquals(MeetingHostActivity.class, first.activity.getClass());
        StartApp.Screen second = StartApp.run(StartApp.link("rentera://meeting?pin=" + pins[1]));
        assertEquals(MeetingHostActivity.class, second.activity.getClass());
        assertTrue(first.activity.isDestroyed());
        assertEquals(pins[1], second.activity.getIntent().getStringExtra("meeting_pin"));
    }

    @Test public void anAdHocCallStartedFromTheCallsTabWithAPickedContactOpensTheCall() throws Exception {
        others.call("quinn@example.com", "POST", "/contacts", Map.of("profile_id", others.id("rose@example.com")));
        signIn("quinn@example.com");
        StartApp.run(new Intent(StartApp.app(), BibaActivity.class).putExtra(BibaActivity.EXTRA_SELECTED_TAB_LABEL, R.string.Calls));
        StartApp.click(StartApp.app().getString(R.string.add_attendees_start_meeting));
        // the picker's result reaches the calls tab, which creates the ad-hoc call and opens it
        StartApp.Screen picker = StartApp.click("Rose");
        shadowOf(picker.activity).clickMenuItem(ContactsActivity.MENU_ITEM_DONE);
        StartApp.settle();
        StartApp.Screen call = StartApp.show();
        assertEquals(MeetingHostActivity.class, call.activity.getClass());
        assertNotNull(call.activity.getIntent().getStringExtra("meeting"));
    }
}
