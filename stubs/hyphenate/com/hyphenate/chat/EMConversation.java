// Stand-in for the Hyphenate chat SDK conversation (com.hyphenate.chat.EMConversation): the messages of one chat, oldest first.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
    private final List<EMMessage> messages = new ArrayList<EMMessage>();

    public List<EMMessage> getAllMessages() {
        return new ArrayList<EMMessage>(messages);
    }

    void appendMessage(EMMessage message) {
        messages.add(message);
    }
}
