/*
 * Shows the fragment's progress indicator while an API state event reports Loading and hides it
 * for every other state, reading the indicator from the fragment's view binding, so events must
 * arrive only while that view exists.
 */
package com.amazonaws.services.chime.client.meeting.fragment

import android.view.View
import com.amazonaws.services.chime.client.common.rest.RestResponseWrapper
import com.amazonaws.services.chime.client.meeting.util.ApiStateEvent
import kotlinx.coroutines.flow.FlowCollector

internal class ApiStateCollector(private val fragment: WaitingRoomEnterModeratorCodeFragment): FlowCollector<ApiStateEvent> {
    override suspend fun emit(value: ApiStateEvent) {
        when (value.apiState) {
            is RestResponseWrapper.Loading -> {
                fragment.getProgressIndicator()?.visibility = View.VISIBLE
            }
            else -> {
                // GONE rather than INVISIBLE, so the hidden indicator takes no layout space.
                fragment.getProgressIndicator()?.visibility = View.GONE
            }
        }
    }
}
