/*
 * Supplies the view model's key string from KeyModule to Dagger. A single shared factory instance
 * is created lazily through a holder class.
 */
package com.amazonaws.services.chime.client.meeting.viewModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class WaitingRoomLeaveConfirmationViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static WaitingRoomLeaveConfirmationViewModel_HiltModules_KeyModule_ProvideFactory create(
      ) {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // checkNotNullFromProvides throws if the module returns null, so a null key fails at injection
    // time instead of later.
    return Preconditions.checkNotNullFromProvides(WaitingRoomLeaveConfirmationViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final WaitingRoomLeaveConfirmationViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new WaitingRoomLeaveConfirmationViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
