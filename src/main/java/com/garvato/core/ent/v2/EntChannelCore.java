/*
 * Supplies EntConfig values from the channel currently held by the ChannelController:
 * getTickInterval returns that channel's topSid and getTimeout returns its subSid. Both return 0
 * when no ChannelController is registered, when it returns null, when there is no current channel
 * info, or when the id is itself 0.
 */
package com.garvato.core.ent.v2;

import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreManager;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.channel.ChannelInfo;

public class EntChannelCore extends AbstractBaseCore implements EntConfig {

    @Override
    public long getTickInterval() {
        long topSid = 0;
        // Checked before getChannelController is called, so without a registered controller the
        // method returns 0 without asking for one.
        if(CoreManager.isRegistered(ChannelController.class)) {
            ChannelController channelController = CoreManager.getChannelController();
            if (channelController != null) {
                ChannelInfo channelInfo = channelController.getCurrentChannelInfo();

                if (channelInfo != null && channelInfo.topSid != 0) {
                    topSid = channelInfo.topSid;
                }
            }
        }

        return topSid;
    }

    @Override
    public long getTimeout() {
        long subSid = 0;
        if(CoreManager.isRegistered(ChannelController.class)) {
            ChannelController channelController = CoreManager.getChannelController();
            if (channelController != null) {
                ChannelInfo channelInfo = channelController.getCurrentChannelInfo();
                if (channelInfo != null && channelInfo.subSid != 0) {
                    subSid = channelInfo.subSid;
                }
            }
        }

        return subSid;
    }
}
