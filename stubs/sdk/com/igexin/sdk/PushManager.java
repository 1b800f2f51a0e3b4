// Stand-in for the Getui push SDK's PushManager (com.igexin.sdk), which Maven Central does not serve.
// There is no push service here: the client id is generated once per install and kept in
// SharedPreferences, and the registered intent service is told that id.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {

    private static final String PREFS = "getui_push";
    private static final String KEY_CLIENT_ID = "client_id";

    private static final PushManager INSTANCE = new PushManager();

    private Class<? extends Service> pushService;
    private Class<? extends GTIntentService> intentService;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /**
     * Registers the app with push: makes sure this install has a client id.
     */
    public synchronized void initialize(Context context, Class<? extends Service> serviceClass) {
        pushService = serviceClass;
        obtainClientId(context.getApplicationContext());
        deliverClientId(context.getApplicationContext());
    }

    /**
     * Names the service that receives the push callbacks; it is told the client id at once when one exists.
     */
    public synchronized void registerPushIntentService(Context context, Class<? extends GTIntentService> serviceClass) {
        intentService = serviceClass;
        deliverClientId(context.getApplicationContext());
    }

    /**
     * The client id of this install, or null before initialize has run.
     */
    public synchronized String getClientid(Context context) {
        if (pushService == null) {
            return null;
        }
        return prefs(context).getString(KEY_CLIENT_ID, null);
    }

    private String obtainClientId(Context context) {
        SharedPreferences sp = prefs(context);
        String cid = sp.getString(KEY_CLIENT_ID, null);
        if (cid == null) {
            cid = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_CLIENT_ID, cid).apply();
        }
        return cid;
    }

    private void deliverClientId(Context context) {
        if (pushService == null || intentService == null) {
            return;
        }
        Intent intent = new Intent(context, intentService);
        intent.setAction(GTIntentService.ACTION_CLIENT_ID);
        intent.putExtra(GTIntentService.EXTRA_CLIENT_ID, obtainClientId(context));
        try {
            context.startService(intent);
        } catch (RuntimeException e) {
            // Starting a service can be refused while the app is in the background; the id stays readable.
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
