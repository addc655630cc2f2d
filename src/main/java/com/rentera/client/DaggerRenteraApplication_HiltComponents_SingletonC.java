/*
 * Builds and connects every object the application asks for through dependency injection: a
 * Builder gathers module instances, SingletonCImpl turns them into lazily resolved providers, and
 * nested component classes for retained-activity, activity, fragment, view, view-model and service
 * scopes reach back into it for shared objects. Each child component keeps references to all of
 * its ancestors, so a provider at fragment or view-model level calls singleton providers directly.
 * Nothing is constructed up front: every binding is a SwitchingProvider whose integer id selects
 * one construction case, and a DoubleCheck or SingleCheck wrapper is added where one instance must
 * be reused. Android entry points call the inject methods, which copy provider results into
 * fields, while view models are looked up by class-name key in a map of providers.
 */
package com.rentera.client;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import coil.ImageLoader;

import com.amazon.chime.rn.ReactNativeRepository;
import com.amazonaws.services.chime.client.auth.PKCERepository;
import com.amazonaws.services.chime.client.common.module.AccessibilityModule;
import com.amazonaws.services.chime.client.common.module.AccessibilityModule_ProvideMeetingAccessibilityProviderFactory;
import com.amazonaws.services.chime.client.common.module.AccessibilityModule_ProvideRosterAccessibilityProviderFactory;
import com.amazonaws.services.chime.client.common.module.AccessibilityModule_ProvideVideoAccessibilityProviderFactory;
import com.amazonaws.services.chime.client.common.module.ChimeLoggingInterceptor;
import com.amazonaws.services.chime.client.common.module.CommonModule;
import com.amazonaws.services.chime.client.common.module.CommonModule_ProvideAppUpdateHandlerFactory;
import com.amazonaws.services.chime.client.common.module.CommonModule_ProvideApplicationRepositoryFactory;
import com.amazonaws.services.chime.client.common.module.CommonModule_ProvideBuildConfigFactory;
import com.amazonaws.services.chime.client.common.module.CommonModule_ProvideJuggernautRepositoryFactory;
import com.amazonaws.services.chime.client.common.module.CommonModule_ProvideMoshiFactory;
import com.amazonaws.services.chime.client.common.module.CommonModule_ProvideNotificationModuleFactory;
import com.amazonaws.services.chime.client.common.module.CommonModule_ProvideRemoteConfigManagerFactory;
import com.amazonaws.services.chime.client.common.module.CommonModule_ProvidesAudioResourcesFactory;
import com.amazonaws.services.chime.client.common.module.DeviceModule;
import com.amazonaws.services.chime.client.common.module.DeviceModule_ProvideRootBeerFactory;
import com.amazonaws.services.chime.client.common.module.DeviceModule_ProvideRootCheckerFactory;
import com.amazonaws.services.chime.client.common.module.DeviceModule_ProvidesDeviceUUIDFactoryFactory;
import com.amazonaws.services.chime.client.common.module.DispatcherModule;
import com.amazonaws.services.chime.client.common.module.DispatcherModule_ProvidesIoDispatcherFactory;
import com.amazonaws.services.chime.client.common.module.MeetingModule;
import com.amazonaws.services.chime.client.common.module.MeetingModule_ProvideBackgroundBlurVideoFrameProcessorFactory;
import com.amazonaws.services.chime.client.common.module.MeetingModule_ProvideBitHubRepositoryFactory;
import com.amazonaws.services.chime.client.common.module.MeetingModule_ProvideCameraCaptureSourceFactory;
import com.amazonaws.services.chime.client.common.module.MeetingModule_ProvideEglCoreFactoryFactory;
import com.amazonaws.services.chime.client.common.module.MeetingModule_ProvideWaitingRoomAdminMetricsFactory;
import com.amazonaws.services.chime.client.common.module.MeetingModule_ProvideWaitingRoomMetricsFactory;
import com.amazonaws.services.chime.client.common.module.NetworkModule;
import com.amazonaws.services.chime.client.common.module.NetworkModule_ProvideChimeLoggingInterceptorFactory;
import com.amazonaws.services.chime.client.common.module.NetworkModule_ProvideChimeRestAnalyticsInterceptorFactory;
import com.amazonaws.services.chime.client.common.module.NetworkModule_ProvideChimeWebSocketAnalyticsInterceptorFactory;
import com.amazonaws.services.chime.client.common.module.NetworkModule_ProvideHttpLoggingInterceptorFactory;
import com.amazonaws.services.chime.client.common.module.NetworkModule_ProvideImageLoaderFactory;
import com.amazonaws.services.chime.client.common.module.NetworkModule_ProvideJuggernautClientFactory;
import com.amazonaws.services.chime.client.common.module.NetworkModule_ProvideOkHttpClientFactory;
import com.amazonaws.services.chime.client.common.module.NetworkModule_ProvideProfileServiceFactory;
import com.amazonaws.services.chime.client.common.module.NetworkModule_ProvideRequestHeadersInterceptorFactory;
import com.amazonaws.services.chime.client.common.module.NetworkModule_ProvideRestServiceFactory;
import com.amazonaws.services.chime.client.common.module.NetworkModule_ProvideRetryInterceptorFactory;
import com.amazonaws.services.chime.client.common.module.NetworkModule_ProvidesRestEndpointTemplateMapperFactory;
import com.amazonaws.services.chime.client.common.module.NetworkModule_ProvidesSessionManagerFactory;
import com.amazonaws.services.chime.client.common.module.PreferencesModule;
import com.amazonaws.services.chime.client.common.module.PreferencesModule_ProvidesPreferencesRepositoryFactory;
import com.amazonaws.services.chime.client.common.module.RNModule;
import com.amazonaws.services.chime.client.common.module.RNModule_ProvidesAppLifecycleFacadeFactory;
import com.amazonaws.services.chime.client.common.preferences.PreferencesDataStoreRepository;
import com.amazonaws.services.chime.client.common.preferences.PreferencesRepository;
import com.amazonaws.services.chime.client.common.rest.RequestHeadersInterceptor;
import com.amazonaws.services.chime.client.common.rest.RestAnalyticsInterceptor;
import com.amazonaws.services.chime.client.common.rest.RestEndpointTemplateMapper;
import com.amazonaws.services.chime.client.common.rest.RetryInterceptor;
import com.amazonaws.services.chime.client.common.rest.meeting.RestService;
import com.amazonaws.services.chime.client.common.rest.profile.ProfileService;
import com.amazonaws.services.chime.client.common.websocket.WebSocketAnalyticsInterceptor;
import com.amazonaws.services.chime.client.common.websocket.WebSocketClient;
import com.amazonaws.services.chime.client.common.websocket.WebsocketModule;
import com.amazonaws.services.chime.client.contacts.repository.ContactsRepositoryImpl;
import com.amazonaws.services.chime.client.conversation.repository.ConversationRepository;
import com.amazonaws.services.chime.client.meeting.accessibility.MeetingAccessibilityProvider;
import com.amazonaws.services.chime.client.meeting.accessibility.RosterAccessibilityProvider;
import com.amazonaws.services.chime.client.meeting.accessibility.VideoAccessibilityProvider;
import com.amazonaws.services.chime.client.meeting.activity.MeetingHostActivity;
import com.amazonaws.services.chime.client.meeting.adapter.MeetingViewPagerAdapter;
import com.amazonaws.services.chime.client.meeting.adapter.RosterAdapter;
import com.amazonaws.services.chime.client.meeting.adapter.RosterAdapterFactory;
import com.amazonaws.services.chime.client.meeting.adapter.RosterGridAdapter;
import com.amazonaws.services.chime.client.meeting.adapter.RosterListAdapter;
import com.amazonaws.services.chime.client.meeting.adapter.RosterListItem;
import com.amazonaws.services.chime.client.meeting.fragment.AddAttendeesFragment;
import com.amazonaws.services.chime.client.meeting.fragment.AnswerFragment;
import com.amazonaws.services.chime.client.meeting.fragment.ChooseMeetingIdFragment;
import com.amazonaws.services.chime.client.meeting.fragment.FeaturedFragment;
import com.amazonaws.services.chime.client.meeting.fragment.FeaturedFragment_MembersInjector;
import com.amazonaws.services.chime.client.meeting.fragment.InMeetingFragment;
import com.amazonaws.services.chime.client.meeting.fragment.InMeetingFragment_MembersInjector;
import com.amazonaws.services.chime.client.meeting.fragment.MeetingBridgeInfoFragment;
import com.amazonaws.services.chime.client.meeting.fragment.MeetingBridgeInfoFragment_MembersInjector;
import com.amazonaws.services.chime.client.meeting.fragment.ProfileSheetFragment;
import com.amazonaws.services.chime.client.meeting.fragment.ProfileSheetFragment_MembersInjector;
import com.amazonaws.services.chime.client.meeting.fragment.RosterFragment;
import com.amazonaws.services.chime.client.meeting.fragment.RosterFragment_MembersInjector;
import com.amazonaws.services.chime.client.meeting.fragment.ScreenShareFragment;
import com.amazonaws.services.chime.client.meeting.fragment.SwitchToDialInFragment;
import com.amazonaws.services.chime.client.meeting.fragment.SwitchToDialInFragment_MembersInjector;
import com.amazonaws.services.chime.client.meeting.fragment.VideoGridFragment;
import com.amazonaws.services.chime.client.meeting.fragment.VideoGridFragment_MembersInjector;
import com.amazonaws.services.chime.client.meeting.fragment.WaitingRoomAccessRequestsFragment;
import com.amazonaws.services.chime.client.meeting.fragment.WaitingRoomAnswerFragment;
import com.amazonaws.services.chime.client.meeting.fragment.WaitingRoomEnterModeratorCodeFragment;
import com.amazonaws.services.chime.client.meeting.fragment.WaitingRoomEnterModeratorCodeFragment_MembersInjector;
import com.amazonaws.services.chime.client.meeting.fragment.WaitingRoomFragment;
import com.amazonaws.services.chime.client.meeting.fragment.WaitingRoomFragment_MembersInjector;
import com.amazonaws.services.chime.client.meeting.fragment.WaitingRoomLeaveConfirmationFragment;
import com.amazonaws.services.chime.client.meeting.metrics.VideoObserverMetrics;
import com.amazonaws.services.chime.client.meeting.metrics.WaitingRoomAdminMetrics;
import com.amazonaws.services.chime.client.meeting.metrics.WaitingRoomMetrics;
import com.amazonaws.services.chime.client.meeting.observer.AudioDeviceObserver;
import com.amazonaws.services.chime.client.meeting.observer.MeetingAudioVideoObserver;
import com.amazonaws.services.chime.client.meeting.observer.RosterRealTimeObserver;
import com.amazonaws.services.chime.client.meeting.observer.SpeakerObserver;
import com.amazonaws.services.chime.client.meeting.observer.VideoObserver;
import com.amazonaws.services.chime.client.meeting.repository.AnalyticsRepository;
import com.amazonaws.services.chime.client.meeting.repository.ApplicationRepository;
import com.amazonaws.services.chime.client.meeting.repository.BitHubRepository;
import com.amazonaws.services.chime.client.meeting.repository.ChatProfileRepository;
import com.amazonaws.services.chime.client.meeting.repository.ChooseMeetingIdRepositoryImpl;
import com.amazonaws.services.chime.client.meeting.repository.FeatureFlagRepository;
import com.amazonaws.services.chime.client.meeting.repository.IsUserAuthorizedUseCase;
import com.amazonaws.services.chime.client.meeting.repository.JoinMeetingRepository;
import com.amazonaws.services.chime.client.meeting.repository.JuggernautRepository;
import com.amazonaws.services.chime.client.meeting.repository.MeetingHostLauncherRepository;
import com.amazonaws.services.chime.client.meeting.repository.MeetingRepository;
import com.amazonaws.services.chime.client.meeting.repository.PersonalMeetingBridgeInfoRepositoryImpl;
import com.amazonaws.services.chime.client.meeting.repository.ProfileRepository;
import com.amazonaws.services.chime.client.meeting.repository.RealtimeUpdatesRepository;
import com.amazonaws.services.chime.client.meeting.repository.SessionManagerRepository;
import com.amazonaws.services.chime.client.meeting.repository.WaitingRoomAdminRepositoryImpl;
import com.amazonaws.services.chime.client.meeting.repository.WaitingRoomNotificationRepository;
import com.amazonaws.services.chime.client.meeting.repository.WaitingRoomPromptRepository;
import com.amazonaws.services.chime.client.meeting.repository.WaitingRoomPromptRepositoryImpl;
import com.amazonaws.services.chime.client.meeting.repository.WaitingRoomRepository;
import com.amazonaws.services.chime.client.meeting.service.InMeetingCallService;
import com.amazonaws.services.chime.client.meeting.service.InMeetingCallService_MembersInjector;
import com.amazonaws.services.chime.client.meeting.viewModel.AddAttendeesViewModel;
import com.amazonaws.services.chime.client.meeting.viewModel.AddAttendeesViewModel_HiltModules_KeyModule_ProvideFactory;
import com.amazonaws.services.chime.client.meeting.viewModel.AnalyticsViewModel;
import com.amazonaws.services.chime.client.meeting.viewModel.AnalyticsViewModel_HiltModules_KeyModule_ProvideFactory;
import com.amazonaws.services.chime.client.meeting.viewModel.AnswerViewModel;
import com.amazonaws.services.chime.client.meeting.viewModel.AnswerViewModel_HiltModules_KeyModule_ProvideFactory;
import com.amazonaws.services.chime.client.meeting.viewModel.AttendeeMenuViewModel;
import com.amazonaws.services.chime.client.meeting.viewModel.AttendeeMenuViewModel_HiltModules_KeyModule_ProvideFactory;
import com.amazonaws.services.chime.client.meeting.viewModel.ChooseMeetingIdViewModel;
import com.amazonaws.services.chime.client.meeting.viewModel.ChooseMeetingIdViewModel_HiltModules_KeyModule_ProvideFactory;
import com.amazonaws.services.chime.client.meeting.viewModel.CoreMeetingViewModel;
import com.amazonaws.services.chime.client.meeting.viewModel.CoreMeetingViewModel_HiltModules_KeyModule_ProvideFactory;
import com.amazonaws.services.chime.client.meeting.viewModel.EnterModeratorCodeViewModel;
import com.amazonaws.services.chime.client.meeting.viewModel.FeaturedViewModel;
import com.amazonaws.services.chime.client.meeting.viewModel.FeaturedViewModel_HiltModules_KeyModule_ProvideFactory;
import com.amazonaws.services.chime.client.meeting.viewModel.FeedbackViewModel;
import com.amazonaws.services.chime.client.meeting.viewModel.FeedbackViewModel_HiltModules_KeyModule_ProvideFactory;
import com.amazonaws.services.chime.client.meeting.viewModel.InMeetingViewModel;
import com.amazonaws.services.chime.client.meeting.viewModel.InMeetingViewModel_HiltModules_KeyModule_ProvideFactory;
import com.amazonaws.services.chime.client.meeting.viewModel.PinEntryViewModel;
import com.amazonaws.services.chime.client.meeting.viewModel.PinEntryViewModel_HiltModules_KeyModule_ProvideFactory;
import com.amazonaws.services.chime.client.meeting.viewModel.ProfileViewModel;
import com.amazonaws.services.chime.client.meeting.viewModel.ProfileViewModel_HiltModules_KeyModule_ProvideFactory;
import com.amazonaws.services.chime.client.meeting.viewModel.RosterViewModel;
import com.amazonaws.services.chime.client.meeting.viewModel.RosterViewModel_HiltModules_KeyModule_ProvideFactory;
import com.amazonaws.services.chime.client.meeting.viewModel.ScreenShareViewModel;
import com.amazonaws.services.chime.client.meeting.viewModel.ScreenShareViewModel_HiltModules_KeyModule_ProvideFactory;
import com.amazonaws.services.chime.client.meeting.viewModel.SharedAttendeesViewModel;
import com.amazonaws.services.chime.client.meeting.viewModel.SharedAttendeesViewModel_HiltModules_KeyModule_ProvideFactory;
import com.amazonaws.services.chime.client.meeting.viewModel.SharedVideoViewModel;
import com.amazonaws.services.chime.client.meeting.viewModel.SharedVideoViewModel_HiltModules_KeyModule_ProvideFactory;
import com.amazonaws.services.chime.client.meeting.viewModel.UIStateViewModel;
import com.amazonaws.services.chime.client.meeting.viewModel.UIStateViewModel_HiltModules_KeyModule_ProvideFactory;
import com.amazonaws.services.chime.client.meeting.viewModel.VideoGridViewModel;
import com.amazonaws.services.chime.client.meeting.viewModel.VideoGridViewModel_HiltModules_KeyModule_ProvideFactory;
import com.amazonaws.services.chime.client.meeting.viewModel.WaitingRoomAccessRequestsViewModel;
import com.amazonaws.services.chime.client.meeting.viewModel.WaitingRoomAccessRequestsViewModel_HiltModules_KeyModule_ProvideFactory;
import com.amazonaws.services.chime.client.meeting.viewModel.WaitingRoomAnswerViewModel;
import com.amazonaws.services.chime.client.meeting.viewModel.WaitingRoomAnswerViewModel_HiltModules_KeyModule_ProvideFactory;
import com.amazonaws.services.chime.client.meeting.viewModel.WaitingRoomLeaveConfirmationViewModel;
import com.amazonaws.services.chime.client.meeting.viewModel.WaitingRoomLeaveConfirmationViewModel_HiltModules_KeyModule_ProvideFactory;
import com.amazonaws.services.chime.client.meeting.viewModel.WaitingRoomViewModel;
import com.amazonaws.services.chime.client.remoteconfig.RemoteConfigClient;
import com.amazonaws.services.chime.client.remoteconfig.RemoteConfigManager;
import com.amazonaws.services.chime.client.upgrade.AppUpdateHandler;
import com.amazonaws.services.chime.client.upgrade.BuildConfig;
import com.amazonaws.services.chime.client.upgrade.ForceUpdateActivity;
import com.amazonaws.services.chime.client.upgrade.ForceUpdateActivity_MembersInjector;
import com.amazonaws.services.chime.client.util.ProfileImageFactory;
import com.amazonaws.services.chime.client.util.RootChecker;
import com.amazonaws.services.chime.client.web.ChimeWebViewClientUrlInterceptor;
import com.amazonaws.services.chime.client.web.deleteaccount.DeleteAccountActivity;
import com.amazonaws.services.chime.client.web.deleteaccount.DeleteAccountViewModel;
import com.amazonaws.services.chime.client.web.deleteaccount.DeleteAccountViewModel_HiltModules_KeyModule_ProvideFactory;
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.backgroundfilter.backgroundblur.BackgroundBlurVideoFrameProcessor;
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.capture.DefaultCameraCaptureSource;
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.gl.EglCoreFactory;
import com.scottyab.rootbeer.RootBeer;
import com.squareup.moshi.Moshi;
import com.rentera.client.activity.JoinMeetingActivity;
import com.rentera.client.activity.fragment.PINEntryFragment;
import com.rentera.client.module.app.Analytics;
import com.rentera.client.module.app.AudioResources;
import com.rentera.client.module.app.SessionListener;
import com.rentera.client.module.app.SessionManager;
import com.rentera.client.module.app.notifications.RenteraNotificationsModule;
import com.rentera.client.module.vendor.KinesisConfig;
import com.rentera.client.module.vendor.KinesisReporter;
import com.rentera.client.module.vendor.MetricsObserver;
import com.rentera.client.module.vendor.SentryReporter;
import com.rentera.util.AndroidDeviceUUIDFactory;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;
import dagger.internal.SetBuilder;
import dagger.internal.SingleCheck;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Only builder() is reachable from outside; the private constructor keeps the outer class from
 * being instantiated, and every component is one of its nested classes.
 */
