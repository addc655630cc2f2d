/*
 * Adapts MeetingHostLauncherRepository_Factory to the MeetingHostLauncherRepository.Factory
 * interface by forwarding each create(context, meetingClass) call unchanged to the delegate's
 * get().
 */
package com.amazonaws.services.chime.client.meeting.repository;

import android.content.Context;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

public final class MeetingHostLauncherRepository_Factory_Impl implements MeetingHostLauncherRepository.Factory {
  private final MeetingHostLauncherRepository_Factory delegateFactory;

  MeetingHostLauncherRepository_Factory_Impl(
      MeetingHostLauncherRepository_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public MeetingHostLauncherRepository create(Context context, Class<?> meetingClass) {
    return delegateFactory.get(context, meetingClass);
  }

  /**
   * Wraps one Impl in an InstanceFactory, a Provider that returns that same object on every get().
   * This works because the Impl holds no per-call state.
   */
  public static Provider<MeetingHostLauncherRepository.Factory> create(
      MeetingHostLauncherRepository_Factory delegateFactory) {
    return InstanceFactory.create(new MeetingHostLauncherRepository_Factory_Impl(delegateFactory));
  }
}
