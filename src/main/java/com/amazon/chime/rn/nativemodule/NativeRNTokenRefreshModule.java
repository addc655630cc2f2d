/*
 * Lets JavaScript trigger a native auth-token refresh and wait for it through a promise, using the
 * APIAuthenticationManager tied to the context saved at construction.
 */
package com.amazon.chime.rn.nativemodule;

import android.content.Context;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.rentera.client.XLog;
import com.rentera.client.module.app.APIAuthenticationManager;
import com.rentera.idiom.XAsyncVoidCallback;

public class NativeRNTokenRefreshModule extends ReactContextBaseJavaModule {

    private static final String MODULE_NAME = "NativeRNTokenRefreshModule";
    private static final String TAG   = "NativeRNTokenRefreshModule";
    private Context mContext;

    public NativeRNTokenRefreshModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mContext = reactContext;
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    @ReactMethod
    public void performTokenRefresh(final Promise promise) {
        XLog.i(TAG, "inside performTokenRefresh in NativeTokenRefreshModule");
        // Both outcomes resolve rather than reject: success gives true, failure gives false, and
        // the error code and text stay in the native log. JavaScript therefore only learns whether
        // the refresh worked.
        XAsyncVoidCallback callback = new XAsyncVoidCallback() {
            @Override
            public void ok() {
                XLog.i(TAG, "token Refresh successful in NativeTokenRefreshModule");
                promise.resolve(true);
            }

            @Override
            public void error(int xcode, String errorStr) {
                XLog.i(TAG, "token Refresh failed in NativeTokenRefreshModule " + errorStr);
                promise.resolve(false);
            }
        };
        // RunnableTokenRefresh is an inner class, so it is created on the manager instance; the
        // promise settles only when the scheduled refresh calls back.
        APIAuthenticationManager.getInstance(mContext).new RunnableTokenRefresh().schedule(callback);
    }
}
