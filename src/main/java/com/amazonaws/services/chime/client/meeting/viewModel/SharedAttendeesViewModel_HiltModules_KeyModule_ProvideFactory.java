/*
 * Provides the SharedAttendeesViewModel key string to the Dagger graph. It calls KeyModule.provide
 * and rejects a null result with Preconditions.checkNotNullFromProvides. The create method returns
 * a single instance kept in a nested holder class, which the JVM loads lazily the first time it is
 * accessed.
 */
package com.amazonaws.services.chime.client.meeting.viewModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SharedAttendeesViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static SharedAttendeesViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(SharedAttendeesViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final SharedAttendeesViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SharedAttendeesViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
