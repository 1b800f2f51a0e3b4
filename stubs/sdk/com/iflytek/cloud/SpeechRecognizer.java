// Stand-in for the iFlytek speech SDK's SpeechRecognizer (com.iflytek.cloud), which Maven Central does not serve.
// It keeps its parameters; since the recognition service cannot be had it never starts listening.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {

    private final Map<String, String> parameters = new HashMap<>();
    private boolean listening;
    private boolean destroyed;

    private SpeechRecognizer() {
    }

    /**
     * Creates a recogniser; the listener is told the outcome of the local set-up afterwards.
     */
    public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(ErrorCode.SUCCESS);
                }
            });
        }
        return recognizer;
    }

    /**
     * Sets one parameter; PARAMS with a null value clears all of them, and a null value removes a key.
     */
    public boolean setParameter(String key, String value) {
        if (destroyed) {
            return false;
        }
        if (SpeechConstant.PARAMS.equals(key) && value == null) {
            parameters.clear();
        } else if (value == null) {
            parameters.remove(key);
        } else {
            parameters.put(key, value);
        }
        return true;
    }

    public boolean isListening() {
        return listening;
    }

    public void stopListening() {
        listening = false;
    }

    public void cancel() {
        listening = false;
    }

    public boolean destroy() {
        listening = false;
        destroyed = true;
        parameters.clear();
        return true;
    }
}
