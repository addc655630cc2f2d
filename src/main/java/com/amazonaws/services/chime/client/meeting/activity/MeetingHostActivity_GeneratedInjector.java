/*
 * Declares one method that takes a MeetingHostActivity for dependency injection.
 */
package com.amazonaws.services.chime.client.meeting.activity;

public interface MeetingHostActivity_GeneratedInjector {
  void injectMeetingHostActivity(MeetingHostActivity meetingHostActivity);
}
