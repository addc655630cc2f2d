/*
 * Builds the IntentFilters that RenteraMeetingsEventReceivers registers: one for the meeting
 * sub-UI actions, one for screen share and one for video share. Each call returns a new filter, so
 * no state is shared between registrations.
 */
package com.amazon.chime.rn.broadcastreceivers.factories;

import android.content.IntentFilter;

public class RenteraMeetingsIntentFilterFactory {

    public RenteraMeetingsIntentFilterFactory() {
    }

    public IntentFilter createMeetingSubUIFilter() {
        // These two actions are exactly the ones RenteraSubMeetingBroadcastReceiver branches on;
        // keep both lists in step.
        IntentFilter filter = new IntentFilter("com.rentera.client.module.app.notifications.PENDING_NOTIFICATION");
        filter.addAction("com.rentera.client.service.ActiveCallService.update_menus");
        return filter;
    }

    public IntentFilter createScreenShareFilter() {
        // Three actions are listed: start, switch and end screen share.
        IntentFilter filter =
                new IntentFilter("com.rentera.client.module.sys.ScreenShareModule.START_SCREEN_SHARE");
        filter.addAction("com.rentera.client.module.sys.ScreenShareModule.SWITCH_SCREEN_SHARE");
        filter.addAction("com.rentera.client.module.sys.ScreenShareModule.END_SCREEN_SHARE");
        return filter;
    }

    public IntentFilter createVideoShareFilter() {
        // Only start and end are listed; video share has no switch action here.
        IntentFilter filter =
                new IntentFilter("com.rentera.client.module.sys.VideoShareModule.START_VIDEO_SHARE");
        filter.addAction("com.rentera.client.module.sys.VideoShareModule.END_VIDEO_SHARE");
        return filter;
    }
}
