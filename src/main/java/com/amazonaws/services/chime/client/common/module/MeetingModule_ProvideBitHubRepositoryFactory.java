/*
 * Adapts MeetingModule.provideBitHubRepository to the Factory contract. It stores the module and a
 * Context Provider, and get() fetches the Context and forwards it through the static method to the
 * module, rejecting a null result.
 */
package com.amazonaws.services.chime.client.common.module;

import android.content.Context;

import com.amazonaws.services.chime.client.meeting.repository.BitHubRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class MeetingModule_ProvideBitHubRepositoryFactory implements Factory<BitHubRepository> {
  private final MeetingModule module;

  private final Provider<Context> contextProvider;

  public MeetingModule_ProvideBitHubRepositoryFactory(MeetingModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  /**
   * The Context is looked up on every call, and the module is invoked again each time.
   */
  @Override
  public BitHubRepository get() {
    return provideBitHubRepository(module, contextProvider.get());
  }

  public static MeetingModule_ProvideBitHubRepositoryFactory create(MeetingModule module,
      Provider<Context> contextProvider) {
    return new MeetingModule_ProvideBitHubRepositoryFactory(module, contextProvider);
  }

  /**
   * Callable directly with a module and a Context when no Provider is at hand.
   */
  public static BitHubRepository provideBitHubRepository(MeetingModule module, Context context) {
    // checkNotNullFromProvides throws a NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(module.provideBitHubRepository(context));
  }
}
