/*
 * Creates AudioDeviceObserver objects for Dagger, and with no dependencies a single shared factory
 * is enough.
 */
package com.amazonaws.services.chime.client.meeting.observer;

import dagger.internal.Factory;

public final class AudioDeviceObserver_Factory implements Factory<AudioDeviceObserver> {
  @Override
  public AudioDeviceObserver get() {
    return newInstance();
  }

  public static AudioDeviceObserver_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AudioDeviceObserver newInstance() {
    return new AudioDeviceObserver();
  }

  /**
   * Lazy holder: INSTANCE is built the first time create touches this class, and JVM class
   * initialization makes that thread-safe.
   */
  private static final class InstanceHolder {
    private static final AudioDeviceObserver_Factory INSTANCE = new AudioDeviceObserver_Factory();
  }
}
