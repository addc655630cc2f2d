/*
 * Callbacks that CallConnectionManager invokes to bind or unbind the call service and to attach or
 * detach listeners using the binder from ON_SERVICE_CONNECT.
 */
package com.amazon.chime.rn.callconnections;

import android.os.IBinder;

public interface ICallConnectionEventHandler {
    void bindCallService();
    void unbindCallService();
    void setCallServiceListeners(IBinder serviceBinder);
    void unsetCallServiceListeners();
}
