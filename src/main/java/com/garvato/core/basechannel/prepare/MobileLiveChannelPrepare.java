/*
 * Prepares mobile live channels the same way as the entertainment handler. The shared base options
 * are applied, then media is set up with audience flags unless the join type is 1000. Errors are
 * logged.
 */
package com.garvato.core.basechannel.prepare;

import com.yy.mobile.util.log.MLogger;
import com.garvato.core.channel.prepare.ChannelPrepareInfo;
import com.bratevik.outlet.SdkFacade;

/**
 * Mobile_live频道预处理类
 */
public class MobileLiveChannelPrepare extends BaseChannelPrepare {
    @Override
    public void onChannelPrepared(ChannelPrepareInfo channelPrepareInfo) {
        try {
            super.onChannelPrepared(channelPrepareInfo);
            if (channelPrepareInfo.joinChannelType != 1000) {
                SdkFacade.getInstance().getMediaEngine().setupMedia(mediaControl.getMediaType(), mediaControl.getAudienceMediaFlags());
            }
        } catch (Throwable e) {
            MLogger.error(this, e);
        }
    }
}
