/*
 * Supplies the ScreenShareViewModel key string to the Dagger graph. It delegates to
 * KeyModule.provide and fails through Preconditions.checkNotNullFromProvides if the result is
 * null. The create method hands back one shared instance held in a nested holder class, which the
 * JVM initializes on first access.
 */
package com.amazonaws.services.chime.client.meeting.viewModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ScreenShareViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static ScreenShareViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(ScreenShareViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final ScreenShareViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ScreenShareViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
