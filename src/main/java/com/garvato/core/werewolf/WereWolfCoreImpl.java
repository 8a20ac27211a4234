/*
 * Requests the LRS status and relays the result to IWereWolfClient. The constructor subscribes the
 * object to CoreManager and registers the message classes, and getLRSStatus sends an empty
 * request. onReceive passes the status from both the direct reply and the broadcast message to the
 * same onLRSStatusRsp callback, so clients cannot tell them apart.
 */
package com.garvato.core.werewolf;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.protos.ProtoHeaderBase;

public class WereWolfCoreImpl extends AbstractBaseCore implements WereWolfCore {

    public WereWolfCoreImpl(){
        CoreManager.addClient(this);
        WereWolfProtocols.registerProtocols();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void getLRSStatus() {
        WereWolfProtocols.LRSStatusReq statusReq = new WereWolfProtocols.LRSStatusReq();
        sendEntRequest(statusReq);
        MLogger.info("WereWolfCoreImpl","getLRSStatus");
    }

    @CoreEvent(clientClass = IEntClient.class)
    public void onReceive(ProtoHeaderBase response) {
        // Only messages of service type 7110 go on; within that service, only reply type 1201 and
        // broadcast type 1202 are handled.
        if (response.getAppId().equals(WereWolfProtocols.WereWolfServiceType.SERVICE_TYPE)) {
            if (response.getSubAppId().equals(WereWolfProtocols.LRSStatusRsp.msgType)) {
                notifyClients(IWereWolfClient.class, "onLRSStatusRsp", ((WereWolfProtocols.LRSStatusRsp) response).lrsStatus.intValue());
                // Logged after notifying, through the class toString, which prints only the
                // status.
                MLogger.info("WereWolfCoreImpl", "LRSStatusRsp=" + response.toString());
            } else if (response.getSubAppId().equals(WereWolfProtocols.BroadcastLRSStatusRsp.msgType)) {
                notifyClients(IWereWolfClient.class, "onLRSStatusRsp", ((WereWolfProtocols.BroadcastLRSStatusRsp) response).lrsStatus.intValue());
                MLogger.info("WereWolfCoreImpl", "BroadcastLRSStatusResp=" + response.toString());
            }
        }
    }

}
