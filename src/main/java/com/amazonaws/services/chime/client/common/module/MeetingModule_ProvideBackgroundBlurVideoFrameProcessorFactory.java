/*
 * Adapts MeetingModule.provideBackgroundBlurVideoFrameProcessor to the Factory contract. The
 * module, an EglCoreFactory Provider and a Context Provider are stored at construction. Each get()
 * resolves both Providers and passes the EglCoreFactory and then the Context to the module, which
 * returns the background blur video frame processor.
 */
package com.amazonaws.services.chime.client.common.module;

import android.content.Context;

import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.backgroundfilter.backgroundblur.BackgroundBlurVideoFrameProcessor;
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.gl.EglCoreFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class MeetingModule_ProvideBackgroundBlurVideoFrameProcessorFactory implements Factory<BackgroundBlurVideoFrameProcessor> {
  private final MeetingModule module;

  private final Provider<EglCoreFactory> eglCoreFactoryProvider;

  private final Provider<Context> contextProvider;

  public MeetingModule_ProvideBackgroundBlurVideoFrameProcessorFactory(MeetingModule module,
      Provider<EglCoreFactory> eglCoreFactoryProvider, Provider<Context> contextProvider) {
    this.module = module;
    this.eglCoreFactoryProvider = eglCoreFactoryProvider;
    this.contextProvider = contextProvider;
  }

  /**
   * Each call resolves both Providers and builds through the module again; nothing is held between
   * calls.
   */
  @Override
  public BackgroundBlurVideoFrameProcessor get() {
    return provideBackgroundBlurVideoFrameProcessor(module, eglCoreFactoryProvider.get(), contextProvider.get());
  }

  /**
   * The parameter order matches the constructor: module, EGL core factory Provider, then context
   * Provider.
   */
  public static MeetingModule_ProvideBackgroundBlurVideoFrameProcessorFactory create(
      MeetingModule module, Provider<EglCoreFactory> eglCoreFactoryProvider,
      Provider<Context> contextProvider) {
    return new MeetingModule_ProvideBackgroundBlurVideoFrameProcessorFactory(module, eglCoreFactoryProvider, contextProvider);
  }

  /**
   * Usable directly when an EglCoreFactory and Context are already available.
   */
  public static BackgroundBlurVideoFrameProcessor provideBackgroundBlurVideoFrameProcessor(
      MeetingModule module, EglCoreFactory eglCoreFactory, Context context) {
    // A null processor from the module raises a NullPointerException.
    return Preconditions.checkNotNullFromProvides(module.provideBackgroundBlurVideoFrameProcessor(eglCoreFactory, context));
  }
}
