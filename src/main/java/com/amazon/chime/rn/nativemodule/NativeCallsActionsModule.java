/*
 * Lets React Native scripts start a call to phone numbers. The array is copied into a Java list on
 * the UI thread and handed to the current RNActivity as a meeting with no contacts.
 */
package com.amazon.chime.rn.nativemodule;

import androidx.annotation.NonNull;

import com.amazon.chime.rn.ui.activity.RNActivity;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.rentera.client.XLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NativeCallsActionsModule extends ReactContextBaseJavaModule {

  private static final String TAG = NativeCallsActionsModule.class.getSimpleName();
  private static final String MODULE_NAME = TAG;

  public NativeCallsActionsModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @ReactMethod
  public void initCallWithPhoneNumbers(final ReadableArray phoneNumbers) {
    XLog.i(TAG, "Received initCallWithPhoneNumbers action over RN bridge");
    // The cast assumes the current activity is an RNActivity. A null activity, or one that is
    // finishing, makes the call a no-op.
    RNActivity activity = (RNActivity) getCurrentActivity();
    if(activity != null && !activity.isFinishing()) {
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          // The copy is made inside the runnable, so reading the array and calling createMeeting
          // both happen on the UI thread. Each entry is read as a string.
          List<String> phoneNumbersList = new ArrayList<>();
          for (int i = 0; i < phoneNumbers.size(); i++) {
            phoneNumbersList.add(phoneNumbers.getString(i));
          }
          //creating meeting with phone numbers
          activity.createMeeting(Collections.emptyList(), phoneNumbersList);
        }
      });
    }
  }

  @NonNull
  @Override
  public String getName() {
    return MODULE_NAME;
  }

}
