/*
 * Runs a QR scan inside a fragment, with the preview surface's lifecycle deciding when
 * CameraManager opens the camera. onResume opens it at once if the surface already exists and
 * otherwise waits for surfaceCreated. onPause drops queued restarts and closes the camera. Frames
 * arrive through one-shot callbacks, so a frame without a code asks for the next one, and after a
 * result nothing more is decoded until restart_preview reaches the handler.
 */
package com.prinoto.activity;

import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.prinoto.R;
import com.prinoto.ScreenMetrics;
import com.prinoto.camera.CameraManager;
import com.prinoto.view.ViewfinderView;

/**
 * The QR scanner screen part: shows the camera preview under the viewfinder, decodes preview
 * frames until one holds a code, and hands the text to its callbacks. The layout is its own
 * fragment_capture unless CodeUtils/CaptureHelper set another that has the same two views.
 */
public class CaptureFragment extends Fragment implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private CodeUtils.AnalyzeCallback analyzeCallback;
    private CaptureHelper.CaptureCallback captureCallback;
    private SurfaceView surfaceView;
    /**
     * Set in surfaceCreated and cleared in surfaceDestroyed; onResume reads it to choose between
     * opening the camera now and waiting for the callback.
     */
    private boolean hasSurface;
    /**
     * Bound to the main looper, so the restart request runs on the UI thread whichever thread
     * sends the message.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == R.id.restart_preview) {
                CameraManager.get().requestPreviewFrame(CaptureFragment.this);
            }
        }
    };

    public void setAnalyzeCallback(CodeUtils.AnalyzeCallback callback) {
        analyzeCallback = callback;
    }

    public void setCaptureCallback(CaptureHelper.CaptureCallback callback) {
        captureCallback = callback;
    }

    /** Takes R.id.restart_preview to scan again after a result. */
    public Handler getHandler() {
        return handler;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The screen size has to be recorded here, because CameraManager.getFramingRect returns
        // null until it is known.
        ScreenMetrics.init(inflater.getContext());
        Bundle args = getArguments();
        // The layout comes from the arguments set by CodeUtils.setFragmentArgs, and falls back to
        // fragment_capture when there are none.
        int layoutId = args == null ? R.layout.fragment_capture : args.getInt(CodeUtils.LAYOUT_ID, R.layout.fragment_capture);
        View view = inflater.inflate(layoutId, container, false);
        surfaceView = (SurfaceView) view.findViewById(R.id.preview_view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        SurfaceHolder holder = surfaceView.getHolder();
        if (hasSurface) {
            openCamera(holder);
        } else {
            // The surface isn't ready yet, so surfaceCreated opens the camera once it is.
            holder.addCallback(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dropping pending restart_preview messages keeps a restart from running after the camera
        // has been closed.
        handler.removeCallbacksAndMessages(null);
        CameraManager.get().closeDriver();
    }

    private void openCamera(SurfaceHolder holder) {
        try {
            CameraManager.get().openDriver(holder);
            CameraManager.get().requestPreviewFrame(this);
        } catch (Exception e) {
            // No camera: the scanner stays on its viewfinder and reports the failed analysis.
            if (analyzeCallback != null) {
                analyzeCallback.onAnalyzeFailed();
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The flag stops a repeated surfaceCreated from opening the camera a second time.
        if (!hasSurface) {
            hasSurface = true;
            openCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    /** Decodes one preview frame (NV21); without a code, asks for the next one. */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The whole frame is used as the luminance source, with no crop to the framing rectangle.
        // NV21 puts the Y plane in the first width*height bytes.
        String text = CodeUtils.decode(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(
                data, size.width, size.height, 0, 0, size.width, size.height, false))));
        if (text == null) {
            // Frames are delivered one at a time, so without this request no further frame would
            // arrive.
            CameraManager.get().requestPreviewFrame(this);
            return;
        }
        View view = getView();
        ViewfinderView finder = view == null ? null : (ViewfinderView) view.findViewById(R.id.viewfinder_view);
        if (finder != null) {
            finder.clearResultBitmap();
        }
        if (analyzeCallback != null) {
            // Only the decoded text is passed, never a picture, and the next scan waits for
            // restart_preview.
            analyzeCallback.onAnalyzeSuccess(null, text);
        }
        if (captureCallback != null) {
            captureCallback.onScanResult(null, text);
        }
    }
}
