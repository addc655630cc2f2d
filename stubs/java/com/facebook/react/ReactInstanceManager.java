// Stand-in for React Native's ReactInstanceManager: creates the React context and its native modules; no JS engine runs.
package com.facebook.react;

import android.app.Activity;
import android.app.Application;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.uimanager.UIImplementationProvider;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactInstanceManager {
    private static final int MIN_TIME_LEFT_IN_FRAME_FOR_NONBATCHED_OPERATION_MS = -1;

    public interface ReactInstanceEventListener {
        void onReactContextInitialized(ReactContext context);
    }

    private final Application mApplication;
    private final List<ReactPackage> mPackages;
    private final UIImplementationProvider mUIImplementationProvider;
    private final List<ReactInstanceEventListener> mListeners = new CopyOnWriteArrayList<>();
    private volatile ReactContext mCurrentReactContext;
    private boolean mHasStartedCreatingInitialContext;
    private Activity mResumedActivity;

    public ReactInstanceManager(Application application, List<ReactPackage> packages, UIImplementationProvider uiImplementationProvider) {
        mApplication = application;
        mPackages = new ArrayList<>(packages);
        mUIImplementationProvider = uiImplementationProvider;
    }

    /**
     * Builds the context and every package's native modules (plus the UI manager) at once on the
     * calling thread, then tells the listeners. Later calls do nothing until destroy().
     */
    public void createReactContextInBackground() {
        ReactApplicationContext context;
        synchronized (this) {
            if (mHasStartedCreatingInitialContext) {
                return;
            }
            mHasStartedCreatingInitialContext = true;
            context = new ReactApplicationContext(mApplication);
            List<NativeModule> modules = new ArrayList<>();
            List<ViewManager> viewManagers = new ArrayList<>();
            for (ReactPackage reactPackage : mPackages) {
                modules.addAll(reactPackage.createNativeModules(context));
                viewManagers.addAll(reactPackage.createViewManagers(context));
            }
            modules.add(new UIManagerModule(context, viewManagers, mUIImplementationProvider, MIN_TIME_LEFT_IN_FRAME_FOR_NONBATCHED_OPERATION_MS));
            context.initializeWithModules(modules);
            mCurrentReactContext = context;
            if (mResumedActivity != null) {
                context.onHostResume(mResumedActivity);
            }
        }
        for (ReactInstanceEventListener listener : mListeners) {
            listener.onReactContextInitialized(context);
        }
    }

    public synchronized boolean hasStartedCreatingInitialContext() {
        return mHasStartedCreatingInitialContext;
    }

    public ReactContext getCurrentReactContext() {
        return mCurrentReactContext;
    }

    public void addReactInstanceEventListener(ReactInstanceEventListener listener) {
        mListeners.add(listener);
    }

    public void removeReactInstanceEventListener(ReactInstanceEventListener listener) {
        mListeners.remove(listener);
    }

    /** The back-button handler is not kept: no JS asks for the default back behaviour here. */
    public synchronized void onHostResume(Activity activity, DefaultHardwareBackBtnHandler defaultBackButtonImpl) {
        mResumedActivity = activity;
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onHostResume(activity);
        }
    }

    public synchronized void onHostPause(Activity activity) {
        if (activity == mResumedActivity) {
            mResumedActivity = null;
        }
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onHostPause();
        }
    }

    public synchronized void onHostDestroy(Activity activity) {
        if (activity == mResumedActivity) {
            mResumedActivity = null;
        }
        if (mCurrentReactContext != null && mCurrentReactContext.getCurrentActivity() == activity) {
            mCurrentReactContext.onHostDestroy();
        }
    }

    /** Drops the context and its modules; a later createReactContextInBackground builds new ones. */
    public synchronized void destroy() {
        if (mCurrentReactContext != null) {
            mCurrentReactContext.destroy();
            mCurrentReactContext = null;
        }
        mHasStartedCreatingInitialContext = false;
        mResumedActivity = null;
    }
}
