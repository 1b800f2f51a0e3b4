/*
 * Reads a VIN from a chosen image. onCreate starts the OCR kernel and, only if it returns 0, opens
 * the system picker. onActivityResult decodes the picked image and trims it to even sides. It
 * converts the image with toNv21 into the YUV layout the recogniser takes, then returns the text
 * and result code to the caller. A cancelled pick or an unreadable image closes the screen with no
 * result set.
 */
package com.minovel.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Toast;

import com.example.eiffelyk.yijianlian.zply.R;
import com.minovel.vin.VINAPI;

import java.io.InputStream;

/**
 * Reads a VIN from a picture the user picks. The OCR kernel must start first; when its licence is
 * refused the refusal is shown and the screen closes. A read VIN is returned like the camera's
 * (vinResult, recogCode).
 */
public class EtopVinRecogActivity extends Activity {

    /**
     * Request code checked in onActivityResult; an answer to any other code closes the screen.
     */
    private static final int REQUEST_PICK_IMAGE = 1;

    private final VINAPI vinApi = VINAPI.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-zero value means the kernel did not start; that code is shown in the message.
        int code = vinApi.initKernal(this);
        if (code != 0) {
            Toast.makeText(this, getString(R.string.etop_vin_license_refused, code), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        vinApi.VinSetRecogParam(0);
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        startActivityForResult(pick, REQUEST_PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancel, another request or an empty answer closes without setResult, so the caller sees
        // RESULT_CANCELED.
        if (requestCode != REQUEST_PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            finish();
            return;
        }
        Bitmap bitmap;
        // try-with-resources closes the stream; any exception, such as an unreadable URI, is
        // handled like an image that does not decode.
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            bitmap = null;
        }
        if (bitmap == null) {
            finish();
            return;
        }
        // NV21 needs even sides
        int width = bitmap.getWidth() & ~1;
        // Clearing bit 0 rounds down to even: a 1081x1921 image is read as 1080x1920, dropping its
        // last column and row.
        int height = bitmap.getHeight() & ~1;
        char[] resultChar = new char[30];
        int result = vinApi.VinRecognizeNV21Android(toNv21(bitmap, width, height), width, height,
                resultChar, 30, new int[160 * 200], 0);
        // The NV21 copy already exists, so the bitmap is released before the result is built.
        bitmap.recycle();
        Intent intent = new Intent();
        // 0 means a VIN was read; otherwise the not-found text is returned, and the raw code still
        // goes out as a string in recogCode.
        intent.putExtra("vinResult", result == 0 ? vinApi.VinGetResult() : getString(R.string.etop_vin_not_found));
        intent.putExtra("recogCode", result + "");
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Converts ARGB to NV21 with BT.601 integer formulas: a Y byte for every pixel, then one
     * interleaved V,U pair per 2x2 block, taken from its top-left pixel. Width and height must be
     * even and no larger than the bitmap. A 4x2 image gives 8 Y bytes and 2 pairs, 12 bytes in
     * all, which is width*height*3/2.
     */
    private static byte[] toNv21(Bitmap bitmap, int width, int height) {
        int[] argb = new int[width * height];
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);
        byte[] nv21 = new byte[width * height * 3 / 2];
        // The chroma pairs start right after the full Y plane.
        int uvIndex = width * height;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                int c = argb[j * width + i];
                int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
                // Pure white (255,255,255) gives (220*255+128)>>8 = 219, plus 16 = 235, the top of
                // video range.
                int y = ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16;
                nv21[j * width + i] = (byte) Math.max(0, Math.min(255, y));
                if (j % 2 == 0 && i % 2 == 0) {
                    int u = ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
                    int v = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;
                    // NV21 order puts V before U in each pair.
                    nv21[uvIndex++] = (byte) Math.max(0, Math.min(255, v));
                    nv21[uvIndex++] = (byte) Math.max(0, Math.min(255, u));
                }
            }
        }
        return nv21;
    }
}
