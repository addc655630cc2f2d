/*
 * Reacts to a server push: when a log request is created for this client, it sends automated
 * feedback in application mode, using a fixed comment string and leaving the other details empty.
 */
package com.rentera.client.models;

import android.content.Context;

import com.amazon.chime.R;
import com.rentera.client.activity.FeedbackActivity;
import com.rentera.client.module.app.FeedbackUtil;
import com.rentera.idiom.XDict;

public class ClientLogRequest extends RenteraModel {

    public ClientLogRequest() {
    }

    @Override
    protected void handlePush(Context context, Object scope, String channel, XDict message) {
        if (channel.equals("create")) {
            FeedbackUtil.getInstance(context).sendFeedback(
                context.getString(R.string.automated_feedback_comment),
                FeedbackActivity.Mode.APPLICATION,
                true,
                null,
                0,
                null,
                null,
                null);
        }
    }
}
