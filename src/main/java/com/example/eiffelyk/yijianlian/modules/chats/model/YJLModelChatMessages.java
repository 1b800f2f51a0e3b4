package com.example.eiffelyk.yijianlian.modules.chats.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One conversation: its messages in id order and how many of them the user has not read.
 */
public class YJLModelChatMessages implements Serializable {

    private ArrayList<YJLModelChatMessage> messages = new ArrayList<>();
    private int unreadCount;

    public List<YJLModelChatMessage> getMessages() {
        return messages;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }
}
