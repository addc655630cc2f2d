// Stand-in for CodePush (react-native-code-push, npm only): no update service or downloaded bundle here, so the shipped bundle is the one to load.
package com.microsoft.codepush.react;

import android.content.Context;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

public class CodePush implements ReactPackage {
    private static final String DEFAULT_JS_BUNDLE = "assets://index.android.bundle";
    private static ReactInstanceHolder sReactInstanceHolder;

    private String mDeploymentKey;

    /** The context and debug switch only matter to a download, which never happens here. */
    public CodePush(String deploymentKey, Context context, boolean isDebugMode) {
        mDeploymentKey = deploymentKey;
    }

    public static void setReactInstanceHolder(ReactInstanceHolder reactInstanceHolder) {
        sReactInstanceHolder = reactInstanceHolder;
    }

    /** The bundle the host should load: with no update ever downloaded, the one in the assets. */
    public static String getJSBundleFile() {
        return DEFAULT_JS_BUNDLE;
    }

    public void setDeploymentKey(String deploymentKey) {
        mDeploymentKey = deploymentKey;
    }

    public String getDeploymentKey() {
        return mDeploymentKey;
    }

    /** No JS calls CodePush here, so it adds no modules. */
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
