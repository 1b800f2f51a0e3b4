package lib.system.process;

import android.content.Context;

/**
 * Runs the once-per-process set-up: remembers that this process has been initialised.
 */
public class ProcessInitializer {

    private static boolean initialized;

    public static boolean isInitialized(Context context) {
        return initialized;
    }

    public static void initialize(Context context) {
        initialized = true;
    }
}
