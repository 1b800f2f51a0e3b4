/*
 * Shows every message as a short toast. When debug mode is on, it also writes each shown message
 * to LogUtils under the tag "ToastUtils".
 */
package lib.common.core.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Short toasts; a null context falls back to the application context.
 */
public class ToastUtils {

    /**
     * False until setDebugMode is called. It is static, so one call affects every later toast in
     * the process.
     */
    private static boolean debugMode;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void show(String message) {
        // The null is typed as a CharSequence here, so the call goes to the message overload,
        // which falls back to AppContextHolder's context.
        show(null, message);
    }

    public static void show(Context context, int resId) {
        Context ctx = context != null ? context : AppContextHolder.getContext();
        show(ctx, ctx.getString(resId));
    }

    public static void show(Context context, CharSequence message) {
        // A null or zero-length message shows and logs nothing. A message of only spaces is not
        // empty to TextUtils, so it still shows.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        Context ctx = context != null ? context.getApplicationContext() : AppContextHolder.getContext();
        Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
        if (debugMode) {
            LogUtils.log("ToastUtils", message.toString());
        }
    }
}
