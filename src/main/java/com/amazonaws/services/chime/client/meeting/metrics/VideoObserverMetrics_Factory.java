/*
 * Builds VideoObserverMetrics objects for Dagger from three Providers: preferences, the camera
 * capture source and an Android Context. get resolves all three Providers and forwards the values
 * to newInstance, which calls the constructor. create and newInstance are static, so callers can
 * build either the factory or a single object without an existing instance.
 */
package com.amazonaws.services.chime.client.meeting.metrics;

import android.content.Context;

import com.amazonaws.services.chime.client.common.preferences.PreferencesRepository;
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.capture.DefaultCameraCaptureSource;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VideoObserverMetrics_Factory implements Factory<VideoObserverMetrics> {
  private final Provider<PreferencesRepository> preferencesRepositoryProvider;

  private final Provider<DefaultCameraCaptureSource> cameraCaptureSourceProvider;

  private final Provider<Context> contextProvider;

  public VideoObserverMetrics_Factory(
      Provider<PreferencesRepository> preferencesRepositoryProvider,
      Provider<DefaultCameraCaptureSource> cameraCaptureSourceProvider,
      Provider<Context> contextProvider) {
    this.preferencesRepositoryProvider = preferencesRepositoryProvider;
    this.cameraCaptureSourceProvider = cameraCaptureSourceProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public VideoObserverMetrics get() {
    // The three get() calls run left to right, as Java evaluates arguments, and each call to this
    // get yields a new VideoObserverMetrics. Whether those objects share dependencies depends on
    // the scope of the Providers.
    return newInstance(preferencesRepositoryProvider.get(), cameraCaptureSourceProvider.get(), contextProvider.get());
  }

  public static VideoObserverMetrics_Factory create(
      Provider<PreferencesRepository> preferencesRepositoryProvider,
      Provider<DefaultCameraCaptureSource> cameraCaptureSourceProvider,
      Provider<Context> contextProvider) {
    return new VideoObserverMetrics_Factory(preferencesRepositoryProvider, cameraCaptureSourceProvider, contextProvider);
  }

  public static VideoObserverMetrics newInstance(PreferencesRepository preferencesRepository,
      DefaultCameraCaptureSource cameraCaptureSource, Context context) {
    // Argument order must match the constructor: preferences, then camera source, then context.
    return new VideoObserverMetrics(preferencesRepository, cameraCaptureSource, context);
  }
}
