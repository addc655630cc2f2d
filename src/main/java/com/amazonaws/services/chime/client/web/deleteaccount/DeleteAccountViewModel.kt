/*
 * Records whether a deletion request has been sent, as a StateFlow that starts at Default and can
 * move once to AccountDeletionRequested; each state carries the back button label's string.
 */
package com.amazonaws.services.chime.client.web.deleteaccount

import androidx.annotation.StringRes
import androidx.lifecycle.ViewModel
import com.amazon.chime.R
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow

class DeleteAccountViewModel @Inject constructor() : ViewModel() {

    private val _displayState = MutableStateFlow<DisplayState>(DisplayState.Default)
    val displayState = _displayState

    fun onDeleteAccountRequestSent() {
        // Nothing sets the state back to Default, so the request stays recorded for this view
        // model's lifetime.
        _displayState.value = DisplayState.AccountDeletionRequested
    }

    sealed class DisplayState(@StringRes val backNavStringRes: Int) {
        object Default: DisplayState(R.string.cancel_menu_item)
        object AccountDeletionRequested: DisplayState(R.string.logout)
    }
}
