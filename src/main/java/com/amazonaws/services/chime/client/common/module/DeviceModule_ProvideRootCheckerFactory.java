/*
 * Adapts DeviceModule.provideRootChecker to the Factory contract. It holds the module, a RootBeer
 * Provider and a Context Provider; get() resolves both and passes them, in that order, to the
 * module. RootBeer is also the type that DeviceModule_ProvideRootBeerFactory produces.
 */
package com.amazonaws.services.chime.client.common.module;

import android.content.Context;

import com.amazonaws.services.chime.client.util.RootChecker;
import com.scottyab.rootbeer.RootBeer;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class DeviceModule_ProvideRootCheckerFactory implements Factory<RootChecker> {
  private final DeviceModule module;

  private final Provider<RootBeer> rootBeerProvider;

  private final Provider<Context> appContextProvider;

  public DeviceModule_ProvideRootCheckerFactory(DeviceModule module,
      Provider<RootBeer> rootBeerProvider, Provider<Context> appContextProvider) {
    this.module = module;
    this.rootBeerProvider = rootBeerProvider;
    this.appContextProvider = appContextProvider;
  }

  /**
   * Both Providers are called on every get(), so the checker is rebuilt through the module each
   * time.
   */
  @Override
  public RootChecker get() {
    return provideRootChecker(module, rootBeerProvider.get(), appContextProvider.get());
  }

  public static DeviceModule_ProvideRootCheckerFactory create(DeviceModule module,
      Provider<RootBeer> rootBeerProvider, Provider<Context> appContextProvider) {
    return new DeviceModule_ProvideRootCheckerFactory(module, rootBeerProvider, appContextProvider);
  }

  /**
   * Callable with a ready RootBeer and Context, skipping the Providers.
   */
  public static RootChecker provideRootChecker(DeviceModule module, RootBeer rootBeer,
      Context appContext) {
    // Rejects a null checker with a NullPointerException.
    return Preconditions.checkNotNullFromProvides(module.provideRootChecker(rootBeer, appContext));
  }
}
