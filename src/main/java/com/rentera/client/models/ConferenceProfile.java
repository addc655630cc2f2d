/*
 * A profile bound to the conference module, served from the profiles resource.
 */
package com.rentera.client.models;

import com.rentera.client.xbridge.XBridge;

@RenteraModelProperties(resourcePath="/profiles")
public class ConferenceProfile extends Profile {
    
    public ConferenceProfile () {
        super(XBridge.Module.CONFERENCE_MODULE);
    }
}