public final class DaggerRenteraApplication_HiltComponents_SingletonC {
  private DaggerRenteraApplication_HiltComponents_SingletonC() {}

  /**
   * Returns a new Builder on each call. Two graphs built this way share nothing, because every
   * cached instance lives in a field of its own SingletonCImpl and none is held in a static field.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Collects module instances before the singleton component exists. Each setter rejects null with
   * a NullPointerException through Preconditions.checkNotNull and returns the same builder for
   * chaining; calling a setter twice keeps the module from the last call.
   */
  public static final class Builder {
    /**
     * The one module with no default: build() fails if it was never set, and every binding in the
     * graph that needs the application Context reads it from this module.
     */
    private ApplicationContextModule applicationContextModule;

    /**
     * This field and the six module fields after it stay null unless a setter fills them; build()
     * substitutes a new no-argument instance for each one that is still null.
     */
    private AccessibilityModule accessibilityModule;

    private CommonModule commonModule;

    private DeviceModule deviceModule;

    private MeetingModule meetingModule;

    private NetworkModule networkModule;

    private PreferencesModule preferencesModule;

    private RNModule rNModule;

    private Builder() {
    }

    /**
     * Required setter; without it build() throws instead of returning a component.
     */
    public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
      this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    public Builder accessibilityModule(AccessibilityModule accessibilityModule) {
      this.accessibilityModule = Preconditions.checkNotNull(accessibilityModule);
      return this;
    }

    public Builder commonModule(CommonModule commonModule) {
      this.commonModule = Preconditions.checkNotNull(commonModule);
      return this;
    }

    public Builder deviceModule(DeviceModule deviceModule) {
      this.deviceModule = Preconditions.checkNotNull(deviceModule);
      return this;
    }

    public Builder meetingModule(MeetingModule meetingModule) {
      this.meetingModule = Preconditions.checkNotNull(meetingModule);
      return this;
    }

    public Builder networkModule(NetworkModule networkModule) {
      this.networkModule = Preconditions.checkNotNull(networkModule);
      return this;
    }

    public Builder preferencesModule(PreferencesModule preferencesModule) {
      this.preferencesModule = Preconditions.checkNotNull(preferencesModule);
      return this;
    }

    /**
     * The field and setter keep the rNModule spelling. Within this component the module is read in
     * a single place, to supply the app-lifecycle facade passed to ConversationRepository.
     */
    public Builder rNModule(RNModule rNModule) {
      this.rNModule = Preconditions.checkNotNull(rNModule);
      return this;
    }

    /**
     * @deprecated This module is declared, but an instance is not used in the component. This method is a no-op.
     */
    @Deprecated
    public Builder dispatcherModule(DispatcherModule dispatcherModule) {
      // The null check still runs, so a null argument fails here exactly as in the other setters
      // even though nothing is kept.
      Preconditions.checkNotNull(dispatcherModule);
      return this;
    }

    /**
     * @deprecated This module is declared, but an instance is not used in the component. This method is a no-op.
     */
    @Deprecated
    public Builder hiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule(
        HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule hiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule) {
      // Nothing is stored; the flag this module relates to is answered by
      // getDisableFragmentGetContextFix in SingletonCImpl, which returns an empty set.
      Preconditions.checkNotNull(hiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule);
      return this;
    }

    /**
     * Fills in default modules, enforces the one mandatory module, then hands all eight modules to
     * SingletonCImpl, whose constructor only wires providers and does not yet build any provided
     * object.
     */
    public RenteraApplication_HiltComponents.SingletonC build() {
      if (accessibilityModule == null) {
        this.accessibilityModule = new AccessibilityModule();
      }
      // Throws IllegalStateException naming ApplicationContextModule when it was never set; no
      // component is created in that case, even though the accessibility default above was already
      // assigned.
      Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
      if (commonModule == null) {
        this.commonModule = new CommonModule();
      }
      if (deviceModule == null) {
        this.deviceModule = new DeviceModule();
      }
      if (meetingModule == null) {
        this.meetingModule = new MeetingModule();
      }
      if (networkModule == null) {
        this.networkModule = new NetworkModule();
      }
      if (preferencesModule == null) {
        this.preferencesModule = new PreferencesModule();
      }
      if (rNModule == null) {
        this.rNModule = new RNModule();
      }
      // Arguments follow the SingletonCImpl constructor's parameter order, which differs from the
      // field order above; every module has a distinct type, so a misplaced argument fails to
      // compile.
      return new SingletonCImpl(accessibilityModule, applicationContextModule, commonModule, deviceModule, meetingModule, networkModule, preferencesModule, rNModule);
    }
  }

  /**
   * Builds the component for a view hosted inside a fragment. It receives all four ancestor
   * components at construction and needs only the View before build().
   */
  private static final class ViewWithFragmentCBuilder implements RenteraApplication_HiltComponents.ViewWithFragmentC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    /**
     * Mutable until build(); the same builder built twice would create two components with the
     * same parents and whatever view was set last.
     */
    private View view;

