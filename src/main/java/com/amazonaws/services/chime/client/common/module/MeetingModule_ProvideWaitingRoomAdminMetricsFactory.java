/*
 * Produces WaitingRoomAdminMetrics by asking the Context provider for a Context on each get() and
 * passing it to MeetingModule.provideWaitingRoomAdminMetrics. The static helper makes the same
 * call for code that already has a Context. On both paths a null result is rejected before it is
 * returned.
 */
package com.amazonaws.services.chime.client.common.module;

import android.content.Context;

import com.amazonaws.services.chime.client.meeting.metrics.WaitingRoomAdminMetrics;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MeetingModule_ProvideWaitingRoomAdminMetricsFactory implements Factory<WaitingRoomAdminMetrics> {
  private final MeetingModule module;

  private final Provider<Context> contextProvider;

  public MeetingModule_ProvideWaitingRoomAdminMetricsFactory(MeetingModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public WaitingRoomAdminMetrics get() {
    // The Context is fetched per call and nothing is stored, so repeated calls reach the module
    // each time.
    return provideWaitingRoomAdminMetrics(module, contextProvider.get());
  }

  public static MeetingModule_ProvideWaitingRoomAdminMetricsFactory create(MeetingModule module,
      Provider<Context> contextProvider) {
    return new MeetingModule_ProvideWaitingRoomAdminMetricsFactory(module, contextProvider);
  }

  public static WaitingRoomAdminMetrics provideWaitingRoomAdminMetrics(MeetingModule instance,
      Context context) {
    // Throws NullPointerException if the module yields null.
    return Preconditions.checkNotNullFromProvides(instance.provideWaitingRoomAdminMetrics(context));
  }
}
