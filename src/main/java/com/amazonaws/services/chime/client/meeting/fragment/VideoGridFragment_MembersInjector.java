/*
 * Writes a VideoAccessibilityProvider into the accessibilityProvider field of an existing
 * VideoGridFragment under Dagger's MembersInjector contract. The stored Provider is queried once
 * per injectMembers call. The result passes through the static setter, which can also be called on
 * its own with a ready value.
 */
package com.amazonaws.services.chime.client.meeting.fragment;

import com.amazonaws.services.chime.client.meeting.accessibility.VideoAccessibilityProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VideoGridFragment_MembersInjector implements MembersInjector<VideoGridFragment> {
  private final Provider<VideoAccessibilityProvider> accessibilityProvider;

  public VideoGridFragment_MembersInjector(
      Provider<VideoAccessibilityProvider> accessibilityProvider) {
    this.accessibilityProvider = accessibilityProvider;
  }

  public static MembersInjector<VideoGridFragment> create(
      Provider<VideoAccessibilityProvider> accessibilityProvider) {
    return new VideoGridFragment_MembersInjector(accessibilityProvider);
  }

  @Override
  public void injectMembers(VideoGridFragment instance) {
    injectAccessibilityProvider(instance, accessibilityProvider.get());
  }

  public static void injectAccessibilityProvider(VideoGridFragment instance,
      VideoAccessibilityProvider accessibilityProvider) {
    // Plain field assignment with no null check.
    instance.accessibilityProvider = accessibilityProvider;
  }
}
