/*
 * Declares one method that takes an AddAttendeesFragment for dependency injection.
 */
package com.amazonaws.services.chime.client.meeting.fragment;

public interface AddAttendeesFragment_GeneratedInjector {
  void injectAddAttendeesFragment(AddAttendeesFragment addAttendeesFragment);
}
