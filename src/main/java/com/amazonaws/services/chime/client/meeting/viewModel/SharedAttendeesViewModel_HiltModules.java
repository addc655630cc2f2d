/*
 * Registers SharedAttendeesViewModel with Hilt using two Dagger modules. BindsModule binds the
 * view model into a map of ViewModel entries, keyed by its fully qualified class name. KeyModule
 * contributes the identical name to a string set, and the two literals must stay equal for the set
 * entry to find the map binding.
 */
package com.amazonaws.services.chime.client.meeting.viewModel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class SharedAttendeesViewModel_HiltModules {
  private SharedAttendeesViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.amazonaws.services.chime.client.meeting.viewModel.SharedAttendeesViewModel")
    public abstract ViewModel binds(SharedAttendeesViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.amazonaws.services.chime.client.meeting.viewModel.SharedAttendeesViewModel";
    }
  }
}
