/*
 * Supplies JuggernautRepository instances built from a WebsocketModule, which is resolved from its
 * provider on every get() call.
 */
package com.amazonaws.services.chime.client.meeting.repository;

import com.amazonaws.services.chime.client.common.websocket.WebsocketModule;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class JuggernautRepository_Factory implements Factory<JuggernautRepository> {
  private final Provider<WebsocketModule> websocketModuleProvider;

  public JuggernautRepository_Factory(Provider<WebsocketModule> websocketModuleProvider) {
    this.websocketModuleProvider = websocketModuleProvider;
  }

  @Override
  public JuggernautRepository get() {
    // Nothing is cached here, so each call yields a new repository around whatever WebsocketModule
    // the provider returns.
    return newInstance(websocketModuleProvider.get());
  }

  public static JuggernautRepository_Factory create(
      Provider<WebsocketModule> websocketModuleProvider) {
    return new JuggernautRepository_Factory(websocketModuleProvider);
  }

  /**
   * Static builder for callers holding a ready WebsocketModule.
   */
  public static JuggernautRepository newInstance(WebsocketModule websocketModule) {
    return new JuggernautRepository(websocketModule);
  }
}
