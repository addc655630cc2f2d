/*
 * Adapts AccessibilityModule.provideRosterAccessibilityProvider to the Factory contract, with the
 * same shape as the meeting variant. The module, a MeetingRepository Provider and a Context
 * Provider are stored at construction; get() resolves both Providers and forwards the values, in
 * that order, through the static method to the module.
 */
package com.amazonaws.services.chime.client.common.module;

import android.content.Context;

import com.amazonaws.services.chime.client.meeting.accessibility.RosterAccessibilityProvider;
import com.amazonaws.services.chime.client.meeting.repository.MeetingRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class AccessibilityModule_ProvideRosterAccessibilityProviderFactory implements Factory<RosterAccessibilityProvider> {
  private final AccessibilityModule module;

  private final Provider<MeetingRepository> meetingRepositoryProvider;

  private final Provider<Context> appContextProvider;

  public AccessibilityModule_ProvideRosterAccessibilityProviderFactory(AccessibilityModule module,
      Provider<MeetingRepository> meetingRepositoryProvider, Provider<Context> appContextProvider) {
    this.module = module;
    this.meetingRepositoryProvider = meetingRepositoryProvider;
    this.appContextProvider = appContextProvider;
  }

  /**
   * Each call asks both Providers again and rebuilds through the module, so any single-instance
   * behaviour must come from the module or the Providers, not from this class.
   */
  @Override
  public RosterAccessibilityProvider get() {
    return provideRosterAccessibilityProvider(module, meetingRepositoryProvider.get(), appContextProvider.get());
  }

  public static AccessibilityModule_ProvideRosterAccessibilityProviderFactory create(
      AccessibilityModule module, Provider<MeetingRepository> meetingRepositoryProvider,
      Provider<Context> appContextProvider) {
    return new AccessibilityModule_ProvideRosterAccessibilityProviderFactory(module, meetingRepositoryProvider, appContextProvider);
  }

  /**
   * A null return from the module turns into a NullPointerException here instead of reaching the
   * caller.
   */
  public static RosterAccessibilityProvider provideRosterAccessibilityProvider(
      AccessibilityModule module, MeetingRepository meetingRepository, Context appContext) {
    return Preconditions.checkNotNullFromProvides(module.provideRosterAccessibilityProvider(meetingRepository, appContext));
  }
}
