/*
 * Extends Profile with a room member's presence flag, role and member type. Role and type arrive
 * as integer codes and are converted with NativeEnum.valueFromNativeEnum; both enums start at 0.
 * The byte[] constructor lets Profile decode the text fields and then repeats the String
 * constructor's assignments, so a change to one must be copied to the other.
 */
package com.amazon.worktalk.messaging.models;

import com.amazon.worktalk.util.NativeEnum;

public class RoomMember extends Profile {
    public boolean isPresent;
    public Role role;
    public MemberType type;

    public RoomMember() {
        super();
    }

    /**
     * Example: role 1 and type 8 correspond to ADMINISTRATOR and PROFILE_TYPE_BOT in the
     * declarations below.
     */
    public RoomMember(String id, String displayName, String fullName, String email, boolean isPresent, int role, int type) {
        super(id, displayName, fullName, email);
        this.isPresent = isPresent;
        this.role = NativeEnum.valueFromNativeEnum(Role.class, role);
        this.type = NativeEnum.valueFromNativeEnum(MemberType.class, type);
    }

    public RoomMember(byte[] id, byte[] displayName, byte[] fullName, byte[] email, boolean isPresent, int role, int type) {
        super(id, displayName, fullName, email);
        this.isPresent = isPresent;
        this.role = NativeEnum.valueFromNativeEnum(Role.class, role);
        this.type = NativeEnum.valueFromNativeEnum(MemberType.class, type);
    }

    /**
     * NON_MEMBER takes code 0, so a role code of 0 is a declared constant rather than an absent
     * value.
     */
    public enum Role implements NativeEnum.Interface {
        NON_MEMBER(0),
        ADMINISTRATOR(1),
        MEMBER(2);

        public final int nativeOrdinal;

        Role(int nativeOrdinal) {
            this.nativeOrdinal = nativeOrdinal;
        }

        public int getNativeValue() {
            return nativeOrdinal;
        }
    }

    public enum MemberType implements NativeEnum.Interface {
        PROFILE_TYPE_UNKNOWN(0),
        PROFILE_TYPE_IDP(1),
        PROFILE_TYPE_POTS(2),
        PROFILE_TYPE_PIN(3),
        PROFILE_TYPE_WEB_VIEWER(4),
        PROFILE_TYPE_RECORDER(5),
        PROFILE_TYPE_CONTACTS(6),
        PROFILE_TYPE_MEETING_BOT(7),
        PROFILE_TYPE_BOT(8),
        PROFILE_TYPE_CALENDAR(9);

        public final int nativeOrdinal;

        MemberType(int nativeOrdinal) {
            this.nativeOrdinal = nativeOrdinal;
        }

        public int getNativeValue() {
            return nativeOrdinal;
        }
    }
}
