/*
 * Callback for a CallParticipationClientState result: success takes no action, and a failure is
 * logged with its code and message under the AndroidDeviceState tag.
 */
package com.rentera.client.models;

import com.rentera.client.XLog;
import com.rentera.idiom.XAsyncCallback;

class CallParticipationClientState$1 extends XAsyncCallback<CallParticipationClientState> {
    @Override
    public void ok(CallParticipationClientState ok) {
    }

    @Override
    public void error(int code, String msg) {
        XLog.e("AndroidDeviceState", "Failed creating AndroidDeviceStateModel  code: " + code + " msg: " + msg);
    }
}
