/*
 * Supplies MeetingRepository instances from seventeen providers. They cover REST access, profile,
 * realtime, application and analytics repositories, notifications, camera capture, background
 * blur, feature flags, waiting room administration, contacts, personal meeting bridge info,
 * meeting id choice, a coroutine dispatcher and a Context. create() only stores the providers.
 * get() resolves every one of them and passes the values to newInstance, which calls the
 * MeetingRepository constructor. No dependency is passed as a Provider, so obtaining a
 * MeetingRepository forces each provider to resolve. That can in turn run the factories of other
 * repositories in this package.
 */
package com.amazonaws.services.chime.client.meeting.repository;

import android.content.Context;

import com.amazonaws.services.chime.client.common.rest.meeting.RestService;
import com.amazonaws.services.chime.client.contacts.repository.ContactsRepository;
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.backgroundfilter.backgroundblur.BackgroundBlurVideoFrameProcessor;
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.capture.DefaultCameraCaptureSource;
import com.rentera.client.module.app.notifications.RenteraNotificationsModule;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class MeetingRepository_Factory implements Factory<MeetingRepository> {
  /**
   * RestService is the same type that the join-meeting and personal-bridge factories in this
   * package resolve.
   */
  private final Provider<RestService> restServiceProvider;

  /**
   * ProfileRepository is itself built from an AnalyticsRepository. Whether it shares an instance
   * with analyticsRepositoryProvider depends on how the graph scopes that binding, not on this
   * class.
   */
  private final Provider<ProfileRepository> profileRepositoryProvider;

  private final Provider<JuggernautRepository> juggernautRepositoryProvider;

  private final Provider<RealtimeUpdatesRepository> realtimeUpdatesRepositoryProvider;

  private final Provider<BitHubRepository> bitHubRepositoryProvider;

  private final Provider<ApplicationRepository> applicationRepositoryProvider;

  private final Provider<AnalyticsRepository> analyticsRepositoryProvider;

  private final Provider<RenteraNotificationsModule> notificationsModuleProvider;

  /**
   * Typed to the concrete camera capture source class and not an interface, so the graph must bind
   * exactly that type.
   */
  private final Provider<DefaultCameraCaptureSource> cameraCaptureSourceProvider;

  private final Provider<BackgroundBlurVideoFrameProcessor> backgroundBlurVideoFrameProcessorProvider;

  private final Provider<FeatureFlagRepository> featureFlagRepositoryProvider;

  /**
   * This provider asks for the concrete WaitingRoomAdminRepositoryImpl class, while
   * chooseMeetingIdRepositoryProvider asks for an interface, so the graph must supply this exact
   * implementation type.
   */
  private final Provider<WaitingRoomAdminRepositoryImpl> waitingRoomAdminRepositoryProvider;

  private final Provider<ContactsRepository> contactsRepositoryProvider;

  private final Provider<PersonalMeetingBridgeInfoRepository> personalMeetingBridgeInfoRepositoryProvider;

  private final Provider<ChooseMeetingIdRepository> chooseMeetingIdRepositoryProvider;

  /**
   * The dispatcher is resolved once per get() call and handed to the repository, which decides
   * where its coroutines run.
   */
  private final Provider<CoroutineDispatcher> dispatcherProvider;

  private final Provider<Context> contextProvider;

  /**
   * Stores the providers without calling any of them, so building the factory creates none of the
   * dependency objects.
   */
  public MeetingRepository_Factory(Provider<RestService> restServiceProvider,
      Provider<ProfileRepository> profileRepositoryProvider,
      Provider<JuggernautRepository> juggernautRepositoryProvider,
      Provider<RealtimeUpdatesRepository> realtimeUpdatesRepositoryProvider,
      Provider<BitHubRepository> bitHubRepositoryProvider,
      Provider<ApplicationRepository> applicationRepositoryProvider,
      Provider<AnalyticsRepository> analyticsRepositoryProvider,
      Provider<RenteraNotificationsModule> notificationsModuleProvider,
      Provider<DefaultCameraCaptureSource> cameraCaptureSourceProvider,
      Provider<BackgroundBlurVideoFrameProcessor> backgroundBlurVideoFrameProcessorProvider,
      Provider<FeatureFlagRepository> featureFlagRepositoryProvider,
      Provider<WaitingRoomAdminRepositoryImpl> waitingRoomAdminRepositoryProvider,
      Provider<ContactsRepository> contactsRepositoryProvider,
      Provider<PersonalMeetingBridgeInfoRepository> personalMeetingBridgeInfoRepositoryProvider,
      Provider<ChooseMeetingIdRepository> chooseMeetingIdRepositoryProvider,
      Provider<CoroutineDispatcher> dispatcherProvider, Provider<Context> contextProvider) {
    this.restServiceProvider = restServiceProvider;
    this.profileRepositoryProvider = profileRepositoryProvider;
    this.juggernautRepositoryProvider = juggernautRepositoryProvider;
    this.realtimeUpdatesRepositoryProvider = realtimeUpdatesRepositoryProvider;
    this.bitHubRepositoryProvider = bitHubRepositoryProvider;
    this.applicationRepositoryProvider = applicationRepositoryProvider;
    this.analyticsRepositoryProvider = analyticsRepositoryProvider;
    this.notificationsModuleProvider = notificationsModuleProvider;
    this.cameraCaptureSourceProvider = cameraCaptureSourceProvider;
    this.backgroundBlurVideoFrameProcessorProvider = backgroundBlurVideoFrameProcessorProvider;
    this.featureFlagRepositoryProvider = featureFlagRepositoryProvider;
    this.waitingRoomAdminRepositoryProvider = waitingRoomAdminRepositoryProvider;
    this.contactsRepositoryProvider = contactsRepositoryProvider;
    this.personalMeetingBridgeInfoRepositoryProvider = personalMeetingBridgeInfoRepositoryProvider;
    this.chooseMeetingIdRepositoryProvider = chooseMeetingIdRepositoryProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public MeetingRepository get() {
    // Each call resolves all seventeen providers afresh and builds a new MeetingRepository. No
    // result is cached here, so reuse of one repository has to come from how the graph scopes this
    // binding.
    return newInstance(restServiceProvider.get(), profileRepositoryProvider.get(), juggernautRepositoryProvider.get(), realtimeUpdatesRepositoryProvider.get(), bitHubRepositoryProvider.get(), applicationRepositoryProvider.get(), analyticsRepositoryProvider.get(), notificationsModuleProvider.get(), cameraCaptureSourceProvider.get(), backgroundBlurVideoFrameProcessorProvider.get(), featureFlagRepositoryProvider.get(), waitingRoomAdminRepositoryProvider.get(), contactsRepositoryProvider.get(), personalMeetingBridgeInfoRepositoryProvider.get(), chooseMeetingIdRepositoryProvider.get(), dispatcherProvider.get(), contextProvider.get());
  }

  /**
   * create mirrors the constructor parameter for parameter. Adding a dependency to
   * MeetingRepository means adding it, in the same position, to the fields, both constructors,
   * create, get and newInstance.
   */
  public static MeetingRepository_Factory create(Provider<RestService> restServiceProvider,
      Provider<ProfileRepository> profileRepositoryProvider,
      Provider<JuggernautRepository> juggernautRepositoryProvider,
      Provider<RealtimeUpdatesRepository> realtimeUpdatesRepositoryProvider,
      Provider<BitHubRepository> bitHubRepositoryProvider,
      Provider<ApplicationRepository> applicationRepositoryProvider,
      Provider<AnalyticsRepository> analyticsRepositoryProvider,
      Provider<RenteraNotificationsModule> notificationsModuleProvider,
      Provider<DefaultCameraCaptureSource> cameraCaptureSourceProvider,
      Provider<BackgroundBlurVideoFrameProcessor> backgroundBlurVideoFrameProcessorProvider,
      Provider<FeatureFlagRepository> featureFlagRepositoryProvider,
      Provider<WaitingRoomAdminRepositoryImpl> waitingRoomAdminRepositoryProvider,
      Provider<ContactsRepository> contactsRepositoryProvider,
      Provider<PersonalMeetingBridgeInfoRepository> personalMeetingBridgeInfoRepositoryProvider,
      Provider<ChooseMeetingIdRepository> chooseMeetingIdRepositoryProvider,
      Provider<CoroutineDispatcher> dispatcherProvider, Provider<Context> contextProvider) {
    return new MeetingRepository_Factory(restServiceProvider, profileRepositoryProvider, juggernautRepositoryProvider, realtimeUpdatesRepositoryProvider, bitHubRepositoryProvider, applicationRepositoryProvider, analyticsRepositoryProvider, notificationsModuleProvider, cameraCaptureSourceProvider, backgroundBlurVideoFrameProcessorProvider, featureFlagRepositoryProvider, waitingRoomAdminRepositoryProvider, contactsRepositoryProvider, personalMeetingBridgeInfoRepositoryProvider, chooseMeetingIdRepositoryProvider, dispatcherProvider, contextProvider);
  }

  /**
   * Static path taking already-resolved values, usable without any providers, for example to build
   * a MeetingRepository from hand-made dependencies.
   */
  public static MeetingRepository newInstance(RestService restService,
      ProfileRepository profileRepository, JuggernautRepository juggernautRepository,
      RealtimeUpdatesRepository realtimeUpdatesRepository, BitHubRepository bitHubRepository,
      ApplicationRepository applicationRepository, AnalyticsRepository analyticsRepository,
      RenteraNotificationsModule notificationsModule,
      DefaultCameraCaptureSource cameraCaptureSource,
      BackgroundBlurVideoFrameProcessor backgroundBlurVideoFrameProcessor,
      FeatureFlagRepository featureFlagRepository,
      WaitingRoomAdminRepositoryImpl waitingRoomAdminRepository,
      ContactsRepository contactsRepository,
      PersonalMeetingBridgeInfoRepository personalMeetingBridgeInfoRepository,
      ChooseMeetingIdRepository chooseMeetingIdRepository, CoroutineDispatcher dispatcher,
      Context context) {
    return new MeetingRepository(restService, profileRepository, juggernautRepository, realtimeUpdatesRepository, bitHubRepository, applicationRepository, analyticsRepository, notificationsModule, cameraCaptureSource, backgroundBlurVideoFrameProcessor, featureFlagRepository, waitingRoomAdminRepository, contactsRepository, personalMeetingBridgeInfoRepository, chooseMeetingIdRepository, dispatcher, context);
  }
}
