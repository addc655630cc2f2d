package com.rentera.client.activity;

/** Generated injector for JoinMeetingActivity. */
public interface JoinMeetingActivity_GeneratedInjector {
  void injectJoinMeetingActivity(JoinMeetingActivity joinMeetingActivity);
}
