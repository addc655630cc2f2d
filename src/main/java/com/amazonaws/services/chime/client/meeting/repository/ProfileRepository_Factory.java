/*
 * Supplies ProfileRepository instances from three providers: a profile REST service, the analytics
 * repository and a Context. Each is resolved on every get() call and passed in constructor order.
 * Resolving analyticsRepositoryProvider can itself run the analytics factory, which resolves its
 * own context and preferences providers.
 */
package com.amazonaws.services.chime.client.meeting.repository;

import android.content.Context;

import com.amazonaws.services.chime.client.common.rest.profile.ProfileService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProfileRepository_Factory implements Factory<ProfileRepository> {
  private final Provider<ProfileService> profileServiceProvider;

  private final Provider<AnalyticsRepository> analyticsRepositoryProvider;

  private final Provider<Context> contextProvider;

  public ProfileRepository_Factory(Provider<ProfileService> profileServiceProvider,
      Provider<AnalyticsRepository> analyticsRepositoryProvider,
      Provider<Context> contextProvider) {
    this.profileServiceProvider = profileServiceProvider;
    this.analyticsRepositoryProvider = analyticsRepositoryProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public ProfileRepository get() {
    // The service, analytics repository and context are obtained left to right in this order, and
    // a new ProfileRepository is returned each time.
    return newInstance(profileServiceProvider.get(), analyticsRepositoryProvider.get(), contextProvider.get());
  }

  public static ProfileRepository_Factory create(Provider<ProfileService> profileServiceProvider,
      Provider<AnalyticsRepository> analyticsRepositoryProvider, Provider<Context> contextProvider) {
    return new ProfileRepository_Factory(profileServiceProvider, analyticsRepositoryProvider, contextProvider);
  }

  public static ProfileRepository newInstance(ProfileService profileService,
      AnalyticsRepository analyticsRepository, Context context) {
    return new ProfileRepository(profileService, analyticsRepository, context);
  }
}
