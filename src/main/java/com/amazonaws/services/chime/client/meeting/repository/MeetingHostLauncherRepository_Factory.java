/*
 * Builds MeetingHostLauncherRepository objects from two values known only at the call site, a
 * Context and a meeting Class, plus four dependencies from the graph. It does not implement
 * Dagger's Factory because its get() takes arguments. MeetingHostLauncherRepository_Factory_Impl
 * wraps it to expose the repository's own Factory interface. Each get() call resolves all four
 * providers and combines their values with the caller's arguments.
 */
package com.amazonaws.services.chime.client.meeting.repository;

import android.content.Context;

import com.amazonaws.services.chime.client.common.rest.meeting.MeetingRestService;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

/**
 * Only the providers are stored; the per-call context and class are never kept, so one factory can
 * build launchers for different contexts and meeting classes.
 */
public final class MeetingHostLauncherRepository_Factory {
  private final Provider<CoroutineDispatcher> dispatcherProvider;

  private final Provider<MeetingRestService> meetingRestServiceProvider;

  private final Provider<JoinMeetingRepository> joinMeetingRepositoryProvider;

  private final Provider<MeetingRepository> meetingRepositoryProvider;

  public MeetingHostLauncherRepository_Factory(
      Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<MeetingRestService> meetingRestServiceProvider,
      Provider<JoinMeetingRepository> joinMeetingRepositoryProvider,
      Provider<MeetingRepository> meetingRepositoryProvider) {
    this.dispatcherProvider = dispatcherProvider;
    this.meetingRestServiceProvider = meetingRestServiceProvider;
    this.joinMeetingRepositoryProvider = joinMeetingRepositoryProvider;
    this.meetingRepositoryProvider = meetingRepositoryProvider;
  }

  /**
   * The caller's arguments come first in newInstance, followed by the provider values in field
   * order, matching the repository constructor.
   */
  public MeetingHostLauncherRepository get(Context context, Class<?> meetingClass) {
    return newInstance(context, meetingClass, dispatcherProvider.get(), meetingRestServiceProvider.get(), joinMeetingRepositoryProvider.get(), meetingRepositoryProvider.get());
  }

  public static MeetingHostLauncherRepository_Factory create(
      Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<MeetingRestService> meetingRestServiceProvider,
      Provider<JoinMeetingRepository> joinMeetingRepositoryProvider,
      Provider<MeetingRepository> meetingRepositoryProvider) {
    return new MeetingHostLauncherRepository_Factory(dispatcherProvider, meetingRestServiceProvider, joinMeetingRepositoryProvider, meetingRepositoryProvider);
  }

  public static MeetingHostLauncherRepository newInstance(Context context, Class<?> meetingClass,
      CoroutineDispatcher dispatcher, MeetingRestService meetingRestService,
      JoinMeetingRepository joinMeetingRepository, MeetingRepository meetingRepository) {
    return new MeetingHostLauncherRepository(context, meetingClass, dispatcher, meetingRestService, joinMeetingRepository, meetingRepository);
  }
}
