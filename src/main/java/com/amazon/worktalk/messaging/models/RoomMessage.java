/*
 * Represents one message in a room with its sender, mention spans and optional attachment. Of the
 * BaseModel fields only id and created are set, so updated stays null. The byte[] constructor
 * decodes id, roomId, created and content and delegates, so sender, mentions and attachment must
 * already be built.
 */
package com.amazon.worktalk.messaging.models;

import com.amazon.worktalk.util.ManagedCharset;

public class RoomMessage extends BaseModel {
    public String roomId;
    public String content;
    public boolean isEdited;
    public boolean isMentioned;
    public Profile sender;
    public Mention[] mentions;
    public Attachment attachment;

    /**
     * Parameter order is id, roomId, created, content, unlike ConversationMessage where created
     * follows id directly; the positional String arguments are easy to swap without a compile
     * error.
     */
    public RoomMessage(String id,
                       String roomId,
                       String created,
                       String content,
                       boolean isEdited,
                       boolean isMentioned,
                       Profile sender,
                       Mention[] mentions,
                       Attachment attachment) {

        this.id = id;
        this.roomId = roomId;
        this.created = created;
        this.content = content;
        this.isEdited = isEdited;
        this.isMentioned = isMentioned;
        this.sender = sender;
        this.mentions = mentions;
        this.attachment = attachment;
    }

    public RoomMessage(byte[] id,
                       byte[] roomId,
                       byte[] created,
                       byte[] content,
                       boolean isEdited,
                       boolean isMentioned,
                       Profile sender,
                       Mention[] mentions,
                       Attachment attachment) {
        this(ManagedCharset.stringFromUTF8Bytes(id),
                ManagedCharset.stringFromUTF8Bytes(roomId),
                ManagedCharset.stringFromUTF8Bytes(created),
                ManagedCharset.stringFromUTF8Bytes(content),
                isEdited,
                isMentioned,
                sender,
                mentions,
                attachment);
    }
}
