/*
 * Tells Dagger to satisfy every ContactsRepository request with ContactsRepositoryImpl. The
 * instance's lifetime follows whatever scope ContactsRepositoryImpl declares.
 */
package com.amazonaws.services.chime.client.common.module

import com.amazonaws.services.chime.client.contacts.repository.ContactsRepository
import com.amazonaws.services.chime.client.contacts.repository.ContactsRepositoryImpl
import dagger.Binds
import dagger.Module

/** Bindings for objects that implement Contact interfaces. */
@Module
abstract class ContactsBindings {
    @Binds
    abstract fun bindsContactsRepositoryImplToContactsRepository(
        repository: ContactsRepositoryImpl
    ): ContactsRepository
}
