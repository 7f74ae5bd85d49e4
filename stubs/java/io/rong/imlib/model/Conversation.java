// Stand-in for the IM SDK: a conversation held by the in-memory store, named by its type and target id.
package io.rong.imlib.model;

import java.util.Locale;

public class Conversation {
    private final ConversationType conversationType;
    private final String targetId;

    public Conversation(ConversationType conversationType, String targetId) {
        this.conversationType = conversationType;
        this.targetId = targetId;
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public enum ConversationType {
        NONE, PRIVATE, DISCUSSION, GROUP, CHATROOM, SYSTEM;

        /** The lower-case name used in conversation links ("private", "system", ...). */
        public String getName() {
            return name().toLowerCase(Locale.ROOT);
        }
    }
}
