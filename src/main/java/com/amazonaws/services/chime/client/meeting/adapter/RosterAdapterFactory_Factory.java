/*
 * Builds RosterAdapterFactory objects for Dagger: each get call pulls one grid-adapter factory and
 * one list-adapter factory from the stored providers and passes them, grid first, to the
 * constructor through newInstance.
 */
package com.amazonaws.services.chime.client.meeting.adapter;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RosterAdapterFactory_Factory implements Factory<RosterAdapterFactory> {
  private final Provider<RosterGridAdapter.Factory> gridAdapterFactoryProvider;

  private final Provider<RosterListAdapter.Factory> listAdapterFactoryProvider;

  public RosterAdapterFactory_Factory(Provider<RosterGridAdapter.Factory> gridAdapterFactoryProvider,
      Provider<RosterListAdapter.Factory> listAdapterFactoryProvider) {
    this.gridAdapterFactoryProvider = gridAdapterFactoryProvider;
    this.listAdapterFactoryProvider = listAdapterFactoryProvider;
  }

  @Override
  public RosterAdapterFactory get() {
    // Both providers are queried on every call and newInstance always uses new, so each call
    // yields a distinct RosterAdapterFactory; whether the two factories inside it are shared
    // depends on the providers' own bindings.
    return newInstance(gridAdapterFactoryProvider.get(), listAdapterFactoryProvider.get());
  }

  public static RosterAdapterFactory_Factory create(
      Provider<RosterGridAdapter.Factory> gridAdapterFactoryProvider,
      Provider<RosterListAdapter.Factory> listAdapterFactoryProvider) {
    return new RosterAdapterFactory_Factory(gridAdapterFactoryProvider, listAdapterFactoryProvider);
  }

  public static RosterAdapterFactory newInstance(RosterGridAdapter.Factory gridAdapterFactory,
      RosterListAdapter.Factory listAdapterFactory) {
    return new RosterAdapterFactory(gridAdapterFactory, listAdapterFactory);
  }
}
