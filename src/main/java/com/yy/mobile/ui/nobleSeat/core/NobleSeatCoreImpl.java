/*
 * Sends the noble seat list request and relays the two kinds of noble seat response to
 * INobleSeatClient listeners. The constructor registers this object for core events and registers
 * the protocol classes. requestNobleSeatInfo then sends a request. onReceive filters incoming
 * headers by service type and then sub type before notifying clients.
 */
package com.yy.mobile.ui.nobleSeat.core;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.protos.ProtoHeaderBase;

public class NobleSeatCoreImpl extends AbstractBaseCore implements NobleSeatCore {


    public NobleSeatCoreImpl() {
        CoreManager.addClient(this);
        NobleSeatProtocol.registerProtocols();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }


    @Override
    public void requestNobleSeatInfo(long yyid) {
        NobleSeatProtocol.NobleSeatInfoReq req = new NobleSeatProtocol.NobleSeatInfoReq();
        req.uid = Uint32.toUInt(yyid);
        // Paging values travel as strings in the extend map; the limit of 20 matches the cap that
        // NobleSeatAdapter.setItems applies.
        req.extend.put("offset", "0");
        req.extend.put("limit", "20");
        sendEntRequest(req);
    }

    @CoreEvent(clientClass = IEntClient.class)
    public void onReceive(ProtoHeaderBase header) {
        if (header.getAppId() == NobleSeatProtocol.NobleSeatServiceTypes.serviceType) {
            if (header.getSubAppId() == NobleSeatProtocol.NobleSeatSubTypes.infoRspSubType) {
                // The cast relies on the sub type match, so the class registered for
                // infoRspSubType must stay NobleSeatInfoRsp.
                NobleSeatProtocol.NobleSeatInfoRsp rsp = (NobleSeatProtocol.NobleSeatInfoRsp) header;
                MLogger.debug("hsj", "NobleSeatCoreImpl PMobileNobelVipStandRsp nobleList=" + rsp.nobleSeats.toString());
                CoreManager.notifyClients(INobleSeatClient.class, "onNobleSeatInfoRsp", rsp.nobleSeats);
            } else if (header.getSubAppId() == NobleSeatProtocol.NobleSeatSubTypes.removeRspSubType) {
                NobleSeatProtocol.NobleSeatRemoveRsp rsp = (NobleSeatProtocol.NobleSeatRemoveRsp) header;
                CoreManager.notifyClients(INobleSeatClient.class, "onNobleSeatInfoRemoveRsp", rsp.uids);
            }
        }
    }
}
