/*
 * Supplies FeatureFlagRepository instances by resolving the context provider on every get() call.
 * Each repository therefore receives whatever Context the provider returns at that moment.
 */
package com.amazonaws.services.chime.client.meeting.repository;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FeatureFlagRepository_Factory implements Factory<FeatureFlagRepository> {
  private final Provider<Context> contextProvider;

  public FeatureFlagRepository_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public FeatureFlagRepository get() {
    return newInstance(contextProvider.get());
  }

  public static FeatureFlagRepository_Factory create(Provider<Context> contextProvider) {
    return new FeatureFlagRepository_Factory(contextProvider);
  }

  /**
   * Static builder for callers that already hold a Context; it performs no provider lookup.
   */
  public static FeatureFlagRepository newInstance(Context context) {
    return new FeatureFlagRepository(context);
  }
}
