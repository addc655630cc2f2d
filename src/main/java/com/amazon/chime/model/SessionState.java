package com.amazon.chime.model;

import com.rentera.client.models.SSOSession;

/**
 * The signed-in session as the JS side reads it; serialised with Gson by NativeStorageModule.
 */
public class SessionState {
    private final String sessionId;
    private final String sessionToken;
    private final String profileId;
    private final String accountId;
    private final String email;
    private final String fullName;
    private final String displayName;

    public SessionState(SSOSession session) {
        this.sessionId = session.getSessionId();
        this.sessionToken = session.getSessionToken();
        this.profileId = session.getId();
        this.accountId = session.getWorkTalkAccountId();
        this.email = session.getEmail();
        this.fullName = session.getFullName();
        this.displayName = session.getDisplayName();
    }
}
