// Stand-in for the Hyphenate chat SDK chat manager (com.hyphenate.chat.EMChatManager): conversations live in static memory, keyed by the
// receiver (user name or group id) and shared by every user, so what one user sends to a group the next user to log in sees there.
package com.hyphenate.chat;

import java.util.HashMap;
import java.util.Map;

public class EMChatManager {
    private static final Map<String, EMConversation> CONVERSATIONS = new HashMap<String, EMConversation>();

    /**
     * Conversations are already in memory, so there is nothing to load.
     */
    public void loadAllConversations() {
    }

    /**
     * The conversation with a user or group, created empty when new.
     */
    public EMConversation getConversation(String id) {
        EMConversation conversation = CONVERSATIONS.get(id);
        if (conversation == null) {
            conversation = new EMConversation();
            CONVERSATIONS.put(id, conversation);
        }
        return conversation;
    }

    /**
     * Sends as the logged-in user; without one the message is not sent.
     */
    public void sendMessage(EMMessage message) {
        String from = EMClient.getInstance().getCurrentUser();
        if (from == null) {
            return;
        }
        message.from = from;
        // Nothing goes over the network: the message is only appended to the receiver's in-memory
        // conversation, and without a logged-in user it is dropped with no error.
        getConversation(message.getTo()).appendMessage(message);
    }
}
