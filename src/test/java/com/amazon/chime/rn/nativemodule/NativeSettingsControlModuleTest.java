package com.amazon.chime.rn.nativemodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.amazon.chime.rn.SignedIn;
import com.amazon.chime.rn.ui.activity.RNActivity;
import com.amazonaws.services.chime.client.web.deleteaccount.DeleteAccountActivity;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactContext;
import com.rentera.client.RenteraPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Settings read and written from the JS settings screen while the home is shown. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SignedIn.App.class)
public class NativeSettingsControlModuleTest {
    private SignedIn signedIn;
    private ActivityController<RNActivity> home;
    private RNActivity activity;
    private ReactContext context;

    @Before
    public void openHome() throws Exception {
        signedIn = new SignedIn("alice@example.com");
        home = Robolectric.buildActivity(RNActivity.class, new Intent()).setup();
        activity = home.get();
        context = signedIn.context();
    }

    @After
    public void stop() {
        signedIn.stop();
    }

    private Object get(String method) {
        PromiseImpl promise = new PromiseImpl();
        context.invoke("NativeSettingsControlModule", method, promise);
        return promise.getValue();
    }

    private String pref(String key) {
        return RenteraPreferences.getInstance().getPreference(activity, key);
    }

    @Test
    public void settingsRoundTripThroughTheirPreferences() {
        context.invoke("NativeSettingsControlModule", "setCallDeviceSetting", false);
        assertEquals(false, get("getCallDeviceSetting"));
        assertEquals("false", pref("call_device"));

        context.invoke("NativeSettingsControlModule", "setEnableCVPPrefSetting", true);
        assertEquals(true, get("getEnableCVPPrefSetting"));
        assertEquals("false", pref("enable_cvp_pref"));

        context.invoke("NativeSettingsControlModule", "setSpeakerphoneSetting", false);
        assertEquals(false, get("getSpeakerphoneSetting"));
        context.invoke("NativeSettingsControlModule", "setSpeakerphoneSetting", true);
        assertEquals(true, get("getSpeakerphoneSetting"));

        assertEquals("0.0", get("getBlurStrengthPreference"));
        context.invoke("NativeSettingsControlModule", "setBlurStrengthPreference", "0.5");
        assertEquals("0.5", get("getBlurStrengthPreference"));

        context.invoke("NativeSettingsControlModule", "setEchoCancellationSetting", true);
        assertEquals(false, get("getEchoCancellationSetting"));
        assertEquals("false", pref("enable_cvp"));
    }

    @Test
    public void aSettingReadOnceTheHomeIsGoneIsAnswered() {
        home.pause().stop().destroy();
        PromiseImpl promise = new PromiseImpl();
        context.invoke("NativeSettingsControlModule", "getCallDeviceSetting", promise);
        assertTrue(promise.isSettled());
        assertTrue(promise.isRejected());
    }

    @Test
    public void deleteAccountOpensTheDeletionScreen() {
        context.invoke("NativeSettingsControlModule", "deleteAmazonAccount");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DeleteAccountActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
