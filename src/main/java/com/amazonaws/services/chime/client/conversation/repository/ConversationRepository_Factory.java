/*
 * Builds a ConversationRepository from a contacts repository, a SessionManager, the notification
 * AppLifecycleFacade, a ReactNativeRepository and a coroutine dispatcher. Four of the five
 * dependencies are resolved from their providers on each get, while the SessionManager provider is
 * passed on unresolved. The repository therefore receives a ready ContactsRepository but decides
 * for itself when, and how often, to ask for a SessionManager. Each get creates a new repository.
 */
package com.amazonaws.services.chime.client.conversation.repository;

import com.amazon.chime.rn.ReactNativeRepository;
import com.amazonaws.services.chime.client.contacts.repository.ContactsRepository;
import com.wix.reactnativenotifications.core.AppLifecycleFacade;
import com.rentera.client.module.app.SessionManager;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class ConversationRepository_Factory implements Factory<ConversationRepository> {
    private final Provider<ContactsRepository> contactRepositoryProvider;

    // Kept as a Provider and handed to the repository as is; it is never resolved inside this
    // factory.
    private final Provider<SessionManager> sessionManagerProvider;

    private final Provider<AppLifecycleFacade> appLifecycleFacadeProvider;

    private final Provider<ReactNativeRepository> reactNativeRepositoryProvider;

    private final Provider<CoroutineDispatcher> dispatcherProvider;

    // Stores the five providers in the order the repository constructor expects; nothing is
    // resolved until get.
    public ConversationRepository_Factory(Provider<ContactsRepository> contactRepositoryProvider,
                                          Provider<SessionManager> sessionManagerProvider,
                                          Provider<AppLifecycleFacade> appLifecycleFacadeProvider,
                                          Provider<ReactNativeRepository> reactNativeRepositoryProvider,
                                          Provider<CoroutineDispatcher> dispatcherProvider) {
        this.contactRepositoryProvider = contactRepositoryProvider;
        this.sessionManagerProvider = sessionManagerProvider;
        this.appLifecycleFacadeProvider = appLifecycleFacadeProvider;
        this.reactNativeRepositoryProvider = reactNativeRepositoryProvider;
        this.dispatcherProvider = dispatcherProvider;
    }

    @Override
    public ConversationRepository get() {
        // The contacts repository, facade, React Native repository and dispatcher are resolved
        // left to right, while sessionManagerProvider is passed without get. For example, if the
        // SessionManager provider would fail, that failure appears only when the repository calls
        // get on it, not while this method runs.
        return newInstance(contactRepositoryProvider.get(), sessionManagerProvider, appLifecycleFacadeProvider.get(), reactNativeRepositoryProvider.get(), dispatcherProvider.get());
    }

    // Static wiring entry point that forwards all five providers to the constructor unchanged.
    public static ConversationRepository_Factory create(
            Provider<ContactsRepository> contactRepositoryProvider,
            Provider<SessionManager> sessionManagerProvider,
            Provider<AppLifecycleFacade> appLifecycleFacadeProvider,
            Provider<ReactNativeRepository> reactNativeRepositoryProvider,
            Provider<CoroutineDispatcher> dispatcherProvider) {
        return new ConversationRepository_Factory(contactRepositoryProvider, sessionManagerProvider, appLifecycleFacadeProvider, reactNativeRepositoryProvider, dispatcherProvider);
    }

    // The second parameter is Provider<SessionManager>, not SessionManager, which matches how get
    // passes the field; a caller using newInstance directly must also pass a provider.
    public static ConversationRepository newInstance(ContactsRepository contactRepository,
                                                     Provider<SessionManager> sessionManagerProvider,
                                                     AppLifecycleFacade appLifecycleFacade, ReactNativeRepository reactNativeRepository,
                                                     CoroutineDispatcher dispatcher) {
        // Direct constructor call with the arguments in the same order; no null check is applied
        // to the new repository.
        return new ConversationRepository(contactRepository, sessionManagerProvider, appLifecycleFacade, reactNativeRepository, dispatcher);
    }
}
