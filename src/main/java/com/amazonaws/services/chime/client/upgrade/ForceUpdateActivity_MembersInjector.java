/*
 * Fills the appUpdateHandler and buildConfig fields of an existing ForceUpdateActivity.
 * injectMembers resolves both providers and calls the two static setters in turn. The setters can
 * also be called directly with values that are already built.
 */
package com.amazonaws.services.chime.client.upgrade;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ForceUpdateActivity_MembersInjector implements MembersInjector<ForceUpdateActivity> {
  private final Provider<AppUpdateHandler> appUpdateHandlerProvider;

  private final Provider<BuildConfig> buildConfigProvider;

  public ForceUpdateActivity_MembersInjector(Provider<AppUpdateHandler> appUpdateHandlerProvider,
      Provider<BuildConfig> buildConfigProvider) {
    this.appUpdateHandlerProvider = appUpdateHandlerProvider;
    this.buildConfigProvider = buildConfigProvider;
  }

  public static MembersInjector<ForceUpdateActivity> create(
      Provider<AppUpdateHandler> appUpdateHandlerProvider,
      Provider<BuildConfig> buildConfigProvider) {
    return new ForceUpdateActivity_MembersInjector(appUpdateHandlerProvider, buildConfigProvider);
  }

  @Override
  public void injectMembers(ForceUpdateActivity instance) {
    // The handler is set before the build config. Both are plain field writes, so the order only
    // affects when each provider is resolved.
    injectAppUpdateHandler(instance, appUpdateHandlerProvider.get());
    injectBuildConfig(instance, buildConfigProvider.get());
  }

  public static void injectAppUpdateHandler(ForceUpdateActivity instance,
      AppUpdateHandler appUpdateHandler) {
    // The field is written directly, so it must be visible from this package and cannot be
    // private.
    instance.appUpdateHandler = appUpdateHandler;
  }

  public static void injectBuildConfig(ForceUpdateActivity instance, BuildConfig buildConfig) {
    instance.buildConfig = buildConfig;
  }
}
