/*
 * Builds ProfileViewModel objects from a ProfileRepository provider and a Context provider. get
 * resolves both on each call and forwards them to newInstance, which calls the constructor with
 * the repository first.
 */
package com.amazonaws.services.chime.client.meeting.viewModel;

import android.content.Context;

import com.amazonaws.services.chime.client.meeting.repository.ProfileRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProfileViewModel_Factory implements Factory<ProfileViewModel> {
  private final Provider<ProfileRepository> profileRepositoryProvider;

  private final Provider<Context> contextProvider;

  public ProfileViewModel_Factory(Provider<ProfileRepository> profileRepositoryProvider,
      Provider<Context> contextProvider) {
    this.profileRepositoryProvider = profileRepositoryProvider;
    this.contextProvider = contextProvider;
  }

  /**
   * Each call yields a new view model. The Context passed in is whatever the bound Context
   * provider returns at that moment.
   */
  @Override
  public ProfileViewModel get() {
    return newInstance(profileRepositoryProvider.get(), contextProvider.get());
  }

  public static ProfileViewModel_Factory create(
      Provider<ProfileRepository> profileRepositoryProvider, Provider<Context> contextProvider) {
    return new ProfileViewModel_Factory(profileRepositoryProvider, contextProvider);
  }

  public static ProfileViewModel newInstance(ProfileRepository profileRepository, Context context) {
    return new ProfileViewModel(profileRepository, context);
  }
}
