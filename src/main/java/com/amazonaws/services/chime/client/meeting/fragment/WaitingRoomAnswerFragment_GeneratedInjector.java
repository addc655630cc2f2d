/*
 * Declares the hook for injecting dependencies into a WaitingRoomAnswerFragment.
 */
package com.amazonaws.services.chime.client.meeting.fragment;

public interface WaitingRoomAnswerFragment_GeneratedInjector {
  void injectWaitingRoomAnswerFragment(WaitingRoomAnswerFragment waitingRoomAnswerFragment);
}
