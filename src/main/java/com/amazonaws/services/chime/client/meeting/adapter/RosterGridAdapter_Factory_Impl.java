/*
 * Adapts RosterGridAdapter_Factory to the RosterGridAdapter.Factory interface by forwarding each
 * create call to the delegate's get method. It also wraps an instance of itself in a Provider.
 */
package com.amazonaws.services.chime.client.meeting.adapter;

import dagger.internal.InstanceFactory;

import java.util.Collection;

import javax.inject.Provider;

public final class RosterGridAdapter_Factory_Impl implements RosterGridAdapter.Factory {
  private final RosterGridAdapter_Factory delegateFactory;

  RosterGridAdapter_Factory_Impl(RosterGridAdapter_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public RosterGridAdapter create(Collection<? extends RosterListItem> initialData,
      MeetingViewPagerAdapter.AttendeeClickListener attendeeClickListener,
      RosterAdapter.SectionClickListener sectionClickListener) {
    return delegateFactory.get(initialData, attendeeClickListener, sectionClickListener);
  }

  public static Provider<RosterGridAdapter.Factory> create(
      RosterGridAdapter_Factory delegateFactory) {
    // InstanceFactory returns this single wrapper object from every get, so all consumers share
    // one Factory implementation.
    return InstanceFactory.create(new RosterGridAdapter_Factory_Impl(delegateFactory));
  }
}
