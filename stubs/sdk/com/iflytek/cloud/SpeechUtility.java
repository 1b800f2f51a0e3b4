// Stand-in for the iFlytek speech SDK's SpeechUtility (com.iflytek.cloud), which Maven Central does not serve.
// It keeps the parameters it is created with; the recognition service itself cannot be had.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    private static SpeechUtility utility;

    private final Context context;
    private final String params;

    private SpeechUtility(Context context, String params) {
        this.context = context;
        this.params = params;
    }

    /**
     * Creates the process-wide utility from "key=value,key=value" parameters such as "appid=...".
     */
    public static synchronized SpeechUtility createUtility(Context context, String params) {
        if (utility == null) {
            utility = new SpeechUtility(context.getApplicationContext(), params);
        }
        return utility;
    }
}
