/*
 * Represents one message in a conversation with its sender profile, optional attachment, edit flag
 * and delivery and read counts. Unlike Conversation it fills all three BaseModel fields. The
 * byte[] constructor decodes the five text fields and delegates, so sender and attachment must be
 * built beforehand.
 */
package com.amazon.worktalk.messaging.models;

import com.amazon.worktalk.util.ManagedCharset;

public class ConversationMessage extends BaseModel {
    public String conversationId;
    public String content;
    public boolean isEditted;
    public int deliveryCount;
    public int readCount;
    public Profile sender;
    public Attachment attachment;

    public ConversationMessage(String id, String created, String updated, String conversationId, String content, boolean isEditted, int deliveryCount, int readCount, Profile sender, Attachment attachment) {
        this.id = id;
        this.created = created;
        this.updated = updated;
        this.conversationId = conversationId;
        this.content = content;
        this.isEditted = isEditted;
        this.deliveryCount = deliveryCount;
        this.readCount = readCount;
        this.sender = sender;
        this.attachment = attachment;
    }

    /**
     * Argument order matches the String constructor; the flag, both counts, sender and attachment
     * pass through unchanged and only the five byte arrays are decoded.
     */
    public ConversationMessage(byte[] id, byte[] created, byte[] updated, byte[] conversationId, byte[] content, boolean isEditted, int deliveryCount, int readCount, Profile sender, Attachment attachment) {
        this(ManagedCharset.stringFromUTF8Bytes(id),
                ManagedCharset.stringFromUTF8Bytes(created),
                ManagedCharset.stringFromUTF8Bytes(updated),
                ManagedCharset.stringFromUTF8Bytes(conversationId),
                ManagedCharset.stringFromUTF8Bytes(content),
                isEditted,
                deliveryCount,
                readCount,
                sender,
                attachment);
    }
}
