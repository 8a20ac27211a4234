/*
 * Drives the anchor's invite-push popup during a live. It asks the server for the popup status,
 * sends the anchor's live push, and relays each reply or error to IMobileLiveInvitePushClient
 * listeners. When a live starts, state is reset and a status query is scheduled 1.5 s later. That
 * query is sent only if MobileLiveCore still reports broadcasting and no query is pending.
 * popStatus and pushLiveId are held between a request and its reply so they can be handed back
 * with it; all state is cleared when the anchor stops the live.
 */
package com.garvato.core.mobilelive;

import com.yy.mobile.util.asynctask.ScheduledTaskExecutor;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.ent.EntError;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.protos.ProtoHeaderBase;
import com.garvato.core.media.IMediaClient;

public class MobileLiveInvitePushCore extends AbstractBaseCore implements MobileLiveExtraPrefs {

    public final static int POP_TYPE_SHOW = 1;
    public final static int POP_TYPE_HIDE = 2;

    /**
     * Stops the delayed task from sending once a query has gone out. In this class it returns to
     * false only on live start, on live stop, or through setSettingEnabled(false). It is volatile
     * so the scheduled task sees the latest write.
     */
    private volatile boolean queryPending = false;
    /**
     * Index of the last query, echoed back to clients with the query reply or error; it is 0 after
     * a reset.
     */
    private int popStatus = 0;
    /**
     * Cover sent with every anchor push; it is never null and stays empty until setSettingName
     * supplies one.
     */
    private String liveCover = "";
    private String pushLiveId;
    /**
     * Posted by onStartLive and removed in onAnchorStopLiveResult, so a stop within the 1.5 s
     * delay cancels the query.
     */
    private Runnable queryStatusTask = new Runnable() {
        @Override
        public void run() {
            if (CoreManager.getCore(MobileLiveCore.class).isLiveBroadcasting() && !queryPending) {
                setSettingIndex(POP_TYPE_SHOW);
            }
        }
    };

    /**
     * Registers this core with CoreManager for the event methods below, and registers the four
     * message classes with ProtoRegistry.
     */
    public MobileLiveInvitePushCore() {
        CoreManager.addClient(this);
        MobileLiveInvitePushProtocol.registerProtocols();
    }

    @Override
    public void setSettingIndex(int index) {
        MLogger.info(this, "queryPushPopStatus : " + index);
        // The query is marked pending before it is sent, so the delayed task cannot start a second
        // one.
        queryPending = true;
        MobileLiveInvitePushProtocol.QueryPushPopStatusReq queryPushPopStatusReq = new MobileLiveInvitePushProtocol.QueryPushPopStatusReq();
        popStatus = index;
        sendEntRequest(queryPushPopStatusReq);
    }

    @Override
    public void setSettingValue(String value) {
        MLogger.info(this, "anchorLivePushReq : " + value);
        setExtraSetting(value, false);
    }

    /**
     * pushLiveId is kept so a later query reply can report it. The auto flag becomes "1" or "0"
     * under autoFlag in the request's extra map.
     */
    @Override
    public void setExtraSetting(String anchorLiveId, boolean auto) {
        MLogger.info(this, "anchorLivePushReq : " + anchorLiveId + "," + auto);
        this.pushLiveId = anchorLiveId;
        MobileLiveInvitePushProtocol.AnchorLivePushReq anchorLivePushReq = new MobileLiveInvitePushProtocol.AnchorLivePushReq();
        anchorLivePushReq.anchorLiveId = anchorLiveId;
        anchorLivePushReq.liveCover = liveCover;
        anchorLivePushReq.extendInfo.put("autoFlag", auto ? "1" : "0");
        sendEntRequest(anchorLivePushReq);
    }

