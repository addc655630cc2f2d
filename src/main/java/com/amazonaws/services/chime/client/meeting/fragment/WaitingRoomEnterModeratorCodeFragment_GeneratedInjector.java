/*
 * Declares the one method a component implements to inject a
 * WaitingRoomEnterModeratorCodeFragment.
 */
package com.amazonaws.services.chime.client.meeting.fragment;

public interface WaitingRoomEnterModeratorCodeFragment_GeneratedInjector {
  void injectWaitingRoomEnterModeratorCodeFragment(
      WaitingRoomEnterModeratorCodeFragment waitingRoomEnterModeratorCodeFragment);
}
