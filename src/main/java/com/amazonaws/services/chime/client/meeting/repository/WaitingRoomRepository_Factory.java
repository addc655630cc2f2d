/*
 * Creates WaitingRoomRepository instances for Dagger from four providers: the juggernaut
 * repository, the waiting room REST service, a coroutine dispatcher and waiting room metrics. Each
 * get() resolves all four in that order and passes them to newInstance(), the only constructor
 * call. create() just builds the factory.
 */
package com.amazonaws.services.chime.client.meeting.repository;

import com.amazonaws.services.chime.client.common.rest.meeting.WaitingRoomRestService;
import com.amazonaws.services.chime.client.meeting.metrics.WaitingRoomMetrics;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class WaitingRoomRepository_Factory implements Factory<WaitingRoomRepository> {
    /**
     * Field order is alphabetical; the constructor takes juggernaut repository, REST service,
     * dispatcher, metrics, in that order.
     */
    private final Provider<CoroutineDispatcher> dispatcherProvider;
    private final Provider<JuggernautRepository> juggernautRepositoryProvider;
    private final Provider<WaitingRoomMetrics> waitingRoomMetricsProvider;
    private final Provider<WaitingRoomRestService> waitingRoomRestServiceProvider;

    public WaitingRoomRepository_Factory(Provider<JuggernautRepository> provider, Provider<WaitingRoomRestService> provider2, Provider<CoroutineDispatcher> provider3, Provider<WaitingRoomMetrics> provider4) {
        this.juggernautRepositoryProvider = provider;
        this.waitingRoomRestServiceProvider = provider2;
        this.dispatcherProvider = provider3;
        this.waitingRoomMetricsProvider = provider4;
    }

    @Override // javax.inject.Provider
    public WaitingRoomRepository get() {
        // Arguments resolve left to right, and the factory caches nothing, so every call builds a
        // fresh repository from the providers' current values.
        return newInstance(this.juggernautRepositoryProvider.get(), this.waitingRoomRestServiceProvider.get(), this.dispatcherProvider.get(), this.waitingRoomMetricsProvider.get());
    }

    public static WaitingRoomRepository_Factory create(Provider<JuggernautRepository> provider, Provider<WaitingRoomRestService> provider2, Provider<CoroutineDispatcher> provider3, Provider<WaitingRoomMetrics> provider4) {
        return new WaitingRoomRepository_Factory(provider, provider2, provider3, provider4);
    }

    /**
     * newInstance() accepts already-built dependencies; its parameter order must match the
     * WaitingRoomRepository constructor.
     */
    public static WaitingRoomRepository newInstance(JuggernautRepository juggernautRepository, WaitingRoomRestService waitingRoomRestService, CoroutineDispatcher coroutineDispatcher, WaitingRoomMetrics waitingRoomMetrics) {
        return new WaitingRoomRepository(juggernautRepository, waitingRoomRestService, coroutineDispatcher, waitingRoomMetrics);
    }
}
