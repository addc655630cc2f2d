package com.amazonaws.services.chime.client.meeting.fragment;

public interface RosterFragment_GeneratedInjector {
  /**
   * Fills the given RosterFragment's dependencies into that instance; declares nothing else.
   */
  void injectRosterFragment(RosterFragment rosterFragment);
}
