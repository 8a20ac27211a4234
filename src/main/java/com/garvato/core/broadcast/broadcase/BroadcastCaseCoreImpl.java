/*
 * Receives broadcast case responses and passes them on to clients. The constructor registers this
 * core as a client and registers the response type with the protocol mapper. onReceive then
 * filters incoming headers by app id and sub app id, casts the matching ones and notifies clients
 * with the case key and extend map.
 */
package com.garvato.core.broadcast.broadcase;

import com.yy.mobile.util.log.MLogger;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.protos.ProtoHeaderBase;

public class BroadcastCaseCoreImpl extends AbstractBaseCore implements IBroadcastCaseCore {

    public BroadcastCaseCoreImpl() {
        CoreManager.addClient(this);
        BroadcastCaseProtocol.register();
    }

    @CoreEvent(clientClass = IEntClient.class)
    public void onReceive(ProtoHeaderBase response) {
        // The cast below is only reached when both ids equal the values BroadcastCaseRsp reports
        // for itself.
        if (response.getAppId().equals(BroadcastCaseProtocol.BroadcastCaseService.protocolServiceId)
                && response.getSubAppId().equals(BroadcastCaseProtocol.BroadcastCaseRsp.caseType)) {
            BroadcastCaseProtocol.BroadcastCaseRsp rsp = (BroadcastCaseProtocol.BroadcastCaseRsp) response;
            MLogger.info("BroadCastCaseCoreImpl", "BroadCastCaseRsp  =  :" + rsp);
            if (rsp != null) {
                notifyClients(IBroadCastCaseClent.class, "onBroadCastCase", rsp.caseKey.intValue(), rsp.extendInfo);
            }
        }
    }
}
