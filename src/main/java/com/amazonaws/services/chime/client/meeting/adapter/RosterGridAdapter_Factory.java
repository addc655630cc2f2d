/*
 * Creates RosterGridAdapter instances whose first three constructor arguments come from the caller
 * at call time and whose other five come from stored providers. get passes the caller's items,
 * attendee click listener and section click listener straight through. It then fetches the meeting
 * repository, analytics repository, accessibility provider, image loader and profile image factory
 * from their providers, in that order. RosterGridAdapter_Factory_Impl wraps this class so that it
 * can serve the RosterGridAdapter.Factory interface.
 */
package com.amazonaws.services.chime.client.meeting.adapter;

import coil.ImageLoader;

import com.amazonaws.services.chime.client.meeting.accessibility.RosterAccessibilityProvider;
import com.amazonaws.services.chime.client.meeting.repository.AnalyticsRepository;
import com.amazonaws.services.chime.client.meeting.repository.MeetingRepository;
import com.amazonaws.services.chime.client.util.ProfileImageFactory;

import java.util.Collection;

import javax.inject.Provider;

/**
 * Implements no Provider interface, since get needs arguments; RosterGridAdapter_Factory_Impl
 * adapts it to RosterGridAdapter.Factory.
 */
public final class RosterGridAdapter_Factory {
  private final Provider<MeetingRepository> meetingRepositoryProvider;

  private final Provider<AnalyticsRepository> analyticsRepositoryProvider;

  private final Provider<RosterAccessibilityProvider> accessibilityProvider;

  private final Provider<ImageLoader> imageLoaderProvider;

  private final Provider<ProfileImageFactory> profileImageFactoryProvider;

  public RosterGridAdapter_Factory(Provider<MeetingRepository> meetingRepositoryProvider,
      Provider<AnalyticsRepository> analyticsRepositoryProvider,
      Provider<RosterAccessibilityProvider> accessibilityProvider,
      Provider<ImageLoader> imageLoaderProvider,
      Provider<ProfileImageFactory> profileImageFactoryProvider) {
    this.meetingRepositoryProvider = meetingRepositoryProvider;
    this.analyticsRepositoryProvider = analyticsRepositoryProvider;
    this.accessibilityProvider = accessibilityProvider;
    this.imageLoaderProvider = imageLoaderProvider;
    this.profileImageFactoryProvider = profileImageFactoryProvider;
  }

  /**
   * Each call constructs a new adapter and calls every provider's get once, so the five injected
   * dependencies are resolved per adapter rather than when this factory is built.
   */
  public RosterGridAdapter get(Collection<? extends RosterListItem> initialData,
      MeetingViewPagerAdapter.AttendeeClickListener attendeeClickListener,
      RosterAdapter.SectionClickListener sectionClickListener) {
    return newInstance(initialData, attendeeClickListener, sectionClickListener, meetingRepositoryProvider.get(), analyticsRepositoryProvider.get(), accessibilityProvider.get(), imageLoaderProvider.get(), profileImageFactoryProvider.get());
  }

  /**
   * Only stores the providers and resolves none of them; nothing is fetched until get runs.
   */
  public static RosterGridAdapter_Factory create(
      Provider<MeetingRepository> meetingRepositoryProvider,
      Provider<AnalyticsRepository> analyticsRepositoryProvider,
      Provider<RosterAccessibilityProvider> accessibilityProvider,
      Provider<ImageLoader> imageLoaderProvider,
      Provider<ProfileImageFactory> profileImageFactoryProvider) {
    return new RosterGridAdapter_Factory(meetingRepositoryProvider, analyticsRepositoryProvider, accessibilityProvider, imageLoaderProvider, profileImageFactoryProvider);
  }

  /**
   * The argument order must match the RosterGridAdapter constructor exactly: first the three
   * caller arguments, then the five injected dependencies.
   */
  public static RosterGridAdapter newInstance(Collection<? extends RosterListItem> initialData,
      MeetingViewPagerAdapter.AttendeeClickListener attendeeClickListener,
      RosterAdapter.SectionClickListener sectionClickListener,
      MeetingRepository meetingRepository, AnalyticsRepository analyticsRepository,
      RosterAccessibilityProvider accessibilityProvider, ImageLoader imageLoader,
      ProfileImageFactory profileImageFactory) {
    return new RosterGridAdapter(initialData, attendeeClickListener, sectionClickListener, meetingRepository, analyticsRepository, accessibilityProvider, imageLoader, profileImageFactory);
  }
}
