/*
 * Supplies a DefaultCameraCaptureSource on demand by taking an EglCoreFactory and a Context from
 * their providers and handing both to MeetingModule.provideCameraCaptureSource. The get() path and
 * the static path end in the same null check, so a null from the module fails here with a
 * NullPointerException instead of reaching the code that asked for the camera source.
 */
package com.amazonaws.services.chime.client.common.module;

import android.content.Context;

import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.capture.DefaultCameraCaptureSource;
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.gl.EglCoreFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MeetingModule_ProvideCameraCaptureSourceFactory implements Factory<DefaultCameraCaptureSource> {
  private final MeetingModule module;

  private final Provider<EglCoreFactory> eglCoreFactoryProvider;

  private final Provider<Context> contextProvider;

  public MeetingModule_ProvideCameraCaptureSourceFactory(MeetingModule module,
      Provider<EglCoreFactory> eglCoreFactoryProvider, Provider<Context> contextProvider) {
    this.module = module;
    this.eglCoreFactoryProvider = eglCoreFactoryProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public DefaultCameraCaptureSource get() {
    // Both providers are asked afresh on every call, the EglCoreFactory first and then the
    // Context, in Java's left-to-right argument order. This class keeps no instance of its own,
    // and if either provider throws, the module method is never reached.
    return provideCameraCaptureSource(module, eglCoreFactoryProvider.get(), contextProvider.get());
  }

  public static MeetingModule_ProvideCameraCaptureSourceFactory create(MeetingModule module,
      Provider<EglCoreFactory> eglCoreFactoryProvider, Provider<Context> contextProvider) {
    return new MeetingModule_ProvideCameraCaptureSourceFactory(module, eglCoreFactoryProvider, contextProvider);
  }

  public static DefaultCameraCaptureSource provideCameraCaptureSource(MeetingModule instance,
      EglCoreFactory eglCoreFactory, Context context) {
    // Static entry for callers that already hold both values; it applies the same null check as
    // get().
    return Preconditions.checkNotNullFromProvides(instance.provideCameraCaptureSource(eglCoreFactory, context));
  }
}
