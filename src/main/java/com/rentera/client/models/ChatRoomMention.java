/*
 * Models a mention of a profile inside a chat room message: a character range given by offset and
 * length, the mentioned profile, and a read or unread state. A local mention is built in two
 * steps: getEphemeralCreateParams packs the range and the Profile object, and
 * createEphemeralInstance turns them into plain model data. getCreateParams later reduces a stored
 * mention to the offset, length and profile id sent to the server. A push on the create channel
 * refreshes the model and broadcasts it, and markRead switches the state to read only after the
 * server answers.
 */
package com.rentera.client.models;

import android.content.Context;
import android.content.Intent;

import com.rentera.client.module.app.Messaging;
import com.rentera.client.module.app.ModelStore;
import com.rentera.client.module.sys.ExternalIntentModule;
import com.rentera.idiom.XAsyncCallback;
import com.rentera.idiom.XDict;
import com.rentera.util.EnumHelper;

@RenteraModelProperties(
    isPersistable=RenteraModelProperties.eBoolean.TRUE,
    modelStorePeer=ChatRoomMention.Peer.class,
    resourcePath="/chat_room_mentions/"
)
public class ChatRoomMention extends RenteraModel {

    /**
     * Keys into the model's data dictionary; OFFSET and LENGTH describe the mentioned span of the
     * message text, as character positions taken from the editor spans.
     */
    public static final String LENGTH = "length";
    public static final String MESSAGE = "chat_room_message";
    public static final String NOISY = "noisy?";
    public static final String OFFSET = "offset";
    public static final String PROFILE = "profile";
    public static final String PROFILE_ID = "profile_id";
    public static final String ROOM = "chat_room";
    public static final String STATE = "state";
    
    @RenteraModelProperties(
        modelPeer=ChatRoomMention.class,
        periodicallyCleanup=RenteraModelProperties.eBoolean.TRUE,
        tableName="chat_room_mention"
    )
    public static class Peer extends ModelStore.Peer { }
    
    public static enum State {
        read,
        unread
    }

    /**
     * Called on the prototype returned by RenteraDAO.forClass; it only packs the arguments, so the
     * Profile object stays unconverted until createEphemeralInstance reads it back.
     */
    public XDict getEphemeralCreateParams(int offset, int length, Profile profile) {
        return new XDict(ChatRoomMention.OFFSET, offset, ChatRoomMention.LENGTH, length, ChatRoomMention.PROFILE, profile);
    }
    
    /**
     * The Profile is replaced by its data dictionary so the mention is built only from map data,
     * and every new mention starts unread; the map must hold a Profile, since p.getData() is
     * called on it directly.
     */
    public ChatRoomMention createEphemeralInstance(XDict map) {
        int offset = map.getInt(ChatRoomMention.OFFSET);
        int length = map.getInt(ChatRoomMention.LENGTH);
        Profile p = (Profile) map.get(ChatRoomMention.PROFILE);
        XDict profile = p.getData();
        XDict data = new XDict(ChatRoomMention.OFFSET, offset, ChatRoomMention.LENGTH, length, ChatRoomMention.PROFILE, profile, ChatRoomMention.STATE, State.unread.name());
        return initWithMap(data, ChatRoomMention.class);
    }
    
    /**
     * Sends the profile id rather than the embedded profile data, so getProfile must resolve to a
     * profile by the time this runs.
     */
    public XDict getCreateParams () {
        int offset = data.getInt(ChatRoomMention.OFFSET);
        int length = data.getInt(ChatRoomMention.LENGTH);
        String profileId = getProfile().getId();
        XDict dict = new XDict(ChatRoomMention.OFFSET, offset, ChatRoomMention.LENGTH, length, ChatRoomMention.PROFILE_ID, profileId);
        return dict;
    }

    public int getOffset () {
        return data.getInt(ChatRoomMention.OFFSET);
    }

    public int getLength () {
        return data.getInt(ChatRoomMention.LENGTH);
    }
    
    public boolean isNoisy() {
        return data.getBoolean(ChatRoomMention.NOISY);
    }

    /**
     * A missing state string reads as unread, through the fallback passed to EnumHelper.
     */
    public State getState () {
        return (State) EnumHelper.valueOf(State.class, data.getString(ChatRoomMention.STATE), State.unread);
    }

    public Profile getProfile() {
        return (Profile) mapObjectReference(ChatRoomMention.PROFILE, Profile.class);
    }

    public ChatRoomMessage getMessage() {
        return (ChatRoomMessage) mapObjectReference(ChatRoomMention.MESSAGE, ChatRoomMessage.class);
    }

    public ChatRoom getChatRoom() {
        return (ChatRoom) mapObjectReference(ChatRoomMention.ROOM, ChatRoom.class);
    }

    /**
     * Package-private; ChatRoomMessage.messageFromMention calls this and removeRoom on a clone
     * before attaching it to its message.
     */
    void removeMessage() {
        removeObjectReference(ChatRoomMention.MESSAGE);
    }

    void removeRoom() {
        removeObjectReference(ChatRoomMention.ROOM);
    }

    public void setState (State state) {
        data.put(ChatRoomMention.STATE, state.name());
    }

    @Override
    public void handlePush(Context context, final Object scope, final String channel, final XDict message) {
        if (channel.equals("create")) {
            updateModel(context, message);

            Intent intent = ((ExternalIntentModule) ExternalIntentModule.getInstance(context)).getGlobalIntent("com.rentera.client.module.app.Messaging.ACTION_ROOM_MESSAGE_MENTION_RECEIVED");
            intent.putExtra("message", getId());
            Messaging conversationModule = (Messaging) Messaging.getInstance(context);
            context.sendOrderedBroadcast(intent, conversationModule.getMessagingBroadcastPermission());
        }
    }
    
    /**
     * Returns false without any request when the mention is already read; true only means the
     * remote read call was started. The local state becomes read inside ok, so a failed call
     * leaves the mention unread and markRead can run again.
     */
    public boolean markRead(Context context, final XAsyncCallback<XDict> onMessageSent) {
        State state = getState();
        
        if (State.read == state) {
            return false;
        }
        
        callRemoteMethod(context, State.read.name(), new XDict("id", getId()), new XAsyncCallback<XDict>(onMessageSent) {
            
            @Override
            public void ok(XDict result) {
                data.put(ChatRoomMention.STATE, State.read.name());
                super.ok(result);
                
            }
            
            @Override
            public void error(int code, String message) {
                // errors with code -400 are not passed on
                if (code != -400) {
                    super.error(code, message);
                }
            }
        });
        return true;
    }
}
