/*
 * Declares the one method a component implements to inject a WaitingRoomAccessRequestsFragment.
 */
package com.amazonaws.services.chime.client.meeting.fragment;

public interface WaitingRoomAccessRequestsFragment_GeneratedInjector {
  void injectWaitingRoomAccessRequestsFragment(
      WaitingRoomAccessRequestsFragment waitingRoomAccessRequestsFragment);
}
