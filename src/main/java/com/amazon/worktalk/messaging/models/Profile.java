/*
 * Holds a user's display name, full name and email on top of BaseModel. The byte[] constructor
 * decodes all four arguments and delegates, and the no-arg constructor leaves every field null for
 * subclasses such as RoomMember and ConversationMember.
 */
package com.amazon.worktalk.messaging.models;

import com.amazon.worktalk.util.ManagedCharset;

public class Profile extends BaseModel {
    public String displayName;
    public String fullName;
    public String email;

    public Profile() { }

    public Profile(String id, String displayName, String fullName, String email) {
        this.id = id;
        this.displayName = displayName;
        this.fullName = fullName;
        this.email = email;
    }

    public Profile(byte[] id, byte[] displayName, byte[] fullName, byte[] email) {
        this(ManagedCharset.stringFromUTF8Bytes(id),
                ManagedCharset.stringFromUTF8Bytes(displayName),
                ManagedCharset.stringFromUTF8Bytes(fullName),
                ManagedCharset.stringFromUTF8Bytes(email));
    }
}
