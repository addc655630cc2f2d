/*
 * Gives an existing WaitingRoomFragment its WaitingRoomViewModel.Factory under Dagger's
 * MembersInjector contract. A Provider is stored at construction, and injectMembers pulls one
 * factory from it per call. That factory goes through the static setter, which is public so it can
 * also be called directly with a ready factory.
 */
package com.amazonaws.services.chime.client.meeting.fragment;

import com.amazonaws.services.chime.client.meeting.viewModel.WaitingRoomViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WaitingRoomFragment_MembersInjector implements MembersInjector<WaitingRoomFragment> {
  private final Provider<WaitingRoomViewModel.Factory> waitingRoomViewModelFactoryProvider;

  public WaitingRoomFragment_MembersInjector(
      Provider<WaitingRoomViewModel.Factory> waitingRoomViewModelFactoryProvider) {
    this.waitingRoomViewModelFactoryProvider = waitingRoomViewModelFactoryProvider;
  }

  public static MembersInjector<WaitingRoomFragment> create(
      Provider<WaitingRoomViewModel.Factory> waitingRoomViewModelFactoryProvider) {
    return new WaitingRoomFragment_MembersInjector(waitingRoomViewModelFactoryProvider);
  }

  @Override
  public void injectMembers(WaitingRoomFragment instance) {
    injectWaitingRoomViewModelFactory(instance, waitingRoomViewModelFactoryProvider.get());
  }

  public static void injectWaitingRoomViewModelFactory(WaitingRoomFragment instance,
      WaitingRoomViewModel.Factory waitingRoomViewModelFactory) {
    // Plain assignment with no null check, and a later injection replaces the earlier factory.
    instance.waitingRoomViewModelFactory = waitingRoomViewModelFactory;
  }
}
