/*
 * Per-recipient record for a group text message. It holds a profile id and a state name, and the
 * state reads back with the same sent fallback as TextMessage.getState.
 */
package com.rentera.client.models;

import com.rentera.util.EnumHelper;

public class TextMessageReceipt extends RenteraModel {
    private static final String STATE = "state";
    private static final String PROFILE_ID = "profile_id";

    public TextMessage.State getState() {
        return EnumHelper.valueOf(TextMessage.State.class, data.getString(STATE), TextMessage.State.sent);
    }

    public String getProfileId() {
        return data.getString(PROFILE_ID);
    }

    public void setState(TextMessage.State state) {
        data.put(STATE, state.name());
    }
}
