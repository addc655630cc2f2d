/*
 * Adapts DeviceModule.providesDeviceUUIDFactory to the Factory contract. The object it supplies is
 * itself an AndroidDeviceUUIDFactory, which the module builds from a Context that get() fetches
 * from the stored Provider.
 */
package com.amazonaws.services.chime.client.common.module;

import android.content.Context;

import com.rentera.util.AndroidDeviceUUIDFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class DeviceModule_ProvidesDeviceUUIDFactoryFactory implements Factory<AndroidDeviceUUIDFactory> {
  private final DeviceModule module;

  private final Provider<Context> contextProvider;

  public DeviceModule_ProvidesDeviceUUIDFactoryFactory(DeviceModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  /**
   * The Context is resolved and the module is called again on each request.
   */
  @Override
  public AndroidDeviceUUIDFactory get() {
    return providesDeviceUUIDFactory(module, contextProvider.get());
  }

  public static DeviceModule_ProvidesDeviceUUIDFactoryFactory create(DeviceModule module,
      Provider<Context> contextProvider) {
    return new DeviceModule_ProvidesDeviceUUIDFactoryFactory(module, contextProvider);
  }

  /**
   * Lets callers obtain the object directly from a module and a Context without any Provider.
   */
  public static AndroidDeviceUUIDFactory providesDeviceUUIDFactory(DeviceModule module,
      Context context) {
    // Throws a NullPointerException when the module returns null.
    return Preconditions.checkNotNullFromProvides(module.providesDeviceUUIDFactory(context));
  }
}
