/*
 * Declares the tree of dependency-injection components that Dagger and Hilt use to build and
 * inject the app's objects, with SingletonC as the root for the whole process. A parent adds each
 * child by installing a small builder module: the module's subcomponents attribute makes the child
 * belong to that parent, and its @Binds exposes the child's Builder under Hilt's generic builder
 * type. The chain runs SingletonC to ActivityRetainedC and ServiceC, then ActivityRetainedC to
 * ActivityC and ViewModelC, ActivityC to FragmentC and ViewC, and FragmentC to ViewWithFragmentC.
 * A child sees every binding of its ancestors.
 */
package com.rentera.client;

import com.amazon.chime.rn.nativemodule.HiltWrapper_NativeChatModule_HiltEntryPoint;
import com.amazon.chime.rn.nativemodule.HiltWrapper_NativeJuggernautModule_WebsocketModuleEntryPoint;
import com.amazon.chime.rn.nativemodule.HiltWrapper_NativeMeetingsActionsModule_MeetingRepositoryEntryPoint;
import com.amazon.chime.rn.nativemodule.HiltWrapper_NativeSettingsControlModule_HiltEntryPoint;
import com.amazon.chime.rn.ui.activity.HiltWrapper_RNActivity_HiltEntryPoint;
import com.amazonaws.services.chime.client.common.module.AccessibilityModule;
import com.amazonaws.services.chime.client.common.module.CommonBindings;
import com.amazonaws.services.chime.client.common.module.CommonModule;
import com.amazonaws.services.chime.client.common.module.ContactsBindings;
import com.amazonaws.services.chime.client.common.module.DeviceModule;
import com.amazonaws.services.chime.client.common.module.DispatcherModule;
import com.amazonaws.services.chime.client.common.module.MeetingBindings;
import com.amazonaws.services.chime.client.common.module.MeetingModule;
import com.amazonaws.services.chime.client.common.module.NetworkBindings;
import com.amazonaws.services.chime.client.common.module.NetworkModule;
import com.amazonaws.services.chime.client.common.module.PreferencesModule;
import com.amazonaws.services.chime.client.common.module.RNModule;
import com.amazonaws.services.chime.client.meeting.activity.MeetingHostActivity_GeneratedInjector;
import com.amazonaws.services.chime.client.meeting.bottomsheet.HiltWrapper_ProfileSheetDialog_HiltEntryPoint;
import com.amazonaws.services.chime.client.meeting.fragment.AddAttendeesFragment_GeneratedInjector;
import com.amazonaws.services.chime.client.meeting.fragment.AnswerFragment_GeneratedInjector;
import com.amazonaws.services.chime.client.meeting.fragment.ChooseMeetingIdFragment_GeneratedInjector;
import com.amazonaws.services.chime.client.meeting.fragment.FeaturedFragment_GeneratedInjector;
import com.amazonaws.services.chime.client.meeting.fragment.InMeetingFragment_GeneratedInjector;
import com.amazonaws.services.chime.client.meeting.fragment.MeetingBridgeInfoFragment_GeneratedInjector;
import com.amazonaws.services.chime.client.meeting.fragment.ProfileSheetFragment_GeneratedInjector;
import com.amazonaws.services.chime.client.meeting.fragment.RosterFragment_GeneratedInjector;
import com.amazonaws.services.chime.client.meeting.fragment.ScreenShareFragment_GeneratedInjector;
import com.amazonaws.services.chime.client.meeting.fragment.SwitchToDialInFragment_GeneratedInjector;
import com.amazonaws.services.chime.client.meeting.fragment.VideoGridFragment_GeneratedInjector;
import com.amazonaws.services.chime.client.meeting.fragment.WaitingRoomAccessRequestsFragment_GeneratedInjector;
import com.amazonaws.services.chime.client.meeting.fragment.WaitingRoomAnswerFragment_GeneratedInjector;
import com.amazonaws.services.chime.client.meeting.fragment.WaitingRoomEnterModeratorCodeFragment_GeneratedInjector;
import com.amazonaws.services.chime.client.meeting.fragment.WaitingRoomFragment_GeneratedInjector;
import com.amazonaws.services.chime.client.meeting.fragment.WaitingRoomLeaveConfirmationFragment_GeneratedInjector;
import com.amazonaws.services.chime.client.meeting.service.InMeetingCallService_GeneratedInjector;
import com.amazonaws.services.chime.client.meeting.viewModel.AddAttendeesViewModel_HiltModules;
import com.amazonaws.services.chime.client.meeting.viewModel.AnalyticsViewModel_HiltModules;
import com.amazonaws.services.chime.client.meeting.viewModel.AnswerViewModel_HiltModules;
import com.amazonaws.services.chime.client.meeting.viewModel.AttendeeMenuViewModel_HiltModules;
import com.amazonaws.services.chime.client.meeting.viewModel.ChooseMeetingIdViewModel_HiltModules;
import com.amazonaws.services.chime.client.meeting.viewModel.CoreMeetingViewModel_HiltModules;
import com.amazonaws.services.chime.client.meeting.viewModel.FeaturedViewModel_HiltModules;
import com.amazonaws.services.chime.client.meeting.viewModel.FeedbackViewModel_HiltModules;
import com.amazonaws.services.chime.client.meeting.viewModel.InMeetingViewModel_HiltModules;
import com.amazonaws.services.chime.client.meeting.viewModel.PinEntryViewModel_HiltModules;
import com.amazonaws.services.chime.client.meeting.viewModel.ProfileViewModel_HiltModules;
import com.amazonaws.services.chime.client.meeting.viewModel.RosterViewModel_HiltModules;
import com.amazonaws.services.chime.client.meeting.viewModel.ScreenShareViewModel_HiltModules;
import com.amazonaws.services.chime.client.meeting.viewModel.SharedAttendeesViewModel_HiltModules;
import com.amazonaws.services.chime.client.meeting.viewModel.SharedVideoViewModel_HiltModules;
import com.amazonaws.services.chime.client.meeting.viewModel.UIStateViewModel_HiltModules;
import com.amazonaws.services.chime.client.meeting.viewModel.VideoGridViewModel_HiltModules;
import com.amazonaws.services.chime.client.meeting.viewModel.WaitingRoomAccessRequestsViewModel_HiltModules;
import com.amazonaws.services.chime.client.meeting.viewModel.WaitingRoomAnswerViewModel_HiltModules;
import com.amazonaws.services.chime.client.meeting.viewModel.WaitingRoomLeaveConfirmationViewModel_HiltModules;
import com.amazonaws.services.chime.client.upgrade.ForceUpdateActivity_GeneratedInjector;
import com.amazonaws.services.chime.client.web.deleteaccount.DeleteAccountActivity_GeneratedInjector;
import com.amazonaws.services.chime.client.web.deleteaccount.DeleteAccountViewModel_HiltModules;
import com.rentera.client.activity.HiltWrapper_Connect_HiltEntryPoint;
import com.rentera.client.activity.HiltWrapper_Main_HiltEntryPoint;
import com.rentera.client.activity.JoinMeetingActivity_GeneratedInjector;
import com.rentera.client.activity.fragment.HiltWrapper_JoinEntry_HiltEntryPoint;
import com.rentera.client.activity.fragment.PINEntryFragment_GeneratedInjector;
import com.rentera.client.models.HiltWrapper_AndroidDevice_WebsocketModuleEntryPoint;
import com.rentera.client.models.HiltWrapper_RenteraDAO_WebsocketModuleEntryPoint;
import com.rentera.client.models.HiltWrapper_RenteraModel_WebsocketModuleEntryPoint;
import com.rentera.client.module.app.HiltWrapper_APIAuthenticationManager_HiltEntryPoint;
import com.rentera.client.module.app.HiltWrapper_Analytics_HiltEntryPoint;
import com.rentera.client.module.app.HiltWrapper_SessionManager_SessionManagerEntryPoint;
import com.rentera.client.module.app.HiltWrapper_WorkTalkChimeClient_WebsocketModuleEntryPoint;
import com.rentera.client.module.app.notifications.HiltWrapper_CallNotifications_HiltEntryPoint;
import com.rentera.client.service.HiltWrapper_ProfileChannelService_WebsocketModuleEntryPoint;

