package com.example.eiffelyk.yijianlian.modules.chats.model;

/**
 * A message to send (contact, type, content; sent as JSON) and, as the send endpoint answers it,
 * the stored message with its id, talker and time.
 */
public class YJLModelChatSendMessage {

    private long id;
    private long contact;
    private int talker;
    private int type;
    private String content;
    private long time;

    public YJLModelChatSendMessage() {
    }

    public YJLModelChatSendMessage(long contact, int type, String content) {
        this.contact = contact;
        this.type = type;
        this.content = content;
    }

    public long getId() {
        return id;
    }

    public long getContact() {
        return contact;
    }

    public int getTalker() {
        return talker;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public long getTime() {
        return time;
    }
}
