/* Stand-in for the YY media framework (camera, encoder and renderer SDK; not served, not rebuilt). */
package com.yy.mediaframework;

import android.content.Context;

/** The framework's entry: keeps what init and the app hand it. */
public class YYVideoSDK {
    private static final YYVideoSDK INSTANCE = new YYVideoSDK();
    private IVideoLibInfo videoInfo;

    public static YYVideoSDK getInstance() {
        return INSTANCE;
    }

    public void initSDK(Context context, String appKey, String appId, String osVersion, String model, String extra) { }

    public void setVideoInfoListener(IVideoLibInfo info) {
        videoInfo = info;
    }

    public void enbaleSTLibrary(boolean enable) { }
}
