/*
 * Handles a pushed typing-stopped event. It sends an in-app broadcast with typing_indicator false
 * and the sender's profile id, and skips events whose metadata id equals the current messaging
 * user's id.
 */
package com.rentera.client.models;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.rentera.client.module.app.Messaging;
import com.rentera.idiom.XDict;

public class TypingIndicatorOff extends RenteraModel {

    public static XDict getCreateParams() {
        return new XDict();
    }

    @Override
    protected void handlePush(Context androidContext, Object scopeContext, String eventType, XDict changedAttributes, XDict eventMetaData) {
        // broadcast intent only if this event was sent from another user
        String sessionUserProfileId = Messaging.getInstance(androidContext).getUserId();
        String eventUserProfileId = (eventMetaData != null && eventMetaData.containsKey("id"))?eventMetaData.getString("id"):null;
        // A missing metadata id gives null, which never equals the session id, so the broadcast
        // still goes out with a null profile id.
        if (sessionUserProfileId.equals(eventUserProfileId))
            return;

        if (changedAttributes != null)
            updateModel(changedAttributes);

        Intent intent = new Intent("com.rentera.client.module.app.Messaging.ACTION_TYPING_INDICATOR");
        intent.putExtra("typing_indicator", false);
        intent.putExtra("profile_id", eventUserProfileId);
        // LocalBroadcastManager delivers the intent only within this app's process.
        LocalBroadcastManager.getInstance(androidContext).sendBroadcast(intent);
    }
}