import dagger.Binds;
import dagger.Component;
import dagger.Module;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import javax.inject.Singleton;

/**
 * Holds only nested component and module types, so nothing here runs code or keeps state; Dagger
 * supplies the concrete implementation of each abstract component.
 */
public final class RenteraApplication_HiltComponents {
  /**
   * The private constructor keeps this holder from being instantiated.
   */
  private RenteraApplication_HiltComponents() {}

  /**
   * Any component that installs this module gets ServiceC as its child. Only SingletonC installs
   * it, so services receive application-wide bindings but nothing tied to an activity or fragment.
   */
  @Module(
      subcomponents = RenteraApplication_HiltComponents.ServiceC.class
  )
  interface ServiceCBuilderModule {
    @Binds
    ServiceComponentBuilder bind(RenteraApplication_HiltComponents.ServiceC.Builder builder);
  }

  /**
   * SingletonC installs this module, so ActivityRetainedC and every component below it hang off
   * the application root and can use its bindings.
   */
  @Module(
      subcomponents = RenteraApplication_HiltComponents.ActivityRetainedC.class
  )
  interface ActivityRetainedCBuilderModule {
    /**
     * Hilt's retained-component manager reaches this builder through the
     * ActivityRetainedComponentBuilderEntryPoint on SingletonC. It can therefore create
     * ActivityRetainedC without knowing its concrete type.
     */
    @Binds
    ActivityRetainedComponentBuilder bind(
        RenteraApplication_HiltComponents.ActivityRetainedC.Builder builder);
  }

