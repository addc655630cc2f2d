/*
 * Adapts a RoomMember to the Profile model by wrapping it in a Helper, and each accessor here
 * forwards to that helper. Instances are built from a RoomMember or from a bare id, and equality
 * is decided by ModelBridge.
 */
package com.rentera.client.models.worktalkmessaging;

import com.amazon.worktalk.messaging.models.RoomMember;
import com.rentera.client.models.Profile;

public class WTRoomMember extends Profile {
    private static final int DEAFULT_TYPE = 1;
    private static final int DEAFULT_ROLE = 2;

    public WTRoomMember() {
        super();
        // Clears the data field inherited from Profile, since member details come through the
        // helper.
        data = null;
    }
    private Helper helper;

    /**
     * Creates the helper and has it wrap the given member; the id constructor also ends up here by
     * chaining.
     */
    public WTRoomMember(RoomMember profile) {
        this();
        helper = new Helper();
        helper.wrap(profile);
    }

    public WTRoomMember(String id) {
        // Builds a placeholder member from the id, three empty strings, false, and the default
        // role and type constants.
        this(new RoomMember(id, "", "", "", false, DEAFULT_ROLE, DEAFULT_TYPE));
    }

    public String getId() {
        // Helper declares no getId, so this comes from ModelBridge.
        return helper.getId();
    }

    public String getDisplayName() {
        return helper.getDisplayName();
    }

    @Override
    public String getFullName() {
        return helper.getFullName();
    }

    @Override
    public String getEmail() {
        return helper.getEmail();
    }

    public boolean isPresent() {
        return helper.isPresent();
    }

    public RoomMember.Role getRole() {
        return helper.getRole();
    }

    public RoomMember.MemberType getMemberType() {
        return helper.getMemberType();
    }

    /**
     * True for any of the three bot-like types; a null argument matches none and gives false.
     */
    public static boolean isBot(RoomMember.MemberType bot) {
        return (RoomMember.MemberType.PROFILE_TYPE_BOT == bot) ||
                (RoomMember.MemberType.PROFILE_TYPE_MEETING_BOT == bot) ||
                (RoomMember.MemberType.PROFILE_TYPE_RECORDER == bot);
    }

    @Override
    public boolean equals(Object other) {
        // Comparison goes to ModelBridge rather than to Profile's equals.
        return ModelBridge.equals(this, other);
    }

    /**
     * Each getter returns one field of the inherited delegate unchanged.
     */
    public static class Helper extends ModelBridge<RoomMember> {
        public String getDisplayName() {
            return delegate.displayName;
        }

        public String getFullName() {
            return delegate.fullName;
        }

        public String getEmail() {
            return delegate.email;
        }

        public boolean isPresent() {
            return delegate.isPresent;
        }

        public RoomMember.Role getRole() {
            return delegate.role;
        }

        public RoomMember.MemberType getMemberType() {
            return delegate.type;
        }
    }
}
