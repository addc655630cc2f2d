/*
 * Models a chat room: its name, enum-coded privacy, type and invite setting, visibility flag,
 * members, loaded messages, unread state and notification preferences. Constructors take the enum
 * settings as integer codes and convert each with NativeEnum.valueFromNativeEnum, so callers pass
 * the nativeOrdinal values declared in the nested enums rather than Java ordinals. The byte[]
 * constructor decodes only id and name and delegates, so members, messages and preferences must be
 * built first.
 */
package com.amazon.worktalk.messaging.models;

import com.amazon.worktalk.util.ManagedCharset;
import com.amazon.worktalk.util.NativeEnum;

public class Room extends BaseModel {
    public String name;
    public Privacy privacy;
    public Type type;
    public boolean visibility;
    public InvitePreference invitePreference;
    public RoomMember[] members;
    public int unreadCount;
    public boolean unreadMention;
    public Preferences preferences;
    public RoomMessage[] messages;

    /**
     * Only id is set among the BaseModel fields, so created and updated stay null. Example:
     * privacy 2, type 1 and invitePreference 1 correspond to PRIVATE, STANDARD and
     * ADMINISTRATORS_ONLY in the declarations below.
     */
    public Room(String id, String name, int privacy, int type, boolean visibility, int invitePreference, RoomMember[] members, int unreadCount, boolean unreadMention, Preferences preferences, RoomMessage[] messages) {
        this.id = id;
        this.name = name;
        this.privacy = NativeEnum.valueFromNativeEnum(Privacy.class, privacy);
        this.type = NativeEnum.valueFromNativeEnum(Type.class, type);
        this.visibility = visibility;
        this.invitePreference = NativeEnum.valueFromNativeEnum(InvitePreference.class, invitePreference);
        this.members = members;
        this.unreadCount = unreadCount;
        this.unreadMention = unreadMention;
        this.preferences = preferences;
        this.messages = messages;
    }

    public Room(byte[] id, byte[] name, int privacy, int type, boolean visibility, int invitePreference, RoomMember[] members, int unreadCount, boolean unreadMention, Preferences preferences, RoomMessage[] messages) {
        this(ManagedCharset.stringFromUTF8Bytes(id),
                ManagedCharset.stringFromUTF8Bytes(name),
                privacy,
                type,
                visibility,
                invitePreference,
                members,
                unreadCount,
                unreadMention,
                preferences,
                messages);
    }

    /**
     * Codes start at 1, so PUBLIC's Java ordinal 0 differs from its native code 1; getNativeValue
     * returns the native code.
     */
    public enum Privacy implements NativeEnum.Interface {
        PUBLIC(1),
        PRIVATE(2);

        public final int nativeOrdinal;

        Privacy(int nativeOrdinal) {
            this.nativeOrdinal = nativeOrdinal;
        }

        public int getNativeValue() {
            return nativeOrdinal;
        }
    }

    /**
     * Also starts at 1: STANDARD is 1, MEETING 2 and ORGANIZATION 3.
     */
    public enum Type implements NativeEnum.Interface {
        STANDARD(1),
        MEETING(2),
        ORGANIZATION(3);

        public final int nativeOrdinal;

        Type(int nativeOrdinal) {
            this.nativeOrdinal = nativeOrdinal;
        }

        public int getNativeValue() {
            return nativeOrdinal;
        }
    }

    /**
     * Unlike Privacy and Type this enum starts at 0 with ALL; the room's visibility field is a
     * boolean and is not converted through it.
     */
    public enum Visibility implements NativeEnum.Interface {
        ALL(0),
        VISIBLE(1),
        HIDDEN(2);

        public final int nativeOrdinal;

        Visibility(int nativeOrdinal) {
            this.nativeOrdinal = nativeOrdinal;
        }

        public int getNativeValue() {
            return nativeOrdinal;
        }
    }

    /**
     * Starts at 1 like Privacy; the constructor converts invitePreference through this enum.
     */
    public enum InvitePreference implements NativeEnum.Interface {
        ADMINISTRATORS_ONLY(1),
        ALL_MEMBERS(2);

        public final int nativeOrdinal;

        InvitePreference(int nativeOrdinal) {
            this.nativeOrdinal = nativeOrdinal;
        }

        public int getNativeValue() {
            return nativeOrdinal;
        }
    }

    public static class Preferences {
        public NotificationOption mobileNotificationPref;
        public NotificationOption desktopNotificationPref;

        /**
         * Same shape as Conversation.Preferences but converts to this class's own
         * NotificationOption, which adds DIRECT_ONLY_NOTIFY with code 2.
         */
        public Preferences(int mobileNotificationPref, int desktopNotificationPref) {
            this.mobileNotificationPref = NativeEnum.valueFromNativeEnum(NotificationOption.class, mobileNotificationPref);
            this.desktopNotificationPref = NativeEnum.valueFromNativeEnum(NotificationOption.class, desktopNotificationPref);
        }

        public enum NotificationOption implements NativeEnum.Interface {
            NEVER_NOTIFY(0),
            ALWAYS_NOTIFY(1),
            DIRECT_ONLY_NOTIFY(2);

            public final int nativeOrdinal;

            NotificationOption(int nativeOrdinal) {
                this.nativeOrdinal = nativeOrdinal;
            }

            public int getNativeValue() {
                return nativeOrdinal;
            }
        }
    }
}
