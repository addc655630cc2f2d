/*
 * Copies a library ResourceIdentifier into plain fields that say where a message was sent: a room
 * or a conversation, the message id, and a noisy flag.
 */
package com.rentera.client.models.worktalkmessaging;

import com.amazon.worktalk.messaging.models.ResourceIdentifier;

/**
 * Class that describes the resource a message was addressed to.
 */
public class WTResourceIdentifier {
    private String roomId;
    private String conversationId;
    private String messageId;
    private boolean isNoisy;

    public WTResourceIdentifier() {}

    public WTResourceIdentifier(ResourceIdentifier result) {
        this.conversationId = result.conversationId;
        this.roomId = result.roomId;
        this.messageId = result.messageId;
        this.isNoisy = result.isNoisy;
    }

    public String getRoomId() { return roomId; }
    public String getConversationId() { return conversationId; }
    public String getMessageId() { return messageId; }
    public boolean getIsNoisy() { return isNoisy; }
    /**
     * A message counts as room-addressed whenever roomId is non-null, whatever conversationId
     * holds.
     */
    public boolean getIsRoom() { return roomId != null; }
}
