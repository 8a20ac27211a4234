/*
 * Prepares entertainment channels. After the shared base options, media is set up with the media
 * core's type and audience flags unless the join type is 1000. Any Throwable is logged.
 */
package com.garvato.core.basechannel.prepare;

import com.yy.mobile.util.log.MLogger;
import com.garvato.core.channel.prepare.ChannelPrepareInfo;
import com.bratevik.outlet.SdkFacade;

/**
 * 娱乐频道预处理类
 */
public class EntertainmentChannelPrepare extends BaseChannelPrepare {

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
