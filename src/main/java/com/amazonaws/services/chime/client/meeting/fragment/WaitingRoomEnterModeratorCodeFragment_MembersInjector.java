/*
 * Supplies an EnterModeratorCodeViewModel.Factory to an existing
 * WaitingRoomEnterModeratorCodeFragment through Dagger's MembersInjector contract. The Provider
 * given to create or the constructor is kept for the injector's life. Each injectMembers call
 * fetches one factory from it and passes it to the static setter.
 */
package com.amazonaws.services.chime.client.meeting.fragment;

import com.amazonaws.services.chime.client.meeting.viewModel.EnterModeratorCodeViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WaitingRoomEnterModeratorCodeFragment_MembersInjector implements
    MembersInjector<WaitingRoomEnterModeratorCodeFragment> {
  private final Provider<EnterModeratorCodeViewModel.Factory> viewModelFactoryProvider;

  public WaitingRoomEnterModeratorCodeFragment_MembersInjector(
      Provider<EnterModeratorCodeViewModel.Factory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<WaitingRoomEnterModeratorCodeFragment> create(
      Provider<EnterModeratorCodeViewModel.Factory> viewModelFactoryProvider) {
    return new WaitingRoomEnterModeratorCodeFragment_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(WaitingRoomEnterModeratorCodeFragment instance) {
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(WaitingRoomEnterModeratorCodeFragment instance,
      EnterModeratorCodeViewModel.Factory viewModelFactory) {
    // Overwrites any factory already in the field, so injecting twice leaves the later value.
    instance.viewModelFactory = viewModelFactory;
  }
}
