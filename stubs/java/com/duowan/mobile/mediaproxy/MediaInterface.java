// Stand-in for the media SDK's native entry point (a device/renderer engine that can't be had).
package com.duowan.mobile.mediaproxy;

import android.content.Context;
import android.os.Handler;

/**
 * Starts the native media engine and hands out its channel session. The native engine isn't here:
 * initialize keeps nothing, and the session it hands out runs on its own "not created" path.
 */
public class MediaInterface {

    private ChannelSession channelSession;

    public void initialize(Context context, byte[] initParam) {
    }

    public ChannelSession getChannelSession(Handler handler, byte[] sessionParam) {
        if (channelSession == null) {
            channelSession = new ChannelSession(handler, 0);
        }
        return channelSession;
    }

    public void handleAppBackgroundEvent() {
    }

    public void handleAppForegroundEvent() {
    }

    public void uninitialize() {
        if (channelSession != null) {
            channelSession.release();
            channelSession = null;
        }
    }
}
