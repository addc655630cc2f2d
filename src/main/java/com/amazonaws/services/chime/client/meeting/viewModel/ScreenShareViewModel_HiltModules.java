/*
 * Registers ScreenShareViewModel with Hilt through two Dagger modules. BindsModule puts the view
 * model into a map of ViewModel bindings, keyed by its fully qualified class name. KeyModule adds
 * that same name to a set of strings, so a lookup by a name taken from the set reaches this
 * binding.
 */
package com.amazonaws.services.chime.client.meeting.viewModel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class ScreenShareViewModel_HiltModules {
  private ScreenShareViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.amazonaws.services.chime.client.meeting.viewModel.ScreenShareViewModel")
    public abstract ViewModel binds(ScreenShareViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.amazonaws.services.chime.client.meeting.viewModel.ScreenShareViewModel";
    }
  }
}
