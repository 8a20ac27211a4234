/*
 * Sends the two week card requests and turns their replies and failures into IWeekCardClient
 * notifications. Each query method builds a request with an empty extend map and passes it to
 * sendEntRequest. Replies arrive later in onReceive, which dispatches on the response message
 * type. Failures arrive in onError, which dispatches on the type of the request that failed. Both
 * handlers ignore any message whose service type is not the week card one.
 */
package com.garvato.core.weekcard;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.ent.EntError;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.protos.ProtoHeaderBase;

public class WeekCardCoreImpl  extends AbstractBaseCore implements WeekCardCore {
    public static final String Tag = "WeekCard";

    /**
     * Adds this core to CoreManager's clients and registers the week card message classes at
     * construction, before any request can be sent from it.
     */
    public WeekCardCoreImpl() {
        CoreManager.addClient(this);
        WeekCardProtocols.registerProtocols();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void queryPWeekCardGetGift() {
        WeekCardProtocols.WeekCardGetGiftReq req = new WeekCardProtocols.WeekCardGetGiftReq();
        MLogger.debug(this, "jdoe queryPWeekCardGetGift");
        sendEntRequest(req);
    }

    @Override
    public void queryPWeekCard() {
        WeekCardProtocols.WeekCardQueryReq req = new WeekCardProtocols.WeekCardQueryReq();
        MLogger.debug(this, "jdoe queryPWeekCard");
        sendEntRequest(req);
    }

    @CoreEvent(clientClass = IEntClient.class)
    public void onReceive(ProtoHeaderBase response) {
        // The service type is checked first, so messages of other services never reach the casts
        // below.
        if (response.getAppId().equals(WeekCardProtocols.WeekCardServiceType.SERVICE_TYPE)) {
            MLogger.debug(this, "jdoe onWeekCardResive  type" + response.getSubAppId());
            // The cast relies on the week card service type together with GET_GIFT_RSP_TYPE
            // belonging only to WeekCardGetGiftRsp; clients receive resultCode as an int, together
            // with the raw extend map.
            if (response.getSubAppId().equals(WeekCardProtocols.WeekCardMsgType.GET_GIFT_RSP_TYPE)) {
                WeekCardProtocols.WeekCardGetGiftRsp resp = (WeekCardProtocols.WeekCardGetGiftRsp) response;
                notifyClients(IWeekCardClient.class, "onWeekCardGetGiftReceive", resp.resultCode.intValue(), resp.extendInfo);
            } else if (response.getSubAppId().equals(WeekCardProtocols.WeekCardMsgType.QUERY_RSP_TYPE)) {
                WeekCardProtocols.WeekCardQueryRsp resp = (WeekCardProtocols.WeekCardQueryRsp) response;
                // The query reply adds status between the result code and the extend map, in the
                // same order the callback receives them.
                notifyClients(IWeekCardClient.class, "onWeekCardQueryReceive", resp.resultCode.intValue(), resp.status.intValue(), resp.extendInfo);
            }
        }
    }

    @CoreEvent(clientClass = IEntClient.class)
    public void onError(ProtoHeaderBase req, EntError error) {
        // A null request is dropped here, since the getAppId call below would otherwise throw.
        if (req == null) {
            return;
        }
        if (req.getAppId().equals(WeekCardProtocols.WeekCardServiceType.SERVICE_TYPE)) {
            MLogger.debug(this, "jdoe onWeekCardError minType=" + req.getSubAppId());
            // Errors are matched against request message types, not the response types used in
            // onReceive; any other week card message type is ignored.
            if (req.getSubAppId().equals(WeekCardProtocols.WeekCardMsgType.GET_GIFT_REQ_TYPE)) {
                notifyClients(IWeekCardClient.class, "onQueryPWeekCardGetGiftError", error);
            } else if (req.getSubAppId().equals(WeekCardProtocols.WeekCardMsgType.QUERY_REQ_TYPE)) {
                notifyClients(IWeekCardClient.class, "onQueryPWeekCardError", error);
            }
        }
    }
}
