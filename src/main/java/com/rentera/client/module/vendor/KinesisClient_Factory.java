/*
 * Dagger factory that builds a KinesisClient from a provided Context and session start timestamp;
 * each get() resolves both providers again and hands them to the constructor.
 */
package com.rentera.client.module.vendor;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class KinesisClient_Factory implements Factory<KinesisClient> {
  private final Provider<Context> contextProvider;

  private final Provider<Long> sessionStartTimestampProvider;

  public KinesisClient_Factory(Provider<Context> contextProvider,
      Provider<Long> sessionStartTimestampProvider) {
    this.contextProvider = contextProvider;
    this.sessionStartTimestampProvider = sessionStartTimestampProvider;
  }

  @Override
  public KinesisClient get() {
    return newInstance(contextProvider.get(), sessionStartTimestampProvider.get());
  }

  public static KinesisClient_Factory create(Provider<Context> contextProvider,
      Provider<Long> sessionStartTimestampProvider) {
    return new KinesisClient_Factory(contextProvider, sessionStartTimestampProvider);
  }

  /**
   * The provider's Long is unboxed into this long parameter when get() calls it.
   */
  public static KinesisClient newInstance(Context context, long sessionStartTimestamp) {
    return new KinesisClient(context, sessionStartTimestamp);
  }
}
