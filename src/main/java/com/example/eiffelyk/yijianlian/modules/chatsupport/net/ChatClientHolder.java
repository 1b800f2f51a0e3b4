package com.example.eiffelyk.yijianlian.modules.chatsupport.net;

import i.f.a.c.k_2;

public class ChatClientHolder {

    public static ChatClientHolder instance;

    private k_2 service;

    /**
     * The constructor is public, so each extra instance builds its own service.
     */
    public ChatClientHolder() {
        createService();
    }

    public static ChatClientHolder getInstance() {
        if (instance == null) {
            instance = new ChatClientHolder();
        }
        return instance;
    }

    public k_2 getService() {
        return service;
    }

    /**
     * Calling this again replaces the held service. Objects already returned by getService are not
     * updated.
     */
    public void createService() {
        i.f.a.c.a config;
        config = new i.f.a.c.a.b().m();
        service = new k_2(config);
    }
}