  /**
   * ActivityRetainedC installs this module, so each ActivityC is created under a retained
   * component and can use that component's bindings.
   */
  @Module(
      subcomponents = RenteraApplication_HiltComponents.ActivityC.class
  )
  interface ActivityCBuilderModule {
    /**
     * ActivityRetainedC exposes this builder through ActivityComponentBuilderEntryPoint, and an
     * activity's component manager obtains it that way.
     */
    @Binds
    ActivityComponentBuilder bind(RenteraApplication_HiltComponents.ActivityC.Builder builder);
  }

  /**
   * This module is installed in ActivityRetainedC, not ActivityC, so ViewModelC is a sibling of
   * ActivityC rather than its child. View models can use retained and application bindings but
   * none that exist only in ActivityC.
   */
  @Module(
      subcomponents = RenteraApplication_HiltComponents.ViewModelC.class
  )
  interface ViewModelCBuilderModule {
    /**
     * Hilt's view model factory asks for the generic ViewModelComponentBuilder and gets
     * ViewModelC's Builder through this alias.
     */
    @Binds
    ViewModelComponentBuilder bind(RenteraApplication_HiltComponents.ViewModelC.Builder builder);
  }

  /**
   * ActivityC installs this module, so a view built for an activity sees the activity's bindings
   * but no fragment bindings.
   */
  @Module(
      subcomponents = RenteraApplication_HiltComponents.ViewC.class
  )
  interface ViewCBuilderModule {
    /**
     * An activity-hosted view reaches this builder through ViewComponentBuilderEntryPoint, which
     * ActivityC implements.
     */
    @Binds
    ViewComponentBuilder bind(RenteraApplication_HiltComponents.ViewC.Builder builder);
  }

  /**
   * ActivityC installs this module, so every FragmentC is a child of its hosting activity's
   * component and inherits activity, retained and application bindings.
   */
  @Module(
      subcomponents = RenteraApplication_HiltComponents.FragmentC.class
  )
  interface FragmentCBuilderModule {
    /**
     * A fragment's component manager obtains this builder through
     * FragmentComponentBuilderEntryPoint on the parent ActivityC.
     */
    @Binds
    FragmentComponentBuilder bind(RenteraApplication_HiltComponents.FragmentC.Builder builder);
  }

  /**
   * Only FragmentC installs this module, so a ViewWithFragmentC can use the bindings of the
   * fragment that holds the view as well as everything above it.
   */
  @Module(
      subcomponents = RenteraApplication_HiltComponents.ViewWithFragmentC.class
  )
  interface ViewWithFragmentCBuilderModule {
    /**
     * A view inside a fragment reaches this builder through
     * ViewWithFragmentComponentBuilderEntryPoint, which FragmentC implements.
     */
    @Binds
    ViewWithFragmentComponentBuilder bind(
        RenteraApplication_HiltComponents.ViewWithFragmentC.Builder builder);
  }

