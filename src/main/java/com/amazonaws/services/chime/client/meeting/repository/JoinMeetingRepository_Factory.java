/*
 * Supplies JoinMeetingRepository instances by resolving four providers on every get() call: two
 * REST service types, the waiting room repository and Moshi. The values are passed, in constructor
 * order, to a new repository. create() only stores the providers, so nothing is resolved until
 * get() runs, and a failing provider surfaces at that point.
 */
package com.amazonaws.services.chime.client.meeting.repository;

import com.amazonaws.services.chime.client.common.rest.meeting.MeetingRestService;
import com.amazonaws.services.chime.client.common.rest.meeting.RestService;
import com.squareup.moshi.Moshi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class JoinMeetingRepository_Factory implements Factory<JoinMeetingRepository> {
  private final Provider<RestService> restServiceProvider;

  private final Provider<WaitingRoomRepository> waitingRoomRepositoryProvider;

  private final Provider<MeetingRestService> meetingRestServiceProvider;

  private final Provider<Moshi> moshiProvider;

  public JoinMeetingRepository_Factory(Provider<RestService> restServiceProvider,
      Provider<WaitingRoomRepository> waitingRoomRepositoryProvider,
      Provider<MeetingRestService> meetingRestServiceProvider, Provider<Moshi> moshiProvider) {
    this.restServiceProvider = restServiceProvider;
    this.waitingRoomRepositoryProvider = waitingRoomRepositoryProvider;
    this.meetingRestServiceProvider = meetingRestServiceProvider;
    this.moshiProvider = moshiProvider;
  }

  @Override
  public JoinMeetingRepository get() {
    // Each call resolves all four providers anew and builds a fresh repository; this method caches
    // nothing.
    return newInstance(restServiceProvider.get(), waitingRoomRepositoryProvider.get(), meetingRestServiceProvider.get(), moshiProvider.get());
  }

  public static JoinMeetingRepository_Factory create(
      Provider<RestService> restServiceProvider,
      Provider<WaitingRoomRepository> waitingRoomRepositoryProvider,
      Provider<MeetingRestService> meetingRestServiceProvider, Provider<Moshi> moshiProvider) {
    return new JoinMeetingRepository_Factory(restServiceProvider, waitingRoomRepositoryProvider, meetingRestServiceProvider, moshiProvider);
  }

  /**
   * Static path for callers that already hold the four instances, bypassing the providers.
   */
  public static JoinMeetingRepository newInstance(RestService restService,
      WaitingRoomRepository waitingRoomRepository, MeetingRestService meetingRestService,
      Moshi moshi) {
    return new JoinMeetingRepository(restService, waitingRoomRepository, meetingRestService, moshi);
  }
}
