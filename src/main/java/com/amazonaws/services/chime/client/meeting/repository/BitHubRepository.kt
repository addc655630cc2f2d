/*
 * Connects a BitHubController screen-share session to LiveData. Controller callbacks post frames
 * and the reconnecting state, while setupForMeeting, beginViewing, endViewing and cleanUp drive
 * the controller. Callbacks use postValue, so they may come from any thread. The public methods
 * use setValue, which LiveData requires to run on the main thread. Callbacks from any controller
 * other than the current one are ignored, so a replaced session cannot overwrite state.
 */
package com.amazonaws.services.chime.client.meeting.repository

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.amazonaws.services.chime.client.meeting.bithub.BitHubController
import com.amazonaws.services.chime.client.meeting.data.BitHubListener
import com.amazonaws.services.chime.client.meeting.data.Meeting
import com.selrator.screenclient.ScreenClient
import com.selrator.screenclient.ScreenClientImage
import com.rentera.client.XLog

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject

class BitHubRepository @Inject constructor(
    @ApplicationContext private val context: Context
) : BitHubListener {

    /**
     * This is reassigned in setupForMeeting, and onCallBack compares incoming controllers against
     * it.
     */
    private var bitHubController: BitHubController? = null

    companion object {
        private const val TAG = "BitHubRepository"
    }

    private val _bitHubFrame = MutableLiveData<ScreenClientImage>()
    private val _reconnecting = MutableLiveData<Boolean>()
    val bitHubFrame: LiveData<ScreenClientImage> = _bitHubFrame
    @get:JvmName("getIsReconnecting")
    val isReconnecting: LiveData<Boolean> = _reconnecting

    override fun onCallBack(
        controller: BitHubController,
        state: ScreenClient.ScreenClientState?,
        screenImage: ScreenClientImage?
    ) {
        // The comparison uses equals, so after setupForMeeting the callbacks from the previous
        // controller fall into this branch.
        if (controller != bitHubController) {
            XLog.i(TAG, "Received state [$state] from stale BitHub Controller. IGNORED!")
            return
        }

        when (state) {
            ScreenClient.ScreenClientState.SCREEN_CLIENT_STATE_RECEIVE_SCREEN_CAPTURE,
            ScreenClient.ScreenClientState.SCREEN_CLIENT_STATE_RECEIVE_CURSOR_CAPTURE -> {
                // A null image or one with no size is dropped, which leaves the previous frame
                // showing.
                if (isValidScreenImage(screenImage)) {
                    _bitHubFrame.postValue(screenImage)
                }
            }
            ScreenClient.ScreenClientState.SCREEN_CLIENT_STATE_RECONNECTING -> {
                // Each guard reads the last value that was set and skips posting when that value
                // already matches.
                if (_reconnecting.value != true) _reconnecting.postValue(true)
                // Clearing the frame while reconnecting keeps a stale screen from being shown.
                if (_bitHubFrame.value != null) _bitHubFrame.postValue(null)
            }
            ScreenClient.ScreenClientState.SCREEN_CLIENT_STATE_OPEN -> {
                // Leaving OPEN clears only the reconnecting flag; the frame stays empty until the
                // next capture arrives.
                if (_reconnecting.value != false) _reconnecting.postValue(false)
            }
            ScreenClient.ScreenClientState.SCREEN_CLIENT_STATE_PRESENTER_SWITCH -> {
                // A new presenter makes the previous presenter's frame stale.
                if (_bitHubFrame.value != null) _bitHubFrame.postValue(null)
            }
            else -> {
                // ignore other states
            }
        }
    }

    fun setupForMeeting(meeting: Meeting) {
        // The old session is stopped before it is replaced, and any late callbacks from it are
        // then rejected by the check in onCallBack.
        closeBitHubSession()
        bitHubController = BitHubController(context)
        bitHubController?.start(meeting, this)
    }

    fun beginViewing() {
        bitHubController?.view()
    }

    fun endViewing() {
        bitHubController?.unview()
        _bitHubFrame.value = null
        // A null value means neither reconnecting nor connected, which differs from false.
        _reconnecting.value = null
    }

    fun cleanUp() {
        // unview runs before stop, so viewing ends before the session closes.
        endViewing()
        closeBitHubSession()
        _bitHubFrame.value = null
        _reconnecting.value = null
    }

    private fun closeBitHubSession() {
        bitHubController?.stop()
    }

    private fun isValidScreenImage(screenImage: ScreenClientImage?): Boolean {
        // Width, height and length must all be positive for an image to count as valid.
        return screenImage != null &&
            screenImage.width > 0 &&
            screenImage.height > 0 &&
            screenImage.length > 0
    }

    fun setBitHubControllerForTest(bitHubController: BitHubController) {
        // This sets the controller without stopping the previous one, so the controller passed in
        // here passes the check in onCallBack.
        this.bitHubController = bitHubController
    }
}
