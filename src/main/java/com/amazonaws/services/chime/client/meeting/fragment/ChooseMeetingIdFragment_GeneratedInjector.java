/*
 * Declares one method that takes a ChooseMeetingIdFragment for dependency injection.
 */
package com.amazonaws.services.chime.client.meeting.fragment;

public interface ChooseMeetingIdFragment_GeneratedInjector {
  void injectChooseMeetingIdFragment(ChooseMeetingIdFragment chooseMeetingIdFragment);
}
