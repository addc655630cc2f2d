/*
 * Supplies the WaitingRoomAnswerViewModel key string to the Dagger graph. It forwards to
 * KeyModule.provide and throws through Preconditions.checkNotNullFromProvides on a null value. The
 * create method returns a single shared instance from a nested holder class, which the JVM
 * initializes lazily the first time it is accessed.
 */
package com.amazonaws.services.chime.client.meeting.viewModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class WaitingRoomAnswerViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static WaitingRoomAnswerViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(WaitingRoomAnswerViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final WaitingRoomAnswerViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new WaitingRoomAnswerViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
