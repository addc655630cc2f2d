/*
 * Holds screen-share state for the meeting view: it relays the mode, BitHub frame and info from
 * the meeting repository plus the app-foreground flag, and tracks the current content tile. Each
 * tile update compares the new tile's attendee with the stored tile and routes it to either the
 * bind or the update LiveData, clearing the other, so observers act on one of the two per call.
 * BitHub view and unview requests pass straight to the repository.
 */
package com.amazonaws.services.chime.client.meeting.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.amazonaws.services.chime.client.meeting.data.BitHubInfo
import com.amazonaws.services.chime.client.meeting.data.MeetingModeType
import com.amazonaws.services.chime.client.meeting.data.TileInfo
import com.amazonaws.services.chime.client.meeting.repository.ApplicationRepository
import com.amazonaws.services.chime.client.meeting.repository.MeetingRepository
import com.amazonaws.services.chime.sdk.meetings.audiovideo.AudioVideoFacade
import com.selrator.screenclient.ScreenClientImage
import com.rentera.client.XLog

import javax.inject.Inject

class ScreenShareViewModel @Inject constructor(
    private val meetingRepository: MeetingRepository,
    applicationRepository: ApplicationRepository
) : ViewModel() {
    var meetingModeType: LiveData<MeetingModeType> = meetingRepository.meetingModeType
    val bitHubFrame: LiveData<ScreenClientImage> = meetingRepository.getBitHubFrame()
    val bitHubInfo: LiveData<BitHubInfo> = meetingRepository.getBitHubInfo()
    private val isInForeground: LiveData<Boolean> = applicationRepository.appInForeground
    /**
     * Last tile given to updateContentVideoInfo; isBindNeeded reads it to decide between bind and
     * update.
     */
    var contentTileInfo: MutableLiveData<TileInfo?> = MutableLiveData()
    val contentTileInfoToUpdate: MutableLiveData<TileInfo?> = MutableLiveData()
    val contentTileInfoToBind: MutableLiveData<TileInfo?> = MutableLiveData()

    fun isInForeground(): LiveData<Boolean> {
        return isInForeground
    }

    /**
     * Also resets the stored tile, so the next update compares against nothing. These setValue
     * calls must run on the main thread.
     */
    fun clearContentVideoInfo() {
        contentTileInfo.value = null
        contentTileInfoToBind.value = null
        contentTileInfoToUpdate.value = null
    }

    fun updateContentVideoInfo(contentTileInfo: TileInfo) {
        XLog.i(
            TAG,
            "Update Content Tile for attendeeId: ${contentTileInfo.videoTileState.attendeeId}"
        )
        // Example: stored tile for attendee A and new tile for A gives an update; new tile for B,
        // or no stored tile, gives a bind.
        if (isBindNeeded(contentTileInfo)) {
            XLog.i(TAG, "Requesting to bind Content Tile")
            contentTileInfoToBind.value = contentTileInfo
            contentTileInfoToUpdate.value = null
        } else {
            XLog.i(TAG, "Requesting to update Content Tile")
            contentTileInfoToUpdate.value = contentTileInfo
            contentTileInfoToBind.value = null
        }
        // Written only after the choice, so isBindNeeded compared against the previous tile rather
        // than this one.
        this.contentTileInfo.value = contentTileInfo
    }

    fun viewBitHubScreenShare() {
        XLog.i(TAG, "View BitHub ScreenShare")
        meetingRepository.viewBitHubScreenShare()
    }

    fun unviewBitHubScreenShare() {
        XLog.i(TAG, "Unview BitHub ScreenShare")
        meetingRepository.unviewBitHubScreenShare()
    }

    /**
     * With no stored tile the current id is null, so any new tile with a non-null attendee id
     * needs a bind.
     */
    private fun isBindNeeded(newTileInfo: TileInfo): Boolean {
        val currTileInfo = this.contentTileInfo.value
        val currAttendeeId: String? = currTileInfo?.videoTileState?.attendeeId
        return currAttendeeId != newTileInfo.videoTileState.attendeeId
    }

    val audioVideoFacade: AudioVideoFacade
        get() = meetingRepository.audioVideoFacade!!

    companion object {
        private const val TAG = "ScreenShareViewModel"
    }
}