  @Component(
      modules = {
          AccessibilityModule.class,
          ApplicationContextModule.class,
          CommonBindings.class,
          CommonModule.class,
          ContactsBindings.class,
          DeviceModule.class,
          DispatcherModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
          MeetingBindings.class,
          MeetingModule.class,
          NetworkBindings.class,
          NetworkModule.class,
          PreferencesModule.class,
          RNModule.class,
          ActivityRetainedCBuilderModule.class,
          ServiceCBuilderModule.class
      }
  )
  @Singleton
  public abstract static class SingletonC implements RenteraApplication_GeneratedInjector,
      FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint,
      SingletonComponent,
      GeneratedComponent,
      HiltWrapper_NativeChatModule_HiltEntryPoint,
      HiltWrapper_NativeJuggernautModule_WebsocketModuleEntryPoint,
      HiltWrapper_NativeMeetingsActionsModule_MeetingRepositoryEntryPoint,
      HiltWrapper_NativeSettingsControlModule_HiltEntryPoint,
      HiltWrapper_RNActivity_HiltEntryPoint,
      HiltWrapper_ProfileSheetDialog_HiltEntryPoint,
      HiltWrapper_Connect_HiltEntryPoint,
      HiltWrapper_Main_HiltEntryPoint,
      HiltWrapper_JoinEntry_HiltEntryPoint,
      HiltWrapper_AndroidDevice_WebsocketModuleEntryPoint,
      HiltWrapper_RenteraDAO_WebsocketModuleEntryPoint,
      HiltWrapper_RenteraModel_WebsocketModuleEntryPoint,
      HiltWrapper_APIAuthenticationManager_HiltEntryPoint,
      HiltWrapper_Analytics_HiltEntryPoint,
      HiltWrapper_SessionManager_SessionManagerEntryPoint,
      HiltWrapper_WorkTalkChimeClient_WebsocketModuleEntryPoint,
      HiltWrapper_CallNotifications_HiltEntryPoint,
      HiltWrapper_ProfileChannelService_WebsocketModuleEntryPoint {
  }

