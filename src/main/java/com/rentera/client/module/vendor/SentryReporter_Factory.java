/*
 * Dagger factory that builds a SentryReporter from a resolved Context and an unresolved
 * SessionManager provider; create only stores both providers.
 */
package com.rentera.client.module.vendor;

import android.content.Context;

import com.rentera.client.module.app.SessionManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SentryReporter_Factory implements Factory<SentryReporter> {
  private final Provider<Context> contextProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  public SentryReporter_Factory(Provider<Context> contextProvider,
      Provider<SessionManager> sessionManagerProvider) {
    this.contextProvider = contextProvider;
    this.sessionManagerProvider = sessionManagerProvider;
  }

  @Override
  public SentryReporter get() {
    // The SessionManager provider is passed through as is, so no SessionManager is obtained when
    // the reporter is built.
    return newInstance(contextProvider.get(), sessionManagerProvider);
  }

  public static SentryReporter_Factory create(Provider<Context> contextProvider,
      Provider<SessionManager> sessionManagerProvider) {
    return new SentryReporter_Factory(contextProvider, sessionManagerProvider);
  }

  public static SentryReporter newInstance(Context context,
      Provider<SessionManager> sessionManagerProvider) {
    return new SentryReporter(context, sessionManagerProvider);
  }
}
