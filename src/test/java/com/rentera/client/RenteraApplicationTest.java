package com.rentera.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;

import com.microsoft.codepush.react.CodePush;
import com.rentera.client.module.sys.CipherModule;
import com.rentera.client.providers.schema.Preferences;
import com.rentera.client.receiver.NetworkStateReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

/** The application's start (RenteraApplication.onCreate as the manifest runs it) and its encrypted preference store. */
@RunWith(RobolectricTestRunner.class)
public class RenteraApplicationTest {

    @Test
    public void startLoadsSettingsCreatesChannelsAndRegistersTheNetworkReceiver() {
        Application app = RuntimeEnvironment.getApplication();
        RenteraPreferences prefs = RenteraPreferences.getInstance();
        assertEquals("rentera", prefs.getPreference(app, "application_scheme"));
        assertEquals("0", prefs.getPreference(app, "server_codec"));
        assertEquals("false", prefs.getPreference(app, "airplane_mode_alert"));

        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        for (String channel : new String[] {"chime_notification_channel_id", "chime_active_call_channel_id", "chime_waiting_room_channel_id"}) {
            assertNotNull(channel, notifications.getNotificationChannel(channel));
        }
        assertTrue(shadowOf(app).getRegisteredReceivers().stream().anyMatch((ShadowApplication.Wrapper w) ->
                w.broadcastReceiver instanceof NetworkStateReceiver && w.intentFilter.hasAction(ConnectivityManager.CONNECTIVITY_ACTION)
                        && w.intentFilter.hasAction(Intent.ACTION_AIRPLANE_MODE_CHANGED)));
    }

    @Test
    public void startHandsCodePushTheReactHost() {
        RenteraApplication app = (RenteraApplication) RuntimeEnvironment.getApplication();
        assertSame(app.getReactNativeHost(), ReflectionHelpers.getStaticField(CodePush.class, "sReactInstanceHolder"));
    }

    @Test
    public void preferencesAreStoredEncryptedAndBootstrapKeepsSetValues() {
        Application app = RuntimeEnvironment.getApplication();
        RenteraPreferences prefs = RenteraPreferences.getInstance();
        prefs.setPreferences(app, "server_codec", "g722", "nonce", "n-1");
        assertEquals("g722", prefs.getPreference(app, "server_codec"));
        assertEquals("n-1", prefs.getPreference(app, "nonce"));
        assertNull(prefs.getPreference(app, "no_such_key"));
        try (Cursor c = app.getContentResolver().query(Preferences.Paths.PREF_VALUE_BY_KEY.forPath("server_codec"),
                new String[] {Preferences.FIELD_VALUE.name}, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertNotEquals("g722", c.getString(0));
        }

        // a second start's bootstrap fills only keys with no value
        prefs.setPreferences(app, "server_tincan", null);
        prefs.bootstrapSettableSettingsFromSettingsResource(app);
        assertEquals("g722", prefs.getPreference(app, "server_codec"));
        assertEquals("localhost", prefs.getPreference(app, "server_tincan"));
    }

    @Test
    public void filesEncryptFromAndDecryptFromPlainStreams() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File plain = new File(app.getFilesDir(), "plain"), encrypted = new File(app.getFilesDir(), "encrypted"),
                decrypted = new File(app.getFilesDir(), "decrypted");
        Files.write(plain.toPath(), "meeting notes".getBytes(StandardCharsets.UTF_8));
        CipherModule cipher = CipherModule.getInstance(app);
        cipher.encryptFile(new FileInputStream(plain), encrypted);
        cipher.decryptFile(new FileInputStream(encrypted), decrypted);
        assertEquals("meeting notes", new String(Files.readAllBytes(decrypted.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aRealmKeyStoreThatCannotBeLoadedIsNotOverwritten() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ClassParameter<Context> context = ClassParameter.from(Context.class, app);
        ReflectionHelpers.callConstructor(CipherModule.class, context);
        Path store = app.getFileStreamPath("biba_realm.bks").toPath();
        byte[] cut = Arrays.copyOf(Files.readAllBytes(store), (int) Files.size(store) / 2);
        Files.write(store, cut);
        try {
            ReflectionHelpers.callConstructor(CipherModule.class, context);
        } catch (RuntimeException expected) {
        }
        assertArrayEquals(cut, Files.readAllBytes(store));
    }
}
