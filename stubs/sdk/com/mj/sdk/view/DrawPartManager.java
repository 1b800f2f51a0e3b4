// Stand-in for the VIN/parts SDK's DrawPartManager (com.mj.sdk.view), which Maven Central does not serve.
// Holds the car and the listener for DrawPartView, and runs the parts query for a drawn area. The
// query needs the SDK's licence, which its licence server always refuses, so it ends in onQueryError.
package com.mj.sdk.view;

import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;

import com.mj.sdk.bean.CarInfo;
import com.mj.sdk.exception.LicenseNotFoundException;

public class DrawPartManager {

    private static final DrawPartManager INSTANCE = new DrawPartManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private CarInfo carInfo;
    private DrawPartListener listener;

    private DrawPartManager() {
    }

    public static DrawPartManager getInstance() {
        return INSTANCE;
    }

    public void setCarInfo(CarInfo carInfo) {
        this.carInfo = carInfo;
    }

    public void setListener(DrawPartListener listener) {
        this.listener = listener;
    }

    /** Asks for the parts of the current car inside the drawn area (relative 0..1 coordinates). */
    void queryParts(RectF area) {
        final DrawPartListener l = listener;
        if (l == null) {
            return;
        }
        l.onQueryStart();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                l.onQueryError(new LicenseNotFoundException("授权失败"));
            }
        });
    }
}
