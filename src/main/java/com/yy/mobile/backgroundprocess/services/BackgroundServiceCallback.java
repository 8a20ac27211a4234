package com.yy.mobile.backgroundprocess.services;

/**
 * What the background process offers its components: the signed-in uid, whether the download
 * switch is on, and onStart/onStop around work that must keep the process awake (calls nest).
 */
public interface BackgroundServiceCallback {
    long getUid();

    boolean isRunning();

    void onStart();

    void onStop();
}
