/*
 * Renders text as a QR code bitmap with a centred logo, and compresses image files to JPEG bytes.
 * createQrBitmap encodes with ZXing, re-frames the matrix through addQuietZone, paints it into an
 * ARGB bitmap and passes that to addLogo. compressImageFile decodes through decodeBitmapFile,
 * rejects empty bitmaps via isInvalidBitmap and lowers JPEG quality to shrink the output.
 * createQrBitmap and addLogo return null on failure instead of throwing.
 */
package com.example.eiffelyk.yijianlian.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.text.TextUtils;

import com.example.eiffelyk.yijianlian.zply.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import lib.common.core.util.AppContextHolder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Hashtable;

public class QrCodeUtil {
    // Crops the matrix to its enclosing rectangle and surrounds it with a margin of quietZoneSize
    private static BitMatrix addQuietZone(BitMatrix matrix, int quietZoneSize) {
        // getEnclosingRectangle returns the left, top, width and height of the set modules. The
        // output is that size plus quietZoneSize on each side; for example, width 200 with size 7
        // gives 214.
        int quietZone = quietZoneSize * 2;
        int[] rect = matrix.getEnclosingRectangle();
        int outWidth = rect[2] + quietZone;
        int outHeight = rect[3] + quietZone;
        BitMatrix newMatrix = new BitMatrix(outWidth, outHeight);
        newMatrix.clear();
        for (int i = quietZoneSize; i < outWidth - quietZoneSize; i++) {
            for (int j = quietZoneSize; j < outHeight - quietZoneSize; j++) {
                // Shifts each output cell back by the margin and forward by the rectangle's origin
                // to read the matching source module.
                if (matrix.get((i - quietZoneSize) + rect[0], (j - quietZoneSize) + rect[1])) {
                    newMatrix.set(i, j);
                }
            }
        }
        return newMatrix;
    }

    public static Bitmap createQrBitmap(String content, int widthPix, int color) {
        try {
            Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            hints.put(EncodeHintType.MARGIN, 1);
            // The encoder's own margin is 1, then the result is cropped and re-padded with 7 cells
            // per side, so the bitmap size follows the code's extent rather than exactly widthPix.
            BitMatrix matrix = addQuietZone(new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, widthPix, hints), 7);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[(width * height)];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        // Row-major layout: cell (x, y) lives at y * width + x, matching the
                        // stride width passed to setPixels.
                        pixels[(y * width) + x] = color;
                    } else {
                        pixels[(y * width) + x] = -1;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return addLogo(bitmap, BitmapFactory.decodeResource(AppContextHolder.getContext().getResources(), R.drawable.logo_login));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Bitmap decodeBitmapFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        return BitmapFactory.decodeFile(filePath);
    }

    public static byte[] compressImageFile(String filePath) {
        Bitmap bitmap = decodeBitmapFile(filePath);
        if (isInvalidBitmap(bitmap)) {
            return null;
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        int quality = 100;
        // The loop compares sizes with integer division, so up to 250 KB plus 1023 bytes still
        // passes; for example, 256000 bytes gives 250 and stops. Quality drops by 10 per pass and
        // the loop ends after the pass at 20, so the result can stay above the limit.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
        // Lower the JPEG quality step by step until the result is at most 250 KB
        while (output.toByteArray().length / 1024 > 250) {
            output.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output);
            quality -= 10;
            if (quality <= 10) {
                break;
            }
        }
        byte[] bytes = output.toByteArray();
        try {
            output.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bytes;
    }

    private static boolean isInvalidBitmap(Bitmap bitmap) {
        // decodeFile gives null for files it cannot decode, and zero-sized bitmaps are rejected as
        // well.
        return bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0;
    }

    private static Bitmap addLogo(Bitmap bitmap, Bitmap logoBm) {
        if (bitmap == null) {
            return null;
        }
        if (logoBm == null) {
            return bitmap;
        }
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        int logoWidth = logoBm.getWidth();
        int logoHeight = logoBm.getHeight();
        if (bitmapWidth == 0 || bitmapHeight == 0) {
            return null;
        }
        if (logoWidth == 0 || logoHeight == 0) {
            return bitmap;
        }
        // Scales the logo to one fifth of the code width: a 500 px code with a 200 px logo gives
        // 500 / 5 / 200 = 0.5, which draws it 100 px wide.
        float scaleFactor = ((((float) bitmapWidth) * 1.0f) / 5.0f) / ((float) logoWidth);
        Bitmap bitmapFailed = null;
        Bitmap newBmp = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(newBmp);
            canvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
            // Scaling around the centre, then drawing the logo at its unscaled centred position,
            // keeps the scaled logo centred.
            canvas.scale(scaleFactor, scaleFactor, (float) (bitmapWidth / 2), (float) (bitmapHeight / 2));
            canvas.drawBitmap(logoBm, (float) ((bitmapWidth - logoWidth) / 2), (float) ((bitmapHeight - logoHeight) / 2), null);
            canvas.save();
            canvas.restore();
            return newBmp;
        } catch (Exception e) {
            e.getStackTrace();
            return bitmapFailed;
        }
    }
}
