/*
 * Declares one method that takes a ScreenShareFragment for dependency injection.
 */
package com.amazonaws.services.chime.client.meeting.fragment;

public interface ScreenShareFragment_GeneratedInjector {
  void injectScreenShareFragment(ScreenShareFragment screenShareFragment);
}
