/*
 * Turns the permission grant results stored in the bundle into a granted or not-granted event.
 * Returns true only when the array is non-empty and every entry equals PERMISSION_GRANTED, and
 * forwards the params only on success.
 */
package com.amazon.chime.rn.validators;

import android.content.pm.PackageManager;
import android.os.Bundle;

import com.amazon.chime.rn.eventhandlers.IEventHandler;
import com.amazon.chime.rn.model.CreateMeetingParams;

/**
 * Validate if the permissions needed are valid
 */
public class MeetingsPermissionsValidator implements IValidator<CreateMeetingParams> {

    public static final String MEETING_PARAM_PERMISSION_RESULT_LIST = "MEETING_PARAM_PERMISSION_RESULT_LIST";

    private IEventHandler eventHandler;

    public MeetingsPermissionsValidator(IEventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }

    @Override
    public boolean isValid(CreateMeetingParams params, Bundle savedInstanceState) {
        // Neither the bundle nor the array is null-checked, so both must be present.
        int[] grantResults = savedInstanceState.getIntArray(MEETING_PARAM_PERMISSION_RESULT_LIST);
        if (grantResults.length > 0) {
            for (int result : grantResults) {
                // The first denied entry stops the loop, so {GRANTED, DENIED} sends one
                // not-granted event and returns false.
                if (result != PackageManager.PERMISSION_GRANTED) {
                    eventHandler.handleEvent("MEETING_PERMISSION_NOT_GRANTED", null);
                    return false;
                }
            }
            eventHandler.handleEvent("MEETING_PERMISSION_GRANTED", params);
            return true;
        }
        else {
            // An empty result array counts as not granted.
            eventHandler.handleEvent("MEETING_PERMISSION_NOT_GRANTED", null);
        }
        return false;
    }
}
