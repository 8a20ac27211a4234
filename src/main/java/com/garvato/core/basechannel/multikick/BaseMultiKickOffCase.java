/*
 * Default multi-kick handling: given case info wrapping either a MultiKickInfo or a
 * ChannelReasonInfo, it releases the channel's resources and then notifies IChannelLinkClient
 * observers. Observers get the whole MultiKickInfo or only the reason. Info that is null, has a
 * null object or holds another type is dropped without a log.
 */
package com.garvato.core.basechannel.multikick;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.basechannel.MultiKickInfo;
import com.garvato.core.basechannel.ChannelReasonInfo;
import com.garvato.core.CoreManager;

public class BaseMultiKickOffCase implements MultiKickOffCase {
    public BaseMultiKickOffCase() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void handle(ChannelLinkMultiKickOffCaseInfo channelLinkMultiKickOffCaseInfo) {
        if (channelLinkMultiKickOffCaseInfo != null && channelLinkMultiKickOffCaseInfo.object != null
                & channelLinkMultiKickOffCaseInfo.object instanceof MultiKickInfo) {
            MLogger.info("ChannelLinkBaseMultiKickOffCase", "SessMultiKick kick = " + channelLinkMultiKickOffCaseInfo.object);
            // The release comes before notifyClients, so the teardown has already been requested
            // when clients are told.
            CoreManager.getChannelController().releaseChannelResources();
            CoreManager.notifyClients(IChannelLinkClient.class, "onCurrentMultiKick", channelLinkMultiKickOffCaseInfo.object);
        } else if (channelLinkMultiKickOffCaseInfo != null && channelLinkMultiKickOffCaseInfo.object != null
                & channelLinkMultiKickOffCaseInfo.object instanceof ChannelReasonInfo) {
            MLogger.info("ChannelLinkBaseMultiKickOffCase", "SessMultiKickNtf reason = " + ((ChannelReasonInfo) channelLinkMultiKickOffCaseInfo.object).reason);
            CoreManager.getChannelController().releaseChannelResources();
            // Only the reason field is forwarded here, not the ChannelReasonInfo itself.
            CoreManager.notifyClients(IChannelLinkClient.class, "onCurrentMultiKickNotify", ((ChannelReasonInfo) channelLinkMultiKickOffCaseInfo.object).reason);
        }
    }
}
