/*
 * Wraps MeetingModule.provideEglCoreFactory as a provider with no dependencies. Each get() calls
 * the module method again, with no caching here, and passes the result through
 * Preconditions.checkNotNullFromProvides.
 */
package com.amazonaws.services.chime.client.common.module;

import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.gl.EglCoreFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MeetingModule_ProvideEglCoreFactoryFactory implements Factory<EglCoreFactory> {
  private final MeetingModule module;

  public MeetingModule_ProvideEglCoreFactoryFactory(MeetingModule module) {
    this.module = module;
  }

  @Override
  public EglCoreFactory get() {
    return provideEglCoreFactory(module);
  }

  public static MeetingModule_ProvideEglCoreFactoryFactory create(MeetingModule module) {
    return new MeetingModule_ProvideEglCoreFactoryFactory(module);
  }

  public static EglCoreFactory provideEglCoreFactory(MeetingModule instance) {
    // A null from the module becomes a NullPointerException, so callers never receive a null
    // EglCoreFactory.
    return Preconditions.checkNotNullFromProvides(instance.provideEglCoreFactory());
  }
}
