/*
 * Default kick-off reaction: for reason codes 0xa and 0xc, if the user is in a channel they do not
 * administer, it releases the channel and immediately rejoins the same top and sub ids.
 * ChannelLinkUserKickOffManager returns it for BASIC and for unregistered types.
 */
package com.garvato.core.basechannel.kickoff;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.CoreManager;

public class BaseKickOffHandler implements KickOffListener {
    public BaseKickOffHandler() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onKickOff(byte[] data, int reason) {
        // Any other reason code returns at once, and the data bytes are ignored in every case.
        if (reason != 0xa && reason != 0xc)
            return;

        ChannelController channelController = CoreManager.getChannelController();
        if (channelController.getChannelState() == ChannelState.No_Channel)
            return;

        ChannelInfo channelInfo = channelController.getCurrentChannelInfo();
        if (channelInfo.topSid == 0 || channelController.isSelfAdmin())
            return;

        long topSid = channelInfo.topSid;
        long subSid = channelInfo.subSid;

        channelController.releaseChannelResources();

        MLogger.info("ChannelLinkBaseKickOff", "channelLinkKickOff joinChannel sid = "
                + topSid + ", ssid = " + subSid);
        // Tag and extra params are read after the release, so the rejoin uses whatever the
        // controller holds at that point.
        channelController.joinChannelWithPassword(topSid, subSid, "", channelController.getChannelTag(), "", channelController.getExtraParams());
    }
}
