/*
 * Sets the MeetingAccessibilityProvider field of an existing InMeetingFragment. The value comes
 * from a stored provider when injectMembers runs, or from the caller when the static helper is
 * used directly.
 */
package com.amazonaws.services.chime.client.meeting.fragment;

import com.amazonaws.services.chime.client.meeting.accessibility.MeetingAccessibilityProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class InMeetingFragment_MembersInjector implements MembersInjector<InMeetingFragment> {
  private final Provider<MeetingAccessibilityProvider> accessibilityProvider;

  public InMeetingFragment_MembersInjector(
      Provider<MeetingAccessibilityProvider> accessibilityProvider) {
    this.accessibilityProvider = accessibilityProvider;
  }

  public static MembersInjector<InMeetingFragment> create(
      Provider<MeetingAccessibilityProvider> accessibilityProvider) {
    return new InMeetingFragment_MembersInjector(accessibilityProvider);
  }

  @Override
  public void injectMembers(InMeetingFragment instance) {
    injectAccessibilityProvider(instance, accessibilityProvider.get());
  }

  public static void injectAccessibilityProvider(InMeetingFragment instance,
      MeetingAccessibilityProvider accessibilityProvider) {
    instance.accessibilityProvider = accessibilityProvider;
  }
}
