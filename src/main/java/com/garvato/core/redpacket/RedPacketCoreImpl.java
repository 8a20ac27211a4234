/*
 * Drives the red-packet feature of a live channel. Each request method builds a protocol request,
 * stamps it with the client version name and platform id 1, and hands it to sendEntRequest.
 * Replies and failures arrive later through the IEntClient events onReceive and onError, which
 * drop other services, dispatch on sub-app id and notify IRedPacketClient listeners. A grab
 * records pendingGrabId and arms a five-second timeout on the handler; a type-0 detail reply
 * cancels it, stores the grab user and saves the id in a per-user preference list whose entries
 * are pruned after three minutes. The closed flag follows the red-packet config and is reset
 * whenever a channel with a nonzero top sid is joined.
 */
package com.garvato.core.redpacket;

import android.os.Handler;
import android.os.Looper;

import com.duowan.mobile.YYApp;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.util.AppUtils;
import com.yy.mobile.util.AppInfo;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.PhoneInfoUtil;
import com.yy.mobile.util.SafeHandler;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.json.JsonParser;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.UidPref;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.config.ConfigItem;
import com.garvato.core.config.ConfigListener;
import com.garvato.core.config.ConfigService;
import com.garvato.core.ent.EntError;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.protos.ProtoHeaderBase;
import com.garvato.core.redpacket.GrabResult.GrabUser;
import com.garvato.core.redpacket.RedPacketProtocols.AnchorGoldRemindRsp;
import com.garvato.core.redpacket.RedPacketProtocols.GetRedPacketListRsp;
import com.garvato.core.redpacket.RedPacketProtocols.GrabRedPacketReq;
import com.garvato.core.redpacket.RedPacketProtocols.MessageIds;
import com.garvato.core.redpacket.RedPacketProtocols.PreRedPacketRsp;
import com.garvato.core.redpacket.RedPacketProtocols.RedPacketDetailRsp;
import com.garvato.core.redpacket.RedPacketProtocols.RedPacketGrabUserRsp;
import com.garvato.core.redpacket.RedPacketProtocols.RedPacketInitReq;
import com.garvato.core.redpacket.RedPacketProtocols.RedPacketQueryReq;
import com.garvato.core.redpacket.RedPacketProtocols.RedPacketReq;
import com.garvato.core.redpacket.RedPacketProtocols.RedPacketRsp;
import com.garvato.core.redpacket.RedPacketProtocols.RedPacketStatusReq;
import com.garvato.core.redpacket.RedPacketProtocols.ServiceId;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RedPacketCoreImpl extends AbstractBaseCore implements
        RedPacketCore {

    /**
     * Preference key for the JSON list of grabbed packets; UidPref scopes it to the logged-in
     * user, so each uid keeps its own list.
     */
    static final String SAVED_KEY_NAME = "saved_redpacket_key";
    /**
     * Delay after a grab request before timeoutTask reports onGrabRedPacketReqError if no detail
     * reply has cancelled it.
     */
    static final long GRAB_TIMEOUT_MS = 5000;
    /**
     * Grab user from the latest type-0 detail reply, or whatever setGrabUser stored; null until
     * either happens.
     */
    GrabUser grabUser;
    /**
     * Id from the latest reqGrabRedPacket. It is not reset after a reply, so every type-0 detail
     * reply saves this most recently requested id.
     */
    private String pendingGrabId;
    boolean closed = false;
    /**
     * Bound to the looper of the thread that builds this core, so timeoutTask runs on that thread.
     */
    private Handler mHandler = new SafeHandler(Looper.myLooper());
    /**
     * Posted by reqGrabRedPacket and removed by any detail reply or a newer grab; firing means no
     * detail reply came within GRAB_TIMEOUT_MS.
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            MLogger.info(this, "timeoutTask is timeout!");
            notifyClients(IRedPacketClient.class, "onGrabRedPacketReqError");
        }
    };

    public RedPacketCoreImpl() {
        CoreManager.addClient(this);
        RedPacketProtocols.registerProtocols();
        CoreManager.getCore(ConfigService.class).obtainConfig(RedPacketConfig.class).setListener(new ConfigListener() {
            @Override
            public void onConfigChanged(ConfigItem configItem) {
                MLogger.info("RedPacketCoreImpl", "onUpdate: " + configItem);
                // Listeners hear only real changes: if closed goes from false to true they get
                // onCloseStateChanged(true) once, and a later update that is still true is silent.
                if (configItem instanceof RedPacketConfig) {
                    RedPacketConfig c = (RedPacketConfig) configItem;
                    // This local shadows the field, which is why the field is reached through
                    // RedPacketCoreImpl.this.
                    boolean closed = c.getData().closed;
                    if (RedPacketCoreImpl.this.closed != closed) {
                        RedPacketCoreImpl.this.closed = closed;
                        CoreManager.notifyClients(IRedPacketClient.class, "onCloseStateChanged", RedPacketCoreImpl.this.closed);
                    }
                }

            }
        });
    }

    /**
     * Ignores messages from other services, then picks a branch by sub-app id and casts the header
     * to the response class for that id.
     */
    @CoreEvent(clientClass = IEntClient.class)
    public void onReceive(ProtoHeaderBase protoHeaderBase) {

        if (!protoHeaderBase.getAppId().equals(ServiceId.serviceId)) {
            return;
        }

        if (protoHeaderBase.getSubAppId().equals(MessageIds.PRE_RED_PACKET)) {
            PreRedPacketRsp preRedPacket = (PreRedPacketRsp) protoHeaderBase;
            MLogger.debug(this, "PPreRedPacketRsp-> " + preRedPacket);
            // Result 0 means success; any other result is only logged, so listeners get no
            // callback for a failed preset reply.
            if (preRedPacket.result.intValue() == 0) {
                RedPacketPresetInfo info = new RedPacketPresetInfo(preRedPacket);
                CoreManager.notifyClients(IRedPacketClient.class, "onPreRedPacketRsp", info);
            } else {
                if (preRedPacket.result.intValue() != 0) {
                    if (preRedPacket.extend != null) {
                        if (preRedPacket.extend.get("errmsg") != null) {
                            String errmsg = preRedPacket.extend.get("errmsg");
                            MLogger.error(this, "[PPreRedPacketRsp] error, errmsg = " + errmsg);
                        }
                    }
                }
            }
        } else if (protoHeaderBase.getSubAppId().equals(MessageIds.RED_PACKET_RSP)) {
            RedPacketRsp ppRspa = (RedPacketRsp) protoHeaderBase;
            MLogger.debug(this, "PRedPacketRsp-> " + ppRspa);
            // The result code, total amount and extend map are passed on as they are; listeners
            // decide for themselves whether the send succeeded.
            CoreManager.notifyClients(IRedPacketClient.class, "onSendRedPacketRsp", ppRspa.result.intValue(), ppRspa.totalAmount.longValue(), ppRspa.extend);
        } else if (protoHeaderBase.getSubAppId().equals(MessageIds.GRAB_USER)) {
            RedPacketGrabUserRsp rsp = (RedPacketGrabUserRsp) protoHeaderBase;
            CoreManager.notifyClients(IRedPacketClient.class, "onGetRedPacketBC", new RedPacketInfo(rsp));
        } else if (protoHeaderBase.getSubAppId().equals(MessageIds.LIST)) {
            GetRedPacketListRsp ppRsp = (GetRedPacketListRsp) protoHeaderBase;
            MLogger.debug(this, "PGetRedPacketListRsp-> " + ppRsp);
            CoreManager.notifyClients(IRedPacketClient.class, "onGetRedPacketListRsp", ppRsp.result.intValue(), ppRsp.validRedPacketNum.intValue(), ppRsp.redPacketList, ppRsp.extend);
        } else if (protoHeaderBase.getSubAppId().equals(MessageIds.DETAIL)) {
            RedPacketDetailRsp ppRsp = (RedPacketDetailRsp) protoHeaderBase;
            MLogger.debug(this, "PGrabRedPacketRsp-> " + ppRsp);
            // Every detail reply, grab answer or broadcast alike, cancels the pending grab
            // timeout.
            mHandler.removeCallbacks(timeoutTask);
            GrabResult result = new GrabResult(ppRsp);
            // Type 0 is handled as the answer to a grab and type 1 as a broadcast of a grab; other
            // type values reach no listener.
            if (ppRsp.type.intValue() == 0) {
                // Stored before listeners are notified, so getGrabUser called inside
                // onGrabRedPacketRsp already returns the new user.
                RedPacketCoreImpl.this.grabUser = result.grabUser;
                if (pendingGrabId != null) {
                    saveGrabbedRedPacket(pendingGrabId);
                }
                notifyClients(IRedPacketClient.class, "onGrabRedPacketRsp", result);
            } else if (ppRsp.type.intValue() == 1) {
                notifyClients(IRedPacketClient.class, "onGrabRedPacketBroadCast", result);
            }
        }
        // A separate if, not part of the else-if chain above, so it is tested for every message of
        // this service.
        if (protoHeaderBase.getSubAppId().equals(MessageIds.GOLD_REMIND)) {
            AnchorGoldRemindRsp ppRsp = (AnchorGoldRemindRsp) protoHeaderBase;
            MLogger.debug(this, "PAnchorGoldRemindRsp-> " + ppRsp);

            // As with the preset reply, a nonzero result is only logged and no listener is told.
            if (ppRsp.result.intValue() == 0) {
                CoreManager.notifyClients(IRedPacketClient.class, "onAnchorGoldRemind", ppRsp.goldRemind, ppRsp.remindText);
            } else {
                if (ppRsp.result.intValue() != 0) {
                    if (ppRsp.extend != null) {
                        if (ppRsp.extend.get("errmsg") != null) {
                            String errmsg = ppRsp.extend.get("errmsg");
                            MLogger.error(this, "[PAnchorGoldRemindRsp] error, errmsg = " + errmsg);
                        }
                    }
                }
            }
        }
    }

    /**
     * The answer comes back through onReceive as onPreRedPacketRsp, and a failed request through
     * onError as onPreRedPacketReqError.
     */
    @Override
    public void reqPreRedPacket(int userType) {
        RedPacketInitReq redPacketInitReq = new RedPacketInitReq();

        redPacketInitReq.userType = Uint32.toUInt(userType);//直播类型
        String clientVer = AppInfo.instance(AppConfig.getInstance().getAppContext()).getVersionName();
        redPacketInitReq.yyVersion = clientVer;//客户端版本号
        redPacketInitReq.platform = Uint32.toUInt(1);//平台id

        sendEntRequest(redPacketInitReq);
    }


    /**
     * The answer comes back as onSendRedPacketRsp and a failed request as onRedPacketReqError;
     * besides the packet fields the request carries APK source, IMEI, IP and MAC.
     */
    @Override
    public void reqRedPacket(long anchorId, int livingType, long topSid, int type, long amountUnit, int redPacketNum, String giveawayWord) {
        RedPacketReq redPacketReq = new RedPacketReq();
        redPacketReq.anchorId = Uint32.toUInt(anchorId);//主播id
        redPacketReq.userType = Uint32.toUInt(livingType);//直播类型
        redPacketReq.redPacketType = Uint32.toUInt(type);//红包类型
        redPacketReq.totalAmount = Uint32.toUInt(amountUnit);//红包总金额
        redPacketReq.redPacketNum = Uint32.toUInt(redPacketNum);//红包个数

        // topSid travels in the realPopularity field of the request.
        redPacketReq.realPopularity = Uint32.toUInt(topSid);
        redPacketReq.word = giveawayWord;//赠言

        String clientVer = AppInfo.instance(AppConfig.getInstance().getAppContext()).getVersionName();
        redPacketReq.yyVersion = clientVer;//客户端版本号
        redPacketReq.platform = Uint32.toUInt(1);//平台id
        redPacketReq.source = AppUtils.getApkSource(getContext());//APK来源
        redPacketReq.imei = PhoneInfoUtil.getImei(YYApp.gContext);
        redPacketReq.ip = NetworkUtils.getIpAddress();
        redPacketReq.mac = PhoneInfoUtil.getMac(YYApp.gContext);

        MLogger.debug(this, "PRedPacketReq req " + redPacketReq);
        sendEntRequest(redPacketReq);
    }

    /**
     * The list comes back as onGetRedPacketListRsp and a failed request as
     * onGetRedPacketListError.
     */
    @Override
    public void reqGetRedPacketList(int livingType) {
        RedPacketQueryReq redPacketQueryReq = new RedPacketQueryReq();
        redPacketQueryReq.userType = Uint32.toUInt(livingType);//直播类型
        String clientVer = AppInfo.instance(AppConfig.getInstance().getAppContext()).getVersionName();
        redPacketQueryReq.yyVersion = clientVer;//客户端版本号
        redPacketQueryReq.platform = Uint32.toUInt(1);//平台id

        sendEntRequest(redPacketQueryReq);
    }


    /**
     * Platform, version, IP and MAC travel as strings in the extend map here, not in typed fields
     * as in the other requests.
     */
    @Override
    public void reqGrabRedPacket(String redPacketId) {
        GrabRedPacketReq grabRedPacketReq = new GrabRedPacketReq();
        grabRedPacketReq.id = redPacketId;//红包id
        // Recorded before sending so the detail reply handler knows which id to save as grabbed.
        pendingGrabId = redPacketId;
        String clientVer = AppInfo.instance(AppConfig.getInstance().getAppContext()).getVersionName();
        grabRedPacketReq.extend.put("PLATFORM", "1");
        grabRedPacketReq.extend.put("YYVERSION", clientVer);
        String ip = NetworkUtils.getIpAddress();
        grabRedPacketReq.extend.put("IP", ip);
        String mac = PhoneInfoUtil.getMac(YYApp.gContext);
        grabRedPacketReq.extend.put("MAC", mac);
        MLogger.debug(this, "reqGrabRedPacket req " + grabRedPacketReq);

        sendEntRequest(grabRedPacketReq);
        // Removing first keeps a single timer pending: after two quick grabs, the timeout counts
        // from the second one only.
        mHandler.removeCallbacks(timeoutTask);
        mHandler.postDelayed(timeoutTask, GRAB_TIMEOUT_MS);
    }

    @Override
    public GrabUser getGrabUser() {
        return grabUser;
    }

    @Override
    public void setGrabUser(GrabUser grabUser) {
        this.grabUser = grabUser;
    }

    /**
     * The answer comes back as onAnchorGoldRemind; its sub-app id is not matched in onError, so a
     * failed request produces no callback.
     */
    @Override
    public void reqAnchorGoldRemind(int livingType) {
        RedPacketStatusReq anchorGoldRemindReq = new RedPacketStatusReq();

        anchorGoldRemindReq.userType = Uint32.toUInt(livingType);//直播类型
        String clientVer = AppInfo.instance(AppConfig.getInstance().getAppContext()).getVersionName();
        anchorGoldRemindReq.yyVersion = clientVer;//客户端版本号
        anchorGoldRemindReq.platform = Uint32.toUInt(1);//平台id

        sendEntRequest(anchorGoldRemindReq);
    }

    /**
     * Turns failed requests into error callbacks, matching on the request's command id rather than
     * a response id.
     */
    @CoreEvent(clientClass = IEntClient.class)
    public void onError(ProtoHeaderBase header, EntError error) {
        if (!header.getAppId().equals(ServiceId.serviceId)) {
            return;
        }
        // A failed grab is only logged; timeoutTask stays posted, so listeners still get
        // onGrabRedPacketReqError once GRAB_TIMEOUT_MS has passed.
        if (header.getSubAppId().equals(GrabRedPacketReq.commandId)) {
            GrabRedPacketReq grabRedPacketReq = (GrabRedPacketReq) header;
            MLogger.warn(this, "onError: PGrabRedPacketReq  = " + grabRedPacketReq);
        } else if (header.getSubAppId().equals(RedPacketInitReq.commandId)) {
            RedPacketInitReq preRedPacketReq = (RedPacketInitReq) header;
            MLogger.warn(this, "onError: PPreRedPacketReq  = " + preRedPacketReq);
            notifyClients(IRedPacketClient.class, "onPreRedPacketReqError");

        } else if (header.getSubAppId().equals(RedPacketReq.commandId)) {
            RedPacketReq redPacketReq = (RedPacketReq) header;
            MLogger.warn(this, "onError: PRedPacketReq  = " + redPacketReq);
            notifyClients(IRedPacketClient.class, "onRedPacketReqError");
        } else if (header.getSubAppId().equals(RedPacketQueryReq.commandId)) {
            RedPacketQueryReq redPacketQueryReq = (RedPacketQueryReq) header;
            MLogger.warn(this, "onError: PGetRedPacketListReq  = " + redPacketQueryReq);
            notifyClients(IRedPacketClient.class, "onGetRedPacketListError");
        }
    }

    /**
     * Reads the pruned list, appends the new entry and writes the whole list back; nothing is
     * saved when no user is logged in (uid 0 or less), and an id already present is appended
     * again.
     */
    private void saveGrabbedRedPacket(String redPacketId) {
        long myUid = CoreManager.getAuthCore().getUserId();
        if (myUid > 0) {
            List<SavedRedPacket> savedRedPacketList = getSavedRedPacketList();
            UidPref pref = UidPref.forUid(myUid);
            if (savedRedPacketList != null) {
                SavedRedPacket redPacket = new SavedRedPacket();
                redPacket.uid = myUid;
                redPacket.redPacketId = redPacketId;
                // This time is what getSavedRedPacketList compares against when it prunes old
                // entries.
                redPacket.time = System.currentTimeMillis();
                redPacket.expired = false;
                savedRedPacketList.add(redPacket);
                pref.put(SAVED_KEY_NAME, JsonParser.toJson(savedRedPacketList));
                MLogger.info(this, "->saveCurrntGrabRedPacket redpacketId=" + redPacketId);
            }
        }
    }

    /**
     * Returns an empty list when no user is logged in or nothing is stored. Reading also prunes:
     * entries older than three minutes are dropped and the shorter list is written back. If
     * parsing throws, the error is logged and the empty list is returned.
     */
    @Override
    public List<SavedRedPacket> getSavedRedPacketList() {
        List<SavedRedPacket> list = new ArrayList<SavedRedPacket>();
        long myUid = CoreManager.getAuthCore().getUserId();
        if (myUid > 0) {
            UidPref pref = UidPref.forUid(myUid);
            String result = pref.getString(SAVED_KEY_NAME);
            MLogger.debug(this, "->getSavedRedPacket result=" + result);
            if (!StringUtils.isNullOrEmpty(result)) {
                try {
                    list = JsonParser.parseJsonList(result, SavedRedPacket.class);
                    Iterator<SavedRedPacket> itor = list.iterator();
                    while (itor.hasNext()) {
                        SavedRedPacket next = itor.next();
                        // The limit is 180000 ms; an entry saved 200000 ms ago is removed, and one
                        // saved 100000 ms ago is kept.
                        if (System.currentTimeMillis() - next.time > 1000 * 60 * 3) {//3分钟
                            itor.remove();
                        }
                    }
                    MLogger.debug(this, "->getSavedRedPacket list=" + list);
                    // Written back even when nothing was removed, so each read rewrites the
                    // preference.
                    pref.put(SAVED_KEY_NAME, JsonParser.toJson(list));
                } catch (Exception e) {
                    MLogger.error(this, e);
                }
            }
        }
        return list;
    }

    /**
     * True only when the current user saved this id within the last three minutes; null or empty
     * ids give false without reading preferences.
     */
    @Override
    public boolean isRedPacketGrabbed(String redPacketId) {
        if (StringUtils.isNullOrEmpty(redPacketId)) {
            return false;
        }
        // Goes through getSavedRedPacketList, so this check also prunes old entries and rewrites
        // the stored list.
        List<SavedRedPacket> list = getSavedRedPacketList();
        if (list != null) {
            Iterator<SavedRedPacket> itor = list.iterator();
            while (itor.hasNext()) {
                SavedRedPacket next = itor.next();
                if (next.redPacketId.equals(redPacketId)) {
                    MLogger.info(this, "the redpacket had been grabed!");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Joining a channel whose top sid is 0 changes nothing. Otherwise closed is reset to false
     * without telling listeners, and the config is requested again; its listener notifies only if
     * the new value differs from false.
     */
    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onJoinChannelSuccess(ChannelInfo channelInfo) {
        if (channelInfo.topSid != 0l) {
            closed = false;
            RedPacketConfig config = CoreManager.getCore(ConfigService.class).findConfig(RedPacketConfig.class);
            // findConfig may return null, in which case no request is made and closed stays false
            // until the next config update.
            if (config != null) {
                CoreManager.getCore(ConfigService.class).requestConfig(config);
            }
        }
    }

    @Override
    public boolean isClosed() {
        return closed;
    }

    private int packetType;

    @Override
    public void setPacketType(int type) {
        packetType = type;
    }
}
