/*
 * Connects the turntable screens and script pages to the server's turntable service. Each query
 * method fills an extendInfo map and goes through queryCommonTurnTable, which sends a
 * TurnTableRequest tagged with a secondaryId. Replies arrive in onReceive as CoreEvents. onReceive
 * picks a parse method by the reply's secondaryId, and that method notifies
 * IChannelTurntableClient listeners. The reply then goes to dispatchJsResponse, which hands it as
 * JSON to script callbacks. Callbacks added by registerJsCommand fire once; those added by
 * registerJsBroadCastCommand stay until removed. Entry replies update the static state in
 * TurnTableManager, and logout or kick-off clears its account part.
 */
package com.yy.mobile.ui.turntable.core;

import android.support.v4.util.ArrayMap;

import com.yy.mobile.ui.turntable.info.TurnTableLotteryResult;
import com.yy.mobile.ui.turntable.info.TurnTableLottoryInfo;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.javascript.apiModule.IApiModule;
import com.yy.mobile.util.json.JsonParser;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.channel.userinterfaceQueue.UiMessageQueue;
import com.garvato.core.channel.userinterfaceQueue.QueueManager;
import com.garvato.core.channel.userinterfaceQueue.QueueMessage;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.protos.ProtoHeaderBase;
import com.garvato.core.gift.IGiftCore;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IChannelTurntableCoreImpl extends AbstractBaseCore implements IChannelTurntableCore {
    private static final String TAG = "IChannelTurntableCoreImpl";
    private ArrayMap<String, IApiModule.JsCallback> jsCallbackMap;
    private ArrayMap<String, IApiModule.JsCallback> jsBroadCastMap;

    public IChannelTurntableCoreImpl() {
        CoreManager.addClient(this);
        TurnTableProtocol.registerProtocols();
        jsCallbackMap = new ArrayMap<>();
        jsBroadCastMap = new ArrayMap<>();
    }

    /**
     * Every query in this class funnels through here. Only onlyKey, secondaryId and the optional
     * extendInfo vary between them.
     */
    @Override
    public void queryCommonTurnTable(String onlyKey, int platform, long secondaryId, Map<String, String> extendInfo) {
        TurnTableProtocol.TurnTableRequest ptTurnAbleReq = new TurnTableProtocol.TurnTableRequest();
        ptTurnAbleReq.onlyKey = onlyKey;
        // The platform value written to the wire is the constant 4, the same value
        // buildJsonResponse reports back to scripts.
        ptTurnAbleReq.platform = new Uint32(4);
        ptTurnAbleReq.secondaryId = new Uint32(secondaryId);
        // A null map leaves the request's own empty HashMap in place, so marshall always has a map
        // to write.
        if (extendInfo != null) {
            ptTurnAbleReq.extendInfo = extendInfo;
        }
        sendEntRequest(ptTurnAbleReq);
        MLogger.debug(TAG, "queryCommonTurnTable ptTurnAbleReq==" + ptTurnAbleReq);
    }

    /**
     * Sends the config version held in TurnTableManager.frontVersion. That value starts as "0" and
     * is replaced by updateTurnTableConfig, so each query reports the version most recently
     * applied.
     */
    @Override
    public void queryFrontVersion() {
        Map<String, String> extendInfo = new HashMap<>();
        extendInfo.put(TurnTableProtocol.TurnTableRequest.FRONT_VERSION_KEY, TurnTableManager.frontVersion);
        extendInfo.put("version", "5");
        queryCommonTurnTable("", 4, 41L, extendInfo);
    }

    /**
     * The three arguments travel as decimal strings. For example (5, 100, 1) becomes fast_times
     * "5", money_num "100" and cost_type "1". parseFastTimes reads the same three keys back from
     * the reply.
     */
    @Override
    public void requestFastLottery(int fast_times, long money_num, int cost_type) {
        Map<String, String> extendInfo = new HashMap<>();
        extendInfo.put("fast_times", String.valueOf(fast_times));
        extendInfo.put("money_num", String.valueOf(money_num));
        extendInfo.put("cost_type", String.valueOf(cost_type));
        queryCommonTurnTable("", 4, 22L, extendInfo);
    }


    /**
     * The ip entry is sent with an empty value.
     */
    @Override
    public void queryIpInfo() {
        Map<String, String> extendInfo = new HashMap<>();
        extendInfo.put(TurnTableProtocol.TurnTableRequest.IP_KEY, "");
        extendInfo.put("version", "5");
        queryCommonTurnTable("", 4, 14L, extendInfo);
    }

    /**
     * Entry config, props list and gift list requests differ only in secondaryId (10, 12, 16).
     * Only the entry config request adds the version entry.
     */
    @Override
    public void queryEntryConfig() {
        Map<String, String> extendInfo = new HashMap<>();
        extendInfo.put("version", "5");
        queryCommonTurnTable("", 4, 10L, extendInfo);
    }

    @Override
    public void queryPropsList() {
        Map<String, String> extendInfo = new HashMap<>();
        queryCommonTurnTable("", 4, 12L, extendInfo);
    }

    @Override
    public void queryGiftList() {
        Map<String, String> extendInfo = new HashMap<>();
        queryCommonTurnTable("", 4, 16L, extendInfo);
    }

    /**
     * usr_id is sent empty; only the treasure and gift ids come from the caller.
     */
    @Override
    public void startGrabTreasure(String treasureId, String giftId) {
        Map<String, String> extendInfo = new HashMap<>();
        extendInfo.put("treasure_id", treasureId);
        extendInfo.put("gift_id", giftId);
        extendInfo.put("usr_id", "");
        queryCommonTurnTable("", 4, 19L, extendInfo);
    }

    /**
     * Packets from other services or other sub ids are ignored. The cast below relies on the
     * TurnTableResponse registration made in the constructor.
     */
    @CoreEvent(clientClass = IEntClient.class)
    public void onReceive(ProtoHeaderBase headerBase) {
        if (headerBase.getAppId().equals(TurnTableProtocol.TurnTableServiceId.SERVICE_ID)) {
            if (headerBase.getSubAppId().equals(TurnTableProtocol.TurnTableResponse.SUB_ID)) {
                TurnTableProtocol.TurnTableResponse ptTurnAbleRsp = (TurnTableProtocol.TurnTableResponse) headerBase;
                MLogger.debug(TAG, "PTTurnAbleRsp==" + ptTurnAbleRsp);

                // A secondaryId not listed here notifies no client. Every response, listed or
                // not, then goes to the registered script callbacks.
                switch (ptTurnAbleRsp.secondaryId.intValue()) {
                    case 11:
                        parseProps(ptTurnAbleRsp);
                        break;
                    case 13:
                        parseWinBroadcast(ptTurnAbleRsp);
                        break;
                    case 15:
                        parseLottery(ptTurnAbleRsp);
                        break;
                    case 23:
                        parseFastTimes(ptTurnAbleRsp);
                        break;
                    case 29:
                        parseLuckyList(ptTurnAbleRsp);
                        break;
                    case 26:
                        parseFullServiceAnnouncement(ptTurnAbleRsp);
                        break;
                    case 17:
                        parseGiftList(ptTurnAbleRsp);
                        break;
                    case 42:
                        parseEntryInfo(ptTurnAbleRsp);
                        break;
                    case 48:
                        parseRecharge(ptTurnAbleRsp);
                        break;
                    case 18:
                        parseStartGrabTreasure(ptTurnAbleRsp);
                        break;
                    case 20:
                        parseGrabChest(ptTurnAbleRsp);
                        break;
                    case 21:
                        parseAnchorSpecialGift(ptTurnAbleRsp);
                        break;
                }
                dispatchJsResponse(ptTurnAbleRsp);
            }
        }
    }

    /**
     * updateTurnTableConfig runs first so that listeners receive TurnTableManager.entryInfo
     * already rebuilt or refreshed from this reply.
     */
    private void parseEntryInfo(TurnTableProtocol.TurnTableResponse PTTurnAbleRsp) {
        MLogger.debug(this, "parseEnterInfo = " + PTTurnAbleRsp.toString());
        TurnTableManager.updateTurnTableConfig(PTTurnAbleRsp.extendInfo);
        notifyClients(IChannelTurntableClient.class,
                "onQueryTurnTableEntry", PTTurnAbleRsp.result.intValue(), TurnTableManager.entryInfo);
    }

    /**
     * Each of the three counters is read from extendInfo with StringUtils.safeParseInt. They reach
     * onFastTimes in the same order requestFastLottery sent them.
     */
    private void parseFastTimes(TurnTableProtocol.TurnTableResponse PTTurnAbleRsp) {
        MLogger.debug(this, "parseLotteryUniversal = " + PTTurnAbleRsp.toString());
        notifyClients(IChannelTurntableClient.class,
                "onFastTimes", PTTurnAbleRsp.result.intValue(), StringUtils.safeParseInt(PTTurnAbleRsp.extendInfo.get("fast_times")), StringUtils.safeParseInt(PTTurnAbleRsp.extendInfo.get("money_num")), StringUtils.safeParseInt(PTTurnAbleRsp.extendInfo.get("cost_type")));
    }


    /**
     * The gift panel is opened only for a logged-in user, and before listeners hear of the result.
     * TurnTableLotteryResult turns the result code and extendInfo into the object passed to
     * onLottery.
     */
    private void parseLottery(TurnTableProtocol.TurnTableResponse PTTurnAbleRsp) {
        MLogger.debug(this, "parseLottery = " + PTTurnAbleRsp.toString());
        if (CoreManager.getAuthCore().isLogined()) {
            CoreManager.getCore(IGiftCore.class).showGiftPanel();
        }
        notifyClients(IChannelTurntableClient.class,
                "onLottery", TurnTableLotteryResult.parseLotteryResult(PTTurnAbleRsp.result.intValue(), PTTurnAbleRsp.extendInfo));
    }

    /**
     * Like the other list-style handlers below, this forwards result, extendInfo and otherList
     * unchanged; only the client method name differs.
     */
    private void parseProps(TurnTableProtocol.TurnTableResponse PTTurnAbleRsp) {
        MLogger.debug(this, "parseTools = " + PTTurnAbleRsp.toString());
        notifyClients(IChannelTurntableClient.class,
                "onQueryTurnTablePropsList", PTTurnAbleRsp.result.longValue(), PTTurnAbleRsp.extendInfo, PTTurnAbleRsp.otherList);
    }

    private void parseWinBroadcast(TurnTableProtocol.TurnTableResponse PTTurnAbleRsp) {
        MLogger.debug(this, "parseTools = " + PTTurnAbleRsp.toString());
        notifyClients(IChannelTurntableClient.class,
                "onQueryTurnTableWinBroadcast", PTTurnAbleRsp.result.longValue(), PTTurnAbleRsp.extendInfo, PTTurnAbleRsp.otherList);
    }

    private void parseGiftList(TurnTableProtocol.TurnTableResponse PTTurnAbleRsp) {
        MLogger.debug(this, "parseGiftList = " + PTTurnAbleRsp.toString());
        notifyClients(IChannelTurntableClient.class,
                "onQueryTurnTableGiftList", PTTurnAbleRsp.result.longValue(), PTTurnAbleRsp.extendInfo, PTTurnAbleRsp.otherList);
    }

    /**
     * Unlike the other handlers, this notifies no listener. Only replies whose gift_id is one of
     * the three listed values are queued on UiMessageQueue, each with an 8000 ms delay and the
     * parsed TurnTableLottoryInfo as payload.
     */
    private void parseStartGrabTreasure(TurnTableProtocol.TurnTableResponse PTTurnAbleRsp) {
        MLogger.debug(this, "parseStartGrabtreasure = " + PTTurnAbleRsp.toString());
        TurnTableLottoryInfo info = new TurnTableLottoryInfo(PTTurnAbleRsp.extendInfo);
        if (info.gift_id.equals("5170") || info.gift_id.equals("401") || info.gift_id.equals("402")) {
            //加入气球爆炸队列
            QueueMessage queueMessage = new QueueMessage();
            queueMessage.delay = 8 * 1000;
            queueMessage.object = info;
            QueueManager.getQueue("ballon_biggift");
            UiMessageQueue.getInstance().enqueue(queueMessage);
        }
    }

    private void parseGrabChest(TurnTableProtocol.TurnTableResponse PTTurnAbleRsp) {
        MLogger.debug(this, "parseGrabtreasure = " + PTTurnAbleRsp.toString());
        notifyClients(IChannelTurntableClient.class,
                "onQueryTurnTableGrabChest", PTTurnAbleRsp.result.longValue(), PTTurnAbleRsp.extendInfo, PTTurnAbleRsp.otherList);
    }

    private void parseAnchorSpecialGift(TurnTableProtocol.TurnTableResponse PTTurnAbleRsp) {
        MLogger.debug(this, "parseGrabtreasure = " + PTTurnAbleRsp.toString());
        notifyClients(IChannelTurntableClient.class,
                "onQueryTurnTableAnchorSpecialGift", PTTurnAbleRsp.result.longValue(),
                PTTurnAbleRsp.extendInfo, PTTurnAbleRsp.otherList);
    }

    private void parseFullServiceAnnouncement(TurnTableProtocol.TurnTableResponse PTTurnAbleRsp) {
        MLogger.debug(this, "parseGrabtreasure = " + PTTurnAbleRsp.toString());
        notifyClients(IChannelTurntableClient.class,
                "onQueryTrunTableFullServiceAnnouncement", PTTurnAbleRsp.result.longValue(), PTTurnAbleRsp.extendInfo, PTTurnAbleRsp.otherList);
    }

    private void parseLuckyList(TurnTableProtocol.TurnTableResponse PTTurnAbleRsp) {
        MLogger.debug(this, "parseLuckyListCase = " + PTTurnAbleRsp.toString());
        notifyClients(IChannelTurntableClient.class,
                "onQueryTrunTableLuckyList", PTTurnAbleRsp.result.longValue(),
                PTTurnAbleRsp.extendInfo, PTTurnAbleRsp.otherList);
    }

    private void parseRecharge(TurnTableProtocol.TurnTableResponse PTTurnAbleRsp) {
        notifyClients(IChannelTurntableClient.class,
                "onRechargeTurnTableEffect", PTTurnAbleRsp.result.longValue(),
                PTTurnAbleRsp.extendInfo, PTTurnAbleRsp.otherList);
    }

    /**
     * A later call with the same command replaces the earlier callback. The callback fires once,
     * on the first reply whose secondaryId string equals the command, and dispatchJsResponse then
     * removes it.
     */
    @Override
    public void registerJsCommand(String command, IApiModule.JsCallback callback) {
        if (jsCallbackMap != null) {
            MLogger.debug(TAG, "registerJSCommand key=%s", command);
            jsCallbackMap.put(command, callback);
        }
    }

    /**
     * Broadcast callbacks are not removed after firing. They receive every later reply with a
     * matching secondaryId until unregisterJsCommand or clearJsCommands runs.
     */
    @Override
    public void registerJsBroadCastCommand(String command, IApiModule.JsCallback callback) {
        if (jsBroadCastMap != null) {
            MLogger.debug(TAG, "registerJSBroadCastCommand key=%s", command);
            jsBroadCastMap.put(command, callback);
        }
    }

    /**
     * The command is removed from both maps, so one call undoes either kind of registration.
     */
    @Override
    public void unregisterJsCommand(String command) {
        if (jsBroadCastMap.containsKey(command)) {
            MLogger.debug(TAG, "unRegisterJSBroadCastCommand mJsBroadCastMap key=%s", command);
            jsBroadCastMap.remove(command);
        }

        if (jsCallbackMap.containsKey(command)) {
            MLogger.debug(TAG, "unRegisterJSBroadCastCommand mJsCallbackMap key=%s", command);
            jsCallbackMap.remove(command);
        }
    }

    /**
     * Drops every script callback of both kinds at once.
     */
    @Override
    public void clearJsCommands() {
        if (jsBroadCastMap != null) {
            jsBroadCastMap.clear();
        }
        if (jsCallbackMap != null) {
            jsCallbackMap.clear();
        }
    }

    /**
     * The lookup key is the decimal text of the secondaryId; a reply with secondaryId 17 matches
     * the command "17". The JSON is wrapped by JSONObject.quote into a quoted, escaped string
     * before it is passed to the callback. If both maps hold the key, both callbacks fire, each
     * with its own freshly built string.
     */
    private void dispatchJsResponse(TurnTableProtocol.TurnTableResponse PTTurnAbleRsp) {
        String key = PTTurnAbleRsp.secondaryId.toString();
        MLogger.debug(this, "onQueryTurnTableCommon key=%s", key);
        if (jsCallbackMap.containsKey(key)) {
            jsCallbackMap.get(key).invokeCallback(JSONObject.quote(buildJsonResponse(PTTurnAbleRsp)));
            jsCallbackMap.remove(key);
        }
        if (jsBroadCastMap.containsKey(key)) {
            jsBroadCastMap.get(key).invokeCallback(JSONObject.quote(buildJsonResponse(PTTurnAbleRsp)));
        }
    }

    /**
     * 所有的JS Response一律转化为JsonObject
     */
    private String buildJsonResponse(TurnTableProtocol.TurnTableResponse ptTurnAbleRsp) {
        // The extendInfo map and otherList are first serialized by JsonParser.toJson and then
        // stored as values under request_extendDic and response_otherList. The error field is
        // always empty. If a JSONException occurs, the method returns the initial empty string.
        JSONObject object = new JSONObject();
        String result = "";
        try {
            object.put("onlyKey", ptTurnAbleRsp.onlyKey);
            object.put("platform", 4);
            object.put("response_id", ptTurnAbleRsp.secondaryId.intValue());
            object.put("result", ptTurnAbleRsp.result.intValue());
            object.put("error", "");
            object.put("request_extendDic", JsonParser.toJson(ptTurnAbleRsp.extendInfo));
            object.put("response_otherList", JsonParser.toJson(ptTurnAbleRsp.otherList));
            result = object.toString();
            MLogger.debug(this, "generateJsonString result=%s", result);
        } catch (JSONException e) {
            MLogger.error(this, e);
        }
        return result;
    }



    /**
     * clear if user logout.
     */
    @CoreEvent(clientClass = com.garvato.core.auth.IAuthClient.class)
    public void onLogout() {
        // Only the account-related part of the entry info is cleared. frontVersion stays, so the
        // next entry reply with the same cfg_version refreshes fields instead of rebuilding them.
        TurnTableManager.clearAccountInfo();
    }

    /**
     * clear if user is kicked off.
     */
    @CoreEvent(clientClass = IAuthClient.class)
    public void onKickOff(byte [] reason, int reasonStr) {
        // The kick-off reason arguments are not used; a kick-off clears the same state as a
        // logout.
        TurnTableManager.clearAccountInfo();
    }

}
