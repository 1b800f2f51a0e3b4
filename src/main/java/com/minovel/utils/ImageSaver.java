package com.minovel.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes bitmaps as JPEG files named after a prefix and the current time.
 */
public class ImageSaver {

    /**
     * Saves the bitmap as dir/prefix_time.jpg and returns the file's path, or "" when it cannot be written.
     */
    public String saveBitmap(Bitmap bitmap, String dir, String prefix) {
        if (bitmap == null) {
            return "";
        }
        File file = new File(dir, prefix + "_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                return "";
            }
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Saves an area cut from the sensor frame in vertical recognition: it is turned 90 degrees clockwise
     * first, so that it reads as it was shown on the portrait screen.
     */
    public String saveVerticalBitmap(Bitmap bitmap, String dir, String prefix) {
        if (bitmap == null) {
            return "";
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(90);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        String path = saveBitmap(rotated, dir, prefix);
        if (rotated != bitmap) {
            rotated.recycle();
        }
        return path;
    }
}
