package com.amazonaws.services.chime.client.meeting.util

import com.amazonaws.services.chime.client.common.rest.RestResponseWrapper

/**
 * Event wrapper for an API state.
 * A Loading state is never marked as handled, while Success/Error states are handed out only once.
 */
class ApiStateEvent(val apiState: RestResponseWrapper<Any>) : Event<RestResponseWrapper<Any>>(apiState) {

    override fun getContentIfNotHandled(): RestResponseWrapper<Any>? {
        return if (hasBeenHandled) {
            null
        } else {
            // Loading stays unhandled so the later Success or Error still gets through. The when
            // has no else, so every new RestResponseWrapper subtype must be listed here.
            hasBeenHandled = when (apiState) {
                is RestResponseWrapper.Loading -> false
                is RestResponseWrapper.SuccessEmptyResponse, is RestResponseWrapper.Success, is RestResponseWrapper.Error -> true
            }
            apiState
        }
    }
}
