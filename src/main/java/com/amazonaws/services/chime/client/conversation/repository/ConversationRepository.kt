/*
 * Opens a conversation with a person known only by email, once the React layer is ready. A caller
 * stores the email in emailToLaunch. If React is already initialized, the setter launches at once;
 * otherwise the visibility callback picks the email up later. Launching checks the stored session,
 * looks up contact suggestions for the email on a background scope, and passes the first match's
 * id and full name to the React Native side.
 */
package com.amazonaws.services.chime.client.conversation.repository

import com.amazon.chime.rn.ReactNativeRepository
import com.amazonaws.services.chime.client.common.rest.RestResponseWrapper
import com.amazonaws.services.chime.client.contacts.data.Contact
import com.amazonaws.services.chime.client.contacts.repository.ContactsRepository
import com.wix.reactnativenotifications.core.AppLifecycleFacade
import com.rentera.client.XLog
import com.rentera.client.module.app.SessionManager
import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Performs required actions after also ensuring the UI lifecycle is in the correct state
 * 1) Open a conversation with someone from their profile using an email
 */
@Singleton
class ConversationRepository @Inject constructor(
    private val contactRepository: ContactsRepository,
    private val sessionManagerProvider: Provider<SessionManager>,
    private val appLifecycleFacade: AppLifecycleFacade,
    private val reactNativeRepository: ReactNativeRepository,
    dispatcher: CoroutineDispatcher
) : AppLifecycleFacade.AppVisibilityListener {
    /**
     * Built from the injected dispatcher and not cancelled anywhere in this class, so lookups
     * outlive whatever call started them.
     */
    private val repositoryScope = CoroutineScope(dispatcher);

    var emailToLaunch: String? = null
        @Synchronized get
        /**
         * Stores the value first, then clears it again when React is ready, so the field holds an
         * email only while it is still waiting to launch; assigning null just clears it.
         */
        @Synchronized set(value) {
            field = value
            // If the app is already visible, we don't get the notification,
            // so we have to check manually
            if (appLifecycleFacade.isReactInitialized() && value != null) {
                field = null
                openConversationFromEmail(value)
            }
        }

    init {
        appLifecycleFacade.addVisibilityListener(this)
    }

    /**
     * Signed in means a stored session exists and it is not an anonymous one.
     */
    private fun isUserSignedIn(): Boolean {
        return !sessionManagerProvider
            .get()
            .hasStoredAnonymousSession() && sessionManagerProvider.get().hasStoredSession()
    }


    override fun onAppVisible() {
        val email = emailToLaunch
        if (email != null && appLifecycleFacade.isReactInitialized()) {
            emailToLaunch = null
            // Listening stops after the first launch made from a visibility change.
            appLifecycleFacade.removeVisibilityListener(this)
            openConversationFromEmail(email)
        }
    }

    override fun onAppNotVisible() {

    }

    fun openConversationFromEmail(email: String) {
        // Without a signed-in session the email is dropped, not kept for later.
        if (!isUserSignedIn()) return

        repositoryScope.launch {
            val search = contactRepository.fetchContactSuggestions(email)

            if (search is RestResponseWrapper.Success) {
                val contacts = search.value
                if (contacts != null) {
                    // Only the first suggestion is used; a failed request or a null list ends
                    // silently, and only an empty list is logged.
                    val result = contacts.firstOrNull()

                    if (result != null) {
                        reactNativeRepository.openConversationFromProfile(result.id, result.fullName)
                    } else {
                        XLog.e(TAG, "Contact suggestions for email was empty!")
                    }
                }
            }
        }
    }

    companion object {
        private const val TAG = "ConversationRepository"
    }
}
