/*
 * Adapts the messaging library's Profile to the app's Profile model: the constructor wraps the
 * library object in a Helper, and each getter reads the matching field from it.
 */
package com.rentera.client.models.worktalkmessaging;

import com.rentera.client.models.Profile;

/**
 * A Worktalk profile.
 */
public class WTProfile extends Profile {

    //----- RenteraModel Implementation ---------------------------------------------------------------

    public WTProfile() { data = null; }

    public WTProfile(com.amazon.worktalk.messaging.models.Profile profile) {
        this();
        helper = new Helper();
        helper.wrap(profile);
    }

    @Override public String getId() { return helper.getId(); }
    @Override public String getDisplayName() { return helper.getDisplayName(); }
    @Override public String getFullName() { return helper.getFullName(); }
    @Override public String getEmail() { return helper.getEmail(); }

    /**
     * Equality is decided by Helper.equals, comparing through the wrapped profiles.
     */
    @Override public boolean equals(Object o) { return Helper.equals(this, o); }

    //----- RenteraModel Implementation ---------------------------------------------------------------

    private Helper helper;

    /**
     * Adds typed accessors for the three name and email fields of the wrapped profile.
     */
    public static class Helper extends ModelBridge<com.amazon.worktalk.messaging.models.Profile> {
        public String getDisplayName() { return delegate.displayName; }
        public String getFullName() { return delegate.fullName; }
        public String getEmail() { return delegate.email; }
    }
}
