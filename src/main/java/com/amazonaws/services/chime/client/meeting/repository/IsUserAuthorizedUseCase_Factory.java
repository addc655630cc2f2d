/*
 * Supplies IsUserAuthorizedUseCase instances, handing them the MeetingRepository provider itself
 * and not a resolved repository.
 */
package com.amazonaws.services.chime.client.meeting.repository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class IsUserAuthorizedUseCase_Factory implements Factory<IsUserAuthorizedUseCase> {
  private final Provider<MeetingRepository> meetingRepositoryProvider;

  public IsUserAuthorizedUseCase_Factory(
      Provider<MeetingRepository> meetingRepositoryProvider) {
    this.meetingRepositoryProvider = meetingRepositoryProvider;
  }

  @Override
  public IsUserAuthorizedUseCase get() {
    // The provider is not called here, so creating the use case does not construct
    // MeetingRepository or its many dependencies. The use case obtains a repository only when it
    // calls the provider.
    return newInstance(meetingRepositoryProvider);
  }

  public static IsUserAuthorizedUseCase_Factory create(
      Provider<MeetingRepository> meetingRepositoryProvider) {
    return new IsUserAuthorizedUseCase_Factory(meetingRepositoryProvider);
  }

  public static IsUserAuthorizedUseCase newInstance(
      Provider<MeetingRepository> meetingRepositoryProvider) {
    return new IsUserAuthorizedUseCase(meetingRepositoryProvider);
  }
}
