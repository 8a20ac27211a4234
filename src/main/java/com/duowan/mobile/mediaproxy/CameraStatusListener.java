package com.duowan.mobile.mediaproxy;

/**
 * What the media engine reports about the live camera and its recording.
 */
public interface CameraStatusListener {

    /** Why the camera could not be opened. */
    enum FailReason {
    }

    void onPreviewStartFailed();

    void onPreviewStopped();

    void onOpenCameraFailed(FailReason failReason, String msg);

    void onVideoRecordStarted();

    void onVideoRecordStopped();
}
