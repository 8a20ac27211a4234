/* Stand-in for the YY media framework (camera, encoder and renderer SDK; not served, not rebuilt). */
package com.yy.mediaframework;

import android.hardware.Camera;

/** Camera helpers over Android's camera API. */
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
}
