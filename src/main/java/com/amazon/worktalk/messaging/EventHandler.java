/*
 * Fans messaging events out to a single Delegate. Each public method forwards its arguments
 * unchanged, except onMessagingStatusEvent, which first decodes its byte-array payload to a
 * String. The lazily created shared instance holds the delegate. setDelegate must therefore be
 * called before the first event, because every forwarding method dereferences the delegate without
 * a null check. Most model events travel with a Metadata that carries only the isNoisy flag.
 */
package com.amazon.worktalk.messaging;

import android.content.Context;

import com.amazon.worktalk.messaging.models.BaseModel;
import com.amazon.worktalk.messaging.models.Conversation;
import com.amazon.worktalk.messaging.models.ConversationMessage;
import com.amazon.worktalk.messaging.models.Room;
import com.amazon.worktalk.messaging.models.RoomMessage;
import com.amazon.worktalk.messaging.models.TypingIndicator;
import com.amazon.worktalk.util.ManagedCharset;

/**
 * Receives messaging events and forwards them to the delegate.
 */
public class EventHandler {

    /**
     * Set on the first getInstance call; later calls return it and ignore the Context argument.
     */
    private static EventHandler instance;

    public static EventHandler getInstance(Context context) {
        if (instance == null) {
            instance = new EventHandler(context);
        }
        return instance;
    }

    /**
     * Each method runs synchronously on the thread that called the matching EventHandler method,
     * so slow work in an implementation delays that caller.
     */
    public interface Delegate {

        void onMessagingStatusEvent(int status, String releasePackage);

        void onConversationUpdateEvent(Conversation item, Metadata metadata);

        void onConversationMessageReceiptEvent(ConversationMessage item, Metadata metadata);

        void onConversationMessageEvent(ConversationMessage item, Metadata metadata);

        /**
         * Favorites and recents changes, like rooms-list updates, deliver whole arrays. The
         * EventHandler passes the same array reference through without copying it.
         */
        void onConversationFavoritesChangeEvent(Conversation[] items, Metadata metadata);

        void onConversationRecentsChangeEvent(Conversation[] items, Metadata metadata);

        /**
         * Typing-indicator events, like status and progress events, carry no Metadata.
         */
        void onConversationTypingIndicatorOnEvent(TypingIndicator item);

        void onConversationTypingIndicatorOffEvent(TypingIndicator item);

        void onRoomsListUpdateEvent(Room[] items, Metadata metadata);

        void onRoomMembershipDeleteEvent(Room item, Metadata metadata);

        void onRoomDeleteEvent(Room item, Metadata metadata);

        void onRoomMessageEvent(RoomMessage item, Metadata metadata);

        void onRoomUpdateEvent(Room item, Metadata metadata);

        /**
         * item is typed only as BaseModel, so a receiver must check its runtime type to tell which
         * model the progress value belongs to.
         */
        void onProgressUpdateEvent(BaseModel item, int progress);
    }

    /**
     * isNoisy is public and mutable, and the same object is handed straight to the delegate, so a
     * change made there is visible to whoever created it.
     */
    public static class Metadata {

        public boolean isNoisy;

        public Metadata(boolean isNoisy) {
            this.isNoisy = isNoisy;
        }
    }

    private Delegate delegate;

    private EventHandler(Context context) {}

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /**
     * The byte array is decoded with ManagedCharset.stringFromUTF8Bytes before forwarding; no
     * other event here receives its payload as bytes.
     */
    public void onMessagingStatusEvent(int status, byte[] retainMeThrough) {
        delegate.onMessagingStatusEvent(status, ManagedCharset.stringFromUTF8Bytes(retainMeThrough));
    }

    public void onConversationUpdateEvent(Conversation item, Metadata metadata) {
        delegate.onConversationUpdateEvent(item, metadata);
    }

    public void onConversationMessageReceiptEvent(ConversationMessage item, Metadata metadata) {
        delegate.onConversationMessageReceiptEvent(item, metadata);
    }

    public void onConversationMessageEvent(ConversationMessage item, Metadata metadata) {
        delegate.onConversationMessageEvent(item, metadata);
    }

    public void onConversationFavoritesChangeEvent(Conversation[] items, Metadata metadata) {
        delegate.onConversationFavoritesChangeEvent(items, metadata);
    }

    public void onConversationRecentsChangeEvent(Conversation[] items, Metadata metadata) {
        delegate.onConversationRecentsChangeEvent(items, metadata);
    }

    public void onConversationTypingIndicatorOnEvent(TypingIndicator item) {
        delegate.onConversationTypingIndicatorOnEvent(item);
    }

    public void onConversationTypingIndicatorOffEvent(TypingIndicator item) {
        delegate.onConversationTypingIndicatorOffEvent(item);
    }

    public void onRoomsListUpdateEvent(Room[] items, Metadata metadata) {
        delegate.onRoomsListUpdateEvent(items, metadata);
    }

    public void onRoomMembershipDeleteEvent(Room item, Metadata metadata) {
        delegate.onRoomMembershipDeleteEvent(item, metadata);
    }

    public void onRoomDeleteEvent(Room item, Metadata metadata) {
        delegate.onRoomDeleteEvent(item, metadata);
    }

    public void onRoomMessageEvent(RoomMessage item, Metadata metadata) {
        delegate.onRoomMessageEvent(item, metadata);
    }

    public void onRoomUpdateEvent(Room item, Metadata metadata) {
        delegate.onRoomUpdateEvent(item, metadata);
    }

    public void onProgressUpdateEvent(BaseModel item, int progress) {
        delegate.onProgressUpdateEvent(item, progress);
    }
}
