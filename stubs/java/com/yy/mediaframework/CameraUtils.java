/* Stand-in for the YY media framework (camera, encoder and renderer SDK; not served, not rebuilt). */
package com.yy.mediaframework;

import android.hardware.Camera;

import java.util.List;

/** Camera helpers over Android's camera API, and the pick of the preview size nearest the wanted one. */
public class CameraUtils {
    public enum CameraFacing {
        FacingFront, FacingBack
    }

    public static class PreviewSize {
        public int width;
        public int height;

        public PreviewSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /** Whether a camera with that CameraInfo facing exists. */
    public static boolean isCameraAvailable(int cameraFacing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == cameraFacing) {
                return true;
            }
        }
        return false;
    }

    /** Opens the first camera of that facing, filling info; null when none opens. */
    public static Camera openCamera(CameraFacing facing, Camera.CameraInfo info) {
        int wanted = facing == CameraFacing.FacingFront ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == wanted) {
                try {
                    return Camera.open(i);
                } catch (RuntimeException e) {
                    return null;
                }
            }
        }
        return null;
    }

    /** Turns the preview upright for a display rotated by displayRotation degrees. */
    public static void setCameraDisplayOrientation(int displayRotation, Camera camera, Camera.CameraInfo info) {
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (360 - (info.orientation + displayRotation) % 360) % 360;
        } else {
            result = (info.orientation - displayRotation + 360) % 360;
        }
        camera.setDisplayOrientation(result);
    }

    /** A preview size known to suit this model and facing; none is known here. */
    public static PreviewSize getSpecialCameraPreviewSizeWithModel(String model, Camera.Size current, CameraFacing facing) {
        return null;
    }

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
