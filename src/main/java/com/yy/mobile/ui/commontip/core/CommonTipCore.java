/*
 * Listens for incoming protocol messages and turns the tip message into CommonTipData. It stores
 * that tip as the current one and broadcasts it to ICommonTipClient listeners such as the popup.
 * Leaving a channel clears the stored tip. The constructor registers this core for events and
 * registers the message class, so incoming payloads arrive already decoded as PCommonPopUpsMsg.
 */
package com.yy.mobile.ui.commontip.core;

import com.yy.mobile.util.log.MLogger;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.protos.ProtoHeaderBase;

public class CommonTipCore extends AbstractBaseCore implements CommonTipCoreApi {

    private CommonTipData currentTip;
    public CommonTipCore() {
        CoreManager.addClient(this);
        CommonTipProtocol.registerProtocols();
    }

    @CoreEvent(clientClass = IEntClient.class)
    public void onReceive(ProtoHeaderBase base) {
        // Both ids must match before the cast; any other message type skips the cast entirely.
        if(base.getAppId().equals(CommonTipProtocol.CommonTipServiceId.COMMON_TIP_SERVICE_ID)) {
            if (base.getSubAppId().equals(CommonTipProtocol.CommonTipMessageId.PCOMMON_POPUPS_MSG_ID)) {
                CommonTipProtocol.PCommonPopUpsMsg msg = (CommonTipProtocol.PCommonPopUpsMsg) base;
                MLogger.debug(this, "onReceive CommonTipProtocol.PCommonPopUpsMsg= " + msg);
                CommonTipData tipData = new CommonTipData(msg.extendInfo);
                // The tip is stored before notifying, so a listener that calls getCurrentTip sees
                // the new tip.
                this.currentTip = tipData;
                notifyClients(ICommonTipClient.class, "onCommonTipBroadcast", tipData);
            }
        }
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void leaveCurrentChannel(ChannelInfo channelInfo) {
        // After this, getCurrentTip returns null until the next tip message arrives.
        this.currentTip = null;
    }

    @Override
    public CommonTipData getCurrentTip() {
        return currentTip;
    }
}
