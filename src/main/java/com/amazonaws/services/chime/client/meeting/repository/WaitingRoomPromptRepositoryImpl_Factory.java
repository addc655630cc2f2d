/*
 * Supplies WaitingRoomPromptRepositoryImpl instances to Dagger from six providers. get() resolves
 * the admin repository, authorization use case, notification repository, application repository
 * and coroutine dispatcher. It forwards the MeetingRepository provider itself, so no
 * MeetingRepository is obtained while the prompt repository is being built. create() only wraps
 * the providers, and newInstance() holds the single constructor call.
 */
package com.amazonaws.services.chime.client.meeting.repository;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class WaitingRoomPromptRepositoryImpl_Factory implements Factory<WaitingRoomPromptRepositoryImpl> {
    /**
     * Fields are alphabetical; the constructor order is admin repository, authorization use case,
     * notification repository, application repository, meeting repository, dispatcher.
     */
    private final Provider<ApplicationRepository> applicationRepositoryProvider;
    private final Provider<CoroutineDispatcher> coroutineDispatcherProvider;
    private final Provider<IsUserAuthorizedUseCase> isUserAuthorizedUseCaseProvider;
    private final Provider<MeetingRepository> meetingRepositoryProvider;
    private final Provider<WaitingRoomAdminRepository> waitingRoomAdminRepositoryProvider;
    private final Provider<WaitingRoomNotificationRepository> waitingRoomNotificationRepositoryProvider;

    /**
     * Positional arguments: provider5 is the MeetingRepository provider that get() passes on
     * unresolved, and provider6 is the dispatcher.
     */
    public WaitingRoomPromptRepositoryImpl_Factory(Provider<WaitingRoomAdminRepository> provider, Provider<IsUserAuthorizedUseCase> provider2, Provider<WaitingRoomNotificationRepository> provider3, Provider<ApplicationRepository> provider4, Provider<MeetingRepository> provider5, Provider<CoroutineDispatcher> provider6) {
        this.waitingRoomAdminRepositoryProvider = provider;
        this.isUserAuthorizedUseCaseProvider = provider2;
        this.waitingRoomNotificationRepositoryProvider = provider3;
        this.applicationRepositoryProvider = provider4;
        this.meetingRepositoryProvider = provider5;
        this.coroutineDispatcherProvider = provider6;
    }

    @Override // javax.inject.Provider
    public WaitingRoomPromptRepositoryImpl get() {
        // The fifth argument is the Provider field, not its get() result. The other five values
        // are resolved left to right, so the admin repository comes first and the dispatcher last.
        return newInstance(this.waitingRoomAdminRepositoryProvider.get(), this.isUserAuthorizedUseCaseProvider.get(), this.waitingRoomNotificationRepositoryProvider.get(), this.applicationRepositoryProvider.get(), this.meetingRepositoryProvider, this.coroutineDispatcherProvider.get());
    }

    public static WaitingRoomPromptRepositoryImpl_Factory create(Provider<WaitingRoomAdminRepository> provider, Provider<IsUserAuthorizedUseCase> provider2, Provider<WaitingRoomNotificationRepository> provider3, Provider<ApplicationRepository> provider4, Provider<MeetingRepository> provider5, Provider<CoroutineDispatcher> provider6) {
        return new WaitingRoomPromptRepositoryImpl_Factory(provider, provider2, provider3, provider4, provider5, provider6);
    }

    /**
     * Because the fifth parameter is a Provider, a direct caller must supply a
     * Provider<MeetingRepository>, not an instance.
     */
    public static WaitingRoomPromptRepositoryImpl newInstance(WaitingRoomAdminRepository waitingRoomAdminRepository, IsUserAuthorizedUseCase isUserAuthorizedUseCase, WaitingRoomNotificationRepository waitingRoomNotificationRepository, ApplicationRepository applicationRepository, Provider<MeetingRepository> provider, CoroutineDispatcher coroutineDispatcher) {
        return new WaitingRoomPromptRepositoryImpl(waitingRoomAdminRepository, isUserAuthorizedUseCase, waitingRoomNotificationRepository, applicationRepository, provider, coroutineDispatcher);
    }
}
