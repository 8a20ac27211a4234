/*
 * Prepares host-side channels. The base options are applied first, and then two option values are
 * overridden.
 */
package com.garvato.core.basechannel.prepare;

import com.yy.mobile.util.log.MLogger;
import com.garvato.core.channel.prepare.ChannelPrepareInfo;
import com.bratevik.outlet.SdkFacade;

/**
 * 主播端频道预处理类
 */
public class HostChannelPrepare extends BaseChannelPrepare {
    @Override
    public void onChannelPrepared(ChannelPrepareInfo channelPrepareInfo) {
        try {
            super.onChannelPrepared(channelPrepareInfo);
            // These run after the base has already called setMediaConfigs and applyOptions. Option
            // 105 changes from 2 to 5, and 335 from 0 to 1.
            mediaControl.setMediaConfig(105, 5);
            mediaControl.setMediaConfig(335, 1);
            if (channelPrepareInfo.joinChannelType != 1000) {
                // Passes the host flags, where the audience-side handlers use audience flags.
                SdkFacade.getInstance().getMediaEngine().setupMedia(mediaControl.getMediaType(), mediaControl.getHostMediaFlags());
            }
        } catch (Throwable e) {
            MLogger.error(this, e);
        }
    }
}
