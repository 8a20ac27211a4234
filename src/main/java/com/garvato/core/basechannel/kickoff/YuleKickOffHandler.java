/*
 * Kick-off listener registered for ENTERTAINMENT templates, following the same steps as
 * BaseKickOffHandler with only a different log tag. For reasons 0xa or 0xc, in a joined channel
 * with a non-zero top id and no admin rights, it releases and rejoins the same ids.
 */
package com.garvato.core.basechannel.kickoff;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.CoreManager;

public class YuleKickOffHandler implements KickOffListener {
    public YuleKickOffHandler() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onKickOff(byte[] data, int reason) {
        // Every other reason code is ignored, and the data bytes are never read.
        if (reason != 0xa && reason != 0xc)
            return;

        ChannelController channelController = CoreManager.getChannelController();
        if (channelController.getChannelState() == ChannelState.No_Channel)
            return;

        ChannelInfo channelInfo = channelController.getCurrentChannelInfo();
        // A zero top id or an admin user ends handling with the channel left as it is.
        if (channelInfo.topSid == 0 || channelController.isSelfAdmin())
            return;

        long topSid = channelInfo.topSid;
        long subSid = channelInfo.subSid;

        // The ids already sit in locals, so the release cannot change which channel is rejoined.
        channelController.releaseChannelResources();

        MLogger.info("ChannelLinkYuleKickOff", "channelLinkKickOff joinChannel sid = "
                + topSid + ", ssid = " + subSid);
        channelController.joinChannelWithPassword(topSid, subSid, "", channelController.getChannelTag(), "", channelController.getExtraParams());
    }
}
