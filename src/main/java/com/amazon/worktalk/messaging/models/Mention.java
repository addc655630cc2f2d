/*
 * Marks a span of a message's text that refers to a room member, together with the text that
 * replaces it.
 */
package com.amazon.worktalk.messaging.models;

import com.amazon.worktalk.util.ManagedCharset;

import java.util.Arrays;

public class Mention {
    public int start;
    public int length;
    public RoomMember member;
    public String replacement;

    public Mention(int start, int length, RoomMember member, String replacement) {
        this.start = start;
        this.length = length;
        this.member = member;
        this.replacement = replacement;
    }

    public Mention(int start, int length, RoomMember member, byte[] replacement, byte[] message) {
        this(start, length, member, ManagedCharset.stringFromUTF8Bytes(replacement));

        byte[] startMessageBytes = Arrays.copyOfRange(message, 0, start);
        // Both copies begin at byte 0, so the end prefix contains the start prefix and the
        // difference of their decoded lengths is the span's character length.
        byte[] endMessageBytes = Arrays.copyOfRange(message, 0, start + length);

        String startMessage = ManagedCharset.stringFromUTF8Bytes(startMessageBytes);
        String endMessage = ManagedCharset.stringFromUTF8Bytes(endMessageBytes);

        // Convert the UTF-8 byte offsets into character offsets of the decoded message
        this.start = startMessage.length();
        this.length = endMessage.length() - this.start;
    }

    public static class Ref {
        public Mention[] mentions;

        public Ref() { }
    }
}
