package com.example.eiffelyk.yijianlian.modules.chats.model;

/**
 * A message to send (contact, type, content; sent as JSON) and, as the send endpoint answers it,
 * the stored message with its id, talker and time.
 */
public class YJLModelChatSendMessage extends YJLModelChatMessage {

    public YJLModelChatSendMessage() {
    }

    public YJLModelChatSendMessage(long contact, int type, String content) {
        super(contact, type, content);
    }
}
