/*
 * Builds ChimeWebViewClientUrlInterceptor objects for dependency injection from a
 * PreferencesRepository and a PKCERepository. Both providers are stored at construction and
 * resolved on every get call. newInstance passes the two values to the interceptor's constructor,
 * preferences first.
 */
package com.amazonaws.services.chime.client.web;

import com.amazonaws.services.chime.client.auth.PKCERepository;
import com.amazonaws.services.chime.client.common.preferences.PreferencesRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ChimeWebViewClientUrlInterceptor_Factory implements Factory<ChimeWebViewClientUrlInterceptor> {
  private final Provider<PreferencesRepository> preferencesRepositoryProvider;

  /**
   * The PKCE repository provider is resolved only when get runs, so creating this factory does not
   * build the repository.
   */
  private final Provider<PKCERepository> pkceRepositoryProvider;

  public ChimeWebViewClientUrlInterceptor_Factory(
      Provider<PreferencesRepository> preferencesRepositoryProvider,
      Provider<PKCERepository> pkceRepositoryProvider) {
    this.preferencesRepositoryProvider = preferencesRepositoryProvider;
    this.pkceRepositoryProvider = pkceRepositoryProvider;
  }

  @Override
  public ChimeWebViewClientUrlInterceptor get() {
    return newInstance(preferencesRepositoryProvider.get(), pkceRepositoryProvider.get());
  }

  public static ChimeWebViewClientUrlInterceptor_Factory create(
      Provider<PreferencesRepository> preferencesRepositoryProvider,
      Provider<PKCERepository> pkceRepositoryProvider) {
    return new ChimeWebViewClientUrlInterceptor_Factory(preferencesRepositoryProvider, pkceRepositoryProvider);
  }

  public static ChimeWebViewClientUrlInterceptor newInstance(
      PreferencesRepository preferencesRepository, PKCERepository pkceRepository) {
    // This is static so the interceptor can be built directly when both repositories are already
    // available.
    return new ChimeWebViewClientUrlInterceptor(preferencesRepository, pkceRepository);
  }
}
