package core.license.init;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Puts the VIN OCR engine's licence file where the engine reads it: the file of that name in the
 * app's assets is copied once into the app's files folder. A licence missing from the assets is only
 * logged; the engine then refuses to start.
 */
public final class LicenseInitializer {

    private LicenseInitializer() {
    }

    public static void init(Context context, String licenseFileName) {
        File target = new File(context.getFilesDir(), licenseFileName);
        if (target.exists()) {
            return;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getAssets().open(licenseFileName);
            out = new FileOutputStream(target);
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            Log.w("LicenseInitializer", "licence file not installed: " + licenseFileName, e);
            target.delete();
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
