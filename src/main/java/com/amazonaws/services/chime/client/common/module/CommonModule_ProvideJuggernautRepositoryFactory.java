/*
 * Adapts CommonModule.provideJuggernautRepository to the Factory contract. It stores the module
 * and a WebsocketModule Provider; each get() resolves a WebsocketModule and passes it through the
 * static method, which calls the module and rejects null.
 */
package com.amazonaws.services.chime.client.common.module;

import com.amazonaws.services.chime.client.common.websocket.WebsocketModule;
import com.amazonaws.services.chime.client.meeting.repository.JuggernautRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class CommonModule_ProvideJuggernautRepositoryFactory implements Factory<JuggernautRepository> {
  private final CommonModule module;

  private final Provider<WebsocketModule> websocketModuleProvider;

  public CommonModule_ProvideJuggernautRepositoryFactory(CommonModule module,
      Provider<WebsocketModule> websocketModuleProvider) {
    this.module = module;
    this.websocketModuleProvider = websocketModuleProvider;
  }

  /**
   * The WebsocketModule is looked up on every call rather than captured once, so the repository
   * receives whatever instance its Provider supplies at that moment.
   */
  @Override
  public JuggernautRepository get() {
    return provideJuggernautRepository(module, websocketModuleProvider.get());
  }

  public static CommonModule_ProvideJuggernautRepositoryFactory create(CommonModule module,
      Provider<WebsocketModule> websocketModuleProvider) {
    return new CommonModule_ProvideJuggernautRepositoryFactory(module, websocketModuleProvider);
  }

  /**
   * Usable without the Provider when a WebsocketModule is already in hand.
   */
  public static JuggernautRepository provideJuggernautRepository(CommonModule module,
      WebsocketModule websocketModule) {
    // A null repository from the module raises a NullPointerException.
    return Preconditions.checkNotNullFromProvides(module.provideJuggernautRepository(websocketModule));
  }
}
