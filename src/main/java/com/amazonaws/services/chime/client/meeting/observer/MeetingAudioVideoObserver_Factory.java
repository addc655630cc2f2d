/*
 * Creates MeetingAudioVideoObserver objects for Dagger, each from the Context the stored Provider
 * returns at that moment.
 */
package com.amazonaws.services.chime.client.meeting.observer;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MeetingAudioVideoObserver_Factory implements Factory<MeetingAudioVideoObserver> {
  private final Provider<Context> contextProvider;

  public MeetingAudioVideoObserver_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public MeetingAudioVideoObserver get() {
    // Every get builds a new observer, and the Context is looked up again on each call rather than
    // cached here.
    return newInstance(contextProvider.get());
  }

  public static MeetingAudioVideoObserver_Factory create(Provider<Context> contextProvider) {
    return new MeetingAudioVideoObserver_Factory(contextProvider);
  }

  public static MeetingAudioVideoObserver newInstance(Context context) {
    return new MeetingAudioVideoObserver(context);
  }
}
