package com.amazonaws.services.chime.client.meeting.fragment;

public interface ProfileSheetFragment_GeneratedInjector {
  /**
   * Fills the given ProfileSheetFragment's dependencies into that instance; declares nothing else.
   */
  void injectProfileSheetFragment(ProfileSheetFragment profileSheetFragment);
}
