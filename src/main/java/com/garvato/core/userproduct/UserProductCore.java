/*
 * Sends anchor artistic-works queries and passes their replies on to listeners.
 * queryAnchorArtisticWorks wraps its arguments in an AnchorArtisticWorksReq and sends it.
 * onReceive, registered as an IEntClient event handler, picks out the matching response and
 * forwards its fields to IShenquClient listeners.
 */
package com.garvato.core.userproduct;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.protos.ProtoHeaderBase;
import com.garvato.core.shenqu.IShenquClient;

public class UserProductCore extends AbstractBaseCore implements IUserProductCore {

    public UserProductCore() {
        // Pairs the request and response classes in ProtoRegistry; addClient then subscribes this
        // instance so its @CoreEvent method receives incoming headers.
        UserProductProtocol.registerProtocols();
        CoreManager.addClient(this);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @CoreEvent(clientClass = IEntClient.class)
    public void onReceive(ProtoHeaderBase protoHeader) {
        // Both the service id and the response command id must match, and only then is the cast
        // below to AnchorArtisticWorksRsp valid.
        if (protoHeader.getAppId().equals(UserProductProtocol.ServiceIds.SERVICE_ID) && protoHeader.getSubAppId().equals(UserProductProtocol.AnchorArtisticWorksRsp.COMMAND_ID)) {
            UserProductProtocol.AnchorArtisticWorksRsp p = (UserProductProtocol.AnchorArtisticWorksRsp) protoHeader;

            MLogger.debug(this, "PQueryAnchorArtisticWorksRsp" + p.toString());

            // The listener method is named by string, so the argument order (result, anchorId,
            // endFlag, serverCtx, recordList, extendInfo) and the unwrapped int and long types
            // must match onQueryAnchorArtisticWorksRsp.
            notifyClients(IShenquClient.class, "onQueryAnchorArtisticWorksRsp", p.result.intValue(), p.anchorId.longValue(), p.endFlag.intValue(), p.serverCtx,
                    p.recordList, p.extendInfo);
        }
    }

    @Override
    public void queryAnchorArtisticWorks(long anchorId, int count, int sortType, String serverCtx) {

        UserProductProtocol.AnchorArtisticWorksReq p = new UserProductProtocol.AnchorArtisticWorksReq();
        // extendInfo is not touched here, so it goes out as the empty map the request creates.
        p.anchorId = new Uint32(anchorId);
        p.count = new Uint32(count);
        p.sortType = new Uint32(sortType);
        p.serverCtx = serverCtx;
        sendEntRequest(p);

        MLogger.info(this, "reqAnchorArtisticWork " + p.toString());
    }
}
