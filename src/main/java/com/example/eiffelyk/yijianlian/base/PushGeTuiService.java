package com.example.eiffelyk.yijianlian.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The push service handed to PushManager.initialize. It offers no binding.
 */
public class PushGeTuiService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
