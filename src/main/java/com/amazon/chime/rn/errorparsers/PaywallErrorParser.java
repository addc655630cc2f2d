/*
 * Detects paywall errors by looking for an error code in the attendees and meeting namespaces of
 * the response. It raises a restricted or refused dialog for the two codes it knows, and its
 * boolean result tells callers whether to stop their own handling.
 */
package com.amazon.chime.rn.errorparsers;

import com.amazon.chime.rn.eventhandlers.IEventHandler;
import com.amazon.chime.rn.utils.ErrorParserUtils;
import com.rentera.idiom.XDict;

import java.util.Arrays;

public class PaywallErrorParser {
    private static final String NAMESPACE_ATTENDEES = "attendees";
    private static final String NAMESPACE_MEETING = "meeting";
    private IEventHandler eventHandler;

    public PaywallErrorParser(IEventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }

    // returns true if responseData has PayWall error, false otherwise
    public boolean parseError(int statusCode, String responseData, XDict sessionResponse) {
        Integer errorCode = ErrorParserUtils.parse(statusCode, responseData, sessionResponse,
                Arrays.asList(NAMESPACE_ATTENDEES, NAMESPACE_MEETING));
        // Any non-null code returns true, including codes other than 10001 and 10002, for which no
        // event is raised; callers then skip their remaining checks.
        if (errorCode != null) {
            String eventName;
            switch (errorCode) {
                case 10001: {
                    eventName = "MEETING_PAYWALL_RESTRICTED_DIALOG";
                    this.eventHandler.handleEvent(eventName, null);
                    break;
                }
                case 10002: {
                    eventName = "MEETING_PAYWALL_REFUSED_DIALOG";
                    this.eventHandler.handleEvent(eventName, null);
                    break;
                }
            }
            return true;
        } else {
            return false;
        }
    }
}
