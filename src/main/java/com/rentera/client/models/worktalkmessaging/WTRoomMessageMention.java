/*
 * Wraps a message mention as a room member profile so a MentionSpan can carry it, exposing the
 * mention's start, length and replacement. Identity fields come from the mentioned member, while
 * role and member type are fixed. START_COMPARATOR orders mentions by start offset for the code
 * that rewrites message text by position.
 */
package com.rentera.client.models.worktalkmessaging;

import com.amazon.worktalk.messaging.models.Mention;
import com.amazon.worktalk.messaging.models.RoomMember;

import java.util.Comparator;

public class WTRoomMessageMention extends WTRoomMember {

    private SerializableMention mention;

    public WTRoomMessageMention() {
        super();
        data = null;
    }

    /**
     * Keeps a copy, so start and length changes made through getMention affect this copy, not the
     * source mention.
     */
    public WTRoomMessageMention(Mention m) {
        this();
        this.mention = new SerializableMention(m);
    }

    public int getStart() {
        return this.mention.start;
    }

    public int getLength() {
        return this.mention.length;
    }

    public String getReplacementString() {
        return this.mention.replacement;
    }

    @Override
    public String getId() {
        return ((RoomMember) this.mention.member).id;
    }

    @Override
    public String getDisplayName() {
        return this.mention.member.displayName;
    }

    @Override
    public String getFullName() { return this.mention.member.fullName; }

    @Override
    public String getEmail() {
        return this.mention.member.email;
    }

    @Override
    public com.amazon.worktalk.messaging.models.RoomMember.Role getRole() {
        // Role is fixed at MEMBER whatever the mentioned member's actual role.
        return com.amazon.worktalk.messaging.models.RoomMember.Role.MEMBER;
    }

    @Override
    public RoomMember.MemberType getMemberType() {
        return RoomMember.MemberType.PROFILE_TYPE_IDP;
    }

    public Mention getMention() {
        return mention;
    }

    @Override
    public boolean isPresent() {
        return mention.member.isPresent;
    }

    public static class SerializableMention extends Mention {
        /**
         * Starts with zero start and length and a null member and replacement.
         */
        public SerializableMention() {
            super(0, 0, null, null);
        }

        public SerializableMention(Mention mention) {
            super(mention.start, mention.length, mention.member, mention.replacement);
        }
    }

    // Orders mentions by start offset; null mentions come first
    public static final Comparator<Mention> START_COMPARATOR = new Comparator<Mention>() {
        @Override
        public int compare(Mention lhs, Mention rhs) {
            boolean lhsMissing = lhs == null;
            boolean rhsMissing = rhs == null;

            if (lhsMissing && rhsMissing) return 0;
            if (lhsMissing) return -1;
            if (rhsMissing) return 1;

            // Ascending start; offsets are text positions, so the subtraction stays small.
            return lhs.start - rhs.start;
        }
    };
}
