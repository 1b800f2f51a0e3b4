// Stand-in for the Getui push SDK's GTIntentService (com.igexin.sdk), which Maven Central does not serve.
// An IntentService that hands the push events it is started with to the callbacks an app overrides.
package com.igexin.sdk;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public class GTIntentService extends IntentService {

    static final String ACTION_CLIENT_ID = "com.igexin.sdk.action.CLIENT_ID";
    static final String EXTRA_CLIENT_ID = "clientid";

    public GTIntentService() {
        super("GTIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null && ACTION_CLIENT_ID.equals(intent.getAction())) {
            onReceiveClientId(this, intent.getStringExtra(EXTRA_CLIENT_ID));
        }
    }

    /**
     * Called with the client id of this install.
     */
    public void onReceiveClientId(Context context, String clientid) {
    }
}
