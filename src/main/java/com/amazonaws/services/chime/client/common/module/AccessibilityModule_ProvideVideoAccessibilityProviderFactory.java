/*
 * Adapts AccessibilityModule.provideVideoAccessibilityProvider to the Factory contract. Unlike the
 * meeting and roster variants, it needs only an application Context, which get() fetches from its
 * Provider and passes to the module.
 */
package com.amazonaws.services.chime.client.common.module;

import android.content.Context;

import com.amazonaws.services.chime.client.meeting.accessibility.VideoAccessibilityProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class AccessibilityModule_ProvideVideoAccessibilityProviderFactory implements Factory<VideoAccessibilityProvider> {
  private final AccessibilityModule module;

  private final Provider<Context> appContextProvider;

  public AccessibilityModule_ProvideVideoAccessibilityProviderFactory(AccessibilityModule module,
      Provider<Context> appContextProvider) {
    this.module = module;
    this.appContextProvider = appContextProvider;
  }

  /**
   * The Context is fetched on every call; no result is kept between calls.
   */
  @Override
  public VideoAccessibilityProvider get() {
    return provideVideoAccessibilityProvider(module, appContextProvider.get());
  }

  public static AccessibilityModule_ProvideVideoAccessibilityProviderFactory create(
      AccessibilityModule module, Provider<Context> appContextProvider) {
    return new AccessibilityModule_ProvideVideoAccessibilityProviderFactory(module, appContextProvider);
  }

  public static VideoAccessibilityProvider provideVideoAccessibilityProvider(
      AccessibilityModule module, Context appContext) {
    // Throws a NullPointerException when the module yields null, so a non-null result is
    // guaranteed.
    return Preconditions.checkNotNullFromProvides(module.provideVideoAccessibilityProvider(appContext));
  }
}
