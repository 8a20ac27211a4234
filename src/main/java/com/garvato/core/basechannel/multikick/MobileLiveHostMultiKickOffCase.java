/*
 * Multi-kick handling for MOBILE_LIVE_HOST templates. It logs and notifies IChannelLinkClient
 * observers the same way BaseMultiKickOffCase does but never calls releaseChannelResources, so the
 * channel is left as it is. Null info, a null object or any other payload type is ignored.
 */
package com.garvato.core.basechannel.multikick;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.basechannel.MultiKickInfo;
import com.garvato.core.basechannel.ChannelReasonInfo;
import com.garvato.core.CoreManager;

public class MobileLiveHostMultiKickOffCase implements MultiKickOffCase {
    public MobileLiveHostMultiKickOffCase() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void handle(ChannelLinkMultiKickOffCaseInfo channelLinkMultiKickOffCaseInfo) {
        if (channelLinkMultiKickOffCaseInfo != null && channelLinkMultiKickOffCaseInfo.object != null
                & channelLinkMultiKickOffCaseInfo.object instanceof MultiKickInfo) {
            MLogger.info("ChannelLinkMobileLiveHostMultiKickOffCase", "SessMultiKick kick = " + channelLinkMultiKickOffCaseInfo.object);
            // Unlike the base case, nothing is released before this notification; the
            // MultiKickInfo object itself is passed on.
            CoreManager.notifyClients(IChannelLinkClient.class, "onCurrentMultiKick", channelLinkMultiKickOffCaseInfo.object);
        } else if (channelLinkMultiKickOffCaseInfo != null && channelLinkMultiKickOffCaseInfo.object != null
                & channelLinkMultiKickOffCaseInfo.object instanceof ChannelReasonInfo) {
            MLogger.info("ChannelLinkMobileLiveHostMultiKickOffCase", "SessMultiKickNtf reason = " + ((ChannelReasonInfo) channelLinkMultiKickOffCaseInfo.object).reason);
            // Only the reason is sent, so clients receive the value rather than the
            // ChannelReasonInfo wrapper.
            CoreManager.notifyClients(IChannelLinkClient.class, "onCurrentMultiKickNotify", ((ChannelReasonInfo) channelLinkMultiKickOffCaseInfo.object).reason);
        }
    }
}
