/*
 * Logs the client id that the push SDK hands over; onReceiveClientId is the only callback
 * overridden, and the id is not stored here.
 */
package com.example.eiffelyk.yijianlian.base;

import android.content.Context;
import android.util.Log;

import com.igexin.sdk.GTIntentService;

/**
 * Receives the push callbacks registered through PushManager.registerPushIntentService.
 */
public class PushGeTuiIntentService extends GTIntentService {

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Log.d("PushGeTuiIntentService", "clientid: " + clientid);
    }
}
