/*
 * Pairs conversation, room and message ids with an isNoisy flag. Neither constructor sets the
 * inherited id, created or updated fields; the byte[] form decodes the three ids and passes
 * isNoisy through.
 */
package com.amazon.worktalk.messaging.models;

import com.amazon.worktalk.util.ManagedCharset;

public class ResourceIdentifier extends BaseModel {
    public String conversationId;
    public String roomId;
    public String messageId;
    public boolean isNoisy;

    public ResourceIdentifier(String conversationId, String roomId, String messageId, boolean isNoisy) {
        this.conversationId = conversationId;
        this.roomId = roomId;
        this.messageId = messageId;
        this.isNoisy = isNoisy;
    }

    public ResourceIdentifier(byte[] conversationId, byte[] roomId, byte[] messageId, boolean isNoisy) {
        this(ManagedCharset.stringFromUTF8Bytes(conversationId),
                ManagedCharset.stringFromUTF8Bytes(roomId),
                ManagedCharset.stringFromUTF8Bytes(messageId),
                isNoisy);
    }
}
