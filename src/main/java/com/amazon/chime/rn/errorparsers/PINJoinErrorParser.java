/*
 * Maps failures of a PIN join request to dialog events. Unlike GenericMeetingErrorParser, it
 * checks the permissions sub-code before paywall errors and calls the paywall parser even when the
 * session response is null. The remaining cases are decided by the REST sub-code, and
 * unprocessable errors are resolved further from meeting and PIN error codes in the session
 * response.
 */
package com.amazon.chime.rn.errorparsers;

import com.amazon.chime.rn.eventhandlers.IEventHandler;
import com.amazon.chime.rn.utils.ErrorParserUtils;
import com.rentera.client.xbridge.module.RestModule;
import com.rentera.idiom.XDict;

import java.util.Arrays;
import java.util.Collections;

public class PINJoinErrorParser implements IErrorParser {
    /**
     * Namespaces searched, in this order, for a REST error code in checkPinErrors.
     */
    private static final String NAMESPACE_MEETING = "meeting";
    private static final String NAMESPACE_PIN = "pin";
    private IEventHandler eventHandler;
    private PaywallErrorParser paywallErrorParser;

    public PINJoinErrorParser(IEventHandler eventHandler, PaywallErrorParser paywallErrorParser) {
        this.eventHandler = eventHandler;
        this.paywallErrorParser = paywallErrorParser;
    }

    public void parseError(int statusCode, String responseData, XDict sessionResponse) {
        Integer authSubCode = ErrorParserUtils.parse(statusCode, responseData, sessionResponse,
                Collections.singletonList("permissions"));
        if (authSubCode != null) {
            this.eventHandler.handleEvent("MEETING_NO_PERMISSION_DIALOG", null);
            return;
        }

        boolean isHandled = paywallErrorParser.parseError(statusCode, responseData, sessionResponse);
        if (isHandled) {
            return;
        }

        int errorSubCode = RestModule.getErrorSubCode(statusCode, responseData);
        // The branches are tried in order, and if none matches, no event is raised at all.
        if (ErrorParserUtils.isAuthSubCode(statusCode, errorSubCode)) {
            this.eventHandler.handleEvent("MEETING_AUTHENTICATE_FAILED_DIALOG", null);
        } else if (ErrorParserUtils.isNotFoundSubCode(statusCode, errorSubCode)) {
            this.eventHandler.handleEvent("MEETING_INVALID_PIN_DIALOG", null);
        } else if (ErrorParserUtils.isUnprocessableSubCode(statusCode, errorSubCode)) {
            checkPinErrors(sessionResponse);
        } else if (ErrorParserUtils.isOtherSubCode(statusCode, errorSubCode)) {
            this.eventHandler.handleEvent("MEETING_CONNECT_FAILED_DIALOG", null);
        }
    }

    private void checkPinErrors(XDict sessionResponse) {
        String eventName;
        // A null session response on an unprocessable error is reported as an invalid PIN.
        if (sessionResponse != null) {
            Integer restError = ErrorParserUtils
                    .getErrorCode(sessionResponse, Arrays.asList(NAMESPACE_MEETING, NAMESPACE_PIN));
            // Each listed code raises its event and returns. An unlisted code falls through to the
            // capacity check, and if that also fails, no event is raised.
            if (restError != null) {
                switch (restError) {
                    // Both not-started codes share one dialog, as do the two locked codes below.
                    case RestModule.VC_PIN_JOIN_NOT_START:
                        /** fall through */
                    case RestModule.VC_ANON_SESS_NOT_START: {
                        eventName = "MEETING_NOT_STARTED_DIALOG";
                        this.eventHandler.handleEvent(eventName, null);
                        return;
                    }
                    case RestModule.VC_MEETING_LOCKED:
                        /** fall through */
                    case RestModule.VC_PIN_JOIN_MEETING_LOCKED: {
                        eventName = "MEETING_LOCKED_DIALOG";
                        this.eventHandler.handleEvent(eventName, null);
                        return;
                    }
                    case RestModule.VC_PIN_JOIN_NOT_YOURS: {
                        eventName = "MEETING_NOT_YOUR_PIN_DIALOG";
                        this.eventHandler.handleEvent(eventName, null);
                        return;
                    }
                }
            }

            if (ErrorParserUtils.isMeetingCapacityFull(sessionResponse)) {
                eventName = "MEETING_CAPACITY_FULL_DIALOG";
                this.eventHandler.handleEvent(eventName, null);
                return;
            }
        } else {
            eventName = "MEETING_INVALID_PIN_DIALOG";
            this.eventHandler.handleEvent(eventName, null);
            return;
        }
    }
}
