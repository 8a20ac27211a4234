/* Stand-in for the YY media framework (camera, encoder and renderer SDK; not served, not rebuilt). */
package com.yy.mediaframework;

import android.hardware.Camera;

import java.util.List;

/** Picks the camera's preview size nearest the wanted one. */
public class CameraUtils2 {

    /**
     * Sets on parameters the supported preview size whose aspect is within tolerance of the wanted
     * one (width and height swapped for a portrait display, rotation 0) and whose area is nearest;
     * the nearest area of all when none has that aspect.
     */
    public static void chooseBestAspectPreviewSize(int displayRotation, int width, int height, Camera.Parameters parameters,
            double tolerance, CameraInterface.CameraResolutionMode mode) {
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes == null || sizes.isEmpty() || width <= 0 || height <= 0) {
            return;
        }
        int w = displayRotation == 0 ? Math.max(width, height) : width;
        int h = displayRotation == 0 ? Math.min(width, height) : height;
        double aspect = (double) w / h;
        Camera.Size best = null;
        Camera.Size nearest = null;
        for (Camera.Size size : sizes) {
            long diff = Math.abs((long) size.width * size.height - (long) w * h);
            if (nearest == null || diff < Math.abs((long) nearest.width * nearest.height - (long) w * h)) {
                nearest = size;
            }
            if (Math.abs((double) size.width / size.height - aspect) <= tolerance
                    && (best == null || diff < Math.abs((long) best.width * best.height - (long) w * h))) {
                best = size;
            }
        }
        Camera.Size chosen = best != null ? best : nearest;
        parameters.setPreviewSize(chosen.width, chosen.height);
    }
}
