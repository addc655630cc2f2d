/*
 * Lets JavaScript write to the native log at four levels. Each bridge method passes its message
 * unchanged to the matching XLog call under the one tag ReactNativeChime, so every
 * JavaScript-originated line shares that tag.
 */
package com.amazon.chime.rn.nativemodule;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.rentera.client.XLog;

public class NativeLoggerModule extends ReactContextBaseJavaModule {

  private static final String MODULE_NAME = "NativeLoggerModule";
  private static final String TAG   = "ReactNativeChime";


  public NativeLoggerModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return MODULE_NAME;
  }

  @ReactMethod
  public void logDebug(String message) {
      XLog.d(TAG, message);
  }

  @ReactMethod
  public void logInfo(String message) {
    XLog.i(TAG, message);
  }

  @ReactMethod
  public void logWarn(String message) {
    XLog.w(TAG, message);
  }

  @ReactMethod
  public void logError(String message) {
    XLog.e(TAG, message);
  }
}
