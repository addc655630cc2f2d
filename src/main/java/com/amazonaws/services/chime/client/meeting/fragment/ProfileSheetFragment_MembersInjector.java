/*
 * Fills two fields of an existing ProfileSheetFragment: the image loader and the
 * MeetingAccessibilityProvider. Each value is taken from its stored provider when injectMembers
 * runs. The static helpers assign a given value straight to the field, so a caller holding a ready
 * instance can skip the providers.
 */
package com.amazonaws.services.chime.client.meeting.fragment;

import coil.ImageLoader;

import com.amazonaws.services.chime.client.meeting.accessibility.MeetingAccessibilityProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ProfileSheetFragment_MembersInjector implements MembersInjector<ProfileSheetFragment> {
  private final Provider<ImageLoader> imageLoaderProvider;

  private final Provider<MeetingAccessibilityProvider> accessibilityProvider;

  public ProfileSheetFragment_MembersInjector(Provider<ImageLoader> imageLoaderProvider,
      Provider<MeetingAccessibilityProvider> accessibilityProvider) {
    this.imageLoaderProvider = imageLoaderProvider;
    this.accessibilityProvider = accessibilityProvider;
  }

  public static MembersInjector<ProfileSheetFragment> create(
      Provider<ImageLoader> imageLoaderProvider,
      Provider<MeetingAccessibilityProvider> accessibilityProvider) {
    return new ProfileSheetFragment_MembersInjector(imageLoaderProvider, accessibilityProvider);
  }

  @Override
  public void injectMembers(ProfileSheetFragment instance) {
    injectImageLoader(instance, imageLoaderProvider.get());
    injectAccessibilityProvider(instance, accessibilityProvider.get());
  }

  public static void injectImageLoader(ProfileSheetFragment instance, ImageLoader imageLoader) {
    instance.imageLoader = imageLoader;
  }

  public static void injectAccessibilityProvider(ProfileSheetFragment instance,
      MeetingAccessibilityProvider accessibilityProvider) {
    instance.accessibilityProvider = accessibilityProvider;
  }
}