    /**
     * Handles only this service's messages. The query reply is passed on together with the
     * popStatus and pushLiveId stored when the requests were sent, since the reply itself does not
     * carry them.
     */
    @CoreEvent(clientClass = IEntClient.class)
    public void onReceive(ProtoHeaderBase protocol) {
        if (protocol.getAppId().equals(MobileLiveInvitePushProtocol.ServiceId.MOBILE_LIVE_SERVICE)) {
            MLogger.info(this, "onReceive : " + protocol);
            if (protocol.getSubAppId().equals(MobileLiveInvitePushProtocol.MsgType.QUERY_RSP)) {
                MobileLiveInvitePushProtocol.QueryPushPopStatusRsp queryPushPopStatusRsp = (MobileLiveInvitePushProtocol.QueryPushPopStatusRsp) protocol;
                notifyClients(IMobileLiveInvitePushClient.class, "onQueryPushPopStatusRsp", queryPushPopStatusRsp.result.intValue(),
                        queryPushPopStatusRsp.popupType.intValue(), queryPushPopStatusRsp.popupCount.intValue(),queryPushPopStatusRsp.extendInfo,popStatus,pushLiveId);
            } else if (protocol.getSubAppId().equals(MobileLiveInvitePushProtocol.MsgType.ANCHOR_PUSH_RSP)) {
                MobileLiveInvitePushProtocol.AnchorLivePushRsp anchorLivePushRsp = (MobileLiveInvitePushProtocol.AnchorLivePushRsp) protocol;
                notifyClients(IMobileLiveInvitePushClient.class, "onAnchorLivePushRspRsp", anchorLivePushRsp.result.intValue(), anchorLivePushRsp.extendInfo);
            }
        }

    }

    /**
     * Here protocol is the failed request, so the request message types are matched. Each is
     * mapped to the same client callback as its reply, with result 2 and zero or null fields.
     */
    @CoreEvent(clientClass = IEntClient.class)
    public void onError(ProtoHeaderBase protocol, EntError entError) {
        if (protocol.getAppId().equals(MobileLiveInvitePushProtocol.ServiceId.MOBILE_LIVE_SERVICE)) {
            MLogger.info(this, "InvitePushCore onError" + entError + "entProtocol" + protocol);
            if (protocol.getSubAppId().equals(MobileLiveInvitePushProtocol.MsgType.QUERY_REQ)) {
                notifyClients(IMobileLiveInvitePushClient.class, "onQueryPushPopStatusRsp", 2, 0, 0, null,popStatus,null);
            } else if (protocol.getSubAppId().equals(MobileLiveInvitePushProtocol.MsgType.ANCHOR_PUSH_REQ)) {
                notifyClients(IMobileLiveInvitePushClient.class, "onAnchorLivePushRspRsp", 2, null);
            }
        }
    }

    /**
     * Sets or clears the pending flag directly; false lets a later run of queryStatusTask send a
     * query again.
     */
    @Override
    public void setSettingEnabled(boolean enable) {
        this.queryPending = enable;
    }

    @Override
    public void setSettingName(String name) {
        MLogger.info(this, "saveLiveCover:" + name);
        // null is stored as empty so the push request always carries a string.
        if (name == null) {
            liveCover = "";
        } else {
            liveCover = name;
        }
    }

    @CoreEvent(clientClass = IMediaClient.class)
    public void onStartLive() {
        MLogger.info(this, "onStartLive");
        popStatus = 0;
        queryPending = false;
        this.pushLiveId = null;
        ScheduledTaskExecutor.getInstance().postDelayed(queryStatusTask, 1500L);
    }

    @CoreEvent(clientClass = IMobileLiveClient.class)
    public void onAnchorStopLiveResult(int result, long timeLength, long ballotCount, long guestCount) {
        MLogger.info(this, "onAnchorStopLiveResult : result=" + result + ",timeLength=" + timeLength + ",ballotCount=" + ballotCount + ",guestCount=" + guestCount);
        // Cancels a query still waiting out its 1.5 s delay, then clears everything a new live
        // must not inherit, the cover included.
        ScheduledTaskExecutor.getInstance().removeCallbacks(queryStatusTask);
        popStatus = 0;
        queryPending = false;
        this.pushLiveId = null;
        liveCover = "";
    }
}
