/*
 * Adapts CommonModule.provideBuildConfig to the Factory contract. The BuildConfig type is the one
 * from the upgrade package, and the module builds it from a Context that get() fetches from the
 * stored Provider.
 */
package com.amazonaws.services.chime.client.common.module;

import android.content.Context;

import com.amazonaws.services.chime.client.upgrade.BuildConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class CommonModule_ProvideBuildConfigFactory implements Factory<BuildConfig> {
  private final CommonModule module;

  private final Provider<Context> contextProvider;

  public CommonModule_ProvideBuildConfigFactory(CommonModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  /**
   * The Context is resolved on every call and the module is asked again each time.
   */
  @Override
  public BuildConfig get() {
    return provideBuildConfig(module, contextProvider.get());
  }

  public static CommonModule_ProvideBuildConfigFactory create(CommonModule module,
      Provider<Context> contextProvider) {
    return new CommonModule_ProvideBuildConfigFactory(module, contextProvider);
  }

  public static BuildConfig provideBuildConfig(CommonModule module, Context context) {
    // Throws a NullPointerException when the module returns null.
    return Preconditions.checkNotNullFromProvides(module.provideBuildConfig(context));
  }
}
