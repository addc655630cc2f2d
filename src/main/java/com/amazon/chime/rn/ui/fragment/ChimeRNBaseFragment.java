/*
 * Hosts a React Native component inside a Fragment, using the application-wide
 * ReactInstanceManager. onCreateView mounts the subclass's module name and initial properties into
 * a new ReactRootView and times that for analytics. The lifecycle callbacks pass resume, pause and
 * destroy on to the shared manager, and unmount the root view when the view is torn down.
 * sendReactNativeEvent sends device events to JavaScript through the manager's current context.
 */
package com.amazon.chime.rn.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.rentera.client.RenteraApplication;
import com.rentera.client.module.app.Analytics;

abstract public class ChimeRNBaseFragment extends Fragment {

    protected ReactRootView mReactRootView;
    private ReactInstanceManager mReactInstanceManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Time how long the React Native bridge takes to load
        Analytics.getInstance(getActivity()).startTimer("MetricsReactNativeBridgeLoaded");

        // The manager belongs to the application, so this fragment reports host lifecycle changes
        // to it rather than owning it.
        mReactInstanceManager = RenteraApplication.getInstance().getReactNativeHost().getReactInstanceManager();

        mReactRootView = new ReactRootView(getActivity());
        // The string here (e.g. "MyReactNativeApp") has to match
        // the string in AppRegistry.registerComponent() in index.(android|ios).js
        mReactRootView.startReactApplication(mReactInstanceManager, getModuleName(), getInitialProperties());

        Analytics.getInstance(getActivity()).endTimer("MetricsReactNativeBridgeLoaded");

        return mReactRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The manager is still null if onCreateView has not run.
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostResume(this.getActivity(), null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostPause(this.getActivity());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unmounting detaches the JavaScript component, and nulling the field keeps a later call
        // from unmounting it a second time.
        if (mReactRootView != null) {
            mReactRootView.unmountReactApplication();
            mReactRootView = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostDestroy(this.getActivity());
        }
    }

    protected void sendReactNativeEvent(String eventName, Object eventParams) {
        // If the React context has not been created yet, the event is dropped rather than queued.
        ReactContext reactContext = mReactInstanceManager != null ? mReactInstanceManager.getCurrentReactContext() : null;
        if (reactContext != null) {
            reactContext
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(eventName, eventParams);
        }
    }
    protected abstract String getModuleName();
    protected abstract Bundle getInitialProperties();
}
