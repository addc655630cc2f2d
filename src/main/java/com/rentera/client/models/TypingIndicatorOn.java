/*
 * Handles a pushed typing-started event with the same self-check and local broadcast as
 * TypingIndicatorOff, but sets typing_indicator to true. It also builds create params from the
 * user's profile.
 */
package com.rentera.client.models;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.rentera.client.module.app.Messaging;
import com.rentera.idiom.XDict;

public class TypingIndicatorOn extends TextMessage {
    public XDict getCreateParams(Profile userProfile) {
        // Sends the whole profile data plus its id, so receivers can identify who is typing.
        return new XDict("profile", userProfile.getData(), "id", userProfile.getId());
    }

    @Override
    protected void handlePush(Context androidContext, Object scopeContext, String eventType, XDict changedAttributes, XDict eventMetaData) {
        // broadcast intent only if this event was sent from another user
        String sessionUserProfileId = Messaging.getInstance(androidContext).getUserId();
        String eventUserProfileId = (eventMetaData != null && eventMetaData.containsKey("id"))?eventMetaData.getString("id"):null;
        // Events without a metadata id are not skipped, and their broadcast carries a null profile
        // id.
        if (sessionUserProfileId.equals(eventUserProfileId))
            return;

        if (changedAttributes != null)
            updateModel(changedAttributes);

        Intent intent = new Intent("com.rentera.client.module.app.Messaging.ACTION_TYPING_INDICATOR");
        intent.putExtra("typing_indicator", true);
        intent.putExtra("profile_id", eventUserProfileId);
        LocalBroadcastManager.getInstance(androidContext).sendBroadcast(intent);
    }
}
