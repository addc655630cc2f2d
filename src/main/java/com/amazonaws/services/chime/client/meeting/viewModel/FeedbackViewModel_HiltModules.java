/*
 * Registers FeedbackViewModel through two modules. BindsModule places it in a ViewModel map under
 * its fully qualified class name, and KeyModule adds that identical name to a set of strings.
 */
package com.amazonaws.services.chime.client.meeting.viewModel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class FeedbackViewModel_HiltModules {
  private FeedbackViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * This map key and the string KeyModule returns are the same text, so both bindings point at
     * one class.
     */
    @Binds
    @IntoMap
    @StringKey("com.amazonaws.services.chime.client.meeting.viewModel.FeedbackViewModel")
    public abstract ViewModel binds(FeedbackViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.amazonaws.services.chime.client.meeting.viewModel.FeedbackViewModel";
    }
  }
}
