package com.example.eiffelyk.yijianlian.modules.chats.model;

import java.util.ArrayList;

/**
 * The answer of the contacts endpoint.
 */
public class YJLModelChatCont {

    private ArrayList<YJLModelChatContacts> contacts;

    public ArrayList<YJLModelChatContacts> getContacts() {
        return contacts;
    }
}
