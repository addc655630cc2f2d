/*
 * Sets the MeetingAccessibilityProvider field of an existing MeetingBridgeInfoFragment.
 * injectMembers takes the value from the stored provider, while the static helper assigns whatever
 * value the caller passes.
 */
package com.amazonaws.services.chime.client.meeting.fragment;

import com.amazonaws.services.chime.client.meeting.accessibility.MeetingAccessibilityProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MeetingBridgeInfoFragment_MembersInjector implements MembersInjector<MeetingBridgeInfoFragment> {
  private final Provider<MeetingAccessibilityProvider> accessibilityProvider;

  public MeetingBridgeInfoFragment_MembersInjector(
      Provider<MeetingAccessibilityProvider> accessibilityProvider) {
    this.accessibilityProvider = accessibilityProvider;
  }

  public static MembersInjector<MeetingBridgeInfoFragment> create(
      Provider<MeetingAccessibilityProvider> accessibilityProvider) {
    return new MeetingBridgeInfoFragment_MembersInjector(accessibilityProvider);
  }

  @Override
  public void injectMembers(MeetingBridgeInfoFragment instance) {
    injectAccessibilityProvider(instance, accessibilityProvider.get());
  }

  public static void injectAccessibilityProvider(MeetingBridgeInfoFragment instance,
      MeetingAccessibilityProvider accessibilityProvider) {
    instance.accessibilityProvider = accessibilityProvider;
  }
}
