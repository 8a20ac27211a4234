package com.prinoto.camera;

import android.graphics.Rect;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.prinoto.ScreenMetrics;

import java.io.IOException;

/**
 * The scanner's camera: opens it on a preview surface, hands single preview frames to the
 * decoder, and keeps the framing rectangle (innerWidth x innerHeight, centred across the screen,
 * innerMarginTop from the top or centred when that is -1) that the viewfinder draws.
 */
public class CameraManager {

    public static int innerWidth;
    public static int innerHeight;
    public static int innerMarginTop = -1;

    private static final CameraManager INSTANCE = new CameraManager();
    private Camera camera;

    public static CameraManager get() {
        return INSTANCE;
    }

    /** The framing rectangle in screen pixels, or null before the screen size is known. */
    public Rect getFramingRect() {
        if (ScreenMetrics.screenWidth <= 0 || innerWidth <= 0 || innerHeight <= 0) {
            return null;
        }
        int left = (ScreenMetrics.screenWidth - innerWidth) / 2;
        int top = innerMarginTop != -1 ? innerMarginTop : (ScreenMetrics.screenHeight - innerHeight) / 2;
        return new Rect(left, top, left + innerWidth, top + innerHeight);
    }

    /** Opens the camera on holder and starts its preview; throws when there is no camera. */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no camera");
            }
        }
        camera.setPreviewDisplay(holder);
        camera.startPreview();
    }

    /** Asks for the next preview frame; nothing happens while the camera is closed. */
    public synchronized void requestPreviewFrame(Camera.PreviewCallback callback) {
        if (camera != null) {
            camera.setOneShotPreviewCallback(callback);
        }
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
