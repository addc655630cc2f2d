/*
 * Typing event carried as a conversation message; its id is the typing member's id, so getId needs
 * a sender, which the no-arg constructor leaves null.
 */
package com.rentera.client.models.worktalkmessaging;

public class WTTypingIndicator extends WTConversationMessage {

    private WTConversationMember sender;
    private String conversationId;

    public WTTypingIndicator() {
        super();
    }

    public WTTypingIndicator(String id, WTConversationMember sender) {
        super();
        this.sender = sender;
        this.conversationId = id;
    }

    @Override
    public String getId() {
        return this.sender.getId();
    }

    @Override
    public String getConversationId() {
        return this.conversationId;
    }

    @Override
    public WTConversationMember getSender() {
        return this.sender;
    }
}
