/*
 * Maps a failed meeting request to a dialog event on the IEventHandler by trying checks in a fixed
 * order and stopping at the first match. Paywall errors come first, but only when a session
 * response is present; then a permissions sub-code; then the generic status and sub-code checks.
 * The optional Context is used only to read the string resources that detect a blocked target user
 * in an ad hoc call, and without it that case is skipped. At most one event is raised per call.
 */
package com.amazon.chime.rn.errorparsers;

import android.app.Activity;
import android.content.Context;

import com.amazon.chime.R;
import com.amazon.chime.rn.eventhandlers.IEventHandler;
import com.amazon.chime.rn.utils.ErrorParserUtils;
import com.rentera.client.xbridge.module.RestModule;
import com.rentera.idiom.XDict;

import java.util.Collections;

public class GenericMeetingErrorParser implements IErrorParser {
    private IEventHandler eventHandler;
    private PaywallErrorParser paywallErrorParser;
    /**
     * Stays null when the two-argument constructor is used or the activity is null, which disables
     * the blocked-user check.
     */
    private Context context;

    public GenericMeetingErrorParser(IEventHandler eventHandler, PaywallErrorParser paywallErrorParser) {
        this.eventHandler = eventHandler;
        this.paywallErrorParser = paywallErrorParser;
    }

    public GenericMeetingErrorParser(Activity activity, IEventHandler eventHandler, PaywallErrorParser paywallErrorParser) {
        if (activity != null) {
            // Only the application context is kept, not the activity itself.
            this.context = activity.getApplicationContext();
        }
        this.eventHandler = eventHandler;
        this.paywallErrorParser = paywallErrorParser;
    }

    public void parseError(int statusCode, String responseData, XDict sessionResponse) {
        boolean isHandled = false;
        // Check for paywall errors
        if (null != sessionResponse) {
            // If the paywall parser returns true, this method stops, even when the paywall code
            // was one for which the paywall parser raised no event.
            isHandled = paywallErrorParser.parseError(statusCode, responseData, sessionResponse);
        }

        if (isHandled) {
            return;
        }

        // Any non-null result from the permissions namespace counts as a permission failure,
        // whatever its value.
        Integer authSubCode = ErrorParserUtils.parse(statusCode, responseData, sessionResponse,
                Collections.singletonList("permissions"));
        if (authSubCode != null) {
            this.eventHandler.handleEvent("MEETING_NO_PERMISSION_DIALOG", null);
            return;
        }

        // Handle generic errors
        int errorSubCode = RestModule.getErrorSubCode(statusCode, responseData);
        checkGenericErrors(statusCode, errorSubCode, sessionResponse);
    }

    private void checkGenericErrors(int statusCode, int errorSubCode, XDict sessionResponse) {
        // -100 is handled as a network failure before any sub-code is examined.
        if (statusCode == -100) {
            this.eventHandler.handleEvent("MEETING_NETWORK_ERROR_DIALOG", null);
        } else {
            // For -400 with sub-code 403, the session response is read under a resource-defined
            // key. Only an exact match with the resource-defined value raises the blocked-user
            // dialog; otherwise control falls through to the checks below.
            if (statusCode == -400 && errorSubCode == 403) {
                // Check if this is for adhoc meeting and only when we have the target blocked user response.
                if (context != null && sessionResponse != null) {
                    String blockedUserKey = sessionResponse.getString(context.getString(R.string.adhoc_call_target_user_blocked_json_check_key));
                    if (blockedUserKey != null && blockedUserKey.equals(context.getString(R.string.adhoc_call_target_user_blocked_json_check_value))) {
                        this.eventHandler.handleEvent("MEETING_TARGET_USER_BLOCKED_DIALOG", null);
                        return;
                    }
                }
            }

            // The checks run in order, so the auth and unprocessable helpers take precedence over
            // the -400 comparisons that follow. An unprocessable error reports capacity full only
            // if the session response says so. If neither helper matches, -400 with 407 and any
            // unmatched combination both end in MEETING_SERVER_BUSY_DIALOG.
            if (ErrorParserUtils.isAuthSubCode(statusCode, errorSubCode)) {
                this.eventHandler.handleEvent("MEETING_AUTHORIZE_FAILED_DIALOG", null);
            } else if (ErrorParserUtils.isUnprocessableSubCode(statusCode, errorSubCode)) {
                if (sessionResponse != null && ErrorParserUtils.isMeetingCapacityFull(sessionResponse)) {
                    this.eventHandler.handleEvent("MEETING_CAPACITY_FULL_DIALOG", null);
                } else {
                    this.eventHandler.handleEvent("MEETING_INTERNAL_ERROR_DIALOG", null);
                }
            } else if (statusCode == -400 && errorSubCode == 407) {
                this.eventHandler.handleEvent("MEETING_SERVER_BUSY_DIALOG", null);
            } else if (statusCode == -400 && errorSubCode == 504) {
                this.eventHandler.handleEvent("MEETING_GATEWAY_TIMEOUT_DIALOG", null);
            } else if (statusCode == -400 && errorSubCode == 400) {
                this.eventHandler.handleEvent("MEETING_BAD_REQUEST_DIALOG", null);
            } else {
                this.eventHandler.handleEvent("MEETING_SERVER_BUSY_DIALOG", null);
            }
        }
    }
}
