package com.minovel.utils;

import android.hardware.Camera;

import java.util.List;

/**
 * Picks the camera preview size that best fits the screen.
 */
public class PreviewSizeChooser {

    /** How far a size's aspect ratio may be from the screen's and still count as matching. */
    private static final double RATIO_TOLERANCE = 0.1;

    /**
     * Among the sizes whose aspect ratio matches the screen's (preview sizes are landscape, so the long
     * sides are compared with each other), the one whose short side is closest to the screen's short side;
     * with no match, the size with the closest ratio. Null when there are no sizes.
     */
    public Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int screenWidth, int screenHeight) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        int longSide = Math.max(screenWidth, screenHeight);
        int shortSide = Math.min(screenWidth, screenHeight);
        if (shortSide <= 0) {
            // Without a screen size, the largest preview is taken.
            Camera.Size largest = sizes.get(0);
            for (Camera.Size size : sizes) {
                if ((long) size.width * size.height > (long) largest.width * largest.height) {
                    largest = size;
                }
            }
            return largest;
        }
        double targetRatio = (double) longSide / shortSide;

        Camera.Size best = null;
        int bestDiff = Integer.MAX_VALUE;
        for (Camera.Size size : sizes) {
            double ratio = (double) Math.max(size.width, size.height) / Math.min(size.width, size.height);
            if (Math.abs(ratio - targetRatio) > RATIO_TOLERANCE) {
                continue;
            }
            int diff = Math.abs(Math.min(size.width, size.height) - shortSide);
            if (diff < bestDiff) {
                best = size;
                bestDiff = diff;
            }
        }
        if (best != null) {
            return best;
        }
        double bestRatioDiff = Double.MAX_VALUE;
        for (Camera.Size size : sizes) {
            double ratio = (double) Math.max(size.width, size.height) / Math.min(size.width, size.height);
            double ratioDiff = Math.abs(ratio - targetRatio);
            if (ratioDiff < bestRatioDiff) {
                best = size;
                bestRatioDiff = ratioDiff;
            }
        }
        return best;
    }
}
