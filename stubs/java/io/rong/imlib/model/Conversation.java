// Stand-in for the RongCloud conversation model (io.rong.imlib.model.Conversation), not served by
// the registry: only the conversation types.
package io.rong.imlib.model;

public class Conversation {

    private Conversation() {
    }

    public enum ConversationType {
        PRIVATE,
        GROUP
    }
}
