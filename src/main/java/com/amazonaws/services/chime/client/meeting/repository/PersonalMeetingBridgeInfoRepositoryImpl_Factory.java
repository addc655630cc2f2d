/*
 * Supplies PersonalMeetingBridgeInfoRepositoryImpl instances, meaning the concrete class and not
 * its interface. Each one is built from a RestService resolved on every get() call.
 */
package com.amazonaws.services.chime.client.meeting.repository;

import com.amazonaws.services.chime.client.common.rest.meeting.RestService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PersonalMeetingBridgeInfoRepositoryImpl_Factory implements Factory<PersonalMeetingBridgeInfoRepositoryImpl> {
  private final Provider<RestService> restServiceProvider;

  public PersonalMeetingBridgeInfoRepositoryImpl_Factory(
      Provider<RestService> restServiceProvider) {
    this.restServiceProvider = restServiceProvider;
  }

  @Override
  public PersonalMeetingBridgeInfoRepositoryImpl get() {
    // Each call resolves the RestService provider and returns a new repository; this method keeps
    // no reference to what it built.
    return newInstance(restServiceProvider.get());
  }

  public static PersonalMeetingBridgeInfoRepositoryImpl_Factory create(
      Provider<RestService> restServiceProvider) {
    return new PersonalMeetingBridgeInfoRepositoryImpl_Factory(restServiceProvider);
  }

  public static PersonalMeetingBridgeInfoRepositoryImpl newInstance(RestService restService) {
    return new PersonalMeetingBridgeInfoRepositoryImpl(restService);
  }
}
