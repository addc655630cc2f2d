// Stand-in for React Native's ReactNativeHost: builds the instance manager from the subclass's packages.
package com.facebook.react;

import android.app.Application;

import com.facebook.react.uimanager.UIImplementationProvider;

import java.util.List;

public abstract class ReactNativeHost {
    private final Application mApplication;
    private ReactInstanceManager mReactInstanceManager;

    protected ReactNativeHost(Application application) {
        mApplication = application;
    }

    /** Created on first use. */
    public synchronized ReactInstanceManager getReactInstanceManager() {
        if (mReactInstanceManager == null) {
            mReactInstanceManager = createReactInstanceManager();
        }
        return mReactInstanceManager;
    }

    public synchronized boolean hasInstance() {
        return mReactInstanceManager != null;
    }

    protected ReactInstanceManager createReactInstanceManager() {
        return new ReactInstanceManager(mApplication, getPackages(), getUIImplementationProvider());
    }

    protected final Application getApplication() {
        return mApplication;
    }

    protected UIImplementationProvider getUIImplementationProvider() {
        return new UIImplementationProvider();
    }

    /** No packager or JS bundle runs here: these only let a host subclass say what it would load. */
    public boolean getUseDeveloperSupport() {
        return false;
    }

    protected String getJSMainModuleName() {
        return "index";
    }

    protected String getJSBundleFile() {
        return null;
    }

    protected abstract List<ReactPackage> getPackages();
}
