/*
 * Declares the hook for injecting dependencies into a WaitingRoomFragment.
 */
package com.amazonaws.services.chime.client.meeting.fragment;

public interface WaitingRoomFragment_GeneratedInjector {
  void injectWaitingRoomFragment(WaitingRoomFragment waitingRoomFragment);
}
