/*
 * Populates six fields of an existing RosterFragment: meeting repository, analytics repository,
 * roster adapter factory, image loader, roster accessibility provider and profile image factory.
 * injectMembers asks each stored provider for a value in that fixed order and writes it through
 * the matching static helper. Each helper is a plain field assignment and can also be called alone
 * with a value already in hand. Nothing reaches the fragment through its constructor here, so none
 * of these fields is written until injectMembers or a helper runs.
 */
package com.amazonaws.services.chime.client.meeting.fragment;

import coil.ImageLoader;

import com.amazonaws.services.chime.client.meeting.accessibility.RosterAccessibilityProvider;
import com.amazonaws.services.chime.client.meeting.adapter.RosterAdapterFactory;
import com.amazonaws.services.chime.client.meeting.repository.AnalyticsRepository;
import com.amazonaws.services.chime.client.meeting.repository.MeetingRepository;
import com.amazonaws.services.chime.client.util.ProfileImageFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Holds one provider per injected field; no provider is called until injectMembers runs, so
 * constructing this injector resolves nothing.
 */
public final class RosterFragment_MembersInjector implements MembersInjector<RosterFragment> {
  private final Provider<MeetingRepository> meetingRepositoryProvider;

  private final Provider<AnalyticsRepository> analyticsRepositoryProvider;

  /**
   * Supplies the object that, as RosterAdapterFactory_Factory shows, bundles a
   * RosterGridAdapter.Factory and a RosterListAdapter.Factory.
   */
  private final Provider<RosterAdapterFactory> rosterAdapterFactoryProvider;

  private final Provider<ImageLoader> imageLoaderProvider;

  private final Provider<RosterAccessibilityProvider> accessibilityProvider;

  private final Provider<ProfileImageFactory> profileImageFactoryProvider;

  public RosterFragment_MembersInjector(Provider<MeetingRepository> meetingRepositoryProvider,
      Provider<AnalyticsRepository> analyticsRepositoryProvider,
      Provider<RosterAdapterFactory> rosterAdapterFactoryProvider,
      Provider<ImageLoader> imageLoaderProvider,
      Provider<RosterAccessibilityProvider> accessibilityProvider,
      Provider<ProfileImageFactory> profileImageFactoryProvider) {
    this.meetingRepositoryProvider = meetingRepositoryProvider;
    this.analyticsRepositoryProvider = analyticsRepositoryProvider;
    this.rosterAdapterFactoryProvider = rosterAdapterFactoryProvider;
    this.imageLoaderProvider = imageLoaderProvider;
    this.accessibilityProvider = accessibilityProvider;
    this.profileImageFactoryProvider = profileImageFactoryProvider;
  }

  public static MembersInjector<RosterFragment> create(
      Provider<MeetingRepository> meetingRepositoryProvider,
      Provider<AnalyticsRepository> analyticsRepositoryProvider,
      Provider<RosterAdapterFactory> rosterAdapterFactoryProvider,
      Provider<ImageLoader> imageLoaderProvider,
      Provider<RosterAccessibilityProvider> accessibilityProvider,
      Provider<ProfileImageFactory> profileImageFactoryProvider) {
    return new RosterFragment_MembersInjector(meetingRepositoryProvider, analyticsRepositoryProvider, rosterAdapterFactoryProvider, imageLoaderProvider, accessibilityProvider, profileImageFactoryProvider);
  }

  @Override
  public void injectMembers(RosterFragment instance) {
    injectMeetingRepository(instance, meetingRepositoryProvider.get());
    injectAnalyticsRepository(instance, analyticsRepositoryProvider.get());
    // The fragment receives one RosterAdapterFactory holding both adapter factories, rather than
    // the two factories as separate fields.
    injectRosterAdapterFactory(instance, rosterAdapterFactoryProvider.get());
    injectImageLoader(instance, imageLoaderProvider.get());
    injectAccessibilityProvider(instance, accessibilityProvider.get());
    injectProfileImageFactory(instance, profileImageFactoryProvider.get());
  }

  public static void injectMeetingRepository(RosterFragment instance,
      MeetingRepository meetingRepository) {
    instance.meetingRepository = meetingRepository;
  }

  public static void injectAnalyticsRepository(RosterFragment instance,
      AnalyticsRepository analyticsRepository) {
    instance.analyticsRepository = analyticsRepository;
  }

  public static void injectRosterAdapterFactory(RosterFragment instance,
      RosterAdapterFactory rosterAdapterFactory) {
    instance.rosterAdapterFactory = rosterAdapterFactory;
  }

  public static void injectImageLoader(RosterFragment instance, ImageLoader imageLoader) {
    instance.imageLoader = imageLoader;
  }

  /**
   * Takes the roster-specific accessibility type, unlike the MeetingAccessibilityProvider injected
   * into the other fragments shown here.
   */
  public static void injectAccessibilityProvider(RosterFragment instance,
      RosterAccessibilityProvider accessibilityProvider) {
    instance.accessibilityProvider = accessibilityProvider;
  }

  public static void injectProfileImageFactory(RosterFragment instance,
      ProfileImageFactory profileImageFactory) {
    instance.profileImageFactory = profileImageFactory;
  }
}
