package com.yy.mobile.ui.common.mvp;

/**
 * onDestroy should release whatever onCreate set up.
 */
public interface MvpLifecycle {

    /**
     * used for initializing view, etc.
     */
    void onCreate();

    /**
     * used for cleaning up when parent view destroy.
     */
    void onDestroy();
}
