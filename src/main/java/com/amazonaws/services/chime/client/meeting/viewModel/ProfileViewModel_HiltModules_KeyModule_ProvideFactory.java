package com.amazonaws.services.chime.client.meeting.viewModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies this view model's key string to the Hilt key set.
 */
public final class ProfileViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static ProfileViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // Returns one shared stateless instance, which the holder class creates on first use.
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // Throws here if the module ever returns null, so no null reaches the set.
    return Preconditions.checkNotNullFromProvides(ProfileViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final ProfileViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ProfileViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
