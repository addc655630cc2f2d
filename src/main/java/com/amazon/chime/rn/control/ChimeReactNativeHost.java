package com.amazon.chime.rn.control;

import android.app.Application;

import com.amazon.chime.rn.nativemodule.ChimeRNPackage;
import com.wix.reactnativenotifications.RNNotificationsPackage;
import com.amazon.chime.rn.utils.RNConstants;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.uimanager.UIImplementationProvider;
import com.microsoft.codepush.react.CodePush;
import com.microsoft.codepush.react.ReactInstanceHolder;

import java.util.Arrays;
import java.util.List;

/**
 * The app's React Native host: registers the app's native modules, CodePush and the
 * notifications library, and the UI
 * implementation that tolerates unknown view tags.
 */
public class ChimeReactNativeHost extends ReactNativeHost implements ReactInstanceHolder {
    private final CodePush codePush;

    public ChimeReactNativeHost(Application application, CodePush codePush) {
        super(application);
        this.codePush = codePush;
    }

    @Override
    protected List<ReactPackage> getPackages() {
        return Arrays.asList(new ChimeRNPackage(), codePush, new RNNotificationsPackage());
    }

    @Override
    protected String getJSMainModuleName() {
        return RNConstants.RN_MAIN_MODULE_PATH;
    }

    @Override
    protected String getJSBundleFile() {
        return CodePush.getJSBundleFile();
    }

    @Override
    protected UIImplementationProvider getUIImplementationProvider() {
        return new ChimeReactNativeUIImplementationProvider();
    }
}
