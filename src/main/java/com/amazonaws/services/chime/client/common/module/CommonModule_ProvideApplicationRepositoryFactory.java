/*
 * Adapts CommonModule.provideApplicationRepository to the Factory contract; the module method
 * takes no arguments, so the factory holds only the module.
 */
package com.amazonaws.services.chime.client.common.module;

import com.amazonaws.services.chime.client.meeting.repository.ApplicationRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings("unchecked")
public final class CommonModule_ProvideApplicationRepositoryFactory implements Factory<ApplicationRepository> {
  private final CommonModule module;

  public CommonModule_ProvideApplicationRepositoryFactory(CommonModule module) {
    this.module = module;
  }

  /**
   * Calls the module afresh on every request and keeps no result.
   */
  @Override
  public ApplicationRepository get() {
    return provideApplicationRepository(module);
  }

  public static CommonModule_ProvideApplicationRepositoryFactory create(CommonModule module) {
    return new CommonModule_ProvideApplicationRepositoryFactory(module);
  }

  public static ApplicationRepository provideApplicationRepository(CommonModule module) {
    // Rejects a null return with a NullPointerException.
    return Preconditions.checkNotNullFromProvides(module.provideApplicationRepository());
  }
}
