/*
 * Holds one Qiniu UploadManager whose configuration points uploads at the host taken from ApiUrls'
 * "up" entry. getInstance builds the holder on first use, and the constructor calls createService,
 * so getService returns a manager once the holder exists.
 */
package com.example.eiffelyk.yijianlian.modules.chatsupport.net;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;

import java.net.MalformedURLException;
import java.net.URL;

import app.network.ApiUrls;

public class ChatClientHolder {

    public static ChatClientHolder instance;

    private UploadManager service;

    public ChatClientHolder() {
        createService();
    }

    public static ChatClientHolder getInstance() {
        if (instance == null) {
            instance = new ChatClientHolder();
        }
        return instance;
    }

    public UploadManager getService() {
        return service;
    }

    public void createService() {
        Configuration config;
        // The upload host is the backend's host, a setting (ApiUrls), not a fixed remote zone.
        Configuration.Builder builder = new Configuration.Builder();
        try {
            URL base = new URL(ApiUrls.getBaseUrl("up"));
            builder.zone(new FixedZone(new String[]{base.getAuthority()})).useHttps("https".equals(base.getProtocol()));
        } catch (MalformedURLException e) {
            // Keeps Qiniu's own zone lookup.
        }
        config = builder.build();
        // Calling createService again replaces the manager with one built from a fresh
        // configuration.
        service = new UploadManager(config);
    }
}