    private ViewWithFragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;
    }

    @Override
    public ViewWithFragmentCBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public RenteraApplication_HiltComponents.ViewWithFragmentC build() {
      // Throws IllegalStateException when view() was never called, before any component is
      // created.
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewWithFragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, view);
    }
  }

  /**
   * Holds only its ancestor links; the View handed to its constructor is checked by the builder
   * but not stored in any field.
   */
  private static final class ViewWithFragmentCImpl extends RenteraApplication_HiltComponents.ViewWithFragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    private final ViewWithFragmentCImpl viewWithFragmentCImpl = this;

    private ViewWithFragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;


    }
  }

  /**
   * Creates one ActivityCImpl per build; the singleton and retained parents are fixed when the
   * builder is made, so the caller supplies only the Activity.
   */
  private static final class ActivityCBuilder implements RenteraApplication_HiltComponents.ActivityC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private Activity activity;

    private ActivityCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ActivityCBuilder activity(Activity activity) {
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public RenteraApplication_HiltComponents.ActivityC build() {
      // Fails with IllegalStateException if activity() was skipped.
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      // The Activity goes into the ActivityCImpl constructor, which keeps the two parent links and
      // does not store the Activity itself.
      return new ActivityCImpl(singletonCImpl, activityRetainedCImpl, activity);
    }
  }

  /**
   * Builder for fragment components; it carries the activity component so that fragments can reach
   * activity, retained and singleton bindings through one chain of references.
   */
  private static final class FragmentCBuilder implements RenteraApplication_HiltComponents.FragmentC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private Fragment fragment;

    private FragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public FragmentCBuilder fragment(Fragment fragment) {
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    @Override
    public RenteraApplication_HiltComponents.FragmentC build() {
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      // A new FragmentCImpl per build, so the SingleCheck-cached factories it creates in
      // initialize() belong to that one fragment component and are not shared with other
      // fragments.
      return new FragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragment);
    }
  }

  /**
   * Counterpart to ViewWithFragmentCBuilder for views attached straight to an activity, so it has
   * no fragment parent to pass along.
   */
  private static final class ViewCBuilder implements RenteraApplication_HiltComponents.ViewC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private View view;

    private ViewCBuilder(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
        ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public ViewCBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public RenteraApplication_HiltComponents.ViewC build() {
      // Same requirement as the fragment-view builder: a missing view throws
      // IllegalStateException.
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, view);
    }
  }

  /**
   * Like ViewWithFragmentCImpl, this keeps only parent links and does not store the View it was
   * created with.
   */
  private static final class ViewCImpl extends RenteraApplication_HiltComponents.ViewC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final ViewCImpl viewCImpl = this;

    private ViewCImpl(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
        ActivityCImpl activityCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;


    }
  }

  /**
   * Activity-level component: it sets fields on the activity types listed below, publishes the
   * ViewModel key set and factory that Hilt's default ViewModel factory consults, and spawns
   * fragment and view child components that share its parent links.
   */
  private static final class ActivityCImpl extends RenteraApplication_HiltComponents.ActivityC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl = this;

    private ActivityCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, Activity activity) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;


    }

    /**
     * JoinMeetingActivity receives no fields from this component, so this call leaves it
     * unchanged; MeetingHostActivity and DeleteAccountActivity below are handled the same way.
     */
    @Override
    public void injectJoinMeetingActivity(JoinMeetingActivity arg0) {
    }

    @Override
    public void injectMeetingHostActivity(MeetingHostActivity arg0) {
    }

    /**
     * Delegates to the private helper, which sets two fields from singleton providers.
     */
    @Override
    public void injectForceUpdateActivity(ForceUpdateActivity arg0) {
      injectForceUpdateActivity2(arg0);
    }

    @Override
    public void injectDeleteAccountActivity(DeleteAccountActivity arg0) {
    }

    /**
     * Pairs the key set with a new ViewModelCBuilder on every call. That builder is bound to the
     * retained component and not to this activity, so view models built through it draw only on
     * retained and singleton bindings.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl));
    }

    @Override
    public Set<String> getViewModelKeys() {
      // Exactly 21 keys, matching the 21 entries that ViewModelCImpl.getHiltViewModelMap puts in
      // its map; SetBuilder is sized to 21 up front. Both lists must name the same classes: the
      // key set tells Hilt which view models it builds, and the map supplies how to build each
      // one.
      return SetBuilder.<String>newSetBuilder(21).add(AddAttendeesViewModel_HiltModules_KeyModule_ProvideFactory.provide()).add(AnalyticsViewModel_HiltModules_KeyModule_ProvideFactory.provide()).add(AnswerViewModel_HiltModules_KeyModule_ProvideFactory.provide()).add(AttendeeMenuViewModel_HiltModules_KeyModule_ProvideFactory.provide()).add(ChooseMeetingIdViewModel_HiltModules_KeyModule_ProvideFactory.provide()).add(CoreMeetingViewModel_HiltModules_KeyModule_ProvideFactory.provide()).add(DeleteAccountViewModel_HiltModules_KeyModule_ProvideFactory.provide()).add(FeaturedViewModel_HiltModules_KeyModule_ProvideFactory.provide()).add(FeedbackViewModel_HiltModules_KeyModule_ProvideFactory.provide()).add(InMeetingViewModel_HiltModules_KeyModule_ProvideFactory.provide()).add(PinEntryViewModel_HiltModules_KeyModule_ProvideFactory.provide()).add(ProfileViewModel_HiltModules_KeyModule_ProvideFactory.provide()).add(RosterViewModel_HiltModules_KeyModule_ProvideFactory.provide()).add(ScreenShareViewModel_HiltModules_KeyModule_ProvideFactory.provide()).add(SharedAttendeesViewModel_HiltModules_KeyModule_ProvideFactory.provide()).add(SharedVideoViewModel_HiltModules_KeyModule_ProvideFactory.provide()).add(UIStateViewModel_HiltModules_KeyModule_ProvideFactory.provide()).add(VideoGridViewModel_HiltModules_KeyModule_ProvideFactory.provide()).add(WaitingRoomAccessRequestsViewModel_HiltModules_KeyModule_ProvideFactory.provide()).add(WaitingRoomAnswerViewModel_HiltModules_KeyModule_ProvideFactory.provide()).add(WaitingRoomLeaveConfirmationViewModel_HiltModules_KeyModule_ProvideFactory.provide()).build();
    }

    /**
     * Another fresh builder on each call; a caller must set a SavedStateHandle and a
     * ViewModelLifecycle on it before build() or that call throws.
     */
    @Override
    public ViewModelComponentBuilder getViewModelComponentBuilder() {
      return new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    /**
     * Passes this component as the fragment's parent, so fragments reach the same singleton and
     * retained components as their host activity.
     */
    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
      return new FragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    @Override
    public ViewComponentBuilder viewComponentBuilder() {
      return new ViewCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    /**
     * Both fields come from DoubleCheck providers, so every ForceUpdateActivity receives the same
     * two objects for the life of the singleton component. The first call runs the chain
     * AppUpdateHandler (id 39) to RemoteConfigManager (40) to RemoteConfigClient (41) to
     * RestService (19) to OkHttpClient (2), plus BuildConfig (42).
     */
    private ForceUpdateActivity injectForceUpdateActivity2(ForceUpdateActivity instance) {
      ForceUpdateActivity_MembersInjector.injectAppUpdateHandler(instance, singletonCImpl.provideAppUpdateHandlerProvider.get());
      ForceUpdateActivity_MembersInjector.injectBuildConfig(instance, singletonCImpl.provideBuildConfigProvider.get());
      return instance;
    }
  }

  /**
   * Fragment-level component: it sets fields on the fragment types below, owns four assisted
   * factories that fragments call with runtime arguments, and spawns view components for views
   * inside the fragment.
   */
  private static final class FragmentCImpl extends RenteraApplication_HiltComponents.FragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl = this;

    /**
     * Filled in by initialize(), which wraps each factory in SingleCheck: the first get() caches
     * the factory object without taking a lock, so two threads racing on the first call could each
     * create one.
     */
    private Provider<WaitingRoomViewModel.Factory> waitingRoomViewModelFactoryProvider;

    private Provider<RosterGridAdapter.Factory> rosterGridAdapterFactoryProvider;

    private Provider<RosterListAdapter.Factory> rosterListAdapterFactoryProvider;

    private Provider<EnterModeratorCodeViewModel.Factory> enterModeratorCodeViewModelFactoryProvider;

    private FragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        Fragment fragmentParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;

      initialize(fragmentParam);

    }

    @SuppressWarnings("unchecked")
    private void initialize(final Fragment fragmentParam) {
      // Ids 0 to 3 index this class's own SwitchingProvider, not the singleton one; the same id
      // number stands for a different binding in each component's switch.
      this.rosterGridAdapterFactoryProvider = SingleCheck.provider(new SwitchingProvider<RosterGridAdapter.Factory>(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, 0));
      this.rosterListAdapterFactoryProvider = SingleCheck.provider(new SwitchingProvider<RosterListAdapter.Factory>(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, 1));
      this.enterModeratorCodeViewModelFactoryProvider = SingleCheck.provider(new SwitchingProvider<EnterModeratorCodeViewModel.Factory>(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, 2));
      this.waitingRoomViewModelFactoryProvider = SingleCheck.provider(new SwitchingProvider<WaitingRoomViewModel.Factory>(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, 3));
    }

    /**
     * Fragments reuse the activity's key set and builder, so a fragment and its host activity
     * resolve view models from the same definitions.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return activityCImpl.getHiltInternalFactoryFactory();
    }

    /**
     * Passes all four ancestors, so a view inside a fragment can reach fragment, activity,
     * retained and singleton components.
     */
    @Override
    public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
      return new ViewWithFragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl);
    }

    /**
     * Empty bodies, here and for the answer, waiting-room leave, answer and access-request,
     * screen-share, PIN-entry and add-attendees fragments, mean those fragments receive no fields
     * from this component.
     */
    @Override
    public void injectChooseMeetingIdFragment(ChooseMeetingIdFragment arg0) {
    }

    @Override
    public void injectAnswerFragment(AnswerFragment arg0) {
    }

    @Override
    public void injectWaitingRoomLeaveConfirmationFragment(WaitingRoomLeaveConfirmationFragment arg0) {
    }

    @Override
    public void injectWaitingRoomAnswerFragment(WaitingRoomAnswerFragment arg0) {
    }

    @Override
    public void injectWaitingRoomAccessRequestsFragment(WaitingRoomAccessRequestsFragment arg0) {
    }

    /**
     * Fragments that do receive fields are routed to the private helpers further down; each helper
     * sets its fields in order and returns the instance it was given.
     */
    @Override
    public void injectVideoGridFragment(VideoGridFragment arg0) {
      injectVideoGridFragment2(arg0);
    }

    @Override
    public void injectFeaturedFragment(FeaturedFragment arg0) {
      injectFeaturedFragment2(arg0);
    }

    @Override
    public void injectInMeetingFragment(InMeetingFragment arg0) {
      injectInMeetingFragment2(arg0);
    }

    @Override
    public void injectProfileSheetFragment(ProfileSheetFragment arg0) {
      injectProfileSheetFragment2(arg0);
    }

    @Override
    public void injectRosterFragment(RosterFragment arg0) {
      injectRosterFragment2(arg0);
    }

    @Override
    public void injectScreenShareFragment(ScreenShareFragment arg0) {
    }

    @Override
    public void injectPINEntryFragment(PINEntryFragment arg0) {
    }

    @Override
    public void injectSwitchToDialInFragment(SwitchToDialInFragment arg0) {
      injectSwitchToDialInFragment2(arg0);
    }

    @Override
    public void injectAddAttendeesFragment(AddAttendeesFragment arg0) {
    }

    @Override
    public void injectMeetingBridgeInfoFragment(MeetingBridgeInfoFragment arg0) {
      injectMeetingBridgeInfoFragment2(arg0);
    }

    @Override
    public void injectWaitingRoomEnterModeratorCodeFragment(
        WaitingRoomEnterModeratorCodeFragment arg0) {
      injectWaitingRoomEnterModeratorCodeFragment2(arg0);
    }

    @Override
    public void injectWaitingRoomFragment(WaitingRoomFragment arg0) {
      injectWaitingRoomFragment2(arg0);
    }

    /**
     * Builds a new RosterAdapterFactory on each call, but the grid and list factories inside it
     * come from the SingleCheck providers, so every RosterAdapterFactory for one fragment
     * component wraps the same two factory objects.
     */
    private RosterAdapterFactory rosterAdapterFactory() {
      return new RosterAdapterFactory(rosterGridAdapterFactoryProvider.get(), rosterListAdapterFactoryProvider.get());
    }

    /**
     * VideoAccessibilityProvider (singleton id 56) is built only from the application Context, so
     * this injection never triggers construction of the meeting graph.
     */
    private VideoGridFragment injectVideoGridFragment2(VideoGridFragment instance) {
      VideoGridFragment_MembersInjector.injectAccessibilityProvider(instance, singletonCImpl.provideVideoAccessibilityProvider.get());
      return instance;
    }

    /**
     * ProfileImageFactory is unscoped: profileImageFactory() constructs a new one for each
     * fragment, while the accessibility provider and the ImageLoader are shared singleton
     * instances.
     */
    private FeaturedFragment injectFeaturedFragment2(FeaturedFragment instance) {
      FeaturedFragment_MembersInjector.injectAccessibilityProvider(instance, singletonCImpl.provideVideoAccessibilityProvider.get());
      FeaturedFragment_MembersInjector.injectImageLoader(instance, singletonCImpl.provideImageLoaderProvider.get());
      FeaturedFragment_MembersInjector.injectProfileImageFactory(instance, singletonCImpl.profileImageFactory());
      return instance;
    }

    /**
     * MeetingAccessibilityProvider (singleton id 57) depends on MeetingRepository, so the first
     * fragment injected here may cause the whole MeetingRepository graph to be built on the
     * calling thread.
     */
    private InMeetingFragment injectInMeetingFragment2(InMeetingFragment instance) {
      InMeetingFragment_MembersInjector.injectAccessibilityProvider(instance, singletonCImpl.provideMeetingAccessibilityProvider.get());
      return instance;
    }

    /**
     * Sets the image loader before the accessibility provider; each field is independent, and both
     * values are cached singletons.
     */
    private ProfileSheetFragment injectProfileSheetFragment2(ProfileSheetFragment instance) {
      ProfileSheetFragment_MembersInjector.injectImageLoader(instance, singletonCImpl.provideImageLoaderProvider.get());
      ProfileSheetFragment_MembersInjector.injectAccessibilityProvider(instance, singletonCImpl.provideMeetingAccessibilityProvider.get());
      return instance;
    }

    /**
     * Sets six fields in order. The first line builds MeetingRepository if nothing has yet; later
     * lines that reach MeetingRepository again, such as the roster accessibility provider, then
     * get that same cached instance.
     */
    private RosterFragment injectRosterFragment2(RosterFragment instance) {
      RosterFragment_MembersInjector.injectMeetingRepository(instance, singletonCImpl.meetingRepositoryProvider.get());
      RosterFragment_MembersInjector.injectAnalyticsRepository(instance, singletonCImpl.analyticsRepositoryProvider.get());
      RosterFragment_MembersInjector.injectRosterAdapterFactory(instance, rosterAdapterFactory());
      RosterFragment_MembersInjector.injectImageLoader(instance, singletonCImpl.provideImageLoaderProvider.get());
      RosterFragment_MembersInjector.injectAccessibilityProvider(instance, singletonCImpl.provideRosterAccessibilityProvider.get());
      RosterFragment_MembersInjector.injectProfileImageFactory(instance, singletonCImpl.profileImageFactory());
      return instance;
    }

    /**
     * Receives the same MeetingAccessibilityProvider singleton as the in-meeting and profile-sheet
     * fragments.
     */
    private SwitchToDialInFragment injectSwitchToDialInFragment2(SwitchToDialInFragment instance) {
      SwitchToDialInFragment_MembersInjector.injectAccessibilityProvider(instance, singletonCImpl.provideMeetingAccessibilityProvider.get());
      return instance;
    }

    /**
     * Again the shared MeetingAccessibilityProvider; no other field is set on this fragment.
     */
    private MeetingBridgeInfoFragment injectMeetingBridgeInfoFragment2(
        MeetingBridgeInfoFragment instance) {
      MeetingBridgeInfoFragment_MembersInjector.injectAccessibilityProvider(instance, singletonCImpl.provideMeetingAccessibilityProvider.get());
      return instance;
    }

    /**
     * The fragment receives a factory, not a view model, and must call create(accessRequestId,
     * meetingPin) itself; EnterModeratorCodeViewModel has no entry in the activity's key set or
     * the view-model map.
     */
    private WaitingRoomEnterModeratorCodeFragment injectWaitingRoomEnterModeratorCodeFragment2(
        WaitingRoomEnterModeratorCodeFragment instance) {
      WaitingRoomEnterModeratorCodeFragment_MembersInjector.injectViewModelFactory(instance, enterModeratorCodeViewModelFactoryProvider.get());
      return instance;
    }

    /**
     * Same pattern as the moderator-code fragment: WaitingRoomViewModel is built by the fragment
     * through this factory with its two runtime strings, and it is absent from the key set and
     * map.
     */
    private WaitingRoomFragment injectWaitingRoomFragment2(WaitingRoomFragment instance) {
      WaitingRoomFragment_MembersInjector.injectWaitingRoomViewModelFactory(instance, waitingRoomViewModelFactoryProvider.get());
      return instance;
    }

    /**
     * Dispatches on id to one of four assisted factories. The anonymous classes capture
     * singletonCImpl, so the objects they create pull their shared dependencies at create() time
     * rather than when the factory itself is made.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final ActivityCImpl activityCImpl;

      private final FragmentCImpl fragmentCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl,
          ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
          FragmentCImpl fragmentCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.activityCImpl = activityCImpl;
        this.fragmentCImpl = fragmentCImpl;
        this.id = id;
      }

      @SuppressWarnings({
        "unchecked",
        "rawtypes"
      })
      @Override
      public T get() {
        // An id outside 0 to 3 reaches the default branch and throws AssertionError carrying that
        // id.
        switch (id) {
          case 0: // com.amazonaws.services.chime.client.meeting.adapter.RosterGridAdapter.Factory 
          return (T) new RosterGridAdapter.Factory() {
            @Override
              public RosterGridAdapter create(Collection<? extends RosterListItem> roster,
              MeetingViewPagerAdapter.AttendeeClickListener attendeeClickListener,
              RosterAdapter.SectionClickListener sectionClickListener) {
              // Caller-supplied roster and listeners fill the first three parameters; the
              // remaining five are resolved on every create(), with ProfileImageFactory newly
              // constructed and the rest coming from cached singletons.
              return new RosterGridAdapter(roster, attendeeClickListener, sectionClickListener, singletonCImpl.meetingRepositoryProvider.get(), singletonCImpl.analyticsRepositoryProvider.get(), singletonCImpl.provideRosterAccessibilityProvider.get(), singletonCImpl.provideImageLoaderProvider.get(), singletonCImpl.profileImageFactory());
            }

          } ;

          case 1: // com.amazonaws.services.chime.client.meeting.adapter.RosterListAdapter.Factory 
          return (T) new RosterListAdapter.Factory() {
            @Override
              public RosterListAdapter create(Collection<? extends RosterListItem> roster,
              MeetingViewPagerAdapter.AttendeeClickListener attendeeClickListener,
              RosterAdapter.SectionClickListener sectionClickListener) {
              // Same wiring as the grid adapter case, differing only in the adapter class that is
              // constructed.
              return new RosterListAdapter(roster, attendeeClickListener, sectionClickListener, singletonCImpl.meetingRepositoryProvider.get(), singletonCImpl.analyticsRepositoryProvider.get(), singletonCImpl.provideRosterAccessibilityProvider.get(), singletonCImpl.provideImageLoaderProvider.get(), singletonCImpl.profileImageFactory());
            }

          } ;

          case 2: // com.amazonaws.services.chime.client.meeting.viewModel.EnterModeratorCodeViewModel.Factory 
          return (T) new EnterModeratorCodeViewModel.Factory() {
            @Override
              public EnterModeratorCodeViewModel create(String accessRequestId, String meetingPin) {
              // accessRequestId and meetingPin pass through unchanged; the three repositories are
              // singletons shared with every other consumer in the graph.
              return new EnterModeratorCodeViewModel(accessRequestId, meetingPin, singletonCImpl.waitingRoomRepositoryProvider.get(), singletonCImpl.joinMeetingRepositoryProvider.get(), singletonCImpl.meetingRepositoryProvider.get());
            }

          } ;

          case 3: // com.amazonaws.services.chime.client.meeting.viewModel.WaitingRoomViewModel.Factory 
          return (T) new WaitingRoomViewModel.Factory() {
            @Override
              public WaitingRoomViewModel create(String accessRequestId, String meetingPin) {
              // Besides the two caller strings, this view model takes SessionManagerRepository and
              // WaitingRoomMetrics, and it shares the WaitingRoomRepository and
              // JoinMeetingRepository singletons with the moderator-code view model.
              return new WaitingRoomViewModel(accessRequestId, meetingPin, singletonCImpl.waitingRoomRepositoryProvider.get(), singletonCImpl.joinMeetingRepositoryProvider.get(), singletonCImpl.sessionManagerRepositoryProvider.get(), singletonCImpl.provideWaitingRoomMetricsProvider.get());
            }

          } ;

          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Both savedStateHandle and viewModelLifecycle must be set; build() checks each and throws
   * IllegalStateException naming the missing type.
   */
  private static final class ViewModelCBuilder implements RenteraApplication_HiltComponents.ViewModelC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private SavedStateHandle savedStateHandle;

    private ViewModelLifecycle viewModelLifecycle;

    private ViewModelCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
      this.savedStateHandle = Preconditions.checkNotNull(handle);
      return this;
    }

    @Override
    public ViewModelCBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
      this.viewModelLifecycle = Preconditions.checkNotNull(viewModelLifecycle);
      return this;
    }

    @Override
    public RenteraApplication_HiltComponents.ViewModelC build() {
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
      // The two values reach ViewModelCImpl.initialize, but no view model constructed in this
      // component takes either one as an argument.
      return new ViewModelCImpl(singletonCImpl, activityRetainedCImpl, savedStateHandle, viewModelLifecycle);
    }
  }

  /**
   * View-model component: it maps each supported view-model class name to a provider that
   * constructs that view model from singleton bindings.
   */
  private static final class ViewModelCImpl extends RenteraApplication_HiltComponents.ViewModelC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ViewModelCImpl viewModelCImpl = this;

    private Provider<AddAttendeesViewModel> addAttendeesViewModelProvider;

    private Provider<AnalyticsViewModel> analyticsViewModelProvider;

    private Provider<AnswerViewModel> answerViewModelProvider;

    private Provider<AttendeeMenuViewModel> attendeeMenuViewModelProvider;

    private Provider<ChooseMeetingIdViewModel> chooseMeetingIdViewModelProvider;

    private Provider<CoreMeetingViewModel> coreMeetingViewModelProvider;

    private Provider<DeleteAccountViewModel> deleteAccountViewModelProvider;

    private Provider<FeaturedViewModel> featuredViewModelProvider;

    private Provider<FeedbackViewModel> feedbackViewModelProvider;

    private Provider<InMeetingViewModel> inMeetingViewModelProvider;

    private Provider<PinEntryViewModel> pinEntryViewModelProvider;

    private Provider<ProfileViewModel> profileViewModelProvider;

    private Provider<RosterViewModel> rosterViewModelProvider;

    private Provider<ScreenShareViewModel> screenShareViewModelProvider;

    private Provider<SharedAttendeesViewModel> sharedAttendeesViewModelProvider;

    private Provider<SharedVideoViewModel> sharedVideoViewModelProvider;

    private Provider<UIStateViewModel> uIStateViewModelProvider;

    private Provider<VideoGridViewModel> videoGridViewModelProvider;

    private Provider<WaitingRoomAccessRequestsViewModel> waitingRoomAccessRequestsViewModelProvider;

    private Provider<WaitingRoomAnswerViewModel> waitingRoomAnswerViewModelProvider;

    private Provider<WaitingRoomLeaveConfirmationViewModel> waitingRoomLeaveConfirmationViewModelProvider;

    private ViewModelCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, SavedStateHandle savedStateHandleParam,
        ViewModelLifecycle viewModelLifecycleParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;

      initialize(savedStateHandleParam, viewModelLifecycleParam);

    }

    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandle savedStateHandleParam,
        final ViewModelLifecycle viewModelLifecycleParam) {
      // These providers carry no DoubleCheck or SingleCheck wrapper, so each get() constructs a
      // new view model; keeping one instance per screen is left to the ViewModelStore that calls
      // it. Ids 0 to 20 follow the same order as the map keys below.
      this.addAttendeesViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 0);
      this.analyticsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 1);
      this.answerViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 2);
      this.attendeeMenuViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 3);
      this.chooseMeetingIdViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 4);
      this.coreMeetingViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 5);
      this.deleteAccountViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 6);
      this.featuredViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 7);
      this.feedbackViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 8);
      this.inMeetingViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 9);
      this.pinEntryViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 10);
      this.profileViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 11);
      this.rosterViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 12);
      this.screenShareViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 13);
      this.sharedAttendeesViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 14);
      this.sharedVideoViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 15);
      this.uIStateViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 16);
      this.videoGridViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 17);
      this.waitingRoomAccessRequestsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 18);
      this.waitingRoomAnswerViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 19);
      this.waitingRoomLeaveConfirmationViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 20);
    }

    /**
     * Builds a new 21-entry map on every call. Each value is cast to a raw Provider so that, for
     * example, Provider<AddAttendeesViewModel> fits the Provider<ViewModel> value type. Lookup
     * example: the key ending in RosterViewModel yields rosterViewModelProvider, whose get() runs
     * case 12.
     */
    @Override
    public Map<String, Provider<ViewModel>> getHiltViewModelMap() {
      return MapBuilder.<String, Provider<ViewModel>>newMapBuilder(21).put("com.amazonaws.services.chime.client.meeting.viewModel.AddAttendeesViewModel", ((Provider) addAttendeesViewModelProvider)).put("com.amazonaws.services.chime.client.meeting.viewModel.AnalyticsViewModel", ((Provider) analyticsViewModelProvider)).put("com.amazonaws.services.chime.client.meeting.viewModel.AnswerViewModel", ((Provider) answerViewModelProvider)).put("com.amazonaws.services.chime.client.meeting.viewModel.AttendeeMenuViewModel", ((Provider) attendeeMenuViewModelProvider)).put("com.amazonaws.services.chime.client.meeting.viewModel.ChooseMeetingIdViewModel", ((Provider) chooseMeetingIdViewModelProvider)).put("com.amazonaws.services.chime.client.meeting.viewModel.CoreMeetingViewModel", ((Provider) coreMeetingViewModelProvider)).put("com.amazonaws.services.chime.client.web.deleteaccount.DeleteAccountViewModel", ((Provider) deleteAccountViewModelProvider)).put("com.amazonaws.services.chime.client.meeting.viewModel.FeaturedViewModel", ((Provider) featuredViewModelProvider)).put("com.amazonaws.services.chime.client.meeting.viewModel.FeedbackViewModel", ((Provider) feedbackViewModelProvider)).put("com.amazonaws.services.chime.client.meeting.viewModel.InMeetingViewModel", ((Provider) inMeetingViewModelProvider)).put("com.amazonaws.services.chime.client.meeting.viewModel.PinEntryViewModel", ((Provider) pinEntryViewModelProvider)).put("com.amazonaws.services.chime.client.meeting.viewModel.ProfileViewModel", ((Provider) profileViewModelProvider)).put("com.amazonaws.services.chime.client.meeting.viewModel.RosterViewModel", ((Provider) rosterViewModelProvider)).put("com.amazonaws.services.chime.client.meeting.viewModel.ScreenShareViewModel", ((Provider) screenShareViewModelProvider)).put("com.amazonaws.services.chime.client.meeting.viewModel.SharedAttendeesViewModel", ((Provider) sharedAttendeesViewModelProvider)).put("com.amazonaws.services.chime.client.meeting.viewModel.SharedVideoViewModel", ((Provider) sharedVideoViewModelProvider)).put("com.amazonaws.services.chime.client.meeting.viewModel.UIStateViewModel", ((Provider) uIStateViewModelProvider)).put("com.amazonaws.services.chime.client.meeting.viewModel.VideoGridViewModel", ((Provider) videoGridViewModelProvider)).put("com.amazonaws.services.chime.client.meeting.viewModel.WaitingRoomAccessRequestsViewModel", ((Provider) waitingRoomAccessRequestsViewModelProvider)).put("com.amazonaws.services.chime.client.meeting.viewModel.WaitingRoomAnswerViewModel", ((Provider) waitingRoomAnswerViewModelProvider)).put("com.amazonaws.services.chime.client.meeting.viewModel.WaitingRoomLeaveConfirmationViewModel", ((Provider) waitingRoomLeaveConfirmationViewModelProvider)).build();
    }

    /**
     * Same dispatch pattern as the other components, covering ids 0 to 20; every case builds a new
     * object on each call.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final ViewModelCImpl viewModelCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl,
          ActivityRetainedCImpl activityRetainedCImpl, ViewModelCImpl viewModelCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.viewModelCImpl = viewModelCImpl;
        this.id = id;
      }

      @SuppressWarnings({
        "unchecked",
        "rawtypes"
      })
      @Override
      public T get() {
        switch (id) {
          case 0: // com.amazonaws.services.chime.client.meeting.viewModel.AddAttendeesViewModel 
          // Needs only the MeetingRepository singleton, so building this view model costs nothing
          // extra once that repository exists.
          return (T) new AddAttendeesViewModel(singletonCImpl.meetingRepositoryProvider.get());

          case 1: // com.amazonaws.services.chime.client.meeting.viewModel.AnalyticsViewModel 
          return (T) new AnalyticsViewModel(singletonCImpl.analyticsRepositoryProvider.get());

          case 2: // com.amazonaws.services.chime.client.meeting.viewModel.AnswerViewModel 
          // Also pulls JuggernautRepository (singleton id 22) and WaitingRoomRepository (singleton
          // id 45); the application Context is read from ApplicationContextModule on each call
          // rather than from a cached provider.
          return (T) new AnswerViewModel(singletonCImpl.meetingRepositoryProvider.get(), singletonCImpl.provideJuggernautRepositoryProvider.get(), singletonCImpl.waitingRoomRepositoryProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 3: // com.amazonaws.services.chime.client.meeting.viewModel.AttendeeMenuViewModel 
          return (T) new AttendeeMenuViewModel(singletonCImpl.meetingRepositoryProvider.get());

          case 4: // com.amazonaws.services.chime.client.meeting.viewModel.ChooseMeetingIdViewModel 
          return (T) new ChooseMeetingIdViewModel(singletonCImpl.chooseMeetingIdRepositoryImplProvider.get(), singletonCImpl.personalMeetingBridgeInfoRepositoryImplProvider.get());

          case 5: // com.amazonaws.services.chime.client.meeting.viewModel.CoreMeetingViewModel 
          // Draws on five sources, including WaitingRoomPromptRepositoryImpl (singleton id 47),
          // whose own construction reaches back into MeetingRepository, both as an instance and as
          // a provider.
          return (T) new CoreMeetingViewModel(singletonCImpl.meetingRepositoryProvider.get(), singletonCImpl.provideMeetingAccessibilityProvider.get(), singletonCImpl.joinMeetingRepositoryProvider.get(), singletonCImpl.waitingRoomPromptRepositoryImplProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 6: // com.amazonaws.services.chime.client.web.deleteaccount.DeleteAccountViewModel 
          // The only view model in this switch constructed with no arguments.
          return (T) new DeleteAccountViewModel();

          case 7: // com.amazonaws.services.chime.client.meeting.viewModel.FeaturedViewModel 
          return (T) new FeaturedViewModel(singletonCImpl.meetingRepositoryProvider.get());

          case 8: // com.amazonaws.services.chime.client.meeting.viewModel.FeedbackViewModel 
          // MeetingRepository plus the application Context; the Context comes from the module, not
          // from an Activity, so the view model holds no reference to a screen.
          return (T) new FeedbackViewModel(singletonCImpl.meetingRepositoryProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 9: // com.amazonaws.services.chime.client.meeting.viewModel.InMeetingViewModel 
          return (T) new InMeetingViewModel(singletonCImpl.meetingRepositoryProvider.get(), singletonCImpl.provideMeetingAccessibilityProvider.get());

          case 10: // com.amazonaws.services.chime.client.meeting.viewModel.PinEntryViewModel 
          // Combines JoinMeetingRepository, MeetingRepository and SessionManagerRepository; the
          // last is cached by SingleCheck in the singleton component.
          return (T) new PinEntryViewModel(singletonCImpl.joinMeetingRepositoryProvider.get(), singletonCImpl.meetingRepositoryProvider.get(), singletonCImpl.sessionManagerRepositoryProvider.get());

          case 11: // com.amazonaws.services.chime.client.meeting.viewModel.ProfileViewModel 
          // profileRepository() is unscoped and makes a new ProfileRepository for every
          // ProfileViewModel, although the ProfileService and AnalyticsRepository inside it are
          // shared singletons.
          return (T) new ProfileViewModel(singletonCImpl.profileRepository(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 12: // com.amazonaws.services.chime.client.meeting.viewModel.RosterViewModel 
          // The first two parameters both receive the one MeetingRepository singleton; the
          // preferences and feature-flag repositories are singletons as well.
          return (T) new RosterViewModel(singletonCImpl.meetingRepositoryProvider.get(), singletonCImpl.meetingRepositoryProvider.get(), singletonCImpl.providesPreferencesRepositoryProvider.get(), singletonCImpl.featureFlagRepositoryProvider.get());

          case 13: // com.amazonaws.services.chime.client.meeting.viewModel.ScreenShareViewModel 
          // ApplicationRepository comes from CommonModule through a DoubleCheck provider, so this
          // view model and MeetingRepository hold the same instance.
          return (T) new ScreenShareViewModel(singletonCImpl.meetingRepositoryProvider.get(), singletonCImpl.provideApplicationRepositoryProvider.get());

          case 14: // com.amazonaws.services.chime.client.meeting.viewModel.SharedAttendeesViewModel 
          return (T) new SharedAttendeesViewModel(singletonCImpl.meetingRepositoryProvider.get(), singletonCImpl.provideMeetingAccessibilityProvider.get());

          case 15: // com.amazonaws.services.chime.client.meeting.viewModel.SharedVideoViewModel 
          return (T) new SharedVideoViewModel(singletonCImpl.meetingRepositoryProvider.get());

          case 16: // com.amazonaws.services.chime.client.meeting.viewModel.UIStateViewModel 
          return (T) new UIStateViewModel(singletonCImpl.meetingRepositoryProvider.get());

          case 17: // com.amazonaws.services.chime.client.meeting.viewModel.VideoGridViewModel 
          return (T) new VideoGridViewModel(singletonCImpl.meetingRepositoryProvider.get());

          case 18: // com.amazonaws.services.chime.client.meeting.viewModel.WaitingRoomAccessRequestsViewModel 
          // Both parameters receive the same MeetingRepository instance.
          return (T) new WaitingRoomAccessRequestsViewModel(singletonCImpl.meetingRepositoryProvider.get(), singletonCImpl.meetingRepositoryProvider.get());

          case 19: // com.amazonaws.services.chime.client.meeting.viewModel.WaitingRoomAnswerViewModel 
          // Shares WaitingRoomRepository and SessionManagerRepository with the waiting-room view
          // models built by the fragment factories, and PreferencesRepository with the roster view
          // model.
          return (T) new WaitingRoomAnswerViewModel(singletonCImpl.waitingRoomRepositoryProvider.get(), singletonCImpl.providesPreferencesRepositoryProvider.get(), singletonCImpl.sessionManagerRepositoryProvider.get());

          case 20: // com.amazonaws.services.chime.client.meeting.viewModel.WaitingRoomLeaveConfirmationViewModel 
          // The IO dispatcher (singleton id 15) is handed in as a constructor argument, so the
          // coroutine dispatcher the view model uses is chosen here rather than inside the view
          // model.
          return (T) new WaitingRoomLeaveConfirmationViewModel(singletonCImpl.waitingRoomRepositoryProvider.get(), singletonCImpl.sessionManagerRepositoryProvider.get(), singletonCImpl.providesIoDispatcherProvider.get());

          // An id outside 0 to 20 throws AssertionError with that id.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Service components hang directly off the singleton component and skip the retained and
   * activity layers, so a service reaches only singleton bindings.
   */
  private static final class ServiceCBuilder implements RenteraApplication_HiltComponents.ServiceC.Builder {
    private final SingletonCImpl singletonCImpl;

    private Service service;

    private ServiceCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ServiceCBuilder service(Service service) {
      this.service = Preconditions.checkNotNull(service);
      return this;
    }

    @Override
    public RenteraApplication_HiltComponents.ServiceC build() {
      // Throws IllegalStateException if service() was never called.
      Preconditions.checkBuilderRequirement(service, Service.class);
      return new ServiceCImpl(singletonCImpl, service);
    }
  }

  /**
   * Keeps only the singleton link; the Service passed in is not stored.
   */
  private static final class ServiceCImpl extends RenteraApplication_HiltComponents.ServiceC {
    private final SingletonCImpl singletonCImpl;

    private final ServiceCImpl serviceCImpl = this;

    private ServiceCImpl(SingletonCImpl singletonCImpl, Service serviceParam) {
      this.singletonCImpl = singletonCImpl;


    }

    @Override
    public void injectInMeetingCallService(InMeetingCallService arg0) {
      injectInMeetingCallService2(arg0);
    }

    /**
     * InMeetingCallService receives the same MeetingRepository singleton as the fragments and view
     * models, so the service and the UI work with one instance.
     */
    private InMeetingCallService injectInMeetingCallService2(InMeetingCallService instance) {
      InMeetingCallService_MembersInjector.injectMeetingRepository(instance, singletonCImpl.meetingRepositoryProvider.get());
      return instance;
    }
  }

  /**
   * Takes no input: each build gives a new retained component with its own lifecycle object.
   */
  private static final class ActivityRetainedCBuilder implements RenteraApplication_HiltComponents.ActivityRetainedC.Builder {
    private final SingletonCImpl singletonCImpl;

    private ActivityRetainedCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public RenteraApplication_HiltComponents.ActivityRetainedC build() {
      return new ActivityRetainedCImpl(singletonCImpl);
    }
  }

  /**
   * Survives configuration changes as the parent of activity and view-model components; it owns
   * only the ActivityRetainedLifecycle binding.
   */
  private static final class ActivityRetainedCImpl extends RenteraApplication_HiltComponents.ActivityRetainedC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl = this;

    private Provider<ActivityRetainedLifecycle> provideActivityRetainedLifecycleProvider;

    private ActivityRetainedCImpl(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;

      initialize();

    }

    @SuppressWarnings("unchecked")
    private void initialize() {
      // DoubleCheck makes getActivityRetainedLifecycle return the same object for the whole life
      // of this retained component, so everything that registers with it attaches to one
      // lifecycle.
      this.provideActivityRetainedLifecycleProvider = DoubleCheck.provider(new SwitchingProvider<ActivityRetainedLifecycle>(singletonCImpl, activityRetainedCImpl, 0));
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      // Each activity component built from here shares this retained component and, through it,
      // the lifecycle object.
      return new ActivityCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      return provideActivityRetainedLifecycleProvider.get();
    }

    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl,
          ActivityRetainedCImpl activityRetainedCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.id = id;
      }

      @SuppressWarnings({
        "unchecked",
        "rawtypes"
      })
      @Override
      public T get() {
        switch (id) {
          case 0: // dagger.hilt.android.ActivityRetainedLifecycle 
          // Static factory call with no module instance, which is why the retained component needs
          // no module fields.
          return (T) ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();

          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Root component: it holds the modules, one provider field per binding, and the accessor and
   * injection methods that the application and entry points call directly.
   */
  private static final class SingletonCImpl extends RenteraApplication_HiltComponents.SingletonC {
    /**
     * Module fields are assigned in the constructor before initialize(). The switching cases read
     * them only when a provider is first asked, so they are always set by then.
     */
    private final ApplicationContextModule applicationContextModule;

    private final SingletonCImpl singletonCImpl = this;

    private final NetworkModule networkModule;

    private final CommonModule commonModule;

    private final PreferencesModule preferencesModule;

    private final MeetingModule meetingModule;

    private final DeviceModule deviceModule;

    private final RNModule rNModule;

    private final AccessibilityModule accessibilityModule;

    /**
     * One provider per binding; its scope is set in initialize(): DoubleCheck for a single
     * instance created under a lock, SingleCheck for a cached instance without locking, or a bare
     * SwitchingProvider for a new object on every get().
     */
    private Provider<HttpLoggingInterceptor> provideHttpLoggingInterceptorProvider;

    private Provider<RequestHeadersInterceptor> provideRequestHeadersInterceptorProvider;

    private Provider<RetryInterceptor> provideRetryInterceptorProvider;

    private Provider<Moshi> provideMoshiProvider;

    private Provider<ChimeLoggingInterceptor> provideChimeLoggingInterceptorProvider;

    private Provider<RestEndpointTemplateMapper> providesRestEndpointTemplateMapperProvider;

    private Provider<RestAnalyticsInterceptor> provideChimeRestAnalyticsInterceptorProvider;

    private Provider<OkHttpClient> provideOkHttpClientProvider;

    private Provider<ProfileService> provideProfileServiceProvider;

    private Provider<PreferencesRepository> providesPreferencesRepositoryProvider;

    private Provider<EglCoreFactory> provideEglCoreFactoryProvider;

    private Provider<DefaultCameraCaptureSource> provideCameraCaptureSourceProvider;

    /**
     * Unscoped: each get() builds a new VideoObserverMetrics. AnalyticsRepository receives this
     * provider itself rather than one instance, so it can obtain metrics objects when it needs
     * them.
     */
    private Provider<VideoObserverMetrics> videoObserverMetricsProvider;

    private Provider<AnalyticsRepository> analyticsRepositoryProvider;

    private Provider<CoroutineDispatcher> providesIoDispatcherProvider;

    private Provider<ImageLoader> provideImageLoaderProvider;

    private Provider<ChatProfileRepository> chatProfileRepositoryProvider;

    private Provider<RestService> provideRestServiceProvider;

    private Provider<WebSocketAnalyticsInterceptor> provideChimeWebSocketAnalyticsInterceptorProvider;

    private Provider<WebSocketClient> provideJuggernautClientProvider;

    private Provider<WebsocketModule> websocketModuleProvider;

    private Provider<JuggernautRepository> provideJuggernautRepositoryProvider;

    private Provider<FeatureFlagRepository> featureFlagRepositoryProvider;

    private Provider<RealtimeUpdatesRepository> realtimeUpdatesRepositoryProvider;

    private Provider<BitHubRepository> provideBitHubRepositoryProvider;

    private Provider<ApplicationRepository> provideApplicationRepositoryProvider;

    private Provider<RenteraNotificationsModule> provideNotificationModuleProvider;

    private Provider<BackgroundBlurVideoFrameProcessor> provideBackgroundBlurVideoFrameProcessorProvider;

    private Provider<IsUserAuthorizedUseCase> isUserAuthorizedUseCaseProvider;

    private Provider<WaitingRoomAdminMetrics> provideWaitingRoomAdminMetricsProvider;

    private Provider<WaitingRoomAdminRepositoryImpl> waitingRoomAdminRepositoryImplProvider;

    private Provider<ContactsRepositoryImpl> contactsRepositoryImplProvider;

    private Provider<PersonalMeetingBridgeInfoRepositoryImpl> personalMeetingBridgeInfoRepositoryImplProvider;

    private Provider<ChooseMeetingIdRepositoryImpl> chooseMeetingIdRepositoryImplProvider;

    private Provider<MeetingRepository> meetingRepositoryProvider;

    /**
     * Unscoped as well: SessionManagerRepository, SentryReporter and ConversationRepository
     * receive this provider, and each get() on it yields a new SessionManager.
     */
    private Provider<SessionManager> providesSessionManagerProvider;

    /**
     * Unscoped; SessionManagerRepository receives the provider, so each call it makes creates a
     * new AndroidDeviceUUIDFactory.
     */
    private Provider<AndroidDeviceUUIDFactory> providesDeviceUUIDFactoryProvider;

    private Provider<PKCERepository> pKCERepositoryProvider;

    private Provider<SessionManagerRepository> sessionManagerRepositoryProvider;

    private Provider<RemoteConfigClient> remoteConfigClientProvider;

    private Provider<RemoteConfigManager> provideRemoteConfigManagerProvider;

    private Provider<BuildConfig> provideBuildConfigProvider;

    private Provider<AppUpdateHandler> provideAppUpdateHandlerProvider;

    private Provider<WaitingRoomMetrics> provideWaitingRoomMetricsProvider;

    private Provider<WaitingRoomRepository> waitingRoomRepositoryProvider;

    private Provider<JoinMeetingRepository> joinMeetingRepositoryProvider;

    private Provider<MeetingHostLauncherRepository.Factory> meetingHostLauncherFactoryProvider;

    private Provider<WaitingRoomNotificationRepository> waitingRoomNotificationRepositoryProvider;

    private Provider<WaitingRoomPromptRepositoryImpl> waitingRoomPromptRepositoryImplProvider;

    private Provider<SentryReporter> sentryReporterProvider;

    private Provider<ReactNativeRepository> reactNativeRepositoryProvider;

    private Provider<ConversationRepository> conversationRepositoryProvider;

    private Provider<RootBeer> provideRootBeerProvider;

    private Provider<RootChecker> provideRootCheckerProvider;

    private Provider<PreferencesDataStoreRepository> preferencesDataStoreRepositoryProvider;

    private Provider<KinesisReporter> kinesisReporterProvider;

    private Provider<VideoAccessibilityProvider> provideVideoAccessibilityProvider;

    private Provider<MeetingAccessibilityProvider> provideMeetingAccessibilityProvider;

    private Provider<RosterAccessibilityProvider> provideRosterAccessibilityProvider;

    private SingletonCImpl(AccessibilityModule accessibilityModuleParam,
        ApplicationContextModule applicationContextModuleParam, CommonModule commonModuleParam,
        DeviceModule deviceModuleParam, MeetingModule meetingModuleParam,
        NetworkModule networkModuleParam, PreferencesModule preferencesModuleParam,
        RNModule rNModuleParam) {
      this.applicationContextModule = applicationContextModuleParam;
      this.networkModule = networkModuleParam;
      this.commonModule = commonModuleParam;
      this.preferencesModule = preferencesModuleParam;
      this.meetingModule = meetingModuleParam;
      this.deviceModule = deviceModuleParam;
      this.rNModule = rNModuleParam;
      this.accessibilityModule = accessibilityModuleParam;

      // Only wires the providers; the first real object is built when some caller first asks for
      // one.
      initialize(accessibilityModuleParam, applicationContextModuleParam, commonModuleParam, deviceModuleParam, meetingModuleParam, networkModuleParam, preferencesModuleParam, rNModuleParam);

    }

    /**
     * Not cached: every caller (ChatProfileRepository, MeetingRepository, ProfileViewModel) gets
     * its own ProfileRepository, while all of them share one ProfileService and one
     * AnalyticsRepository.
     */
    private ProfileRepository profileRepository() {
      return new ProfileRepository(provideProfileServiceProvider.get(), analyticsRepositoryProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
    }

    /**
     * New object per call, built from the application Context alone; adapters and fragments each
     * get their own.
     */
    private ProfileImageFactory profileImageFactory() {
      return new ProfileImageFactory(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
    }

    /**
     * Called only while building RealtimeUpdatesRepository. That repository is DoubleCheck-scoped,
     * so in practice one VideoObserver exists per singleton component.
     */
    private VideoObserver videoObserver() {
      return new VideoObserver(analyticsRepositoryProvider.get());
    }

    /**
     * Likewise used only for RealtimeUpdatesRepository, which makes it effectively one instance
     * per singleton component.
     */
    private MeetingAudioVideoObserver meetingAudioVideoObserver() {
      return new MeetingAudioVideoObserver(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
    }

    /**
     * Delegates to CommonModule with the application Context; nothing caches the result, and its
     * one consumer is WaitingRoomNotificationRepository.
     */
    private AudioResources audioResources() {
      return CommonModule_ProvidesAudioResourcesFactory.providesAudioResources(commonModule, ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
    }

    /**
     * Built fresh per call; its only caller is the KinesisReporter case, which is
     * DoubleCheck-scoped, so it runs once per component.
     */
    private KinesisConfig kinesisConfig() {
      return new KinesisConfig(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule), providesPreferencesRepositoryProvider.get());
    }

    /**
     * Same arrangement as kinesisConfig(): constructed only for KinesisReporter. It shares the IO
     * dispatcher, DataStore-backed preferences and Moshi with the rest of the graph.
     */
    private MetricsObserver metricsObserver() {
      return new MetricsObserver(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule), providesIoDispatcherProvider.get(), preferencesDataStoreRepositoryProvider.get(), provideMoshiProvider.get());
    }

    @SuppressWarnings("unchecked")
    private void initialize(final AccessibilityModule accessibilityModuleParam,
        final ApplicationContextModule applicationContextModuleParam,
        final CommonModule commonModuleParam, final DeviceModule deviceModuleParam,
        final MeetingModule meetingModuleParam, final NetworkModule networkModuleParam,
        final PreferencesModule preferencesModuleParam, final RNModule rNModuleParam) {
      // Assignment order does not follow the case ids (3, 4, 5, 7, 6, 9, 8, 2, 1 so far), because
      // a switching case looks up its dependencies through these fields when it runs, not when it
      // is wrapped. Every field must still be assigned before the first get() on any of them.
      this.provideHttpLoggingInterceptorProvider = DoubleCheck.provider(new SwitchingProvider<HttpLoggingInterceptor>(singletonCImpl, 3));
      this.provideRequestHeadersInterceptorProvider = DoubleCheck.provider(new SwitchingProvider<RequestHeadersInterceptor>(singletonCImpl, 4));
      this.provideRetryInterceptorProvider = DoubleCheck.provider(new SwitchingProvider<RetryInterceptor>(singletonCImpl, 5));
      this.provideMoshiProvider = DoubleCheck.provider(new SwitchingProvider<Moshi>(singletonCImpl, 7));
      this.provideChimeLoggingInterceptorProvider = DoubleCheck.provider(new SwitchingProvider<ChimeLoggingInterceptor>(singletonCImpl, 6));
      this.providesRestEndpointTemplateMapperProvider = DoubleCheck.provider(new SwitchingProvider<RestEndpointTemplateMapper>(singletonCImpl, 9));
      this.provideChimeRestAnalyticsInterceptorProvider = DoubleCheck.provider(new SwitchingProvider<RestAnalyticsInterceptor>(singletonCImpl, 8));
      // First OkHttpClient get() runs case 2, which pulls five interceptors: ids 3, 4 and 5, then
      // 6 (which builds Moshi, id 7), then 8 (which builds RestEndpointTemplateMapper, id 9), plus
      // the Context.
      this.provideOkHttpClientProvider = DoubleCheck.provider(new SwitchingProvider<OkHttpClient>(singletonCImpl, 2));
      this.provideProfileServiceProvider = DoubleCheck.provider(new SwitchingProvider<ProfileService>(singletonCImpl, 1));
      this.providesPreferencesRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<PreferencesRepository>(singletonCImpl, 11));
      this.provideEglCoreFactoryProvider = DoubleCheck.provider(new SwitchingProvider<EglCoreFactory>(singletonCImpl, 14));
      this.provideCameraCaptureSourceProvider = DoubleCheck.provider(new SwitchingProvider<DefaultCameraCaptureSource>(singletonCImpl, 13));
      this.videoObserverMetricsProvider = new SwitchingProvider<>(singletonCImpl, 12);
      // AnalyticsRepository (id 10) needs PreferencesRepository (11) built at once but receives
      // VideoObserverMetrics (12) only as a provider, so the camera capture source (13) and
      // EglCoreFactory (14) are not built until a metrics object is requested.
      this.analyticsRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<AnalyticsRepository>(singletonCImpl, 10));
      this.providesIoDispatcherProvider = DoubleCheck.provider(new SwitchingProvider<CoroutineDispatcher>(singletonCImpl, 15));
      this.provideImageLoaderProvider = DoubleCheck.provider(new SwitchingProvider<ImageLoader>(singletonCImpl, 16));
      this.chatProfileRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<ChatProfileRepository>(singletonCImpl, 0));
      this.provideRestServiceProvider = DoubleCheck.provider(new SwitchingProvider<RestService>(singletonCImpl, 19));
      this.provideChimeWebSocketAnalyticsInterceptorProvider = DoubleCheck.provider(new SwitchingProvider<WebSocketAnalyticsInterceptor>(singletonCImpl, 20));
      this.provideJuggernautClientProvider = DoubleCheck.provider(new SwitchingProvider<WebSocketClient>(singletonCImpl, 18));
      this.websocketModuleProvider = DoubleCheck.provider(new SwitchingProvider<WebsocketModule>(singletonCImpl, 17));
      this.provideJuggernautRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<JuggernautRepository>(singletonCImpl, 22));
      this.featureFlagRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<FeatureFlagRepository>(singletonCImpl, 24));
      this.realtimeUpdatesRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<RealtimeUpdatesRepository>(singletonCImpl, 23));
      this.provideBitHubRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<BitHubRepository>(singletonCImpl, 25));
      this.provideApplicationRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<ApplicationRepository>(singletonCImpl, 26));
      this.provideNotificationModuleProvider = DoubleCheck.provider(new SwitchingProvider<RenteraNotificationsModule>(singletonCImpl, 27));
      this.provideBackgroundBlurVideoFrameProcessorProvider = DoubleCheck.provider(new SwitchingProvider<BackgroundBlurVideoFrameProcessor>(singletonCImpl, 28));
      // SingleCheck rather than DoubleCheck: the value is cached without a lock, so concurrent
      // first calls could produce more than one IsUserAuthorizedUseCase.
      this.isUserAuthorizedUseCaseProvider = SingleCheck.provider(new SwitchingProvider<IsUserAuthorizedUseCase>(singletonCImpl, 30));
      this.provideWaitingRoomAdminMetricsProvider = SingleCheck.provider(new SwitchingProvider<WaitingRoomAdminMetrics>(singletonCImpl, 31));
      this.waitingRoomAdminRepositoryImplProvider = DoubleCheck.provider(new SwitchingProvider<WaitingRoomAdminRepositoryImpl>(singletonCImpl, 29));
      this.contactsRepositoryImplProvider = SingleCheck.provider(new SwitchingProvider<ContactsRepositoryImpl>(singletonCImpl, 32));
      this.personalMeetingBridgeInfoRepositoryImplProvider = DoubleCheck.provider(new SwitchingProvider<PersonalMeetingBridgeInfoRepositoryImpl>(singletonCImpl, 33));
      this.chooseMeetingIdRepositoryImplProvider = DoubleCheck.provider(new SwitchingProvider<ChooseMeetingIdRepositoryImpl>(singletonCImpl, 34));
      // First get() on MeetingRepository (case 21) resolves seventeen arguments, among them
      // RestService (19, which builds OkHttpClient 2), JuggernautRepository (22, through
      // WebsocketModule 17 and WebSocketClient 18), RealtimeUpdatesRepository (23) and
      // WaitingRoomAdminRepositoryImpl (29).
      this.meetingRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<MeetingRepository>(singletonCImpl, 21));
      // These two have no wrapper at all, so every get() constructs a new SessionManager or
      // AndroidDeviceUUIDFactory.
      this.providesSessionManagerProvider = new SwitchingProvider<>(singletonCImpl, 36);
      this.providesDeviceUUIDFactoryProvider = new SwitchingProvider<>(singletonCImpl, 37);
      this.pKCERepositoryProvider = DoubleCheck.provider(new SwitchingProvider<PKCERepository>(singletonCImpl, 38));
      // SingleCheck-scoped; KinesisReporter receives this provider rather than an instance, so
      // building the reporter does not force SessionManagerRepository into existence.
      this.sessionManagerRepositoryProvider = SingleCheck.provider(new SwitchingProvider<SessionManagerRepository>(singletonCImpl, 35));
      this.remoteConfigClientProvider = DoubleCheck.provider(new SwitchingProvider<RemoteConfigClient>(singletonCImpl, 41));
      this.provideRemoteConfigManagerProvider = DoubleCheck.provider(new SwitchingProvider<RemoteConfigManager>(singletonCImpl, 40));
      this.provideBuildConfigProvider = DoubleCheck.provider(new SwitchingProvider<BuildConfig>(singletonCImpl, 42));
      this.provideAppUpdateHandlerProvider = DoubleCheck.provider(new SwitchingProvider<AppUpdateHandler>(singletonCImpl, 39));
      this.provideWaitingRoomMetricsProvider = DoubleCheck.provider(new SwitchingProvider<WaitingRoomMetrics>(singletonCImpl, 46));
      this.waitingRoomRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<WaitingRoomRepository>(singletonCImpl, 45));
      this.joinMeetingRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<JoinMeetingRepository>(singletonCImpl, 44));
      // The factory itself is cached by SingleCheck, but each create() call on it builds a new
      // MeetingHostLauncherRepository.
      this.meetingHostLauncherFactoryProvider = SingleCheck.provider(new SwitchingProvider<MeetingHostLauncherRepository.Factory>(singletonCImpl, 43));
      this.waitingRoomNotificationRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<WaitingRoomNotificationRepository>(singletonCImpl, 48));
      this.waitingRoomPromptRepositoryImplProvider = DoubleCheck.provider(new SwitchingProvider<WaitingRoomPromptRepositoryImpl>(singletonCImpl, 47));
      this.sentryReporterProvider = DoubleCheck.provider(new SwitchingProvider<SentryReporter>(singletonCImpl, 49));
      this.reactNativeRepositoryProvider = SingleCheck.provider(new SwitchingProvider<ReactNativeRepository>(singletonCImpl, 51));
      this.conversationRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<ConversationRepository>(singletonCImpl, 50));
      this.provideRootBeerProvider = DoubleCheck.provider(new SwitchingProvider<RootBeer>(singletonCImpl, 53));
      this.provideRootCheckerProvider = DoubleCheck.provider(new SwitchingProvider<RootChecker>(singletonCImpl, 52));
      this.preferencesDataStoreRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<PreferencesDataStoreRepository>(singletonCImpl, 55));
      this.kinesisReporterProvider = DoubleCheck.provider(new SwitchingProvider<KinesisReporter>(singletonCImpl, 54));
      // The three accessibility providers are DoubleCheck singletons; the meeting and roster ones
      // depend on MeetingRepository, while the video one needs only the Context.
      this.provideVideoAccessibilityProvider = DoubleCheck.provider(new SwitchingProvider<VideoAccessibilityProvider>(singletonCImpl, 56));
      this.provideMeetingAccessibilityProvider = DoubleCheck.provider(new SwitchingProvider<MeetingAccessibilityProvider>(singletonCImpl, 57));
      this.provideRosterAccessibilityProvider = DoubleCheck.provider(new SwitchingProvider<RosterAccessibilityProvider>(singletonCImpl, 58));
    }

    /**
     * Called on the Application instance; sets two fields through the private helper below.
     */
    @Override
    public void injectRenteraApplication(RenteraApplication arg0) {
      injectRenteraApplication2(arg0);
    }

    /**
     * Returns an empty set: no binding contributes a value for this flag.
     */
    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
      return Collections.<Boolean>emptySet();
    }

    /**
     * A new builder per call; each retained component it builds has its own lifecycle but shares
     * this singleton component.
     */
    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      return new ActivityRetainedCBuilder(singletonCImpl);
    }

    /**
     * Same for services: a fresh builder that links the new service component to this singleton
     * component.
     */
    @Override
    public ServiceComponentBuilder serviceComponentBuilder() {
      return new ServiceCBuilder(singletonCImpl);
    }

    /**
     * Accessors from here on hand singleton bindings to code that asks the component directly
     * instead of being injected; each returns the cached instance and builds it on the first call.
     */
    @Override
    public ChatProfileRepository chatProfileRepository() {
      return chatProfileRepositoryProvider.get();
    }

    @Override
    public WebsocketModule websocketModule() {
      // Returns the DoubleCheck-cached WebsocketModule, the same one JuggernautRepository was
      // built from.
      return websocketModuleProvider.get();
    }

    @Override
    public MeetingRepository meetingRepository() {
      return meetingRepositoryProvider.get();
    }

    @Override
    public SessionManagerRepository sessionManagerRepository() {
      // SingleCheck-cached, so under concurrent first access two callers could briefly get
      // different instances.
      return sessionManagerRepositoryProvider.get();
    }

    @Override
    public Set<SessionListener> sessionListeners() {
      // A one-element set holding the same SentryReporter instance that sentryReporter() returns;
      // a new set object is created on every call.
      return Collections.<SessionListener>singleton(sentryReporterProvider.get());
    }

    @Override
    public AppUpdateHandler appUpdateHandler() {
      return provideAppUpdateHandlerProvider.get();
    }

    @Override
    public MeetingHostLauncherRepository.Factory meetingHostLauncherFactory() {
      // Callers get the factory and must supply a Context and an activity class on each create()
      // call.
      return meetingHostLauncherFactoryProvider.get();
    }

    @Override
    public WaitingRoomPromptRepository waitingRoomPromptRepository() {
      // Exposes WaitingRoomPromptRepositoryImpl through its interface type; the instance is the
      // same one CoreMeetingViewModel receives.
      return waitingRoomPromptRepositoryImplProvider.get();
    }

    @Override
    public ImageLoader imageLoader() {
      return provideImageLoaderProvider.get();
    }

    @Override
    public ConversationRepository conversationRepository() {
      // First call builds ContactsRepositoryImpl and ReactNativeRepository (both SingleCheck) as
      // dependencies.
      return conversationRepositoryProvider.get();
    }

    @Override
    public SentryReporter sentryReporter() {
      return sentryReporterProvider.get();
    }

    @Override
    public RootChecker rootChecker() {
      // Building RootChecker first builds RootBeer (id 53) from the same Context.
      return provideRootCheckerProvider.get();
    }

    @Override
    public RemoteConfigManager remoteConfigManager() {
      return provideRemoteConfigManagerProvider.get();
    }

    @Override
    public Analytics.Interface analytics() {
      // Analytics.Interface is served by the KinesisReporter singleton, so analytics() and any
      // injected KinesisReporter are one object.
      return kinesisReporterProvider.get();
    }

    @Override
    public ChimeWebViewClientUrlInterceptor interceptor() {
      // Not cached: each call builds a new ChimeWebViewClientUrlInterceptor, though the
      // PreferencesRepository and PKCERepository inside it are singletons shared across all of
      // them.
      return new ChimeWebViewClientUrlInterceptor(providesPreferencesRepositoryProvider.get(), pKCERepositoryProvider.get());
    }

    /**
     * ApplicationRepository is set before SentryReporter; both come from DoubleCheck providers, so
     * these are the same instances the rest of the graph sees.
     */
    private RenteraApplication injectRenteraApplication2(RenteraApplication instance) {
      RenteraApplication_MembersInjector.injectApplicationRepository(instance, provideApplicationRepositoryProvider.get());
      RenteraApplication_MembersInjector.injectSentryReporter(instance, sentryReporterProvider.get());
      return instance;
    }

    /**
     * Dispatches on id to one of 59 construction cases (0 to 58). Each case resolves its
     * dependencies through singletonCImpl fields and helper methods at the moment get() runs.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.id = id;
      }

      @SuppressWarnings({
        "unchecked",
        "rawtypes"
      })
      @Override
      public T get() {
        switch (id) {
          case 0: // com.amazonaws.services.chime.client.meeting.repository.ChatProfileRepository 
          // Combines an unscoped ProfileRepository and ProfileImageFactory, both made new here,
          // with the shared Moshi, IO dispatcher and ImageLoader.
          return (T) new ChatProfileRepository(singletonCImpl.profileRepository(), singletonCImpl.provideMoshiProvider.get(), singletonCImpl.providesIoDispatcherProvider.get(), singletonCImpl.profileImageFactory(), singletonCImpl.provideImageLoaderProvider.get());

          case 1: // com.amazonaws.services.chime.client.common.rest.profile.ProfileService 
          // ProfileService and RestService (case 19) are built by NetworkModule from the same
          // OkHttpClient and Moshi singletons.
          return (T) NetworkModule_ProvideProfileServiceFactory.provideProfileService(singletonCImpl.networkModule, singletonCImpl.provideOkHttpClientProvider.get(), singletonCImpl.provideMoshiProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 2: // okhttp3.OkHttpClient 
          // Combines five interceptors, each a DoubleCheck singleton; HttpLoggingInterceptor and
          // ChimeLoggingInterceptor are also handed to the WebSocketClient in case 18, so both
          // clients share those objects.
          return (T) NetworkModule_ProvideOkHttpClientFactory.provideOkHttpClient(singletonCImpl.networkModule, singletonCImpl.provideHttpLoggingInterceptorProvider.get(), singletonCImpl.provideRequestHeadersInterceptorProvider.get(), singletonCImpl.provideRetryInterceptorProvider.get(), singletonCImpl.provideChimeLoggingInterceptorProvider.get(), singletonCImpl.provideChimeRestAnalyticsInterceptorProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 3: // okhttp3.logging.HttpLoggingInterceptor 
          return (T) NetworkModule_ProvideHttpLoggingInterceptorFactory.provideHttpLoggingInterceptor(singletonCImpl.networkModule);

          case 4: // com.amazonaws.services.chime.client.common.rest.RequestHeadersInterceptor 
          // This interceptor also goes into the ImageLoader (case 16), so image requests and REST
          // calls share it.
          return (T) NetworkModule_ProvideRequestHeadersInterceptorFactory.provideRequestHeadersInterceptor(singletonCImpl.networkModule, ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 5: // com.amazonaws.services.chime.client.common.rest.RetryInterceptor 
          return (T) NetworkModule_ProvideRetryInterceptorFactory.provideRetryInterceptor(singletonCImpl.networkModule);

          case 6: // com.amazonaws.services.chime.client.common.module.ChimeLoggingInterceptor 
          // Depends on Moshi; if Moshi was not yet built, this call triggers case 7 first.
          return (T) NetworkModule_ProvideChimeLoggingInterceptorFactory.provideChimeLoggingInterceptor(singletonCImpl.networkModule, singletonCImpl.provideMoshiProvider.get());

          case 7: // com.squareup.moshi.Moshi 
          return (T) CommonModule_ProvideMoshiFactory.provideMoshi(singletonCImpl.commonModule);

          case 8: // com.amazonaws.services.chime.client.common.rest.RestAnalyticsInterceptor 
          // Built from the Context and RestEndpointTemplateMapper (case 9).
          return (T) NetworkModule_ProvideChimeRestAnalyticsInterceptorFactory.provideChimeRestAnalyticsInterceptor(singletonCImpl.networkModule, ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.providesRestEndpointTemplateMapperProvider.get());

          case 9: // com.amazonaws.services.chime.client.common.rest.RestEndpointTemplateMapper 
          return (T) NetworkModule_ProvidesRestEndpointTemplateMapperFactory.providesRestEndpointTemplateMapper(singletonCImpl.networkModule);

          case 10: // com.amazonaws.services.chime.client.meeting.repository.AnalyticsRepository 
          // The third argument is the provider field itself, not an instance: AnalyticsRepository
          // can then ask for a new VideoObserverMetrics each time instead of holding one fixed
          // object.
          return (T) new AnalyticsRepository(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.providesPreferencesRepositoryProvider.get(), singletonCImpl.videoObserverMetricsProvider);

          case 11: // com.amazonaws.services.chime.client.common.preferences.PreferencesRepository 
          return (T) PreferencesModule_ProvidesPreferencesRepositoryFactory.providesPreferencesRepository(singletonCImpl.preferencesModule, ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 12: // com.amazonaws.services.chime.client.meeting.metrics.VideoObserverMetrics 
          // Each metrics object is new, but all of them share the DoubleCheck-cached camera
          // capture source and PreferencesRepository.
          return (T) new VideoObserverMetrics(singletonCImpl.providesPreferencesRepositoryProvider.get(), singletonCImpl.provideCameraCaptureSourceProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 13: // com.amazonaws.services.chime.sdk.meetings.audiovideo.video.capture.DefaultCameraCaptureSource 
          // Uses the EglCoreFactory singleton (case 14), which the background-blur processor in
          // case 28 also receives.
          return (T) MeetingModule_ProvideCameraCaptureSourceFactory.provideCameraCaptureSource(singletonCImpl.meetingModule, singletonCImpl.provideEglCoreFactoryProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 14: // com.amazonaws.services.chime.sdk.meetings.audiovideo.video.gl.EglCoreFactory 
          return (T) MeetingModule_ProvideEglCoreFactoryFactory.provideEglCoreFactory(singletonCImpl.meetingModule);

          case 15: // kotlinx.coroutines.CoroutineDispatcher 
          // A static call with no module argument, matching the builder's dispatcherModule setter,
          // which stores nothing.
          return (T) DispatcherModule_ProvidesIoDispatcherFactory.providesIoDispatcher();

          case 16: // coil.ImageLoader 
          // Image requests are built with the shared RequestHeadersInterceptor instance from case
          // 4.
          return (T) NetworkModule_ProvideImageLoaderFactory.provideImageLoader(singletonCImpl.networkModule, ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideRequestHeadersInterceptorProvider.get());

          case 17: // com.amazonaws.services.chime.client.common.websocket.WebsocketModule 
          // Needs WebSocketClient (case 18), the IO dispatcher and Moshi; JuggernautRepository
          // (case 22) is built on top of this module.
          return (T) new WebsocketModule(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideJuggernautClientProvider.get(), singletonCImpl.providesIoDispatcherProvider.get(), singletonCImpl.provideMoshiProvider.get());

          case 18: // com.amazonaws.services.chime.client.common.websocket.WebSocketClient 
          // The WebSocket client is built from RestService (case 19), so its first construction
          // also builds the REST stack with OkHttpClient and interceptors.
          return (T) NetworkModule_ProvideJuggernautClientFactory.provideJuggernautClient(singletonCImpl.networkModule, singletonCImpl.provideHttpLoggingInterceptorProvider.get(), singletonCImpl.provideRestServiceProvider.get(), singletonCImpl.provideChimeLoggingInterceptorProvider.get(), singletonCImpl.provideChimeWebSocketAnalyticsInterceptorProvider.get(), singletonCImpl.providesIoDispatcherProvider.get());

          case 19: // com.amazonaws.services.chime.client.common.rest.meeting.RestService 
          // Shares OkHttpClient and Moshi with ProfileService; most repositories below use this
          // one RestService instance.
          return (T) NetworkModule_ProvideRestServiceFactory.provideRestService(singletonCImpl.networkModule, singletonCImpl.provideOkHttpClientProvider.get(), singletonCImpl.provideMoshiProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 20: // com.amazonaws.services.chime.client.common.websocket.WebSocketAnalyticsInterceptor 
          return (T) NetworkModule_ProvideChimeWebSocketAnalyticsInterceptorFactory.provideChimeWebSocketAnalyticsInterceptor(singletonCImpl.networkModule, ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 21: // com.amazonaws.services.chime.client.meeting.repository.MeetingRepository 
          // The widest constructor in the graph: seventeen arguments. ProfileRepository is made
          // new for it, the application Context is read from the module, and every other argument
          // is a cached singleton.
          return (T) new MeetingRepository(singletonCImpl.provideRestServiceProvider.get(), singletonCImpl.profileRepository(), singletonCImpl.provideJuggernautRepositoryProvider.get(), singletonCImpl.realtimeUpdatesRepositoryProvider.get(), singletonCImpl.provideBitHubRepositoryProvider.get(), singletonCImpl.provideApplicationRepositoryProvider.get(), singletonCImpl.analyticsRepositoryProvider.get(), singletonCImpl.provideNotificationModuleProvider.get(), singletonCImpl.provideCameraCaptureSourceProvider.get(), singletonCImpl.provideBackgroundBlurVideoFrameProcessorProvider.get(), singletonCImpl.featureFlagRepositoryProvider.get(), singletonCImpl.waitingRoomAdminRepositoryImplProvider.get(), singletonCImpl.contactsRepositoryImplProvider.get(), singletonCImpl.personalMeetingBridgeInfoRepositoryImplProvider.get(), singletonCImpl.chooseMeetingIdRepositoryImplProvider.get(), singletonCImpl.providesIoDispatcherProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 22: // com.amazonaws.services.chime.client.meeting.repository.JuggernautRepository 
          // Built by CommonModule from WebsocketModule (case 17), which in turn pulls the
          // WebSocket client and the REST stack.
          return (T) CommonModule_ProvideJuggernautRepositoryFactory.provideJuggernautRepository(singletonCImpl.commonModule, singletonCImpl.websocketModuleProvider.get());

          case 23: // com.amazonaws.services.chime.client.meeting.repository.RealtimeUpdatesRepository 
          // SpeakerObserver, RosterRealTimeObserver and AudioDeviceObserver are constructed right
          // here with new, so no other part of the graph can obtain those same observer instances.
          return (T) new RealtimeUpdatesRepository(singletonCImpl.videoObserver(), new SpeakerObserver(), new RosterRealTimeObserver(), singletonCImpl.meetingAudioVideoObserver(), new AudioDeviceObserver(), singletonCImpl.featureFlagRepositoryProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 24: // com.amazonaws.services.chime.client.meeting.repository.FeatureFlagRepository 
          // Built from the application Context alone; also used by RealtimeUpdatesRepository and
          // RosterViewModel.
          return (T) new FeatureFlagRepository(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 25: // com.amazonaws.services.chime.client.meeting.repository.BitHubRepository 
          return (T) MeetingModule_ProvideBitHubRepositoryFactory.provideBitHubRepository(singletonCImpl.meetingModule, ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 26: // com.amazonaws.services.chime.client.meeting.repository.ApplicationRepository 
          return (T) CommonModule_ProvideApplicationRepositoryFactory.provideApplicationRepository(singletonCImpl.commonModule);

          case 27: // com.rentera.client.module.app.notifications.RenteraNotificationsModule 
          return (T) CommonModule_ProvideNotificationModuleFactory.provideNotificationModule(singletonCImpl.commonModule);

          case 28: // com.amazonaws.services.chime.sdk.meetings.audiovideo.video.backgroundfilter.backgroundblur.BackgroundBlurVideoFrameProcessor 
          // Shares the EglCoreFactory singleton with the camera capture source in case 13.
          return (T) MeetingModule_ProvideBackgroundBlurVideoFrameProcessorFactory.provideBackgroundBlurVideoFrameProcessor(singletonCImpl.meetingModule, singletonCImpl.provideEglCoreFactoryProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 29: // com.amazonaws.services.chime.client.meeting.repository.WaitingRoomAdminRepositoryImpl 
          // The first and third parameters both receive the one RestService instance. The use-case
          // and metrics arguments come from SingleCheck providers.
          return (T) new WaitingRoomAdminRepositoryImpl(singletonCImpl.provideRestServiceProvider.get(), singletonCImpl.provideJuggernautRepositoryProvider.get(), singletonCImpl.provideRestServiceProvider.get(), singletonCImpl.isUserAuthorizedUseCaseProvider.get(), singletonCImpl.providesIoDispatcherProvider.get(), singletonCImpl.provideWaitingRoomAdminMetricsProvider.get());

          case 30: // com.amazonaws.services.chime.client.meeting.repository.IsUserAuthorizedUseCase 
          // Receives the MeetingRepository provider instead of an instance. MeetingRepository (21)
          // builds WaitingRoomAdminRepositoryImpl (29), which builds this use case (30), so
          // calling get() here would re-enter MeetingRepository's construction before it has
          // finished; passing the provider defers that lookup.
          return (T) new IsUserAuthorizedUseCase(singletonCImpl.meetingRepositoryProvider);

          case 31: // com.amazonaws.services.chime.client.meeting.metrics.WaitingRoomAdminMetrics 
          return (T) MeetingModule_ProvideWaitingRoomAdminMetricsFactory.provideWaitingRoomAdminMetrics(singletonCImpl.meetingModule, ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 32: // com.amazonaws.services.chime.client.contacts.repository.ContactsRepositoryImpl 
          // SingleCheck-scoped and shared with ConversationRepository (case 50).
          return (T) new ContactsRepositoryImpl(singletonCImpl.provideRestServiceProvider.get());

          case 33: // com.amazonaws.services.chime.client.meeting.repository.PersonalMeetingBridgeInfoRepositoryImpl 
          return (T) new PersonalMeetingBridgeInfoRepositoryImpl(singletonCImpl.provideRestServiceProvider.get());

          case 34: // com.amazonaws.services.chime.client.meeting.repository.ChooseMeetingIdRepositoryImpl 
          // Takes no dependencies; DoubleCheck still ensures one instance is shared by
          // MeetingRepository and ChooseMeetingIdViewModel.
          return (T) new ChooseMeetingIdRepositoryImpl();

          case 35: // com.amazonaws.services.chime.client.meeting.repository.SessionManagerRepository 
          // Receives providers of SessionManager and AndroidDeviceUUIDFactory, both unscoped, so
          // each get() it makes yields a new object; RestService and PKCERepository are passed as
          // instances.
          return (T) new SessionManagerRepository(singletonCImpl.provideRestServiceProvider.get(), singletonCImpl.providesSessionManagerProvider, singletonCImpl.providesDeviceUUIDFactoryProvider, singletonCImpl.pKCERepositoryProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 36: // com.rentera.client.module.app.SessionManager 
          // Called anew for every get() on the unscoped providesSessionManagerProvider.
          return (T) NetworkModule_ProvidesSessionManagerFactory.providesSessionManager(singletonCImpl.networkModule, ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 37: // com.rentera.util.AndroidDeviceUUIDFactory 
          return (T) DeviceModule_ProvidesDeviceUUIDFactoryFactory.providesDeviceUUIDFactory(singletonCImpl.deviceModule, ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 38: // com.amazonaws.services.chime.client.auth.PKCERepository 
          // One DoubleCheck instance is shared between SessionManagerRepository and every
          // interceptor() result.
          return (T) new PKCERepository();

          case 39: // com.amazonaws.services.chime.client.upgrade.AppUpdateHandler 
          // Building the update handler first builds RemoteConfigManager (40) and BuildConfig
          // (42).
          return (T) CommonModule_ProvideAppUpdateHandlerFactory.provideAppUpdateHandler(singletonCImpl.commonModule, singletonCImpl.provideRemoteConfigManagerProvider.get(), singletonCImpl.provideBuildConfigProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 40: // com.amazonaws.services.chime.client.remoteconfig.RemoteConfigManager 
          // RemoteConfigClient (41) pulls RestService and PreferencesRepository.
          return (T) CommonModule_ProvideRemoteConfigManagerFactory.provideRemoteConfigManager(singletonCImpl.commonModule, singletonCImpl.remoteConfigClientProvider.get(), singletonCImpl.provideMoshiProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 41: // com.amazonaws.services.chime.client.remoteconfig.RemoteConfigClient 
          return (T) new RemoteConfigClient(singletonCImpl.provideRestServiceProvider.get(), singletonCImpl.providesPreferencesRepositoryProvider.get());

          case 42: // com.amazonaws.services.chime.client.upgrade.BuildConfig 
          return (T) CommonModule_ProvideBuildConfigFactory.provideBuildConfig(singletonCImpl.commonModule, ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 43: // com.amazonaws.services.chime.client.meeting.repository.MeetingHostLauncherRepository.Factory 
          // An anonymous factory: context and activityKlass come from each create() call, while
          // the dispatcher and three repositories are looked up from singleton providers at that
          // moment.
          return (T) new MeetingHostLauncherRepository.Factory() {
            @Override
              public MeetingHostLauncherRepository create(Context context,
              Class<?> activityKlass) {
              return new MeetingHostLauncherRepository(context, activityKlass, singletonCImpl.providesIoDispatcherProvider.get(), singletonCImpl.provideRestServiceProvider.get(), singletonCImpl.joinMeetingRepositoryProvider.get(), singletonCImpl.meetingRepositoryProvider.get());
            }

          } ;

          case 44: // com.amazonaws.services.chime.client.meeting.repository.JoinMeetingRepository 
          // The first and third parameters both receive the one RestService; WaitingRoomRepository
          // (case 45) is built first if needed, which in turn builds WaitingRoomMetrics (case 46).
          return (T) new JoinMeetingRepository(singletonCImpl.provideRestServiceProvider.get(), singletonCImpl.waitingRoomRepositoryProvider.get(), singletonCImpl.provideRestServiceProvider.get(), singletonCImpl.provideMoshiProvider.get());

          case 45: // com.amazonaws.services.chime.client.meeting.repository.WaitingRoomRepository 
          // Depends on JuggernautRepository, RestService, the IO dispatcher and
          // WaitingRoomMetrics, all cached singletons.
          return (T) new WaitingRoomRepository(singletonCImpl.provideJuggernautRepositoryProvider.get(), singletonCImpl.provideRestServiceProvider.get(), singletonCImpl.providesIoDispatcherProvider.get(), singletonCImpl.provideWaitingRoomMetricsProvider.get());

          case 46: // com.amazonaws.services.chime.client.meeting.metrics.WaitingRoomMetrics 
          return (T) MeetingModule_ProvideWaitingRoomMetricsFactory.provideWaitingRoomMetrics(singletonCImpl.meetingModule, ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 47: // com.amazonaws.services.chime.client.meeting.repository.WaitingRoomPromptRepositoryImpl 
          // Gets MeetingRepository twice in two forms: an instance from get() and the provider
          // field itself, alongside the SingleCheck use case and the notification repository.
          return (T) new WaitingRoomPromptRepositoryImpl(singletonCImpl.meetingRepositoryProvider.get(), singletonCImpl.isUserAuthorizedUseCaseProvider.get(), singletonCImpl.waitingRoomNotificationRepositoryProvider.get(), singletonCImpl.provideApplicationRepositoryProvider.get(), singletonCImpl.meetingRepositoryProvider, singletonCImpl.providesIoDispatcherProvider.get());

          case 48: // com.amazonaws.services.chime.client.meeting.repository.WaitingRoomNotificationRepository 
          // The only consumer of audioResources(), so the resources object is built once per
          // component through this DoubleCheck-scoped case.
          return (T) new WaitingRoomNotificationRepository(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.audioResources());

          case 49: // com.rentera.client.module.vendor.SentryReporter 
          // Receives the unscoped SessionManager provider, so it can ask for a SessionManager
          // later rather than at construction.
          return (T) new SentryReporter(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.providesSessionManagerProvider);

          case 50: // com.amazonaws.services.chime.client.conversation.repository.ConversationRepository 
          // Mixes a cached ContactsRepositoryImpl, the SessionManager provider, the RN module's
          // lifecycle facade, the SingleCheck ReactNativeRepository and the IO dispatcher.
          return (T) new ConversationRepository(singletonCImpl.contactsRepositoryImplProvider.get(), singletonCImpl.providesSessionManagerProvider, RNModule_ProvidesAppLifecycleFacadeFactory.providesAppLifecycleFacade(singletonCImpl.rNModule), singletonCImpl.reactNativeRepositoryProvider.get(), singletonCImpl.providesIoDispatcherProvider.get());

          case 51: // com.amazon.chime.rn.ReactNativeRepository 
          return (T) new ReactNativeRepository();

          case 52: // com.amazonaws.services.chime.client.util.RootChecker 
          // RootBeer from case 53 and the Context go to DeviceModule, which assembles the
          // RootChecker.
          return (T) DeviceModule_ProvideRootCheckerFactory.provideRootChecker(singletonCImpl.deviceModule, singletonCImpl.provideRootBeerProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 53: // com.scottyab.rootbeer.RootBeer 
          return (T) DeviceModule_ProvideRootBeerFactory.provideRootBeer(singletonCImpl.deviceModule, ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 54: // com.rentera.client.module.vendor.KinesisReporter 
          // kinesisConfig() and metricsObserver() are built fresh for this one call;
          // SessionManagerRepository is passed as its SingleCheck provider.
          return (T) new KinesisReporter(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.kinesisConfig(), singletonCImpl.metricsObserver(), singletonCImpl.sessionManagerRepositoryProvider);

          case 55: // com.amazonaws.services.chime.client.common.preferences.PreferencesDataStoreRepository 
          return (T) new PreferencesDataStoreRepository(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 56: // com.amazonaws.services.chime.client.meeting.accessibility.VideoAccessibilityProvider 
          return (T) AccessibilityModule_ProvideVideoAccessibilityProviderFactory.provideVideoAccessibilityProvider(singletonCImpl.accessibilityModule, ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 57: // com.amazonaws.services.chime.client.meeting.accessibility.MeetingAccessibilityProvider 
          // Depends on MeetingRepository, so the first view model or fragment that needs this
          // provider also triggers construction of the meeting graph.
          return (T) AccessibilityModule_ProvideMeetingAccessibilityProviderFactory.provideMeetingAccessibilityProvider(singletonCImpl.accessibilityModule, singletonCImpl.meetingRepositoryProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 58: // com.amazonaws.services.chime.client.meeting.accessibility.RosterAccessibilityProvider 
          // Same dependencies as the meeting accessibility provider; the roster adapters in
          // FragmentCImpl share this singleton.
          return (T) AccessibilityModule_ProvideRosterAccessibilityProviderFactory.provideRosterAccessibilityProvider(singletonCImpl.accessibilityModule, singletonCImpl.meetingRepositoryProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          // Any id outside 0 to 58 throws AssertionError with that id.
          default: throw new AssertionError(id);
        }
      }
    }
  }
}
