package com.yy.mobile.ui.streamlight;

/**
 * 流光控制器的回调监听器
 * */
public interface StreamLightCallback {
    /**
     * Called when a display area becomes free.
     */
    void onAreaFreed();

    /**
     * index identifies the stream light that finished.
     */
    void onStreamLightFinished(int index);
}
