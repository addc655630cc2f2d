/*
 * Registers DeleteAccountViewModel with Hilt's view model lookup. BindsModule puts the view model
 * into a ViewModel map keyed by its fully qualified class name, and KeyModule adds that same
 * string to a set of keys. The two strings must stay identical for the lookup to find the binding.
 */
package com.amazonaws.services.chime.client.web.deleteaccount;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class DeleteAccountViewModel_HiltModules {
  /**
   * Only holds the nested modules, so it is never instantiated.
   */
  private DeleteAccountViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.amazonaws.services.chime.client.web.deleteaccount.DeleteAccountViewModel")
    public abstract ViewModel binds(DeleteAccountViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.amazonaws.services.chime.client.web.deleteaccount.DeleteAccountViewModel";
    }
  }
}
