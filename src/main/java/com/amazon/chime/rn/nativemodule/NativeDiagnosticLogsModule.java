/*
 * Sends client diagnostic logs on request from React Native and reports the outcome through a
 * promise. sendClientLogs wraps the promise in a callback that resolves with the result string or
 * rejects with code client_log_failure and the message. It then passes the diagnostics text and
 * that callback to the feedback utility for the current RNActivity.
 */
package com.amazon.chime.rn.nativemodule;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amazon.chime.rn.ui.activity.RNActivity;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.rentera.client.XLog;
import com.rentera.client.activity.FeedbackActivity;
import com.rentera.client.module.app.FeedbackUtil;
import com.rentera.idiom.XAsyncCallback;

/**
 * Class NativeDiagnosticLogsModule integrates FeedbackUtil.java to allow native module access over
 * React Native.
 */
public class NativeDiagnosticLogsModule extends ReactContextBaseJavaModule {

  private static final String TAG = "NativeDiagnosticLogsModule";
  private static final String MODULE_NAME = TAG;
  /**
   * Holds the context given at construction; sendClientLogs uses the current activity instead.
   */
  private Context mContext;

  public NativeDiagnosticLogsModule(@Nullable final ReactApplicationContext reactContext) {
    super(reactContext);
    mContext = reactContext;
  }

  @ReactMethod
  public void sendClientLogs(final String diagnostics, final Promise promise) {
    XLog.i(TAG, "inside sendClientLogs in native module");
    // The callback drops the numeric error code, so only the message reaches the rejection.
    XAsyncCallback<String> callback = new XAsyncCallback<String>() {
      @Override
      public void ok(final String res) {
        XLog.i(TAG, "send client logs successful in native module");
        promise.resolve(res);
      }

      @Override
      public void error(final int code, final String msg) {
        XLog.i(TAG, "send client logs failed in native module: " + msg);
        promise.reject("client_log_failure", msg);
      }
    };
    RNActivity activity = (RNActivity) getCurrentActivity();
    // FeedbackUtil needs the current activity, so without one the call is rejected after logging.
    if(activity == null){
      XLog.i(TAG, "send client logs failed in native module: " + "Null RNActivity");
      promise.reject("client_log_failure", "Null RNActivity");
      return;
    }
    // The diagnostics text, the APPLICATION mode, the true flag and the callback carry the
    // request; every other argument is null or zero.
    FeedbackUtil.getInstance(activity).sendFeedback(null, FeedbackActivity.Mode.APPLICATION, true, null, 0, diagnostics, null, callback);
  }

  @NonNull
  @Override
  public String getName() {
    return MODULE_NAME;
  }
}
