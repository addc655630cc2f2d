/*
 * Acts on a given meeting through the conference module, taking its id from that meeting.
 */
package com.rentera.client.models;

import com.rentera.client.xbridge.XBridge;

@RenteraModelProperties(resourcePath="/meetings")
public class MeetingLockAction extends RenteraModel{

    public MeetingLockAction(Meeting meeting) {
        super(XBridge.Module.CONFERENCE_MODULE);
        this.meeting = meeting;
    }

    private Meeting meeting;

    /**
     * Read on each call, so the id follows the wrapped meeting rather than this model's own data.
     */
    @Override
    public String getId() {
        return meeting.getId();
    }
}
