/*
 * Presents a messaging SDK ConversationMember as an app Profile, reading id, names and email
 * through a Helper bridge, so members can be used wherever profiles are expected.
 */
package com.rentera.client.models.worktalkmessaging;

import android.text.TextUtils;

import com.amazon.worktalk.messaging.models.ConversationMember;
import com.rentera.client.models.Profile;

public class WTConversationMember extends Profile {

    private Helper helper;

    public WTConversationMember() {
        super();
        // Clears the base data, because values come from the helper, which only the other
        // constructor sets.
        data = null;
    }

    public WTConversationMember(ConversationMember member) {
        this();
        helper = new Helper();
        helper.wrap(member);
    }

    public String getId() {
        return helper.getId();
    }

    public String getDisplayName() {
        return helper.getDisplayName();
    }

    public String getFullName() {
        return helper.getFullName();
    }

    public String getEmail() {
        return helper.getEmail();
    }

    /**
     * Tries the requested name, then the other name, then email. For example, full=true with an
     * empty full name but a set display name returns the display name.
     */
    @Override
    public String getPreferredName(boolean full) {
        String name = full ? getFullName() : getDisplayName();

        if (!TextUtils.isEmpty(name)) {
            return name;
        }

        name = full ? getDisplayName() : getFullName();
        if (!TextUtils.isEmpty(name)) {
            return name;
        }

        return getEmail();
    }

    @Override
    public boolean equals(Object o) {
        return Helper.equals(this, o);
    }

    @Override
    public boolean isRegistered() {
        // Always reports registered.
        return true;
    }

    public static class Helper extends ModelBridge<ConversationMember> {

        public String getDisplayName() {
            return delegate.displayName;
        }

        public String getFullName() {
            return delegate.fullName;
        }

        public String getEmail() {
            return delegate.email;
        }
    }
}
