/*
 * Supplies ProfileImageFactory objects built from an Android Context. get resolves the context
 * provider and passes the result to newInstance, which calls the constructor.
 */
package com.amazonaws.services.chime.client.util;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProfileImageFactory_Factory implements Factory<ProfileImageFactory> {
  private final Provider<Context> contextProvider;

  public ProfileImageFactory_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ProfileImageFactory get() {
    // Every get call constructs a new ProfileImageFactory. Which Context it receives depends on
    // the bound provider.
    return newInstance(contextProvider.get());
  }

  public static ProfileImageFactory_Factory create(Provider<Context> contextProvider) {
    return new ProfileImageFactory_Factory(contextProvider);
  }

  public static ProfileImageFactory newInstance(Context context) {
    return new ProfileImageFactory(context);
  }
}
