package com.minovel.utils;

/**
 * Turns a camera preview frame in NV21 (a full-size Y plane followed by interleaved V/U samples for
 * each 2x2 block) into ARGB pixels.
 */
public class Nv21Decoder {

    /**
     * Returns width * height ARGB pixels, row by row.
     */
    public int[] decode(byte[] nv21, int width, int height) {
        int frameSize = width * height;
        int[] argb = new int[frameSize];
        for (int row = 0; row < height; row++) {
            int uvRow = frameSize + (row >> 1) * width;
            for (int col = 0; col < width; col++) {
                int y = (nv21[row * width + col] & 0xff) - 16;
                if (y < 0) {
                    y = 0;
                }
                int uvIndex = uvRow + (col & ~1);
                int v = (nv21[uvIndex] & 0xff) - 128;
                int u = (nv21[uvIndex + 1] & 0xff) - 128;
                // BT.601 video range, scaled by 1024.
                int y1192 = 1192 * y;
                int r = clamp((y1192 + 1634 * v) >> 10);
                int g = clamp((y1192 - 833 * v - 400 * u) >> 10);
                int b = clamp((y1192 + 2066 * u) >> 10);
                argb[row * width + col] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return argb;
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : (value > 255 ? 255 : value);
    }
}
