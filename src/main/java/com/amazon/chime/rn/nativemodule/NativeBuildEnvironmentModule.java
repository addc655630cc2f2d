/*
 * Publishes fixed build constants to React Native scripts as module constants, returned by
 * getConstants.
 */
package com.amazon.chime.rn.nativemodule;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

import java.util.HashMap;
import java.util.Map;

public class NativeBuildEnvironmentModule extends ReactContextBaseJavaModule {

  private static final String MODULE_NAME = "NativeBuildEnvironmentModule";
  private static final String BUILD_ENVIRONMENT_STAGE_KEY = "buildEnvironmentStage";
  private static final String BUILD_VERSION = "buildVersion";

  public NativeBuildEnvironmentModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public Map<String, Object> getConstants() {
    final Map<String, Object> constants = new HashMap<>();
    // Both values are literals, so every run of this code reports the same stage and version
    // strings under these two keys.
    constants.put(BUILD_ENVIRONMENT_STAGE_KEY, "prod");
    constants.put(BUILD_VERSION, "5.23.7308");
    return constants;
  }

  @NonNull
  @Override
  public String getName() {
    return MODULE_NAME;
  }
}
