package com.example.eiffelyk.yijianlian.modules.chats.model;

/**
 * An upload ticket: the Qiniu token, the key the file is to be stored under and the URL it will
 * have once uploaded.
 */
public class YJLModelChatQiniu {

    private String token;
    private String key;
    private String url;

    public String getToken() {
        return token;
    }

    public String getKey() {
        return key;
    }

    public String getUrl() {
        return url;
    }
}
