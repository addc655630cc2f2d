/*
 * Creates WaitingRoomNotificationRepository instances for Dagger from a Context provider and an
 * AudioResources provider. Each get() resolves both and passes them to newInstance(), which holds
 * the only constructor call.
 */
package com.amazonaws.services.chime.client.meeting.repository;

import android.content.Context;

import com.rentera.client.module.app.AudioResources;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WaitingRoomNotificationRepository_Factory implements Factory<WaitingRoomNotificationRepository> {
    private final Provider<AudioResources> audioResourcesProvider;
    private final Provider<Context> contextProvider;

    /**
     * Context comes first and AudioResources second, the same order get() and newInstance() use.
     */
    public WaitingRoomNotificationRepository_Factory(Provider<Context> provider, Provider<AudioResources> provider2) {
        this.contextProvider = provider;
        this.audioResourcesProvider = provider2;
    }

    @Override // javax.inject.Provider
    public WaitingRoomNotificationRepository get() {
        // Nothing is cached, so each call constructs a new repository.
        return newInstance(this.contextProvider.get(), this.audioResourcesProvider.get());
    }

    public static WaitingRoomNotificationRepository_Factory create(Provider<Context> provider, Provider<AudioResources> provider2) {
        return new WaitingRoomNotificationRepository_Factory(provider, provider2);
    }

    public static WaitingRoomNotificationRepository newInstance(Context context, AudioResources audioResources) {
        return new WaitingRoomNotificationRepository(context, audioResources);
    }
}
