/*
 * Represents one member of a chat room and builds the request bodies for adding, updating and
 * removing a membership. Its id is taken from member_id only for members of type Profile. Equality
 * compares that id with a Profile's or another membership's id, which lets ChatRoom look profiles
 * up against membership lists.
 */
package com.rentera.client.models;

import com.rentera.idiom.XDict;

@RenteraModelProperties(resourcePath = "/chat_rooms/:chat_room_id/profiles")
public class ChatRoomMembership extends RenteraModel {

    public static final String CHAT_ROOM_ID = "chat_room_id";
    public static final String PROFILE_ID = "profile_id";
    public static final String ROLE = "role";
    public static final String ROLE_ADMIN = "admin";
    public static final String ROLE_PARTICIPANT = "participant";
    public static final String MEMBER_TYPE = "member_type";
    public static final String MEMBER_TYPE_PROFILE = "Profile";
    public static final String MEMBER_TYPE_CONFERENCE_BRIDGE_CALLER = "ConferenceBridgeCaller";
    public static final String MEMBER_ID = "member_id";
    public static final String MEMBER = "member";

    /**
     * Produces {chat_room_id: room id, member: {profile_id: profile id, role: "admin" or
     * "participant"}}.
     */
    public static XDict getCreateParams(ChatRoom chatRoom, Profile profile, boolean isAdmin) {
        XDict result = new XDict();

        result.put(CHAT_ROOM_ID, chatRoom.getId());

        XDict member = new XDict();
        member.put(PROFILE_ID, profile.getId());
        member.put(ROLE, isAdmin ? ROLE_ADMIN : ROLE_PARTICIPANT);

        result.put(MEMBER, member);
        return result;
    }

    /**
     * Carries only the new role under member; no profile id is included.
     */
    public static XDict getUpdateParams(String chatRoomId, boolean isAdmin) {
        XDict result = new XDict();

        result.put(CHAT_ROOM_ID, chatRoomId);

        XDict member = new XDict();
        member.put(ROLE, isAdmin ? ROLE_ADMIN : ROLE_PARTICIPANT);

        result.put(MEMBER, member);
        return result;
    }

    public static XDict getDeleteParams(String chatRoomId) {
        XDict result = new XDict();

        result.put(CHAT_ROOM_ID, chatRoomId);

        return result;
    }

    /**
     * Filled lazily by getId and never reset, so it keeps the first member_id read.
     */
    private String id;

    @Override
    public String getId() {
        // Non-Profile members, such as conference bridge callers, never get an id, so getId
        // returns null for them.
        if (MEMBER_TYPE_PROFILE.equals(getMemberType()) && (id == null)) {
            id = data.getString(MEMBER_ID);
        }
        return id;
    }

    public String getRole() {
        return data.getString(ROLE);
    }

    public boolean isAdmin() {
        return ROLE_ADMIN.equals(getRole());
    }

    public String getMemberType() {
        return data.getString(MEMBER_TYPE);
    }

    @Override
    public boolean equals(Object other) {
        String id = getId();

        // A membership without an id equals nothing.
        if (id == null) {
            return false;
        }

        if (other instanceof Profile) {
            return id.equals(((Profile)other).getId());
        }

        if (other instanceof ChatRoomMembership) {
            return id.equals(((ChatRoomMembership)other).getId());
        }

        // Other argument types fall back to the base model's equality.
        return super.equals(other);
    }
}
