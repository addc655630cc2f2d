/*
 * Turns waiting-room answer actions into one-shot events on a shared flow and saves or reads the
 * audio choice for joining as a string preference. Decline deletes the access request before
 * emitting Leave.
 */
package com.amazonaws.services.chime.client.meeting.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.amazonaws.services.chime.client.common.preferences.PreferencesRepository
import com.amazonaws.services.chime.client.meeting.data.AudioSettingAtJoin
import com.amazonaws.services.chime.client.meeting.repository.SessionManagerRepository
import com.amazonaws.services.chime.client.meeting.repository.WaitingRoomRepository

import javax.inject.Inject

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

class WaitingRoomAnswerViewModel @Inject constructor(
    private val waitingRoomRepository: WaitingRoomRepository,
    private val preferencesRepository: PreferencesRepository,
    private val sessionManagerRepository: SessionManagerRepository
) : ViewModel() {

    /**
     * With no replay or buffer, an event emitted while nothing collects is dropped, and emit
     * suspends until every current collector takes it.
     */
    private val _waitingRoomAnswerEvents = MutableSharedFlow<WaitingRoomAnswerEvent>()
    val waitingRoomAnswerEvents: SharedFlow<WaitingRoomAnswerEvent> = _waitingRoomAnswerEvents.asSharedFlow()

    fun enterWaitingRoom() {
        viewModelScope.launch {
            _waitingRoomAnswerEvents.emit(WaitingRoomAnswerEvent.EnterWaitingRoom)
        }
    }

    fun decline(accessRequestId: String) {
        viewModelScope.launch {
            // Runs before the emit, so Leave goes out only after this deletion call returns; if it
            // throws, no event is sent.
            waitingRoomRepository.deleteWaitingRoomRequest(accessRequestId)
            _waitingRoomAnswerEvents.emit(
                WaitingRoomAnswerEvent.Leave(
                    sessionManagerRepository.isAnonymous()
                )
            )
        }
    }

    fun setAudioJoinPreference(audioSettingAtJoin: AudioSettingAtJoin) {
        // Stores the identifier as text under the same key that getAudioJoinPreference reads back.
        preferencesRepository.setPreference(
            "preferred_audio_setting",
            audioSettingAtJoin.identifier.toString()
        )
    }

    fun getAudioJoinPreference(): AudioSettingAtJoin? {
        // A missing preference passes null to fromIdentifier; stored text is parsed with toInt,
        // which throws on non-numeric text.
        return AudioSettingAtJoin.fromIdentifier(
            preferencesRepository.getPreference("preferred_audio_setting")?.toInt()
        )
    }

    sealed class WaitingRoomAnswerEvent {
        object EnterWaitingRoom : WaitingRoomAnswerEvent()
        data class Leave(val isAnonymous: Boolean) : WaitingRoomAnswerEvent()
    }
}
