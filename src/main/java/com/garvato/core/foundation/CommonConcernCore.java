/*
 * Sends relation and location requests for lists of user IDs over the ent request channel, and
 * turns matching responses into client notifications. The constructor registers this object as a
 * core client and registers the judge protocols that onReceive casts responses to. Both request
 * methods convert each ID to Uint32, and both skip sending for a null or empty list. onReceive
 * filters responses by service ID, then dispatches by command ID. Detail responses go to
 * onReceiveCommonConcernResp and list responses go to onReceiveLbsTimeResp.
 */
package com.garvato.core.foundation;

import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.protos.ProtoHeaderBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 和对方的关系实现部分
 *
 *
 */
public class CommonConcernCore extends AbstractBaseCore implements CommonConcern {

    public CommonConcernCore() {
        CoreManager.addClient(this);
        JudgeProtocol.registerProtocols();
    }

    @Override
    public void requestCommonConcern(List<Long> uids) {
        if (uids != null && uids.size() > 0) {
            JudgeProtocol.JudgeSummaryReq req = new JudgeProtocol.JudgeSummaryReq();
            List<Uint32> ids = new ArrayList<>();
            for (int i = 0; i < uids.size(); i++) {
                ids.add(new Uint32(uids.get(i)));
            }
            req.uids = ids;
            sendEntRequest(req);
        }
    }

    @Override
    public void requestLbsInfo(List<Long> uids) {
        if (uids != null && uids.size() > 0) {
            JudgeProtocol.JudgeTargetsReq req = new JudgeProtocol.JudgeTargetsReq();
            List<Uint32> uidList = new ArrayList<>();
            for (int i = 0; i < uids.size(); i++) {
                uidList.add(new Uint32(uids.get(i)));
            }
            LocationCache location = CoreManager.getCore(LocationService.class).getPersistCacheLocation();
            // Location fields are added only when a persisted cached location exists and the
            // request has an extendInfo map. Otherwise the request goes out with just the IDs.
            // Coordinates are sent as their String.valueOf text.
            if(location != null && req.extendInfo != null) {
                req.extendInfo.put("latitude",String.valueOf(location.latitude));
                req.extendInfo.put("longitude",String.valueOf(location.longitude));
                req.extendInfo.put("country",location.country);
                req.extendInfo.put("province",location.province);
                req.extendInfo.put("city",location.city);
                // The district is sent under the key dept.
                req.extendInfo.put("dept",location.district);
            }
            req.uids = uidList;
            sendEntRequest(req);
            MLogger.verbose("ICommonConcernImpl", "UserInfoCoreImpl requestLBSInfo ");
        }
    }

    @CoreEvent(clientClass = IEntClient.class)
    public void onReceive(ProtoHeaderBase base) {
        // Responses from other services are ignored, as are subcommands other than the two handled
        // below.
        if (base.getAppId().equals(JudgeProtocol.JudgeServiceId.serviceId)) {
            if (base.getSubAppId().equals(JudgeProtocol.JudgeDetailRsp.commandId)) {
                JudgeProtocol.JudgeDetailRsp resp = (JudgeProtocol.JudgeDetailRsp) base;
                notifyClients(ICommonConcernClient.class, "onReceiveCommonConcernResp", resp.getListsById(), resp.getNamesById());
                MLogger.verbose("ICommonConcernImpl", " onReceive  UserRelationResp ");
            } else if(base.getSubAppId().equals(JudgeProtocol.JudgeListRsp.commandId)) {
                JudgeProtocol.JudgeListRsp resp = (JudgeProtocol.JudgeListRsp)base;
                MLogger.verbose("ICommonConcernImpl", "onReceive LbsTimeResp ");
                notifyClients(ICommonConcernClient.class, "onReceiveLbsTimeResp", resp.getJudges());
            }
        }
    }
}
