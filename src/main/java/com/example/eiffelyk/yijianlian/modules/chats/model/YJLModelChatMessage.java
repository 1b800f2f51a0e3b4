package com.example.eiffelyk.yijianlian.modules.chats.model;

import java.io.Serializable;

/**
 * One chat message. talker is 0 when the user wrote it and 1 when the contact did; type 0 is text
 * and type 1 a picture whose content is the picture's URL; time is in seconds.
 */
public class YJLModelChatMessage implements Serializable {

    private long id;
    private long contact;
    private int talker;
    private int type;
    private String content;
    private long time;

    public YJLModelChatMessage() {
    }

    protected YJLModelChatMessage(long contact, int type, String content) {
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
