package com.amazonaws.services.chime.client.meeting.fragment;

public interface MeetingBridgeInfoFragment_GeneratedInjector {
  /**
   * Fills the given MeetingBridgeInfoFragment's dependencies into that instance; declares nothing
   * else.
   */
  void injectMeetingBridgeInfoFragment(MeetingBridgeInfoFragment meetingBridgeInfoFragment);
}
