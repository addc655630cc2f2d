package com.rentera.client.module.vendor;

import android.content.Context;

import com.amazon.worktalk.util.NativeEnum;
import com.rentera.client.XLog;
import com.rentera.client.models.SSOSession;
import com.rentera.client.module.app.Analytics;

import java.util.HashMap;

public class PinPointReporter implements Analytics.Interface {

  private static final String TAG = "PinPointReporter";
  private static PinPointReporter instance = null;

  public static final String WEB_WORKER = "web_worker";
  public static final String USING_PINPOINT = "usingPinpointReporter";
  /**
   * Maps a namespace to its native reference. It is touched only inside static synchronized
   * methods, which share the class lock.
   */
  private static HashMap<String, Long> nativeInstanceMap = new HashMap<>();

  /**
   * This uses the same class lock as the native instance map.
   */
  public static synchronized PinPointReporter getInstance() {
    if (instance == null) {
      instance = new PinPointReporter();
    }
    return instance;
  }

  /**
   * getNativeInstance
   * Ensures that there is only one instance of a native wrapper object with the given key
   * @param namespace - The key
   * @return Abstract native object's instance reference
   */
  static synchronized public long getNativeInstance(Context context, String namespace) {
    // There is at most one native object per namespace. A failed creation is not cached, so the
    // next call retries, and the caller gets 0 for that attempt.
    if (!nativeInstanceMap.containsKey(namespace)) {
      NativeInstanceWrapper nativeInstanceWrapper = new NativeInstanceWrapper();
      InstrumentationStatus createRet = (InstrumentationStatus) NativeEnum.valueFromNativeEnum(InstrumentationStatus.class,
        getNativeInstance(nativeInstanceWrapper, namespace, getInstance()));
      if (InstrumentationStatus.INSTRUMENTATION_CLIENT_OK != createRet) {
        XLog.e(TAG, String.format("Unable to create native instance [%s]", createRet), new RuntimeException());
        return 0L;
      }
      nativeInstanceMap.put(namespace, nativeInstanceWrapper.instanceRef);
    }
    // Present after the branch above, so the stored Long unboxes without null.
    return nativeInstanceMap.get(namespace);
  }

  /**
   * destroyNativeInstance
   * Ensures that the native wrapper object associated with the key is properly removed from JNI layer and
   * eliminated from the java map
   * @param namespace - The key of the instance to be removed from the java map
   */
  static synchronized public void destroyNativeInstance(String namespace) {
    Long instanceRef = nativeInstanceMap.get(namespace);
    // Unknown namespaces and zero references are ignored. The map entry is removed only after the
    // native destroy call.
    if (instanceRef != null && instanceRef != 0) {
      destroyNativeInstance(instanceRef);
      nativeInstanceMap.remove(namespace);
    }
  }

  /**
   * Native methods implemented by C/C++
   */
  private native static int getNativeInstance(NativeInstanceWrapper nativeInstance,
                                              String namespace,
                                              PinPointReporter reporter);
  private native static void destroyNativeInstance(long nativeInstance);

  /**
   * The nativeOrdinal values must match the codes returned by native code. Mapping uses these
   * values, not ordinal().
   */
  public enum InstrumentationStatus implements NativeEnum.Interface {
    INSTRUMENTATION_CLIENT_OK(0),
    INSTRUMENTATION_CLIENT_ERR(1),
    INSTRUMENTATION_CLIENT_NAMESPACE_INVALID(2),
    INSTRUMENTATION_CLIENT_INVALID_ARGUMENTS(3),
    INSTRUMENTATION_CLIENT_OUT_OF_MEMORY(4),
    INSTRUMENTATION_CLIENT_NAME_NOT_FOUND(5);

    public final int nativeOrdinal;
    InstrumentationStatus(int nativeOrdinal) {
      this.nativeOrdinal = nativeOrdinal;
    }

    @Override public int getNativeValue() {
      return nativeOrdinal;
    }
  }

  // Mimic JNI's NativeInstanceWrapper to allow for updating pointer reference call-by-reference style
  public static class NativeInstanceWrapper {
    /**
     * Written by the native getNativeInstance, and read back after it returns.
     */
    long instanceRef;
  }

  @Override public void destroy() {
  }

  @Override public void logEvent(String name, HashMap<Object, Object> properties) {
  }

  @Override public void logEvent(String name) {
  }

  @Override public void startTimer(String name) {
  }

  @Override public void endTimer(String name) {
  }

  @Override public Long endTimerAndLogTime(String name) {
    return -1L;
  }

  @Override public void endTimer(String name, HashMap<Object, Object> properties) {
  }

  @Override public void endTimer(String name, HashMap<Object, Object> properties, String event) {
  }

  @Override public void cancelTimer(String name) {
  }

  /*
   * Session info
   */
  @Override public void addGlobalAttribute(String key, String value) {
  }

  @Override public void removeGlobalAttribute(String key) {
  }

  @Override public void setSessionInfo(SSOSession session) {
  }

  @Override public void clearSessionInfo() {
  }

  @Override public void flushEvents() {
  }

  @Override public void flushEventsInBatch() {
  }

  @Override public void startHandlingMessages() {
  }
}
