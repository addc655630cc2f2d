package com.amazon.chime.push;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Push payload helpers.
 */
public class ChimePushService {
    /**
     * A push payload for the log: the names of its fields, not their values, which may hold
     * message text or personal data. A payload that is not a JSON object is logged by length only.
     */
    public static String getLoggablePushPayload(String payload) {
        if (payload == null) {
            return null;
        }
        try {
            List<String> keys = new ArrayList<>();
            for (Iterator<String> it = new JSONObject(payload).keys(); it.hasNext(); ) {
                keys.add(it.next());
            }
            return "fields " + keys;
        } catch (JSONException e) {
            return payload.length() + " characters";
        }
    }
}
