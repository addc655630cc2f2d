/*
 * Adapts CommonModule.provideMoshi to the Factory contract; the Moshi JSON adapter needs no
 * inputs, so only the module is held.
 */
package com.amazonaws.services.chime.client.common.module;

import com.squareup.moshi.Moshi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings("unchecked")
public final class CommonModule_ProvideMoshiFactory implements Factory<Moshi> {
  private final CommonModule module;

  public CommonModule_ProvideMoshiFactory(CommonModule module) {
    this.module = module;
  }

  /**
   * Every call goes back to the module; no instance is cached here.
   */
  @Override
  public Moshi get() {
    return provideMoshi(module);
  }

  public static CommonModule_ProvideMoshiFactory create(CommonModule module) {
    return new CommonModule_ProvideMoshiFactory(module);
  }

  public static Moshi provideMoshi(CommonModule module) {
    // Throws a NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(module.provideMoshi());
  }
}
