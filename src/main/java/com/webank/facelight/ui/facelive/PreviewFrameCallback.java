/*
 * Receives camera preview frames and posts two independent tasks to background threads for each
 * one. One task gives the frame and the camera facing to the media manager for recording. The
 * other runs the fragment's frame processing and, when MediaCodec is enabled in the config, queues
 * a callback buffer back on the camera. Both tasks share the same byte array, and nothing fixes
 * which one runs first.
 */
package com.webank.facelight.ui.facelive;

import android.hardware.Camera;

import com.dodola.rocoo.Hack;
import com.webank.facelight.config.FaceVerifyConfig;
import com.webank.facelight.ui.camera.CameraController;
import com.webank.normal.thread.ThreadOperate;
import com.webank.record.WeMediaManager;

class PreviewFrameCallback implements CameraController.FrameCallback {
    final FaceLiveFragment owner;

    /**
     * Holds the frame together with the camera that delivered it, so the callback buffer is
     * returned to that same camera.
     */
    class FrameProcessTask implements Runnable {
        final byte[] data;
        final Camera mCameraInUse;

        FrameProcessTask(byte[] data, Camera camera) {
            this.data = data;
            mCameraInUse = camera;
            // never runs; only references Hack from this class
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void run() {
            owner.processPreviewFrame(data, mCameraInUse);
            if (FaceVerifyConfig.getInstance().useMediaCodec()) {
                // A buffer from the preview is queued only after processing finishes. With
                // buffered preview callbacks, the camera delivers frames only into queued buffers,
                // so skipping this can stall the frames.
                mCameraInUse.addCallbackBuffer(owner.preview.getCallbackBuffer());
            }
        }
    }

    PreviewFrameCallback(FaceLiveFragment fragment) {
        owner = fragment;
        // never runs; only references Hack from this class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, final Camera mCameraInUse) {
        ThreadOperate.runOnSubThread(new Runnable() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void run() {
                WeMediaManager.getInstance().onPreviewFrame(data, owner.preview.getCameraFacing());
            }
        });
        // The task is submitted separately from the recording task, so recording and processing
        // run concurrently on the same array and neither waits for the other.
        ThreadOperate.runOnSubThread(new FrameProcessTask(data, mCameraInUse));
    }
}
