package com.example.eiffelyk.yijianlian.modules.chats.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The answer of the messages endpoint: the conversations keyed by the contact id (as a string) and
 * the user's total unread count. Serializable, because it travels as the "chat_message" extra.
 */
public class YJLModelChatBean implements Serializable {

    private HashMap<String, YJLModelChatMessages> conversations = new HashMap<>();
    private int totalUnreadCount;

    public Map<String, YJLModelChatMessages> getConversations() {
        return conversations;
    }

    public int getTotalUnreadCount() {
        return totalUnreadCount;
    }

    public void setTotalUnreadCount(int totalUnreadCount) {
        this.totalUnreadCount = totalUnreadCount;
    }
}
