/*
 * Supplies ChooseMeetingIdRepositoryImpl instances. They need no dependencies, so the factory
 * itself is shared as one instance.
 */
package com.amazonaws.services.chime.client.meeting.repository;

import dagger.internal.Factory;

public final class ChooseMeetingIdRepositoryImpl_Factory implements Factory<ChooseMeetingIdRepositoryImpl> {
  @Override
  public ChooseMeetingIdRepositoryImpl get() {
    return newInstance();
  }

  public static ChooseMeetingIdRepositoryImpl_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ChooseMeetingIdRepositoryImpl newInstance() {
    return new ChooseMeetingIdRepositoryImpl();
  }

  /**
   * INSTANCE is created when create() first touches this holder class. JVM class initialization
   * makes that happen once, even across threads.
   */
  private static final class InstanceHolder {
    private static final ChooseMeetingIdRepositoryImpl_Factory INSTANCE = new ChooseMeetingIdRepositoryImpl_Factory();
  }
}
