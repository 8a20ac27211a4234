/*
 * Sends the paged common-subscribe query and relays its reply to ICommonsubscribeClient listeners.
 * Construction registers the instance with CoreManager and registers the request and response pair
 * with ProtoRegistry. onReceive ignores every proto except the one whose app id and sub id match
 * the query response. It then passes that response's fields, in a fixed order, to
 * onQueryCommonSubscribeListRsp.
 */
package com.garvato.core.commonsubscribe;

import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.protos.ProtoHeaderBase;

public class CommonSubscribeImpl extends AbstractBaseCore implements CommonSubscribeApi {

    public CommonSubscribeImpl() {
        CoreManager.addClient(this);
        CommonSubscribeProtocol.registerProtocols();
    }

    @Override
    public void queryCommonSubscribeList(long uid, long objectId, int offset, int pageSize) {
        CommonSubscribeProtocol.QueryCommonSubscribeReq req = new CommonSubscribeProtocol.QueryCommonSubscribeReq();
        req.uid = Uint32.toUInt(uid);
        req.objectId = Uint32.toUInt(objectId);
        // The offset argument is a page number (logged as pageNo) and is turned into an item
        // offset here. For example, page 2 with pageSize 20 sends offset 40, and page 0 sends 0.
        req.offset = Uint32.toUInt(offset * pageSize);
        req.pageSize = Uint32.toUInt(pageSize);
        sendEntRequest(req);
        MLogger.info(this, "devuser CommonSubscribeImpl queryCommonSubscribeList uid = " + uid + " objectid = " + objectId + " pageNo = " + offset + " pageSize = " + pageSize);
    }

    @CoreEvent(clientClass = IEntClient.class)
    public void onReceive(ProtoHeaderBase proto) {
        // Both ids are compared as Uint32 values with equals, and only then is the proto cast to
        // QueryCommonSubscribeRsp.
        if(proto.getAppId().equals(CommonSubscribeProtocol.ServiceIds.SERVICE_ID)) {
            if(proto.getSubAppId().equals(CommonSubscribeProtocol.QueryCommonSubscribeRsp.RSP_URI)) {
                // Listener argument order: result, uid, objectId, offset, pageSize, subscribeList,
                // totalCount, extendInfo. The offset is the response's own field, passed as is and
                // not converted back to a page number.
                notifyClients(ICommonsubscribeClient.class, "onQueryCommonSubscribeListRsp"
                        , ((CommonSubscribeProtocol.QueryCommonSubscribeRsp) proto).result.intValue()
                        , ((CommonSubscribeProtocol.QueryCommonSubscribeRsp) proto).uid.longValue()
                        , ((CommonSubscribeProtocol.QueryCommonSubscribeRsp) proto).objectId.longValue()
                        , ((CommonSubscribeProtocol.QueryCommonSubscribeRsp) proto).offset.intValue()
                        , ((CommonSubscribeProtocol.QueryCommonSubscribeRsp) proto).pageSize.intValue()
                        , ((CommonSubscribeProtocol.QueryCommonSubscribeRsp) proto).subscribeList
                        , ((CommonSubscribeProtocol.QueryCommonSubscribeRsp) proto).totalCount.intValue()
                        , ((CommonSubscribeProtocol.QueryCommonSubscribeRsp) proto).extendInfo);
                MLogger.info(this, "devuser onQueryCommonSubscribeListRsp " + ((CommonSubscribeProtocol.QueryCommonSubscribeRsp) proto).result + ((CommonSubscribeProtocol.QueryCommonSubscribeRsp) proto).toString());
            }

        }
    }
}
