// Stand-in for the media SDK's camera capture client (a device: no camera or encoder here).
package com.duowan.mobile.mediaproxy;

import android.content.Context;
import android.os.Handler;

import yy.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * The camera a channel session captures from. There is no camera device here: it never opens, so
 * zoom and torch are unsupported and the encoder calls do nothing.
 */
public class CameraClient {

    private static boolean gpuRender = true;
    private CameraStatusListener statusListener;

    public CameraClient(Context context, Handler callerThreadHandler) {
    }

    public static void enableGpuRender(boolean enable) {
        gpuRender = enable;
    }

    public void setStatusListener(CameraStatusListener listener) {
        statusListener = listener;
    }

    public void startVideoEncoder() {
    }

    public void stopVideoEncoder() {
    }

    public void setGPUImageFilter(GPUImageFilter filter) {
    }

    public void switchRender(boolean useGpu) {
    }

    public int getMaxZoom() {
        return 0;
    }

    public boolean isZoomSupported() {
        return false;
    }

    public void setZoom(int zoomValue) {
    }

    public boolean setTorch(boolean on) {
        return false;
    }

    public boolean getTorch() {
        return false;
    }

    public void release() {
        statusListener = null;
    }
}
