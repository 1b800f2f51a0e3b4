// Stand-in for PictureSelector (com.luck.picture.lib, support-library era), which Maven Central does not serve.
// Opens the system image picker and turns its answer into local files the caller can read.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PictureSelector {

    /** Longest side of a compressed copy, in pixels. */
    private static final int COMPRESS_MAX_SIDE = 1280;
    private static final int COMPRESS_QUALITY = 80;

    // The picker's answer carries only Uris, so the options of the last request are kept here.
    private static Context appContext;
    private static int requestedMax = Integer.MAX_VALUE;
    private static boolean requestedCompress;

    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    /** Starts a pick from the gallery of the given media kind (PictureMimeType.ofImage()). */
    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity, mimeType);
    }

    static synchronized void rememberRequest(Activity activity, int max, boolean compress) {
        appContext = activity.getApplicationContext();
        requestedMax = max;
        requestedCompress = compress;
    }

    /**
     * The files chosen in the picker's result, at most as many as the request allowed. Content Uris are
     * copied into the app's cache so that each entry has a file path.
     */
    public static synchronized List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        if (data == null) {
            return result;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                if (clip.getItemAt(i).getUri() != null) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        for (Uri uri : uris) {
            if (result.size() >= requestedMax) {
                break;
            }
            String path = toLocalPath(uri, result.size());
            if (path == null) {
                continue;
            }
            LocalMedia media = new LocalMedia(path);
            media.setCompressPath(path);
            if (requestedCompress) {
                String compressed = compressCopy(path);
                if (compressed != null) {
                    media.setCompressPath(compressed);
                    media.setCompressed(true);
                }
            }
            result.add(media);
        }
        return result;
    }

    private static String toLocalPath(Uri uri, int index) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (appContext == null) {
            return null;
        }
        File dir = new File(appContext.getCacheDir(), "picture_selector");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        File out = new File(dir, System.currentTimeMillis() + "_" + index + ".img");
        InputStream in = null;
        OutputStream os = null;
        try {
            in = appContext.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            os = new FileOutputStream(out);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                os.write(buf, 0, n);
            }
            return out.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            out.delete();
            return null;
        } finally {
            closeQuietly(in);
            closeQuietly(os);
        }
    }

    /** A JPEG copy scaled down to at most COMPRESS_MAX_SIDE, or null when the file is no decodable picture. */
    private static String compressCopy(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / opts.inSampleSize > COMPRESS_MAX_SIDE) {
            opts.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
        if (bitmap == null) {
            return null;
        }
        File out = new File(path + "_c.jpg");
        FileOutputStream os = null;
        try {
            os = new FileOutputStream(out);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, COMPRESS_QUALITY, os)) {
                return null;
            }
            return out.getAbsolutePath();
        } catch (IOException e) {
            return null;
        } finally {
            closeQuietly(os);
            bitmap.recycle();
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
