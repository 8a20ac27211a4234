/* Stand-in for the YY media framework (camera, encoder and renderer SDK; not served, not rebuilt). */
package com.yy.mediaframework;

/** The framework's live camera; it cannot be opened here, so it stays closed and unzoomed. */
public class YYCamera {
    private static final YYCamera INSTANCE = new YYCamera();

    public static YYCamera getInstance() {
        return INSTANCE;
    }

    public boolean isCameraOpen() { return false; }
    public boolean isCameraFront() { return false; }
    public boolean isZoomSupport() { return false; }
    public int getMaxZoom() { return 0; }
    public float setZoom(int zoom) { return 1.0f; }
    public void startPreview(int width, int height, int frameRate, CameraUtils.CameraFacing facing, boolean portrait,
            CameraInterface.CameraResolutionMode mode) { }
    public void changePreviewParameter(int width, int height, int frameRate, PictureInPictureDisplayInfo info) { }
    public void changePreviewParameter(int width, int height, int frameRate, CameraUtils.CameraFacing facing,
            CameraInterface.CameraResolutionMode mode) { }
    public void startDualCameraLive(int width, int height, int frameRate, PictureInPictureDisplayInfo info) { }
    public void closeDualCamera() { }
    public void switchCamera() { }
    public void releaseCamera() { }
}
