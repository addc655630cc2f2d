/*
 * Adapts WaitingRoomViewModel_Factory to the WaitingRoomViewModel.Factory interface by forwarding
 * each create call to the delegate's get.
 */
package com.amazonaws.services.chime.client.meeting.viewModel;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

public final class WaitingRoomViewModel_Factory_Impl implements WaitingRoomViewModel.Factory {
  private final WaitingRoomViewModel_Factory delegateFactory;

  WaitingRoomViewModel_Factory_Impl(WaitingRoomViewModel_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public WaitingRoomViewModel create(String title, String videoUrl) {
    // The second argument fills the delegate's busyStatus parameter.
    return delegateFactory.get(title, videoUrl);
  }

  public static Provider<WaitingRoomViewModel.Factory> create(
      WaitingRoomViewModel_Factory delegateFactory) {
    // InstanceFactory wraps this one adapter, so every injection of WaitingRoomViewModel.Factory
    // receives the same object.
    return InstanceFactory.create(new WaitingRoomViewModel_Factory_Impl(delegateFactory));
  }
}
