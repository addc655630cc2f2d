/*
 * Read-only view over a service configuration dictionary: each getter returns the string stored
 * under one fixed dotted key such as Conference.RestUrl, and toString renders the whole dictionary
 * as JSON.
 */
package com.rentera.client.models;

/**
 * Model representing the full diversity of key service endpoints.
 */
@SuppressWarnings("unused")
public class ServiceConfig extends RenteraModel {
    /**
     * SSOSession reaches this object through its own dotted Session.ServiceConfig key.
     */
    private static final String CONFERENCE_URL = "Conference.RestUrl";
    private static final String MESSAGING_URL = "Messaging.RestUrl";
    private static final String PRESENCE_URL = "Presence.RestUrl";
    private static final String PUSH_WEBSOCKET_URL = "Push.WebsocketUrl";
    private static final String CONTACTS_URL = "Contacts.RestUrl";
    private static final String PROFILE_URL = "Profile.RestUrl";

    public String getMessagingUrl() {
        return data.getString(MESSAGING_URL);
    }
    public String getConferenceUrl() {
        return data.getString(CONFERENCE_URL);
    }
    public String getPushWebsocketUrl() {
        return data.getString(PUSH_WEBSOCKET_URL);
    }
    public String getContactsUrl() {
        return data.getString(CONTACTS_URL);
    }
    public String getProfileUrl() {
        return data.getString(PROFILE_URL);
    }
    public String getPresenceUrl() {
        return data.getString(PRESENCE_URL);
    }

    @Override
    public String toString() {
        return data.toJson();
    }
}
