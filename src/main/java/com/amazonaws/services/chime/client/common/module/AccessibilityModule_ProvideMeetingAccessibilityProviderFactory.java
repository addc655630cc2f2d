/*
 * Adapts AccessibilityModule.provideMeetingAccessibilityProvider to the Factory contract. The
 * constructor only stores the module and two Providers; each get() pulls a MeetingRepository and
 * an application Context from them, then passes both to the static provide method, which calls the
 * module and rejects a null result.
 */
package com.amazonaws.services.chime.client.common.module;

import android.content.Context;

import com.amazonaws.services.chime.client.meeting.accessibility.MeetingAccessibilityProvider;
import com.amazonaws.services.chime.client.meeting.repository.MeetingRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class AccessibilityModule_ProvideMeetingAccessibilityProviderFactory implements Factory<MeetingAccessibilityProvider> {
  private final AccessibilityModule module;

  private final Provider<MeetingRepository> meetingRepositoryProvider;

  private final Provider<Context> appContextProvider;

  public AccessibilityModule_ProvideMeetingAccessibilityProviderFactory(AccessibilityModule module,
      Provider<MeetingRepository> meetingRepositoryProvider, Provider<Context> appContextProvider) {
    this.module = module;
    this.meetingRepositoryProvider = meetingRepositoryProvider;
    this.appContextProvider = appContextProvider;
  }

  /**
   * Dependencies are resolved at call time, not at construction, and nothing is cached here, so
   * every call reaches the module method again with whatever the Providers return now.
   */
  @Override
  public MeetingAccessibilityProvider get() {
    return provideMeetingAccessibilityProvider(module, meetingRepositoryProvider.get(), appContextProvider.get());
  }

  public static AccessibilityModule_ProvideMeetingAccessibilityProviderFactory create(
      AccessibilityModule module, Provider<MeetingRepository> meetingRepositoryProvider,
      Provider<Context> appContextProvider) {
    return new AccessibilityModule_ProvideMeetingAccessibilityProviderFactory(module, meetingRepositoryProvider, appContextProvider);
  }

  public static MeetingAccessibilityProvider provideMeetingAccessibilityProvider(
      AccessibilityModule module, MeetingRepository meetingRepository, Context appContext) {
    // checkNotNullFromProvides throws a NullPointerException if the module returns null, so this
    // method either returns a non-null provider or throws.
    return Preconditions.checkNotNullFromProvides(module.provideMeetingAccessibilityProvider(meetingRepository, appContext));
  }
}
