/*
 * Lists metric identifiers for REST API actions, one constant per meeting, attendee, recording,
 * feedback or call operation. The constants carry no fields, so only their names and declaration
 * order tell them apart.
 */
package com.amazonaws.services.chime.client.common.rest

/**
 * Enum that defines all metric id for REST Api endpoints
 */
enum class RestApiID {
    FETCH_WEB_SOCKET_URL,
    PIN_JOIN_MEETING,
    FETCH_MEETING,
    CREATE_MEETING,
    DELETE_MEETING,
    FETCH_DIALINS,
    MY_CONTACTS,
    SEARCH_CONTACTS,
    INVITE_ATTENDEES,
    REMOVE_ATTENDEE,
    MUTE_ATTENDEE,
    UNMUTE_ATTENDEE,
    MUTE_OTHERS,
    ADD_TO_PRESENTERS,
    REMOVE_FROM_PRESENTERS,
    START_RECORDING,
    STOP_RECORDING,
    START_EVENT_MODE,
    STOP_EVENT_MODE,
    LOCK_MEETING,
    UNLOCK_MEETING,
    DISABLE_ATTENDEE_UNMUTE,
    ENABLE_ATTENDEE_UNMUTE,
    RAISE_HAND,
    LOWER_HAND,
    SEND_MODERATOR_CODE,
    SEND_DTMF_TONE,
    SEND_FEEDBACK,
    SEND_FEEDBACK_LOG,
    DECLINE_CALL,
    RUNNING_LATE,
    VERIFY_JOIN_MEETING,
    CALL_ME_REGIONS,
    CALL_ME,
    SET_WAITING_ROOM_STATE;
}
