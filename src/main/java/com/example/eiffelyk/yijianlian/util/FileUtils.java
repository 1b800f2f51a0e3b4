package com.example.eiffelyk.yijianlian.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Files of the app: named files in the app's private files dir (cached JSON such as Address.Json),
 * and the local path behind a picked or captured image Uri.
 */
public class FileUtils {

    public static boolean fileExists(Context context, String name) {
        return new File(context.getFilesDir(), name).isFile();
    }

    /** A reader over the named private file, or null when it cannot be opened. */
    public static BufferedReader openFileReader(Context context, String name) {
        try {
            return new BufferedReader(new InputStreamReader(context.openFileInput(name), StandardCharsets.UTF_8));
        } catch (IOException e) {
            return null;
        }
    }

    public static void writeFile(Context context, String name, String content) {
        try (OutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            lib.common.core.util.LogUtils.log("FileUtils", "write " + name + " failed: " + e);
        }
    }

    /**
     * The file path behind a Uri: a file Uri's own path, the media store's path of a content Uri,
     * or else a copy of the content in the app's cache dir.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (index >= 0 && cursor.getString(index) != null && new File(cursor.getString(index)).isFile()) {
                    return cursor.getString(index);
                }
            }
        } catch (RuntimeException e) {
            // Not a media store Uri: copied below.
        }
        File copy = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            if (in == null) {
                return null;
            }
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return copy.getPath();
        } catch (IOException e) {
            return null;
        }
    }
}
