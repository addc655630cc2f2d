/*
 * Completes the UI callback by sending every error form to the error parser, which the superclass
 * calls on the UI thread only while the activity is still alive.
 */
package com.amazon.chime.rn.asynccallbacks;

import android.app.Activity;

import com.amazon.chime.rn.errorparsers.IErrorParser;
import com.rentera.idiom.XDict;

public abstract class MeetingsAsyncUICallback<T> extends AsyncUICallback<T> {
    public MeetingsAsyncUICallback(Activity activity, IErrorParser errorParser) {
        super(activity, errorParser);
    }

    @Override
    protected void onError(int code, String message) {
        errorParser.parseError(code, message, null);
    }

    @Override
    protected void onError(int code, int subCode, String message) {
        // The sub-code is folded into the message text, so subCode 7 with message "denied" reaches
        // the parser as "7::denied".
        String parsedMessage = String.format("%d::%s", subCode, message);
        errorParser.parseError(code, parsedMessage, null);
    }

    @Override
    protected void onError(int code, String message, XDict object) {
        errorParser.parseError(code, message, null);
    }
}
