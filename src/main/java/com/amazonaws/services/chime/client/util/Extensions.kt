/*
 * ifLet passes the filtered list to its closure only when every argument is non-null; with no
 * arguments it runs on an empty list. isAudioErrorStatusCode is true for five audio status codes.
 */
package com.amazonaws.services.chime.client.util

import com.amazonaws.services.chime.sdk.meetings.session.MeetingSessionStatusCode

fun <T : Any> ifLet(vararg elements: T?, closure: (List<T>) -> Unit) {
    if (elements.all { it != null }) {
        closure(elements.filterNotNull())
    }
}

fun MeetingSessionStatusCode.isAudioErrorStatusCode(): Boolean {
    return this == MeetingSessionStatusCode.AudioAuthenticationRejected ||
        this == MeetingSessionStatusCode.AudioCallAtCapacity ||
        this == MeetingSessionStatusCode.AudioJoinedFromAnotherDevice ||
        this == MeetingSessionStatusCode.AudioDisconnected ||
        this == MeetingSessionStatusCode.AudioInternalServerError
}
