/*
 * Implements the view model's own Factory interface on top of EnterModeratorCodeViewModel_Factory,
 * turning create(meetingId, attendeeId) into a call to the delegate's get.
 */
package com.amazonaws.services.chime.client.meeting.viewModel;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

public final class EnterModeratorCodeViewModel_Factory_Impl implements EnterModeratorCodeViewModel.Factory {
  private final EnterModeratorCodeViewModel_Factory delegateFactory;

  EnterModeratorCodeViewModel_Factory_Impl(EnterModeratorCodeViewModel_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public EnterModeratorCodeViewModel create(String meetingId, String attendeeId) {
    return delegateFactory.get(meetingId, attendeeId);
  }

  /**
   * Returns a Provider that holds one adapter and hands back that same adapter on every get.
   */
  public static Provider<EnterModeratorCodeViewModel.Factory> create(
      EnterModeratorCodeViewModel_Factory delegateFactory) {
    return InstanceFactory.create(new EnterModeratorCodeViewModel_Factory_Impl(delegateFactory));
  }
}
