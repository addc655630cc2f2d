/*
 * Exposes RosterListAdapter_Factory through the RosterListAdapter.Factory interface by delegating
 * each create call to its get method. A static helper wraps one instance of this adapter as a
 * Provider.
 */
package com.amazonaws.services.chime.client.meeting.adapter;

import dagger.internal.InstanceFactory;

import java.util.Collection;

import javax.inject.Provider;

public final class RosterListAdapter_Factory_Impl implements RosterListAdapter.Factory {
  private final RosterListAdapter_Factory delegateFactory;

  RosterListAdapter_Factory_Impl(RosterListAdapter_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public RosterListAdapter create(Collection<? extends RosterListItem> initialData,
      MeetingViewPagerAdapter.AttendeeClickListener attendeeClickListener,
      RosterAdapter.SectionClickListener sectionClickListener) {
    return delegateFactory.get(initialData, attendeeClickListener, sectionClickListener);
  }

  public static Provider<RosterListAdapter.Factory> create(
      RosterListAdapter_Factory delegateFactory) {
    // InstanceFactory hands back this same wrapper from every get call, so every consumer shares
    // one Factory object.
    return InstanceFactory.create(new RosterListAdapter_Factory_Impl(delegateFactory));
  }
}
