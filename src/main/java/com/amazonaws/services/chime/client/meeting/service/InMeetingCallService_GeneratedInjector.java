/*
 * Declares the single hook through which an existing InMeetingCallService instance receives its
 * injected fields.
 */
package com.amazonaws.services.chime.client.meeting.service;

/** Generated injector for InMeetingCallService. */
public interface InMeetingCallService_GeneratedInjector {
  void injectInMeetingCallService(
      InMeetingCallService
          inMeetingCallService);
}
