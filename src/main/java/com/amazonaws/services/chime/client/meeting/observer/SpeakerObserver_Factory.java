/*
 * Creates SpeakerObserver objects for Dagger. The factory holds no state, so one lazily built
 * instance is shared.
 */
package com.amazonaws.services.chime.client.meeting.observer;

import dagger.internal.Factory;

public final class SpeakerObserver_Factory implements Factory<SpeakerObserver> {
  @Override
  public SpeakerObserver get() {
    return newInstance();
  }

  public static SpeakerObserver_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SpeakerObserver newInstance() {
    // No caching: each call returns a new SpeakerObserver.
    return new SpeakerObserver();
  }

  private static final class InstanceHolder {
    private static final SpeakerObserver_Factory INSTANCE = new SpeakerObserver_Factory();
  }
}
