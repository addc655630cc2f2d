/*
 * On an install-error event from the EventBus, opens the system error activity. The handler is
 * sticky, so an event posted before subscribe is still handled once registration happens. The
 * event is then removed so it is not replayed.
 */
package com.amazon.chime.rn.broadcastreceivers;

import android.content.Context;
import android.content.Intent;

import com.amazon.chime.rn.broadcastreceivers.models.BusEvent;
import com.rentera.client.XLog;
import com.rentera.client.activity.SystemErrorActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SystemErrorEventReceiver implements IEventReceiver {
    private static final String TAG = "SystemErrorEventReceiver";
    private EventBus eventBus;
    private Context context;

    public SystemErrorEventReceiver(EventBus eventBus, Context context) {
        this.eventBus = eventBus;
        this.context = context;
    }

    @Override
    public void subscribe() {
        eventBus.register(this);
    }

    @Override
    public void unsubscribe() {
        eventBus.unregister(this);
    }

    @Subscribe(sticky = true)
    public void onEvent(BusEvent.SystemError.Install install) {
        XLog.i(TAG, "[EventBus] Handling ACTION_INSTALL_ERROR event");
        eventBus.removeStickyEvent(install);

        // NEW_TASK lets the start work from a context that is not an activity, and CLEAR_TOP
        // brings an existing error activity to the top by closing the activities above it.
        Intent intent = new Intent("com.rentera.client.activity.SystemErrorActivity.Receiver.Action.INSTALL_ERROR",
                                    null,
                                    context,
                                    SystemErrorActivity.class)
                                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
}
