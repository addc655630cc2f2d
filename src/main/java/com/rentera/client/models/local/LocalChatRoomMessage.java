/*
 * Local table row for a chat room message. Besides the shared peer columns, it has two indexed
 * links: chat_room_id for a room the server knows, and local_chat_room_id for a room that so far
 * exists only locally. init copies the message through the base class, then adds a creation date
 * and one of the two links.
 */
package com.rentera.client.models.local;

import com.rentera.client.models.ChatRoomMessage;
import com.rentera.client.models.Persist;
import com.rentera.client.models.RenteraModelProperties;
import com.rentera.idiom.XDict;

@RenteraModelProperties(
        tableName = "LocalChatRoomMessage",
        persist = {
                @Persist(name = "id", type = "long", index=true, addendum="unique"),
                @Persist(name = RenteraLDAOPeer.PEER_DATA, type = "text", addendum="not null"),
                @Persist(name = RenteraLDAOPeer.REMOTE_PERSIST_ATTEMPTED_AT, type = "date"),
                @Persist(name = "chat_room_id", type = "long", index=true, addendum=""),
                @Persist(name = LocalChatRoomMessage.LOCAL_CHAT_ROOM_ID, type = "long", index=true, addendum=""),
        }
)
public class LocalChatRoomMessage extends RenteraLDAOPeer {
    public static final String LOCAL_CHAT_ROOM_ID = "local_chat_room_id";

    @Override
    protected void onSetDatabase() {
        this.deleteSynchronous("remote_persist_at is null", null);
    }

    // remoteData must contain one of the two room keys. For example, {chat_room_id: 12} stores
    // "12" under chat_room_id; without that key, the value under local_chat_room_id is stored
    // instead.
    public LocalChatRoomMessage init(ChatRoomMessage base, XDict remoteData){
        super.init(base);
        // Set only when absent, so an existing "_created_" value is kept.
        if(!this.data.containsKey("_created_")){
            this.data.put("_created_", base.getCreatedAt());
        }
        if(remoteData.containsKey("chat_room_id")){
            this.setChatRoom(remoteData.get("chat_room_id").toString());
        }
        else {
            this.setLocalChatRoom(remoteData.get(LOCAL_CHAT_ROOM_ID).toString());
        }
        return this;
    }

    private void setChatRoom(String chatRoomId) {
        this.data.put("chat_room_id", chatRoomId);
    }

    private void setLocalChatRoom(String localChatRoomId) {
        this.data.put(LOCAL_CHAT_ROOM_ID, localChatRoomId);
    }
}
