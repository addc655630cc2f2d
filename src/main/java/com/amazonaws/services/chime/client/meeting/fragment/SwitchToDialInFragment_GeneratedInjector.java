/*
 * Declares one method that takes a SwitchToDialInFragment for dependency injection.
 */
package com.amazonaws.services.chime.client.meeting.fragment;

public interface SwitchToDialInFragment_GeneratedInjector {
  void injectSwitchToDialInFragment(SwitchToDialInFragment switchToDialInFragment);
}
