/*
 * Creates WaitingRoomAdminRepositoryImpl objects for Dagger from six providers: the waiting room
 * and meeting REST services, the juggernaut repository, the authorization use case, a coroutine
 * dispatcher and the admin metrics. Each get() call resolves every provider and passes the values
 * by position to newInstance(), which holds the only constructor call. create() just wraps the
 * providers, and the factory stores nothing else, so each get() yields a new repository.
 */
package com.amazonaws.services.chime.client.meeting.repository;

import com.amazonaws.services.chime.client.common.rest.meeting.MeetingRestService;
import com.amazonaws.services.chime.client.common.rest.meeting.WaitingRoomRestService;
import com.amazonaws.services.chime.client.meeting.metrics.WaitingRoomAdminMetrics;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class WaitingRoomAdminRepositoryImpl_Factory implements Factory<WaitingRoomAdminRepositoryImpl> {
    /**
     * Fields are listed alphabetically; the positional order used everywhere else is waiting room
     * REST service, juggernaut repository, meeting REST service, authorization use case,
     * dispatcher, metrics.
     */
    private final Provider<CoroutineDispatcher> dispatcherProvider;
    private final Provider<IsUserAuthorizedUseCase> isUserAuthorizedUseCaseProvider;
    private final Provider<JuggernautRepository> juggernautRepositoryProvider;
    private final Provider<MeetingRestService> meetingRestServiceProvider;
    private final Provider<WaitingRoomAdminMetrics> waitingRoomAdminMetricsProvider;
    private final Provider<WaitingRoomRestService> waitingRoomRestServiceProvider;

    /**
     * Positional mapping is provider for the waiting room REST service through provider6 for the
     * admin metrics, in the order the fields are assigned below.
     */
    public WaitingRoomAdminRepositoryImpl_Factory(Provider<WaitingRoomRestService> provider, Provider<JuggernautRepository> provider2, Provider<MeetingRestService> provider3, Provider<IsUserAuthorizedUseCase> provider4, Provider<CoroutineDispatcher> provider5, Provider<WaitingRoomAdminMetrics> provider6) {
        this.waitingRoomRestServiceProvider = provider;
        this.juggernautRepositoryProvider = provider2;
        this.meetingRestServiceProvider = provider3;
        this.isUserAuthorizedUseCaseProvider = provider4;
        this.dispatcherProvider = provider5;
        this.waitingRoomAdminMetricsProvider = provider6;
    }

    @Override // javax.inject.Provider
    public WaitingRoomAdminRepositoryImpl get() {
        // Arguments are evaluated left to right, so the waiting room REST service is resolved
        // first and the metrics last. The dispatcher is whatever CoroutineDispatcher binding the
        // graph provides.
        return newInstance(this.waitingRoomRestServiceProvider.get(), this.juggernautRepositoryProvider.get(), this.meetingRestServiceProvider.get(), this.isUserAuthorizedUseCaseProvider.get(), this.dispatcherProvider.get(), this.waitingRoomAdminMetricsProvider.get());
    }

    public static WaitingRoomAdminRepositoryImpl_Factory create(Provider<WaitingRoomRestService> provider, Provider<JuggernautRepository> provider2, Provider<MeetingRestService> provider3, Provider<IsUserAuthorizedUseCase> provider4, Provider<CoroutineDispatcher> provider5, Provider<WaitingRoomAdminMetrics> provider6) {
        return new WaitingRoomAdminRepositoryImpl_Factory(provider, provider2, provider3, provider4, provider5, provider6);
    }

    /**
     * newInstance() can be called with dependencies that are already built, bypassing the
     * providers; its parameter order must match the repository constructor.
     */
    public static WaitingRoomAdminRepositoryImpl newInstance(WaitingRoomRestService waitingRoomRestService, JuggernautRepository juggernautRepository, MeetingRestService meetingRestService, IsUserAuthorizedUseCase isUserAuthorizedUseCase, CoroutineDispatcher coroutineDispatcher, WaitingRoomAdminMetrics waitingRoomAdminMetrics) {
        return new WaitingRoomAdminRepositoryImpl(waitingRoomRestService, juggernautRepository, meetingRestService, isUserAuthorizedUseCase, coroutineDispatcher, waitingRoomAdminMetrics);
    }
}
