// Stand-in for the Etop VIN OCR engine's VINAPI (com.minovel.vin, a JNI wrapper), which Maven Central does not serve.
// The engine runs only with a licence granted by its vendor; none can be had, so the kernel refuses
// to start and every recognition fails.
package com.minovel.vin;

import android.content.Context;

public class VINAPI {

    /** initKernal's answer when the licence is refused; 0 would mean a started kernel. */
    public static final int ERROR_LICENSE_REFUSED = -10601;
    /** A recognition's answer when the kernel has not started; 0 would mean a VIN was read. */
    public static final int ERROR_NOT_INITIALIZED = -1;

    private static final VINAPI INSTANCE = new VINAPI();

    private VINAPI() {
    }

    public static VINAPI getInstance() {
        return INSTANCE;
    }

    /** Starts the recognition kernel; the licence check refuses, so the answer is an error code. */
    public int initKernal(Context context) {
        return ERROR_LICENSE_REFUSED;
    }

    public int VinSetRecogParam(int param) {
        return ERROR_NOT_INITIALIZED;
    }

    public int VinSetROI(int[] roi, int width, int height) {
        return ERROR_NOT_INITIALIZED;
    }

    /** Reads a VIN from one NV21 frame; without a started kernel nothing is read. */
    public int VinRecognizeNV21Android(byte[] nv21, int width, int height, char[] result, int resultLength,
                                       int[] thumbnail, int mode) {
        return ERROR_NOT_INITIALIZED;
    }

    /** The VIN read by the last successful recognition; there is none. */
    public String VinGetResult() {
        return "";
    }
}
