/*
 * Declares the one method a component implements to inject a WaitingRoomLeaveConfirmationFragment.
 */
package com.amazonaws.services.chime.client.meeting.fragment;

public interface WaitingRoomLeaveConfirmationFragment_GeneratedInjector {
  void injectWaitingRoomLeaveConfirmationFragment(
      WaitingRoomLeaveConfirmationFragment waitingRoomLeaveConfirmationFragment);
}
