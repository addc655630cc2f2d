/*
 * Fills three fields of an already-built FeaturedFragment: its video accessibility provider, its
 * image loader and its profile image factory. injectMembers takes one value from each stored
 * provider and writes it through the matching static helper, in that order. The static helpers can
 * also be called on their own when a value is already at hand. The fields are assigned directly,
 * so they must be visible from this package.
 */
package com.amazonaws.services.chime.client.meeting.fragment;

import coil.ImageLoader;

import com.amazonaws.services.chime.client.meeting.accessibility.VideoAccessibilityProvider;
import com.amazonaws.services.chime.client.util.ProfileImageFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FeaturedFragment_MembersInjector implements MembersInjector<FeaturedFragment> {
  private final Provider<VideoAccessibilityProvider> accessibilityProvider;

  private final Provider<ImageLoader> imageLoaderProvider;

  private final Provider<ProfileImageFactory> profileImageFactoryProvider;

  public FeaturedFragment_MembersInjector(
      Provider<VideoAccessibilityProvider> accessibilityProvider,
      Provider<ImageLoader> imageLoaderProvider,
      Provider<ProfileImageFactory> profileImageFactoryProvider) {
    this.accessibilityProvider = accessibilityProvider;
    this.imageLoaderProvider = imageLoaderProvider;
    this.profileImageFactoryProvider = profileImageFactoryProvider;
  }

  /**
   * Returns the injector typed as MembersInjector, so callers depend only on that interface.
   */
  public static MembersInjector<FeaturedFragment> create(
      Provider<VideoAccessibilityProvider> accessibilityProvider,
      Provider<ImageLoader> imageLoaderProvider,
      Provider<ProfileImageFactory> profileImageFactoryProvider) {
    return new FeaturedFragment_MembersInjector(accessibilityProvider, imageLoaderProvider, profileImageFactoryProvider);
  }

  @Override
  public void injectMembers(FeaturedFragment instance) {
    injectAccessibilityProvider(instance, accessibilityProvider.get());
    injectImageLoader(instance, imageLoaderProvider.get());
    injectProfileImageFactory(instance, profileImageFactoryProvider.get());
  }

  public static void injectAccessibilityProvider(FeaturedFragment instance,
      VideoAccessibilityProvider accessibilityProvider) {
    instance.accessibilityProvider = accessibilityProvider;
  }

  public static void injectImageLoader(FeaturedFragment instance, ImageLoader imageLoader) {
    instance.imageLoader = imageLoader;
  }

  public static void injectProfileImageFactory(FeaturedFragment instance,
      ProfileImageFactory profileImageFactory) {
    instance.profileImageFactory = profileImageFactory;
  }
}
