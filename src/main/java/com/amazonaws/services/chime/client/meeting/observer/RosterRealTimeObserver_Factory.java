/*
 * Creates RosterRealTimeObserver objects for Dagger through one shared factory that needs no
 * dependencies.
 */
package com.amazonaws.services.chime.client.meeting.observer;

import dagger.internal.Factory;

public final class RosterRealTimeObserver_Factory implements Factory<RosterRealTimeObserver> {
  @Override
  public RosterRealTimeObserver get() {
    return newInstance();
  }

  public static RosterRealTimeObserver_Factory create() {
    // Returns the same holder instance every time, while get and newInstance still build a fresh
    // observer on each call.
    return InstanceHolder.INSTANCE;
  }

  public static RosterRealTimeObserver newInstance() {
    return new RosterRealTimeObserver();
  }

  private static final class InstanceHolder {
    private static final RosterRealTimeObserver_Factory INSTANCE = new RosterRealTimeObserver_Factory();
  }
}
