package com.amazonaws.services.chime.client.meeting.fragment;

public interface InMeetingFragment_GeneratedInjector {
  /**
   * Fills the given InMeetingFragment's dependencies into that instance; declares nothing else.
   */
  void injectInMeetingFragment(InMeetingFragment inMeetingFragment);
}
