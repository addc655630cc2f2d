/*
 * Exposes two UI helpers to React Native scripts under the name NativeAppUtilsModule. One forwards
 * the active discussion id to the messaging singleton. The other queues a block on the UI manager,
 * and that block restarts keyboard input for a view found by its React tag, then clears the view's
 * text.
 */
package com.amazon.chime.rn.nativemodule;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.uimanager.NativeViewHierarchyManager;
import com.facebook.react.uimanager.UIBlock;
import com.facebook.react.uimanager.UIManagerModule;
import com.rentera.client.XLog;
import com.rentera.client.module.app.Messaging;

public class NativeAppUtilsModule extends ReactContextBaseJavaModule {

  private static final String MODULE_NAME = "NativeAppUtilsModule";
  private static final String TAG = "ReactNativeChime";

  public NativeAppUtilsModule(@Nullable final ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @ReactMethod
  public void setActiveDiscussionId(final String discussionId) {
    XLog.i(TAG, String.format("Setting active discussion id to: %s", discussionId));
    // The id is passed on as given, and a null id is logged as "null" by the format above.
    Messaging.getInstance(this.getReactApplicationContext()).setActiveDiscussionId(discussionId);
  }

  @ReactMethod
  public void resetKeyboardInput(final int tag) {
    // addUIBlock runs the block later with the native view hierarchy, which is what turns the
    // React tag into a View.
    this.getReactApplicationContext().getNativeModule(UIManagerModule.class).addUIBlock(
            new UIBlock() {
              @Override
              public void execute(NativeViewHierarchyManager nativeViewHierarchyManager) {
                InputMethodManager inputMethodManager = (InputMethodManager) NativeAppUtilsModule.this.getReactApplicationContext().getBaseContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
                // Without an input method service, the block does nothing.
                if(inputMethodManager != null) {
                  View view = nativeViewHierarchyManager.resolveView(tag);
                  inputMethodManager.restartInput(view);

                  // The cast fails for a view that is not a TextView; that error is logged, and
                  // the input restart above still stands.
                  try {
                    ((TextView) view).setText("");
                  } catch (Exception e) {
                    XLog.e(TAG, "Unable to reset TextView text to empty", e);
                  }
                }
              }
            });
  }

  @Override
  public String getName() {
    return MODULE_NAME;
  }
}
