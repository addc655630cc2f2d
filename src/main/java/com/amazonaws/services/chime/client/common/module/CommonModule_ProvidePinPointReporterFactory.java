/*
 * Supplies a _PinPointReporter to Dagger: get() pulls a Context from the injected provider and
 * hands it, with the held CommonModule, to the static providePinPointReporter. That method
 * delegates to the module and rejects a null result. No instance is cached here, so each get()
 * call invokes the module method again.
 */
package com.amazonaws.services.chime.client.common.module;

import android.content.Context;

import com.rentera.client.module.vendor._PinPointReporter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CommonModule_ProvidePinPointReporterFactory implements Factory<_PinPointReporter> {
  private final CommonModule module;

  private final Provider<Context> contextProvider;

  public CommonModule_ProvidePinPointReporterFactory(CommonModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public _PinPointReporter get() {
    return providePinPointReporter(module, contextProvider.get());
  }

  public static CommonModule_ProvidePinPointReporterFactory create(CommonModule module,
      Provider<Context> contextProvider) {
    return new CommonModule_ProvidePinPointReporterFactory(module, contextProvider);
  }

  public static _PinPointReporter providePinPointReporter(CommonModule instance,
      Context context) {
    // checkNotNullFromProvides throws if the module returns null, so this provides method can
    // never inject null.
    return Preconditions.checkNotNullFromProvides(instance.providePinPointReporter(context));
  }
}