  /**
   * Hilt keeps this component alive across an activity's configuration changes. Each KeyModule
   * listed here registers one view model that Hilt's factory may create. Every view model named
   * here also has its BindsModule in ViewModelC, so adding or removing a view model means editing
   * both lists. The lifecycle module and the entry point let the retained component's lifecycle be
   * reached from outside the graph.
   */
  @Subcomponent(
      modules = {
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          ActivityCBuilderModule.class,
          ViewModelCBuilderModule.class,
          AddAttendeesViewModel_HiltModules.KeyModule.class,
          AnalyticsViewModel_HiltModules.KeyModule.class,
          AnswerViewModel_HiltModules.KeyModule.class,
          AttendeeMenuViewModel_HiltModules.KeyModule.class,
          ChooseMeetingIdViewModel_HiltModules.KeyModule.class,
          CoreMeetingViewModel_HiltModules.KeyModule.class,
          DeleteAccountViewModel_HiltModules.KeyModule.class,
          FeaturedViewModel_HiltModules.KeyModule.class,
          FeedbackViewModel_HiltModules.KeyModule.class,
          InMeetingViewModel_HiltModules.KeyModule.class,
          PinEntryViewModel_HiltModules.KeyModule.class,
          ProfileViewModel_HiltModules.KeyModule.class,
          RosterViewModel_HiltModules.KeyModule.class,
          ScreenShareViewModel_HiltModules.KeyModule.class,
          SharedAttendeesViewModel_HiltModules.KeyModule.class,
          SharedVideoViewModel_HiltModules.KeyModule.class,
          UIStateViewModel_HiltModules.KeyModule.class,
          VideoGridViewModel_HiltModules.KeyModule.class,
          WaitingRoomAccessRequestsViewModel_HiltModules.KeyModule.class,
          WaitingRoomAnswerViewModel_HiltModules.KeyModule.class,
          WaitingRoomLeaveConfirmationViewModel_HiltModules.KeyModule.class
      }
  )
  public abstract static class ActivityRetainedC implements GeneratedComponent,
      ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint {
    // Hilt's manager calls this Builder only through the ActivityRetainedComponentBuilder
    // interface, so the Builder declares nothing of its own.
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * This service component has no modules of its own. It only adds the injector for the in-call
   * service, whose fields are filled from SingletonC's bindings.
   */
  @Subcomponent
  public abstract static class ServiceC implements GeneratedComponent,
      ServiceComponent, InMeetingCallService_GeneratedInjector {
    /**
     * ServiceComponentBuilderModule aliases this Builder, which is the only way the service
     * manager creates ServiceC.
     */
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }

  /**
   * Each activity gets its own component. The four activity injector interfaces listed here are
   * the activities whose fields this component can fill. The view model entry points let an
   * activity build Hilt's ViewModel factory, which reaches ViewModelC's builder through the
   * retained parent.
   */
  @Subcomponent(
      modules = {
          HiltWrapper_ActivityModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class,
          FragmentCBuilderModule.class,
          ViewCBuilderModule.class
      }
  )
  public abstract static class ActivityC implements GeneratedComponent,
      ActivityComponent,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint,
      DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      MeetingHostActivity_GeneratedInjector,
      ForceUpdateActivity_GeneratedInjector,
      DeleteAccountActivity_GeneratedInjector,
      JoinMeetingActivity_GeneratedInjector {
    // ActivityCBuilderModule aliases this Builder, which is used through
    // ActivityComponentBuilderEntryPoint on ActivityRetainedC.
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * Hilt creates this component for each view model it builds. Each BindsModule here makes one
   * view model available to the factory, matching a KeyModule in ActivityRetainedC, and
   * HiltWrapper_HiltViewModelFactory_ViewModelModule is installed alongside them.
   */
  @Subcomponent(
      modules = {
          AddAttendeesViewModel_HiltModules.BindsModule.class,
          AnalyticsViewModel_HiltModules.BindsModule.class,
          AnswerViewModel_HiltModules.BindsModule.class,
          AttendeeMenuViewModel_HiltModules.BindsModule.class,
          ChooseMeetingIdViewModel_HiltModules.BindsModule.class,
          CoreMeetingViewModel_HiltModules.BindsModule.class,
          DeleteAccountViewModel_HiltModules.BindsModule.class,
          FeaturedViewModel_HiltModules.BindsModule.class,
          FeedbackViewModel_HiltModules.BindsModule.class,
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
          InMeetingViewModel_HiltModules.BindsModule.class,
          PinEntryViewModel_HiltModules.BindsModule.class,
          ProfileViewModel_HiltModules.BindsModule.class,
          RosterViewModel_HiltModules.BindsModule.class,
          ScreenShareViewModel_HiltModules.BindsModule.class,
          SharedAttendeesViewModel_HiltModules.BindsModule.class,
          SharedVideoViewModel_HiltModules.BindsModule.class,
          UIStateViewModel_HiltModules.BindsModule.class,
          VideoGridViewModel_HiltModules.BindsModule.class,
          WaitingRoomAccessRequestsViewModel_HiltModules.BindsModule.class,
          WaitingRoomAnswerViewModel_HiltModules.BindsModule.class,
          WaitingRoomLeaveConfirmationViewModel_HiltModules.BindsModule.class
      }
  )
  public abstract static class ViewModelC implements GeneratedComponent,
      ViewModelComponent,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint {
    // ViewModelCBuilderModule exposes this Builder to the factory as a ViewModelComponentBuilder.
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * Without modules, this component only passes its ancestors' bindings down to views created for
   * an activity.
   */
  @Subcomponent
  public abstract static class ViewC implements GeneratedComponent,
      ViewComponent {
    /**
     * Obtained through ViewComponentBuilderEntryPoint on the parent ActivityC.
     */
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * Each fragment gets its own component. Each fragment injector interface listed here lets that
   * fragment's fields be filled from fragment, activity, retained and application bindings.
   * FragmentEntryPoint lets a fragment build Hilt's ViewModel factory.
   */
  @Subcomponent(
      modules = ViewWithFragmentCBuilderModule.class
  )
  public abstract static class FragmentC implements GeneratedComponent,
      FragmentComponent, DefaultViewModelFactories.FragmentEntryPoint,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
      AddAttendeesFragment_GeneratedInjector,
      AnswerFragment_GeneratedInjector, ChooseMeetingIdFragment_GeneratedInjector,
      FeaturedFragment_GeneratedInjector, InMeetingFragment_GeneratedInjector,
      MeetingBridgeInfoFragment_GeneratedInjector, ProfileSheetFragment_GeneratedInjector,
      RosterFragment_GeneratedInjector, ScreenShareFragment_GeneratedInjector,
      SwitchToDialInFragment_GeneratedInjector, VideoGridFragment_GeneratedInjector,
      WaitingRoomAccessRequestsFragment_GeneratedInjector,
      WaitingRoomAnswerFragment_GeneratedInjector,
      WaitingRoomEnterModeratorCodeFragment_GeneratedInjector, WaitingRoomFragment_GeneratedInjector,
      WaitingRoomLeaveConfirmationFragment_GeneratedInjector, PINEntryFragment_GeneratedInjector {
    /**
     * FragmentCBuilderModule in ActivityC aliases this Builder as a FragmentComponentBuilder.
     */
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * Without modules, this component gives views inside a fragment the fragment's bindings and
   * everything above them.
   */
  @Subcomponent
  public abstract static class ViewWithFragmentC implements GeneratedComponent,
      ViewWithFragmentComponent {
    /**
     * Obtained through ViewWithFragmentComponentBuilderEntryPoint on the parent FragmentC.
     */
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }
}
