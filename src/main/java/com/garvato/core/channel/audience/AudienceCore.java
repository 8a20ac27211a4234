/*
 * Requests pages of a channel's online audience and turns replies into AudienceInfo lists for
 * listeners. The constructor registers this object as a core client and registers the request and
 * reply classes, so decoded replies arrive at onReceive. requestAudienceList builds the request
 * from a 1-based page number and sends it through the ent core with a retry policy. onReceive
 * keeps only matching replies, converts their raw key/value maps and notifies IAudienceClient
 * listeners through onGetAudienceList.
 */
package com.garvato.core.channel.audience;

import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.ent.DefaultRetryPolicy;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.protos.ProtoHeaderBase;
import com.yy.mobile.util.log.MLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AudienceCore extends AbstractBaseCore implements AudienceService {
    public AudienceCore() {
        CoreManager.addClient(this);
        AudienceProtocol.registerProtocols();
    }

    @Override
    public void requestAudienceList(long topSid, long subSid, int pageNo, int pageSize, int sortType) {
        MLogger.debug(this, "mira, getAudienceList: topSid = " + topSid + ", subSid = " + subSid + ", pageNo = " + pageNo + ", pageSize = " + pageSize);
        AudienceProtocol.GetOnlineUserListReqV2 req = new AudienceProtocol.GetOnlineUserListReqV2();
        req.topCid = new Uint32(topSid);
        req.subCid = new Uint32(subSid);
        // The page number is 1-based: page 3 with size 20 gives offset 40, and page 1 gives offset
        // 0.
        req.offset = new Uint32((pageNo - 1) * pageSize);
        req.size = new Uint32(pageSize);
        CoreManager.getEntCore().send(req, new DefaultRetryPolicy());
        MLogger.debug(this, "mira getAudienceList req = " + req.toString());
    }

    @CoreEvent(coreClientClass = IEntClient.class)
    public void onReceive(ProtoHeaderBase packet) {
        // Both the service id and the reply command id must match, so other packets delivered to
        // this client are ignored.
        if (!packet.getAppId().equals(AudienceProtocol.AudienceServiceId.serviceId) || !packet.getSubAppId().equals(AudienceProtocol.GetOnlineUserListRspV2.responseCmd)) {
            return;
        }
        if (packet instanceof AudienceProtocol.GetOnlineUserListRspV2) {
            AudienceProtocol.GetOnlineUserListRspV2 rsp = (AudienceProtocol.GetOnlineUserListRspV2) packet;
            MLogger.debug(this, "mira, onReceive: rsp = " + rsp.toString());
            // The last argument is true only when endFlag equals FLAG_END; FLAG_MORE or an
            // undecoded 0 both give false.
            notifyClients(IAudienceClient.class, "onGetAudienceList", rsp.topCid.longValue(), rsp.subCid.longValue(), parseUserList(rsp.userList), rsp.endFlag.equals(AudienceProtocol.GetOnlineUserListRspV2.FLAG_END));
        }
    }

    /**
     * Builds one AudienceInfo per raw map, with hidden always false. Missing numeric keys become 0
     * and missing string keys become null. A null input list yields null rather than an empty
     * list.
     */
    private List<AudienceInfo> parseUserList(List<Map<Uint32, String>> rawUsersList) {
        if (rawUsersList == null) {
            return null;
        }
        List<AudienceInfo> usersList = new ArrayList();
        for (Map<Uint32, String> onlineUserInfoMap : rawUsersList) {
            AudienceInfo info = new AudienceInfo();
            info.hidden = false;
            info.uid = parseLong(onlineUserInfoMap.get(AudienceProtocol.OnlineUserKey.UID_KEY));
            info.name = onlineUserInfoMap.get(AudienceProtocol.OnlineUserKey.NAME_KEY);
            info.nobleLevel = parseInt(onlineUserInfoMap.get(AudienceProtocol.OnlineUserKey.NOBLE_LEVEL_KEY));
            info.extraValue5 = parseInt(onlineUserInfoMap.get(AudienceProtocol.OnlineUserKey.EXTRA_KEY_5));
            info.extraValue6 = parseInt(onlineUserInfoMap.get(AudienceProtocol.OnlineUserKey.EXTRA_KEY_6));
            info.extraValue7 = onlineUserInfoMap.get(AudienceProtocol.OnlineUserKey.EXTRA_KEY_7);
            info.isAnchor = parseInt(onlineUserInfoMap.get(AudienceProtocol.OnlineUserKey.IS_ANCHOR_KEY));
            usersList.add(info);
        }
        MLogger.debug(this, "mira, parseOnlineList: " + usersList.toString());
        return usersList;
    }

    /**
     * Null or empty text gives 0; unparsable text such as "12a" is logged and also gives 0, so bad
     * entries never throw.
     */
    private int parseInt(String str) {
        int value = 0;
        if (str == null || str.length() == 0) {
            return 0;
        }
        try {
            value = Integer.parseInt(str);
        } catch (NumberFormatException e) {
            MLogger.error(this, "mira, parseInt error! str = " + str + ", error = " + e.toString());
        }
        return value;
    }

    /**
     * Behaves like parseInt but for long values; its error log still says parseInt.
     */
    private long parseLong(String str) {
        long value = 0;
        if (str == null || str.length() == 0) {
            return 0;
        }
        try {
            value = Long.parseLong(str);
        } catch (NumberFormatException e) {
            MLogger.error(this, "mira, parseInt error! str = " + str + ", error = " + e.toString());
        }
        return value;
    }
}
