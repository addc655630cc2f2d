/*
 * Registers WaitingRoomLeaveConfirmationViewModel with Dagger multibindings. BindsModule adds it
 * to a string-keyed map of ViewModel objects, and KeyModule adds the same fully qualified class
 * name to a set of strings.
 */
package com.amazonaws.services.chime.client.meeting.viewModel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class WaitingRoomLeaveConfirmationViewModel_HiltModules {
  private WaitingRoomLeaveConfirmationViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * The map key is the same literal that KeyModule.provide returns. If the class is renamed or
     * moved, both strings need to change together.
     */
    @Binds
    @IntoMap
    @StringKey("com.amazonaws.services.chime.client.meeting.viewModel.WaitingRoomLeaveConfirmationViewModel")
    public abstract ViewModel binds(WaitingRoomLeaveConfirmationViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.amazonaws.services.chime.client.meeting.viewModel.WaitingRoomLeaveConfirmationViewModel";
    }
  }
}
