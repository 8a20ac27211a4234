/*
 * Prepares channels of the basic type. Shared base options are applied first, then media is set up
 * with zero type and flags.
 */
package com.garvato.core.basechannel.prepare;

import com.yy.mobile.util.log.MLogger;
import com.garvato.core.channel.prepare.ChannelPrepareInfo;
import com.bratevik.outlet.SdkFacade;

/**
 * 基础频道预处理类
 */
public class BasicChannelPrepare extends BaseChannelPrepare {
    @Override
    public void onChannelPrepared(ChannelPrepareInfo channelPrepareInfo) {
        try {
            super.onChannelPrepared(channelPrepareInfo);
            // Join type 1000 skips media setup. The shared options above are still applied.
            if (channelPrepareInfo.joinChannelType != 1000) {
                SdkFacade.getInstance().getMediaEngine().setupMedia(0, 0);
            }
        } catch (Throwable e) {
            // Any Throwable from the base setup or the media call is only logged, so the caller
            // never sees the failure.
            MLogger.error(this, e);
        }
    }
}
