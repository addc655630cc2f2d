/*
 * Profile subtype for conversation participants; every constructor forwards straight to Profile
 * and adds no fields, so decoding and field rules are Profile's.
 */
package com.amazon.worktalk.messaging.models;

public class ConversationMember extends Profile {
    public ConversationMember() {
        super();
    }

    public ConversationMember(String id, String displayName, String fullName, String email) {
        super(id, displayName, fullName, email);
    }

    public ConversationMember(byte[] id, byte[] displayName, byte[] fullName, byte[] email) {
        super(id, displayName, fullName, email);
    }
}
