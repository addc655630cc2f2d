/*
 * Sets the accessibilityProvider field of a SwitchToDialInFragment that already exists, under
 * Dagger's MembersInjector contract. The Provider is stored once at construction. Each
 * injectMembers call asks it for a value and passes that value to the static setter.
 */
package com.amazonaws.services.chime.client.meeting.fragment;

import com.amazonaws.services.chime.client.meeting.accessibility.MeetingAccessibilityProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SwitchToDialInFragment_MembersInjector implements MembersInjector<SwitchToDialInFragment> {
  private final Provider<MeetingAccessibilityProvider> accessibilityProvider;

  public SwitchToDialInFragment_MembersInjector(
      Provider<MeetingAccessibilityProvider> accessibilityProvider) {
    this.accessibilityProvider = accessibilityProvider;
  }

  public static MembersInjector<SwitchToDialInFragment> create(
      Provider<MeetingAccessibilityProvider> accessibilityProvider) {
    return new SwitchToDialInFragment_MembersInjector(accessibilityProvider);
  }

  @Override
  public void injectMembers(SwitchToDialInFragment instance) {
    // get() is called on every injection, so each fragment receives whatever the Provider yields
    // at that moment.
    injectAccessibilityProvider(instance, accessibilityProvider.get());
  }

  public static void injectAccessibilityProvider(SwitchToDialInFragment instance,
      MeetingAccessibilityProvider accessibilityProvider) {
    // Plain field assignment with no null check, so a null from the Provider is stored as given.
    instance.accessibilityProvider = accessibilityProvider;
  }
}
