/*
 * Adapts CommonModule.providesAudioResources to the Factory contract. It stores the module and a
 * Context Provider, and each get() fetches the Context and hands it to the module through the
 * static method, which rejects a null result.
 */
package com.amazonaws.services.chime.client.common.module;

import android.content.Context;

import com.rentera.client.module.app.AudioResources;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class CommonModule_ProvidesAudioResourcesFactory implements Factory<AudioResources> {
  private final CommonModule module;

  private final Provider<Context> contextProvider;

  public CommonModule_ProvidesAudioResourcesFactory(CommonModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  /**
   * The Context is fetched on every call, and nothing is cached between calls.
   */
  @Override
  public AudioResources get() {
    return providesAudioResources(module, contextProvider.get());
  }

  public static CommonModule_ProvidesAudioResourcesFactory create(CommonModule module,
      Provider<Context> contextProvider) {
    return new CommonModule_ProvidesAudioResourcesFactory(module, contextProvider);
  }

  public static AudioResources providesAudioResources(CommonModule module, Context context) {
    // Throws a NullPointerException when the module returns null.
    return Preconditions.checkNotNullFromProvides(module.providesAudioResources(context));
  }
}
