package com.amazon.chime.rn.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactContext;
import com.rentera.client.RenteraApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The application's React Native host, as RenteraApplication builds it. */
@RunWith(RobolectricTestRunner.class)
public class ChimeReactNativeHostTest {

    @Test
    public void hostRegistersEveryNativeModuleAndAMethodCalledByNameSettlesItsPromise() throws Exception {
        RenteraApplication app = (RenteraApplication) RuntimeEnvironment.getApplication();
        ReactInstanceManager manager = app.getReactNativeHost().getReactInstanceManager();
        manager.createReactContextInBackground();
        ReactContext context = manager.getCurrentReactContext();

        for (String name : new String[] {"NativePinpointModule", "NativeStorageModule", "NativeRNTokenRefreshModule",
                "NativeLoggerModule", "NativeBuildEnvironmentModule", "NativeJuggernautModule", "NativeSignOutModule",
                "NativeSystemNotificationSettingModule", "NativeDiagnosticLogsModule", "NativeMeetingsActionsModule",
                "NativeMetricsHelperModule", "NativeAppUtilsModule", "NativeSettingsControlModule", "NativeFeatureModule",
                "NativeCallsActionsModule", "NativeChatModule", "NativeThemeModule", "UIManager"}) {
            assertNotNull(name, context.getNativeModule(name));
        }

        context.invoke("NativeFeatureModule", "setFeatureFlag", "[\"DarkModeAndroid\"]");
        PromiseImpl promise = new PromiseImpl();
        context.invoke("NativeFeatureModule", "isFeatureFlagEnabled", "DarkModeAndroid", promise);
        assertTrue(promise.isSettled());
        assertEquals(true, promise.getValue());
    }
}
