/*
 * Sends the lottery animation request and turns the matching response into a client callback. The
 * constructor registers this core for events and hands the protocol classes to the registry, so
 * responses can reach onReceive. reqGiftAnimationZipUrl sends a request with its default fields.
 * onReceive passes result, platform and the extra info map on to IHotBallClient listeners.
 */
package com.yy.mobile.ui.gift.hotball.core;

import com.yy.mobile.util.log.MLogger;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.protos.ProtoHeaderBase;

public class HotBallCoreImpl extends AbstractBaseCore implements HotBallCore {
    private static final String TAG = "HotBallCoreImpl";

    public HotBallCoreImpl() {
        CoreManager.addClient(this);
        HotBallProtocol.registerEntities();
    }

    @Override
    public void reqGiftAnimationZipUrl() {
        HotBallProtocol.LotteryAnimationReq lotteryAnimationReq = new HotBallProtocol.LotteryAnimationReq();
        sendEntRequest(lotteryAnimationReq);
        MLogger.debug(TAG, "reqGiftAnimationZipUrl LotteryAnimationReq==" + lotteryAnimationReq);
    }

    @CoreEvent(clientClass = IEntClient.class)
    public void onReceive(ProtoHeaderBase proto) {
        // Only packets whose service ID and method ID both match the lottery response are handled,
        // which is what makes the cast below valid.
        if (proto.getAppId().equals(HotBallProtocol.ServiceIds.LOTTERY_SERVICE_ID) && proto.getSubAppId().equals(HotBallProtocol.LotteryAnimationRsp.LOTTERY_RSP_METHOD_ID)) {
            HotBallProtocol.LotteryAnimationRsp rsp = (HotBallProtocol.LotteryAnimationRsp) proto;
            MLogger.debug(TAG, "LotteryAnimationRsp==" + rsp);
            notifyClients(IHotBallClient.class, "onGiftAnimationZipUrlRsp", rsp.result.intValue(), rsp.platform.intValue(), rsp.extendInfo);
        }
    }
}
