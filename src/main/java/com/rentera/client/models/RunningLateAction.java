/*
 * Model for a call's running-late actions under the conference module; getRingIn reads the ring_in
 * value from the data dictionary as an Integer.
 */
package com.rentera.client.models;

import com.rentera.client.xbridge.XBridge;

@RenteraModelProperties(
        remoteType = "running_late_action",
        resourcePath = "/calls/:call_id/running_late_actions"
)
public class RunningLateAction extends RenteraModel {
    public static final String RING_IN = "ring_in";

    public RunningLateAction() {
        super(XBridge.Module.CONFERENCE_MODULE);
    }

    public Integer getRingIn() {
        return data.getInt(RING_IN);
    }
}
