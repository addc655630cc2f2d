/*
 * Adapts DeviceModule.provideRootBeer to the Factory contract. It builds the RootBeer
 * root-detection helper from an application Context that get() pulls from the stored Provider.
 */
package com.amazonaws.services.chime.client.common.module;

import android.content.Context;

import com.scottyab.rootbeer.RootBeer;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class DeviceModule_ProvideRootBeerFactory implements Factory<RootBeer> {
  private final DeviceModule module;

  private final Provider<Context> appContextProvider;

  public DeviceModule_ProvideRootBeerFactory(DeviceModule module,
      Provider<Context> appContextProvider) {
    this.module = module;
    this.appContextProvider = appContextProvider;
  }

  /**
   * A new call to the module is made each time; whether the same object comes back depends on the
   * module.
   */
  @Override
  public RootBeer get() {
    return provideRootBeer(module, appContextProvider.get());
  }

  public static DeviceModule_ProvideRootBeerFactory create(DeviceModule module,
      Provider<Context> appContextProvider) {
    return new DeviceModule_ProvideRootBeerFactory(module, appContextProvider);
  }

  public static RootBeer provideRootBeer(DeviceModule module, Context appContext) {
    // A null RootBeer from the module causes a NullPointerException.
    return Preconditions.checkNotNullFromProvides(module.provideRootBeer(appContext));
  }
}
