/*
 * Models a conversation: its members, loaded messages, most recent message, unread count, favorite
 * and visibility flags, and notification preferences. The byte[] constructor decodes only the id
 * and delegates, so members, messages and preferences must already be built. Preferences turns
 * integer codes into enum constants through NativeEnum.valueFromNativeEnum, while Filter exposes
 * its codes through getNativeValue.
 */
package com.amazon.worktalk.messaging.models;

import com.amazon.worktalk.util.ManagedCharset;
import com.amazon.worktalk.util.NativeEnum;

public class Conversation extends BaseModel {
    public boolean isFavorite;
    public boolean isVisible;
    public ConversationMember[] members;
    public ConversationMessage[] messages;
    public int unreadCount;
    public Preferences preferences;
    public ConversationMessage lastMessage;

    /**
     * Sets only id among the BaseModel fields, so created and updated stay null.
     */
    public Conversation(String id, boolean isFavorite, boolean isVisible, ConversationMember[] members, ConversationMessage[] messages, int unreadCount, Preferences preferences, ConversationMessage lastMessage) {
        this.id = id;
        this.isFavorite = isFavorite;
        this.isVisible = isVisible;
        this.members = members;
        this.messages = messages;
        this.unreadCount = unreadCount;
        this.preferences = preferences;
        this.lastMessage = lastMessage;
    }

    public Conversation(byte[] id, boolean isFavorite, boolean isVisible, ConversationMember[] members, ConversationMessage[] messages, int unreadCount, Preferences preferences, ConversationMessage lastMessage) {
        this(ManagedCharset.stringFromUTF8Bytes(id), isFavorite, isVisible, members, messages, unreadCount, preferences, lastMessage);
    }

    /**
     * Each constant carries a fixed code (ALL 0, RECENT 1, FAVORITES 2), so reordering the
     * constants leaves their codes unchanged.
     */
    public enum Filter implements NativeEnum.Interface {
        ALL(0),
        RECENT(1),
        FAVORITES(2);

        public final int nativeOrdinal;

        Filter(int nativeOrdinal) {
            this.nativeOrdinal = nativeOrdinal;
        }

        public int getNativeValue() {
            return this.nativeOrdinal;
        }
    }

    public static class Preferences {
        public NotificationOption mobileNotificationPref;
        public NotificationOption desktopNotificationPref;

        /**
         * Takes raw integer codes matching the nativeOrdinal values declared below, 0 for
         * NEVER_NOTIFY and 1 for ALWAYS_NOTIFY, and converts each through
         * NativeEnum.valueFromNativeEnum.
         */
        public Preferences(int mobileNotificationPref, int desktopNotificationPref) {
            this.mobileNotificationPref = NativeEnum.valueFromNativeEnum(NotificationOption.class, mobileNotificationPref);
            this.desktopNotificationPref = NativeEnum.valueFromNativeEnum(NotificationOption.class, desktopNotificationPref);
        }

        /**
         * Only two options here; the NotificationOption in Room also declares code 2, which has no
         * constant in this enum.
         */
        public enum NotificationOption implements NativeEnum.Interface {
            NEVER_NOTIFY(0),
            ALWAYS_NOTIFY(1);

            public final int nativeOrdinal;

            NotificationOption(int nativeOrdinal) {
                this.nativeOrdinal = nativeOrdinal;
            }

            public int getNativeValue() {
                return this.nativeOrdinal;
            }
        }
    }
}
