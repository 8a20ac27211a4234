/*
 * Tracks the user's push (do-not-disturb) status through requests and replies on the ent protocol
 * channel. The constructor registers with CoreManager so the @CoreEvent handlers get IEntClient
 * events, and registers the setting protocols so replies arrive as the typed response classes cast
 * below. When the service connection becomes ready for a logged-in user, onSvcConnectChange sends
 * a status query. onReceive passes query and update replies on to IDontDisturbClient listeners,
 * and caches the queried status only when the result code is zero.
 */
package com.garvato.core.setting;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.protos.ProtoHeaderBase;

/**
 * Caches the do-not-disturb push status reported by the server. getDontDisturbStatus returns that status,
 * and it stays 0 until a query succeeds.
 */
public class DontDisturbImpl extends AbstractBaseCore implements SettingUserClient {
    /**
     * setPushStatus never writes this field, so after an update it keeps the old value until the
     * next successful query.
     */
    private long dontDisturbStatus = 0;

    public DontDisturbImpl() {
        CoreManager.addClient(this);
        SettingProtocols.registerProtocols();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void setUserId(long uid) {
        // Stores nothing: it only sends a status query for uid, and the reply arrives later in
        // onReceive.
        MLogger.debug(this, "queryDontDisturbStatus,uid=%d", uid);
        SettingProtocols.QueryPushStatusRequest request = new SettingProtocols.QueryPushStatusRequest();
        request.uid = new Uint32(uid);
        sendEntRequest(request);
    }

    @Override
    public void setPushStatus(int status) {
        MLogger.debug(this, "updateDontDisturbSetting,status=%d", status);
        // The reply carries only a result code, passed on as onSetDontDisturbResult; the cached
        // status is left as it is.
        SettingProtocols.UpdatePushStatusRequest request = new SettingProtocols.UpdatePushStatusRequest();
        request.pushStatus = new Uint32(status);
        sendEntRequest(request);
    }

    @Override
    public long getDontDisturbStatus() {
        MLogger.debug(this, "mDontDisturbStatus=%d", dontDisturbStatus);
        return dontDisturbStatus;
    }

    @CoreEvent(clientClass = IEntClient.class)
    public void onReceive(ProtoHeaderBase header) {
        // Replies from other services are ignored, and so is any sub-id other than the two handled
        // below.
        if (header.getAppId().equals(SettingProtocols.SettingServiceId.SETTING_SERVICE_ID)) {
            if (header.getSubAppId().equals(SettingProtocols.QueryPushStatusResponse.MESSAGE_ID)) {
                SettingProtocols.QueryPushStatusResponse rsp = (SettingProtocols.QueryPushStatusResponse) header;
                MLogger.debug(this, "QueryDontDisturbStatusRsp,result=%d,status=%d", rsp.resultCode.longValue(), rsp.pushStatus.longValue());
                // Clients are notified before the cache updates, so getDontDisturbStatus still returns the
                // old status inside this callback. A status of 1 maps to true.
                notifyClients(IDontDisturbClient.class, "onQueryDontDisturbStatus", rsp.resultCode.longValue(), rsp.pushStatus.longValue() == 1 ? true : false);
                // A non-zero result code keeps the previous cached value.
                if (rsp.resultCode.longValue() == 0)
                    dontDisturbStatus = rsp.pushStatus.longValue();
            } else if (header.getSubAppId().equals(SettingProtocols.UpdatePushStatusResponse.MESSAGE_ID)) {
                SettingProtocols.UpdatePushStatusResponse rsp = (SettingProtocols.UpdatePushStatusResponse) header;
                notifyClients(IDontDisturbClient.class, "onSetDontDisturbResult", rsp.resultCode.longValue());
            }
        }
    }

    @CoreEvent(clientClass = IEntClient.class)
    public void onSvcConnectChange(IEntClient.SvcConnectState connectState) {
        if (connectState == IEntClient.SvcConnectState.STATE_READY){
            // Users who are not logged in, or whose uid is zero, skip the query, so the cache
            // keeps its last value.
            if (CoreManager.getAuthCore().isLogined() && CoreManager.getAuthCore().getUserId() > 0) {
                // The call goes through the SettingUserClient core registered with CoreManager
                // rather than straight to this instance.
                CoreManager.getCore(SettingUserClient.class).setUserId(CoreManager.getAuthCore().getUserId());
                MLogger.debug(this, "onSvcConnectChange,queryDontDisturbStatus");
            }
        }
    }
}
