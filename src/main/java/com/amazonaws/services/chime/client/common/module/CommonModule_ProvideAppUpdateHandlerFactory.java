/*
 * Adapts CommonModule.provideAppUpdateHandler to the Factory contract. It holds the module plus
 * Providers for a RemoteConfigManager, a BuildConfig and a Context; each get() resolves all three
 * and passes them, in that order, through the static method to the module. RemoteConfigManager and
 * BuildConfig are also types that other factories in this package produce, but here they arrive
 * only as Providers.
 */
package com.amazonaws.services.chime.client.common.module;

import android.content.Context;

import com.amazonaws.services.chime.client.remoteconfig.RemoteConfigManager;
import com.amazonaws.services.chime.client.upgrade.AppUpdateHandler;
import com.amazonaws.services.chime.client.upgrade.BuildConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class CommonModule_ProvideAppUpdateHandlerFactory implements Factory<AppUpdateHandler> {
  private final CommonModule module;

  private final Provider<RemoteConfigManager> remoteConfigManagerProvider;

  private final Provider<BuildConfig> buildConfigProvider;

  private final Provider<Context> contextProvider;

  public CommonModule_ProvideAppUpdateHandlerFactory(CommonModule module,
      Provider<RemoteConfigManager> remoteConfigManagerProvider,
      Provider<BuildConfig> buildConfigProvider, Provider<Context> contextProvider) {
    this.module = module;
    this.remoteConfigManagerProvider = remoteConfigManagerProvider;
    this.buildConfigProvider = buildConfigProvider;
    this.contextProvider = contextProvider;
  }

  /**
   * All three Providers are called on every get(), so a new handler is built through the module
   * each time.
   */
  @Override
  public AppUpdateHandler get() {
    return provideAppUpdateHandler(module, remoteConfigManagerProvider.get(), buildConfigProvider.get(), contextProvider.get());
  }

  /**
   * The parameter order matches the constructor and the module method: remote config manager,
   * build config, then context.
   */
  public static CommonModule_ProvideAppUpdateHandlerFactory create(CommonModule module,
      Provider<RemoteConfigManager> remoteConfigManagerProvider,
      Provider<BuildConfig> buildConfigProvider, Provider<Context> contextProvider) {
    return new CommonModule_ProvideAppUpdateHandlerFactory(module, remoteConfigManagerProvider, buildConfigProvider, contextProvider);
  }

  /**
   * Callable directly with ready-made values, which bypasses the Providers entirely.
   */
  public static AppUpdateHandler provideAppUpdateHandler(CommonModule module,
      RemoteConfigManager remoteConfigManager, BuildConfig buildConfig, Context context) {
    // A null handler from the module causes a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(module.provideAppUpdateHandler(remoteConfigManager, buildConfig, context));
  }
}
