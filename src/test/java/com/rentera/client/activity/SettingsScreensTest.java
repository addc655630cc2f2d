package com.rentera.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioTrack;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.rentera.client.module.sys.LocalBroadcastManagerWrapper;

import com.amazon.chime.R;
import com.rentera.client.RenteraPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;

import java.util.List;
import java.util.Map;

/** The settings-tab screens: about, feedback, audio set-up, private settings, and the forced-upgrade screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest extends ScreenTest {

    @Test
    public void aboutShowsTheVersion() throws Exception {
        signIn("alice@example.com");
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        TextView version = about.findViewById(R.id.about_version);
        assertTrue(version.getText().toString(), version.getText().toString().matches(".*\\d.*"));
        assertTrue(visibleText(about).contains(about.getString(R.string.about_activity_name)));
    }

    @Test
    public void feedbackIsPostedToTheServer() throws Exception {
        signIn("alice@example.com");
        Intent intent = new Intent(app, FeedbackActivity.class).putExtra(FeedbackActivity.MODE_EXTRA, "APPLICATION");
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
        activity.findViewById(R.id.feedback_positive).performClick();
        ((TextView) activity.findViewById(R.id.feedback_text)).setText("Sound is great");
        ((android.widget.CheckBox) activity.findViewById(R.id.attach_logs)).setChecked(true);
        assertTrue(shadowOf(activity).clickMenuItem(FeedbackActivity.MENU_ITEM_SEND));
        await("feedback sent", activity::isFinishing);
        Map<?, ?> feedback = (Map<?, ?>) ((List<?>) serverState("accounts", "feedback")).stream()
                .filter(f -> "customer_feedback".equals(((Map<?, ?>) f).get("kind"))).findFirst().orElseThrow();
        assertEquals("alice@example.com", feedback.get("ContactEmail"));
        assertTrue(String.valueOf(feedback), String.valueOf(feedback.get("Text")).startsWith("Sound is great"));
        assertTrue(String.valueOf(feedback), String.valueOf(feedback.get("AttachmentUrl")).startsWith(server.url() + "/msg/attachments/"));
    }

    /** The phone's audio output: Robolectric's own AudioTrack reports no native sample rate. */
    @Implements(AudioTrack.class)
    public static class Speaker extends ShadowAudioTrack {
        @Implementation
        protected static int native_get_output_sample_rate(int streamType) {
            return 48000;
        }
    }

    @Test
    @Config(shadows = Speaker.class)
    public void configureAudioStoresTheMicChoiceAndGoesOn() throws Exception {
        signIn("alice@example.com");
        Intent next = new Intent(app, AboutActivity.class);
        Intent intent = new Intent(app, ConfigureAudio.class).putExtra(ConfigureAudio.EXTRA_SHOW_DIALOG, false)
                .putExtra(ConfigureAudio.EXTRA_WHEN_DONE_GOTO, next);
        ConfigureAudio activity = Robolectric.buildActivity(ConfigureAudio.class, intent).setup().get();
        await("audio test", activity::isFinishing);
        assertTrue(ConfigureAudio.isAudioHardwareConfigured(app));
        assertEquals(AboutActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void privateSettingsCopyChangesAndAskForRelogin() throws Exception {
        signIn("alice@example.com");
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        PreferenceManager.getDefaultSharedPreferences(settings).edit().putString("server_relay", "http://localhost:1").commit();
        assertEquals("http://localhost:1", RenteraPreferences.getInstance().getPreference(app, "server_relay"));
        assertEquals("http://localhost:1", settings.findPreference("server_relay").getSummary());
        settings.onPreferenceTreeClick(settings.getPreferenceScreen(), settings.findPreference("relogin"));
        assertEquals(1, shadowOf(settings).getResultCode());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void serverForcedUpgradeOpensTheStore() throws Exception {
        signIn("alice@example.com");
        AboutActivity shown = Robolectric.buildActivity(AboutActivity.class).setup().get();
        LocalBroadcastManagerWrapper.getInstance(app).sendBroadcast(new Intent(SystemErrorActivity.ACTION_SYSTEM_ERROR)
                .putExtra(SystemErrorActivity.EXTRA_CODE, 441));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull("system error screen started", started);
        ActivityController<SystemErrorActivity> c = Robolectric.buildActivity(SystemErrorActivity.class, started).setup();
        SystemErrorActivity error = c.get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.app.AlertDialog dialog = (android.app.AlertDialog) ((androidx.fragment.app.DialogFragment)
                error.getSupportFragmentManager().getFragments().get(0)).getDialog();
        String text = visibleText(dialog.getWindow().getDecorView());
        assertTrue(text, text.contains(error.getString(R.string.error_obsolete)));
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.selrator.android.biba", nextStarted(error).getDataString());
    }
}
