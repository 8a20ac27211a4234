/*
 * Drives one legacy Camera preview onto a TextureView, acting as the view's
 * SurfaceTextureListener. bindTextureView records the view and resets state to INIT. Facing and
 * orientation come from fields set by setFrontFacing and setCameraDisplayPortrait. When the
 * surface appears, the camera is opened, its preview started, and the view scaled to the real
 * preview size. A size change repeats that sequence unless stopSoftEncode set STOP, and surface
 * destruction releases the camera.
 */
package com.yy.mobile.ui.channeltemplate.template.mobilelive;

import android.graphics.Matrix;
import android.graphics.Matrix.ScaleToFit;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.os.Build;
import android.view.TextureView;
import android.view.TextureView.SurfaceTextureListener;

import com.yy.mediaframework.CameraInterface.CameraResolutionMode;
import com.yy.mediaframework.CameraUtils;
import com.yy.mediaframework.CameraUtils.CameraFacing;
import com.yy.mobile.util.log.MLogger;

import java.lang.ref.WeakReference;
import java.util.List;

public class SoftEncodeCameraInterface implements TextureView.SurfaceTextureListener{
    private static SoftEncodeCameraInterface instance;

    private Camera mCamera;

    private Parameters cameraParameters;

    /**
     * 当前摄像头朝向
     */
    private CameraFacing mCameraFacing;
    /**
     * Filled by CameraUtils.openCamera and reused by setCameraDisplayOrientation for the same
     * camera.
     */
    private CameraInfo cameraInfo = new CameraInfo();
    /**
     * Swapped in openCamera so that in portrait the width is the shorter side.
     */
    private Size mCameraPreviewSize;

    private boolean isPortrait = true;//默认为竖屏
    /**
     * 0 in portrait and 90 in landscape; passed both to preview-size selection and to
     * setCameraDisplayOrientation.
     */
    private int mDisplayRotation = 0;//显示器旋转角度，用来设置camera显示的方向
    /**
     * 720x1280 in portrait and 1280x720 in landscape, as set by setCameraDisplayPortrait.
     */
    private int mDesiredWidth = 720;
    private int mDesiredHeight = 1280;
    private static final int DISPLAY_ROTATION_PORTRAIT = 0; // 预览方向：PORTRAIT
    private static final int DISPLAY_ROTATION_LANDSCAPE = 90; // 预览方向：LANDSCAPE
    private final String TAG = "SoftEncodeCameraInterface";

    /**
     * 预览的surfaceTexture弱引用
     */
    private WeakReference<SurfaceTexture> surfaceTextureRef;


    /**
     * Weak references, so both may read null once the view is gone; reattachPreview and
     * adjustTextureTransform check for that.
     */
    private WeakReference<TextureView> textureViewRef;

    /**
     * STOP is set by stopSoftEncode and blocks reopening on size changes; INIT is restored by
     * bindTextureView. USEING and UNKOWN are not assigned here.
     */
    public STATE state = STATE.INIT;
    public enum STATE {
        INIT,
        USEING,
        STOP,
        UNKOWN,
    }

    public static synchronized SoftEncodeCameraInterface getInstance() {
        if (instance == null) {
            instance = new SoftEncodeCameraInterface();
        }
        return instance;
    }

    public SoftEncodeCameraInterface() {
    }

