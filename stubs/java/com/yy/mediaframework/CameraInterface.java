/* Stand-in for the YY media framework (camera, encoder and renderer SDK; not served, not rebuilt). */
package com.yy.mediaframework;

/** The framework's camera holder; there is no camera here, so none is ever open. */
public class CameraInterface {
    public enum CameraResolutionMode {
        CAMERA_RESOLUTION_PRECISE_MODE, CAMERA_RESOLUTION_RANGE_MODE
    }

    private static final CameraInterface INSTANCE = new CameraInterface();

    public static CameraInterface getInstance() {
        return INSTANCE;
    }

    public boolean isCameraOpened() {
        return false;
    }

    public void releaseCamera() {
    }

    /** The facing asked for last (front until switched); no camera opens either way. */
    private CameraUtils.CameraFacing cameraFacing = CameraUtils.CameraFacing.FacingFront;

    public CameraUtils.CameraFacing getCameraFacing() {
        return cameraFacing;
    }

    public void switchCamera() {
        cameraFacing = cameraFacing == CameraUtils.CameraFacing.FacingFront
                ? CameraUtils.CameraFacing.FacingBack : CameraUtils.CameraFacing.FacingFront;
    }

    /** There is no flash without a camera. */
    public void setCameraFlashMode(Boolean on) {
    }
}
