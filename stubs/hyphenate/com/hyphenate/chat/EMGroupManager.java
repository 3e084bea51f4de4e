// Stand-in for the Hyphenate chat SDK group manager (com.hyphenate.chat.EMGroupManager). A group chat is the EMConversation named by the
// group id, kept in static memory by EMChatManager, so there is no group list to load.
package com.hyphenate.chat;

public class EMGroupManager {

    public void loadAllGroups() {
    }
}
