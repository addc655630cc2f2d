/*
 * Supplies ChatProfileRepository instances from five providers: a profile repository, Moshi, a
 * coroutine dispatcher, a profile image factory and a Coil image loader. Every dependency is
 * resolved eagerly, unlike the provider-passing factories in this package, so each get() call
 * obtains all five values before the repository is built.
 */
package com.amazonaws.services.chime.client.meeting.repository;

import coil.ImageLoader;

import com.amazonaws.services.chime.client.util.ProfileImageFactory;
import com.squareup.moshi.Moshi;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class ChatProfileRepository_Factory implements Factory<ChatProfileRepository> {
  private final Provider<ProfileRepository> profileRepositoryProvider;

  private final Provider<Moshi> moshiProvider;

  private final Provider<CoroutineDispatcher> dispatcherProvider;

  private final Provider<ProfileImageFactory> profileImageFactoryProvider;

  private final Provider<ImageLoader> imageLoaderProvider;

  public ChatProfileRepository_Factory(Provider<ProfileRepository> profileRepositoryProvider,
      Provider<Moshi> moshiProvider, Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<ProfileImageFactory> profileImageFactoryProvider,
      Provider<ImageLoader> imageLoaderProvider) {
    this.profileRepositoryProvider = profileRepositoryProvider;
    this.moshiProvider = moshiProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.profileImageFactoryProvider = profileImageFactoryProvider;
    this.imageLoaderProvider = imageLoaderProvider;
  }

  /**
   * Providers are called in the same order as the constructor's parameters, and a new repository
   * is built on every call. Nothing is cached here.
   */
  @Override
  public ChatProfileRepository get() {
    return newInstance(profileRepositoryProvider.get(), moshiProvider.get(), dispatcherProvider.get(), profileImageFactoryProvider.get(), imageLoaderProvider.get());
  }

  public static ChatProfileRepository_Factory create(
      Provider<ProfileRepository> profileRepositoryProvider, Provider<Moshi> moshiProvider,
      Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<ProfileImageFactory> profileImageFactoryProvider,
      Provider<ImageLoader> imageLoaderProvider) {
    return new ChatProfileRepository_Factory(profileRepositoryProvider, moshiProvider, dispatcherProvider, profileImageFactoryProvider, imageLoaderProvider);
  }

  /**
   * Static path for building the repository from values that are already resolved, with no
   * provider lookups.
   */
  public static ChatProfileRepository newInstance(ProfileRepository profileRepository, Moshi moshi,
      CoroutineDispatcher dispatcher, ProfileImageFactory profileImageFactory,
      ImageLoader imageLoader) {
    return new ChatProfileRepository(profileRepository, moshi, dispatcher, profileImageFactory, imageLoader);
  }
}
