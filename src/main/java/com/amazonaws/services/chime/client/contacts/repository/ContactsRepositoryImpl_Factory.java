/*
 * Builds a ContactsRepositoryImpl from a ContactsRestService supplied by its provider, creating a
 * new repository on every get.
 */
package com.amazonaws.services.chime.client.contacts.repository;

import com.amazonaws.services.chime.client.contacts.rest.ContactsRestService;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class ContactsRepositoryImpl_Factory implements Factory<ContactsRepositoryImpl> {
    // The only dependency; it is resolved inside get, so the service is not created when the
    // factory is built.
    private final Provider<ContactsRestService> contactsServiceProvider;

    public ContactsRepositoryImpl_Factory(Provider<ContactsRestService> contactsServiceProvider) {
        this.contactsServiceProvider = contactsServiceProvider;
    }

    @Override
    public ContactsRepositoryImpl get() {
        // Resolves the service at call time and passes it through newInstance, keeping one
        // construction path.
        return newInstance(contactsServiceProvider.get());
    }

    public static ContactsRepositoryImpl_Factory create(
            Provider<ContactsRestService> contactsServiceProvider) {
        return new ContactsRepositoryImpl_Factory(contactsServiceProvider);
    }

    public static ContactsRepositoryImpl newInstance(ContactsRestService contactsService) {
        // Plain constructor call, so the result is never null and no precondition is applied.
        return new ContactsRepositoryImpl(contactsService);
    }
}
