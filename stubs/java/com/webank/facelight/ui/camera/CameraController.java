/* Stand-in for the WeBank face verification SDK (outside face SDK, not served): its camera; no camera is opened here, so there is no preview. */
package com.webank.facelight.ui.camera;

import android.hardware.Camera;

public class CameraController {
    public interface StateCallback {
    }

    public interface FrameCallback {
        void onPreviewFrame(byte[] data, Camera camera);
    }

    public int getPreviewWidth() { return 0; }
    public int getPreviewHeight() { return 0; }
    public byte[] getCallbackBuffer() { return null; }
    public int getCameraFacing() { return Camera.CameraInfo.CAMERA_FACING_FRONT; }
}