    /**
     * Order matters because startPreview and adjustTextureTransform both return early when no
     * camera is open.
     */
    @Override public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        MLogger.info(TAG, " onSurfaceTextureAvailable/width=" + width + "height=" + height);
        openCamera(mCameraFacing);
        startPreview(surfaceTexture);
        adjustTextureTransform(width, height);
    }

    @Override public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        MLogger.info(TAG, " onSurfaceTextureSizeChanged/width=" + width + "height=" + height);
        if(state != STATE.STOP){
            openCamera(mCameraFacing);
            startPreview(surfaceTexture);
            adjustTextureTransform(width, height);
        }
    }

    /**
     * Returning true lets the TextureView release the SurfaceTexture itself, so the camera is
     * released before that happens.
     */
    @Override public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        MLogger.info(TAG, " onSurfaceTextureDestroyed...");
        releaseCamera();
        return true;
    }

    @Override public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    /**
     * Only marks the state; an open camera keeps running until the surface is destroyed or
     * releaseCamera is called.
     */
    public void stopSoftEncode() {
        MLogger.info(TAG, " stopSoftEncodeCamera...");
        state = STATE.STOP;
    }

    /**
     * Any open camera is released first, and a facing whose camera is unavailable is flipped to
     * the other side. The chosen preview size may be overridden per device model. Focus prefers
     * continuous video, then auto, and stabilization is enabled when supported on API 15 and
     * later. On any Throwable the camera is released and left null.
     */
    public void openCamera(CameraFacing facing) {
        try {
            if (mCamera != null) {
                MLogger.info(TAG, "camera already opened, release first");
                releaseCamera();
                // releaseCamera catches its own errors, so mCamera can still be set here; opening
                // is then abandoned.
                if (mCamera != null) {
                    MLogger.error(TAG, "camera already initialized, should release first!");
                    return;
                }
            }
            if (!CameraUtils.isCameraAvailable(facing == CameraFacing.FacingFront ? CameraInfo.CAMERA_FACING_FRONT
                    : CameraInfo.CAMERA_FACING_BACK)) {
                MLogger.info(TAG, "change facing");
                facing = facing == CameraFacing.FacingFront ? CameraFacing.FacingBack : CameraFacing.FacingFront;
            }
            mCamera = CameraUtils.openCamera(facing, cameraInfo);
            if (mCamera == null) {
                MLogger.error(TAG, "Unable to open camera");
                return;
            }
            mCameraFacing = facing;
            Parameters parameters = mCamera.getParameters();
            CameraUtils.chooseBestAspectPreviewSize(mDisplayRotation, mDesiredWidth, mDesiredHeight, parameters, 0.05,
                    CameraResolutionMode.CAMERA_RESOLUTION_PRECISE_MODE);

            com.yy.mediaframework.CameraUtils.PreviewSize specialSize = CameraUtils.getSpecialCameraPreviewSizeWithModel(Build.MODEL, parameters.getPreviewSize(),
                    facing);
            if (specialSize != null) {
                parameters.setPreviewSize(specialSize.width, specialSize.height);
            }
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes.contains(Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                parameters.setFocusMode(Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            } else if (focusModes.contains(Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Parameters.FOCUS_MODE_AUTO);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 && parameters.isVideoStabilizationSupported()) {
                parameters.setVideoStabilization(true);
            }
            mCameraPreviewSize = parameters.getPreviewSize();
            MLogger.info(TAG, "getPreviewSize width:" + mCameraPreviewSize.width + ", height:" + mCameraPreviewSize.height);
            // The swap uses no temporary. Example: 1280x720 gives height 2000, then width 720,
            // then height 1280, ending at 720x1280.
            if (mDisplayRotation == DISPLAY_ROTATION_PORTRAIT && mCameraPreviewSize.width > mCameraPreviewSize.height) {
                mCameraPreviewSize.height = mCameraPreviewSize.width + mCameraPreviewSize.height;
                mCameraPreviewSize.width = mCameraPreviewSize.height - mCameraPreviewSize.width;
                mCameraPreviewSize.height = mCameraPreviewSize.height - mCameraPreviewSize.width;
            }
            mCamera.setParameters(parameters);
            // Orientation is set after the parameters are applied, using the camera info filled by
            // openCamera.
            CameraUtils.setCameraDisplayOrientation(mDisplayRotation, mCamera, cameraInfo);
        } catch (Throwable e) {
            MLogger.error(TAG, "openCamera error! " + e);
            releaseCamera();
            mCamera = null;
        }
    }

    /**
     * Flips the stored facing, then rebinds the preview to the last remembered SurfaceTexture;
     * nothing happens when no camera is open.
     */
    public void switchCamera(boolean isFrontCamera) {
        if (mCamera != null) {
            releaseCamera();
            openCamera(mCameraFacing == CameraFacing.FacingBack ? CameraFacing.FacingFront: CameraFacing.FacingBack);
            reattachPreview();
        }
    }


    /**
     * Takes effect only at the next openCamera.
     */
    public void setCameraDisplayPortrait(boolean isPortrait) {
        this.isPortrait = isPortrait;
        mDesiredWidth = this.isPortrait ? 720 : 1280;
        mDesiredHeight = !this.isPortrait ? 720 : 1280;
        mDisplayRotation = this.isPortrait ? DISPLAY_ROTATION_PORTRAIT : DISPLAY_ROTATION_LANDSCAPE;
    }

    /**
     * Only stores the facing for the next openCamera; an open camera is not switched.
     */
    public void setFrontFacing(boolean isFrontFacing) {
        mCameraFacing = CameraFacing.FacingBack;
        if(isFrontFacing) {
            mCameraFacing = CameraFacing.FacingFront;
        }
    }

    /**
     * The texture is remembered before startPreview so reattachPreview can reuse it after a
     * switch. Errors are only logged, leaving the camera open.
     */
    public void startPreview(SurfaceTexture previewSurfaceTexture) {
        MLogger.info(TAG, "startPreviewWithSurfaceTexture");
        if (mCamera == null) {
            MLogger.error(TAG, "mCamera == null, should openCamera first!");
            return;
        }
        try {
            mCamera.setPreviewTexture(previewSurfaceTexture);
            surfaceTextureRef = new WeakReference<SurfaceTexture>(previewSurfaceTexture);
            mCamera.startPreview();
        } catch (Throwable e) {
            MLogger.error(TAG, "startPreviewWithSurfaceTexture error! " + e);
        }
    }


    public void reattachPreview() {
        MLogger.info(TAG, "reAttachPreviewSurfaceTexture");
        if (surfaceTextureRef == null || surfaceTextureRef.get() == null) {
            MLogger.error(TAG, "reAttachPreviewSurfaceTexture error! mPreviewSurfaceTextureRef:" + surfaceTextureRef);
            return;
        }
        startPreview(surfaceTextureRef.get());
    }

    /**
     * mCamera is cleared only after both stopPreview and release succeed; if either throws, the
     * reference stays set.
     */
    public void releaseCamera() {
        if (mCamera != null) {
            try {
                mCamera.stopPreview();
                mCamera.release();
                mCamera = null;
                MLogger.debug(TAG, "releaseCamera -- done");
            } catch (Throwable t) {
                MLogger.error(TAG, "releaseCamera error! " + t);
            }
        }
    }
    public CameraFacing getCameraFacing() {
        return mCameraFacing;
    }

    /**
     * The view's SurfaceTexture is null if the view has no surface yet. The listener is not
     * installed here; getSurfaceTextureListener returns this for the caller to install.
     */
    public void bindTextureView(TextureView mRecordTextureView) {
        state = STATE.INIT;
        surfaceTextureRef = new WeakReference<SurfaceTexture>(mRecordTextureView.getSurfaceTexture());
        textureViewRef = new WeakReference<TextureView>(mRecordTextureView);
    }

    public SurfaceTextureListener getSurfaceTextureListener() {
        return this;
    }


    /**
     * True only while a camera is open, so a failed open reads as false.
     */
    public boolean getCameraAuth() {
        return mCamera != null;
    }

    /**
     * The buffer rect swaps preview width and height to match the rotated camera image, and the
     * larger scale factor makes the preview fill the view with the excess cut off. Example in
     * portrait: a 1080x2160 view with a 1280x720 preview gives scaleX 1080/720 = 1.5 and scaleY
     * 2160/1280 = 1.6875, so scale is 1.6875.
     */
    private void adjustTextureTransform(int width, int height) {
        if(textureViewRef == null || mCamera == null) {
            return;
        }
        try{
            Parameters parameters = mCamera.getParameters();
            int previewWidth = parameters.getPreviewSize().width;
            int previewHeight = parameters.getPreviewSize().height;

            if (previewWidth <= 0 || previewHeight <= 0) {
                return;
            }

            int viewHeight = height;
            int viewWidth = width;
            final Matrix transform = new Matrix();
            // In landscape the view rect is built with width and height swapped.
            final RectF viewRect = new RectF(0, 0, !isPortrait ? viewHeight : viewWidth, !isPortrait ? viewWidth : viewHeight);
            final RectF bufferRect = new RectF(0, 0, previewHeight, previewWidth);
            final float centerX = viewRect.centerX();
            final float centerY = viewRect.centerY();
            bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY());
            transform.setRectToRect(viewRect, bufferRect, ScaleToFit.FILL);
            final float scaleX = (float) viewWidth / (isPortrait ? previewHeight : previewWidth);
            final float scaleY = (float) viewHeight / (isPortrait ? previewWidth : previewHeight);
            final float scale = Math.max(scaleX, scaleY);
            transform.postScale(scale, scale, centerX, centerY);
            MLogger.info(this, "viewWidth=" + viewWidth + " viewHeight=" + viewHeight + " previewWidth=" + previewWidth + " previewHeight=" + previewHeight
                    + " scaleX=" + scaleX + " scaleY=" + scaleY + " scale:" + scale);
            if (textureViewRef != null && textureViewRef.get() != null) {
                textureViewRef.get().setTransform(transform);
            }
        }catch (Exception e){
            MLogger.error(this, e);
        }
    }
}
