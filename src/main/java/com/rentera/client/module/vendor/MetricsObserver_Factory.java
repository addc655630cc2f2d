/*
 * Dagger factory that builds a MetricsObserver from a Context, a coroutine dispatcher, a
 * preferences data store repository and a Moshi instance. create and the constructor only store
 * the four providers. get() resolves each of them and passes them to newInstance in constructor
 * order, so a new observer is built on every call.
 */
package com.rentera.client.module.vendor;

import android.content.Context;

import com.amazonaws.services.chime.client.common.preferences.PreferencesDataStoreRepository;
import com.squareup.moshi.Moshi;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class MetricsObserver_Factory implements Factory<MetricsObserver> {
  private final Provider<Context> contextProvider;

  private final Provider<CoroutineDispatcher> dispatcherProvider;

  private final Provider<PreferencesDataStoreRepository> preferencesDataStoreRepositoryProvider;

  private final Provider<Moshi> moshiProvider;

  public MetricsObserver_Factory(Provider<Context> contextProvider,
      Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<PreferencesDataStoreRepository> preferencesDataStoreRepositoryProvider,
      Provider<Moshi> moshiProvider) {
    this.contextProvider = contextProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.preferencesDataStoreRepositoryProvider = preferencesDataStoreRepositoryProvider;
    this.moshiProvider = moshiProvider;
  }

  @Override
  public MetricsObserver get() {
    // All four providers are resolved on each call, so sharing of the dispatcher or Moshi instance
    // depends entirely on their bindings.
    return newInstance(contextProvider.get(), dispatcherProvider.get(), preferencesDataStoreRepositoryProvider.get(), moshiProvider.get());
  }

  public static MetricsObserver_Factory create(Provider<Context> contextProvider,
      Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<PreferencesDataStoreRepository> preferencesDataStoreRepositoryProvider,
      Provider<Moshi> moshiProvider) {
    return new MetricsObserver_Factory(contextProvider, dispatcherProvider, preferencesDataStoreRepositoryProvider, moshiProvider);
  }

  /**
   * Argument order mirrors MetricsObserver's constructor: context, dispatcher, preferences
   * repository, then Moshi.
   */
  public static MetricsObserver newInstance(Context context, CoroutineDispatcher dispatcher,
      PreferencesDataStoreRepository preferencesDataStoreRepository, Moshi moshi) {
    return new MetricsObserver(context, dispatcher, preferencesDataStoreRepository, moshi);
  }
}
