/*
 * Answers the video SDK's questions about the current user, channel and package. The user and
 * channel values are read live from CoreManager on each call, so they follow login and channel
 * switches. The package name comes from the Context given at construction or to setContext.
 */
package com.garvato.core.sdkadapt;

import android.content.Context;

import com.yy.mediaframework.IVideoLibInfo;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.CoreManager;

public class VideoLibInfoImpl implements IVideoLibInfo {

    private Context mCtx = null;

    public VideoLibInfoImpl(Context ctx) {
        mCtx = ctx;
    }

    /**
     * Replaces the context that getPackageName reads from.
     */
    public void setContext(Context ctx) {
        mCtx = ctx;
    }

    @Override
    public long getUid() {
        return CoreManager.getAuthCore().getUserId();
    }

    @Override
    public long getTopSid() {
        // Reads the current channel info on each call rather than caching it, so the value follows
        // channel switches.
        return CoreManager.getCore(ChannelController.class).getCurrentChannelInfo().topSid;
    }

    @Override
    public long getSubSid() {
        return CoreManager.getCore(ChannelController.class).getCurrentChannelInfo().subSid;
    }

    @Override
    public String getPackageName() {
        // Requires a non-null context, set in the constructor or through setContext.
        return mCtx.getPackageName();
    }

}
