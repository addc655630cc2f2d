/*
 * Supplies BitHubRepository instances by resolving the context provider on each get() call and
 * passing the result to the constructor.
 */
package com.amazonaws.services.chime.client.meeting.repository;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BitHubRepository_Factory implements Factory<BitHubRepository> {
  private final Provider<Context> contextProvider;

  public BitHubRepository_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public BitHubRepository get() {
    return newInstance(contextProvider.get());
  }

  public static BitHubRepository_Factory create(Provider<Context> contextProvider) {
    return new BitHubRepository_Factory(contextProvider);
  }

  public static BitHubRepository newInstance(Context context) {
    return new BitHubRepository(context);
  }
}
