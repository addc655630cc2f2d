/*
 * Pairs a profile id with a conversation id. Neither constructor sets the inherited BaseModel
 * fields; the byte[] form decodes both ids and delegates.
 */
package com.amazon.worktalk.messaging.models;

import com.amazon.worktalk.util.ManagedCharset;

public class TypingIndicator extends BaseModel {
    public String profileId;
    public String conversationId;

    public TypingIndicator(String profileId, String conversationId) {
        this.profileId = profileId;
        this.conversationId = conversationId;
    }

    public TypingIndicator(byte[] profileId, byte[] conversationId) {
        this(ManagedCharset.stringFromUTF8Bytes(profileId),
                ManagedCharset.stringFromUTF8Bytes(conversationId));
    }
}
