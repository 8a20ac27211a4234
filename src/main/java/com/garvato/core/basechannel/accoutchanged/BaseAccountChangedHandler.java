/*
 * Default reaction to a login account switch: if the user is in a channel they do not administer,
 * it leaves and rejoins the same top and sub ids with the controller's current tag and extra
 * params. ChannelLinkAccountChangedManager returns it for BASIC and for any type with no
 * registered listener.
 */
package com.garvato.core.basechannel.accoutchanged;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.CoreManager;

public class BaseAccountChangedHandler implements AccountChangedListener {
    public BaseAccountChangedHandler() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onLoginAccountChanged(long prev, long current) {
        // The same id before and after is not a real switch, so nothing is touched.
        if (prev == current)
            return;

        ChannelController channelController = CoreManager.getChannelController();
        if (channelController.getChannelState() == ChannelState.No_Channel)
            return;

        ChannelInfo channelInfo = channelController.getCurrentChannelInfo();
        // A zero top id leaves nothing to rejoin, and admins keep their current session.
        if (channelInfo.topSid == 0 || channelController.isSelfAdmin())
            return;

        // The ids are read before releaseChannelResources, so joinChannelWithPassword still targets the
        // channel just left.
        long topSid = channelInfo.topSid;
        long subSid = channelInfo.subSid;

        channelController.releaseChannelResources();

        MLogger.info("ChannelLinkBaseAccountChanged", "onLoginAccountChanged joinChannel sid = "
                + topSid + ", ssid = " + subSid);
        // The two empty string arguments are passed for every rejoin.
        channelController.joinChannelWithPassword(topSid, subSid, "", channelController.getChannelTag(), "", channelController.getExtraParams());
    }
}
