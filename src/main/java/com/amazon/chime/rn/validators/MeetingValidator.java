/*
 * Checks a meeting against the session id saved in the bundle. Each failed check is reported as a
 * named dialog event through the injected handler, and the method returns true only when every
 * check passes. The checks run in order: the meeting exists, its call has started, it is joinable,
 * and no participation is already present for the session id.
 */
package com.amazon.chime.rn.validators;

import android.os.Bundle;
import android.text.TextUtils;

import com.amazon.chime.rn.eventhandlers.IEventHandler;
import com.rentera.client.models.Call;
import com.rentera.client.models.CallParticipation;
import com.rentera.client.models.Meeting;

/**
 * Validate if the sessionId is valid
 */
public class MeetingValidator implements IValidator<Meeting> {

    public static final String MEETING_PARAM_SESSION_ID = "MEETING_PARAM_SESSION_ID";

    private IEventHandler eventHandler;

    public MeetingValidator(IEventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }

    @Override
    public boolean isValid(Meeting meeting, Bundle savedInstanceState) {
        // A null bundle is treated like a missing id, so the method falls through to false without
        // sending any event.
        String sessionId = savedInstanceState == null ? null : savedInstanceState.getString(MEETING_PARAM_SESSION_ID);
        if (!TextUtils.isEmpty(sessionId)) {
            if (meeting == null) {
                eventHandler.handleEvent("MEETING_INVALID_PIN_DIALOG", null);
            }
            else {
                Call call = meeting.getCall();
                if (call == null) {
                    eventHandler.handleEvent("MEETING_NOT_STARTED_DIALOG", null);
                }
                else if (!meeting.isJoinable()) {
                    eventHandler.handleEvent("MEETING_ENDED_DIALOG", null);
                }
                else {
                    // A participation already present for this session means the PIN is in use
                    CallParticipation cp = call.getCallParticipationForProfileId(sessionId);
                    // A null participation means nobody holds this session id yet, so the meeting
                    // passes.
                    if (cp != null && cp.isPresent()) {
                        eventHandler.handleEvent("MEETING_PIN_IN_USE_DIALOG", null);
                    }
                    else {
                        return true;
                    }
                }
            }
        }
        // Reached by every failed check and by an empty session id, but only the empty id case
        // sends no event.
        return false;
    }
}
