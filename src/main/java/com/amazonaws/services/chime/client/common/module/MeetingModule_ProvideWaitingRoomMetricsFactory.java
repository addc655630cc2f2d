/*
 * Produces WaitingRoomMetrics from a Context, fetched on each get() and passed to
 * MeetingModule.provideWaitingRoomMetrics. The constructor and create only store the module and
 * the provider, and no dependency is resolved until get() runs. The result is null-checked before
 * it is handed out.
 */
package com.amazonaws.services.chime.client.common.module;

import android.content.Context;

import com.amazonaws.services.chime.client.meeting.metrics.WaitingRoomMetrics;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MeetingModule_ProvideWaitingRoomMetricsFactory implements Factory<WaitingRoomMetrics> {
  private final MeetingModule module;

  private final Provider<Context> contextProvider;

  public MeetingModule_ProvideWaitingRoomMetricsFactory(MeetingModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public WaitingRoomMetrics get() {
    // If the Context provider throws, the module method is not called.
    return provideWaitingRoomMetrics(module, contextProvider.get());
  }

  public static MeetingModule_ProvideWaitingRoomMetricsFactory create(MeetingModule module,
      Provider<Context> contextProvider) {
    return new MeetingModule_ProvideWaitingRoomMetricsFactory(module, contextProvider);
  }

  public static WaitingRoomMetrics provideWaitingRoomMetrics(MeetingModule instance,
      Context context) {
    // A null return from the module is turned into a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.provideWaitingRoomMetrics(context));
  }
}
