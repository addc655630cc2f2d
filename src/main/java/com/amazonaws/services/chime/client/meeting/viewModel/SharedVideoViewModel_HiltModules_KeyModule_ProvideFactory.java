/*
 * Supplies the SharedVideoViewModel key string to the Dagger graph. It forwards to
 * KeyModule.provide and throws through Preconditions.checkNotNullFromProvides if the value is
 * null. The create method returns one shared instance from a nested holder class, which the JVM
 * initializes on first use.
 */
package com.amazonaws.services.chime.client.meeting.viewModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SharedVideoViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static SharedVideoViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(SharedVideoViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final SharedVideoViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SharedVideoViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
