/*
 * Fills the application's two injected fields from providers when injectMembers is called, first
 * the repository and then the reporter.
 */
package com.rentera.client;

import com.amazonaws.services.chime.client.meeting.repository.ApplicationRepository;
import com.rentera.client.module.vendor.SentryReporter;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Writes straight into RenteraApplication's fields. Those fields must stay visible to this package
 * and must not be final.
 */
public final class RenteraApplication_MembersInjector implements MembersInjector<RenteraApplication> {
  private final Provider<ApplicationRepository> applicationRepositoryProvider;

  private final Provider<SentryReporter> sentryReporterProvider;

  public RenteraApplication_MembersInjector(
      Provider<ApplicationRepository> applicationRepositoryProvider,
      Provider<SentryReporter> sentryReporterProvider) {
    this.applicationRepositoryProvider = applicationRepositoryProvider;
    this.sentryReporterProvider = sentryReporterProvider;
  }

  public static MembersInjector<RenteraApplication> create(
      Provider<ApplicationRepository> applicationRepositoryProvider,
      Provider<SentryReporter> sentryReporterProvider) {
    return new RenteraApplication_MembersInjector(applicationRepositoryProvider, sentryReporterProvider);
  }

  @Override
  public void injectMembers(RenteraApplication instance) {
    // Provider.get runs here, not in the constructor, so neither object is resolved until the
    // application is injected.
    injectApplicationRepository(instance, applicationRepositoryProvider.get());
    injectSentryReporter(instance, sentryReporterProvider.get());
  }

  /**
   * This method is static, so a component can assign the field without holding an injector
   * instance. The argument is stored as given, with no check.
   */
  public static void injectApplicationRepository(RenteraApplication instance,
      ApplicationRepository applicationRepository) {
    instance.applicationRepository = applicationRepository;
  }

  public static void injectSentryReporter(RenteraApplication instance,
      SentryReporter sentryReporter) {
    instance.sentryReporter = sentryReporter;
  }
}
