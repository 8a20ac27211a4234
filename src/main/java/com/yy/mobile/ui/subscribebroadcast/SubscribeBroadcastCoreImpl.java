/*
 * Passes subscribe broadcasts between a fan and the idol of the current channel.
 * sendSubscribeFeedback builds a request with both nicknames, the noble level, the app source and
 * a JSON tail of medal, combo and knight data, then sends it unless subscribedMap already marks
 * that idol. onReceive handles incoming broadcasts for the current top-mic uid: it turns each into
 * a SubscribeMessage, applies the decoded tail, appends it to the channel and forwards it to
 * IGiftClient. When the broadcast's fan is the current user, that idol is marked. The map is
 * emptied by clear() and when the channel is left.
 */
package com.yy.mobile.ui.subscribebroadcast;

import android.text.TextUtils;

import com.yy.mobile.richtext.TeamNameRegistry;
import com.yy.mobile.ui.basicchanneltemplate.TemplateConfigHolder;
import com.yy.mobile.ui.publicchat.SongChooseTailHolder;
import com.yy.mobile.ui.truelove.TreasureMedalHelper;
import com.yy.mobile.ui.utils.DateFormatter;
import com.yy.mobile.util.AppUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.cavalier.CavalierInfo;
import com.garvato.core.cavalier.ICavalierManager;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelMessage;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.protos.ProtoHeaderBase;
import com.garvato.core.gift.IGiftClient;
import com.garvato.core.noble.EntIdentity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/*
 *@Description:收到订阅广播粉丝订阅成功，主播收到通知
 */
public class SubscribeBroadcastCoreImpl extends AbstractBaseCore implements SubscribeBroadcastCore {

    /**
     * Keyed by idol uid string and holding only true values, written in onReceive. It is cleared
     * on channel leave, so marks last for one channel.
     */
    private HashMap<String, Boolean> subscribedMap = new HashMap<>();

    public SubscribeBroadcastCoreImpl() {
        CoreManager.addClient(this);
        SubscribeBroadcastProtocol.registerProtocols();
    }

    @CoreEvent(clientClass = IEntClient.class)
    public void onReceive(ProtoHeaderBase headerBase) {
        // The == compares Uint32 references; it matches PMobileSubscribeBroadcastRsp because its
        // getAppId and getSubAppId return these same constant objects.
        if (headerBase.getAppId() == SubscribeBroadcastProtocol.ServiceIds.SERVICE_ID && headerBase.getSubAppId() == SubscribeBroadcastProtocol.UriIds.URI_SUBSCRIBE_RSP) { //订阅广播
            SubscribeBroadcastProtocol.PMobileSubscribeBroadcastRsp rsp = ((SubscribeBroadcastProtocol.PMobileSubscribeBroadcastRsp) headerBase);
            MLogger.debug("SubscribeBroadcastCoreImpl","[onReceive] idolUid  = "+rsp.info.idolUid +";fansUid ="+rsp.info.fansUid+";idolNick ="+rsp.info.idolNick+";fansNick = "+rsp.info.fansNick+";nobellevel = "+rsp.info.nobellevel+":extInfo"+rsp.info.extInfo+":extInfo");
            long uid = CoreManager.getChannelController().getCurrentTopMicId();
            // Compared as text, so a top-mic id of 12345 matches "12345" but not "012345".
            if (rsp.info.idolUid.equals(String.valueOf(uid))) {
                //only notify current channel
                SubscribeMessage message = new SubscribeMessage();
                message.uid = StringUtils.safeParseLong(rsp.info.fansUid);
                message.nickname = rsp.info.fansNick;
                message.text = " 关注了主播";
                message.channel_message_type = ChannelMessage.ChannelMsgType.SUBSCRIBE_MESSAGE_TYPE;
                message.nobleLevel = StringUtils.safeParseInt(rsp.info.nobellevel);
                // A null extInfo is skipped here, and an empty one is skipped inside
                // applyTailInfo, leaving the tail fields at their defaults.
                if(rsp.info.extInfo != null){
                    applyTailInfo(rsp.info.extInfo, message);
                }
                CoreManager.getChannelController().appendChannelMessage(message);
                // The message is appended to the channel first, then the same object goes to
                // IGiftClient listeners through onAddChannelChatMessage.
                notifyClients(IGiftClient.class, "onAddChannelChatMessage", message);

                // mark the idol as subscribed so the feedback is not sent again
                if (rsp.info.fansUid != null && rsp.info.fansUid.equals(String.valueOf(CoreManager.getAuthCore().getUserId()))) {
                    subscribedMap.put(rsp.info.idolUid, true);
                }
            } else {
                MLogger.debug("SubscribeBroadcastCoreImpl", "Uid is not the same, no notify");
            }
        }
    }

    /**
     * 关注成功后向当前主播发送订阅反馈
     *
     * @param idolUid
     */
    @Override
    public void sendSubscribeFeedback(String idolUid) {
        if (subscribedMap == null ||
                !subscribedMap.containsKey(idolUid) || !subscribedMap.get(idolUid)) {//not subscribed
            // The map is not updated in this method; it is only set when the broadcast for this
            // fan comes back through onReceive, so each call before that sends another request.
            SubscribeBroadcastProtocol.SubscribeBroadcastReq req = new SubscribeBroadcastProtocol.SubscribeBroadcastReq();


            String idolNickName = "主播";
            String fansNickName = "用户";


            long idolUidLong = CoreManager.getChannelController().getCurrentTopMicId();
            long fansUid = CoreManager.getAuthCore().getUserId();

            // Nothing is sent unless idolUid is the current top-mic uid.
            if (idolUid.equals(String.valueOf(idolUidLong))) {
                if (CoreManager.getUserCore().getCachedUserInfo(idolUidLong) != null) {
                    idolNickName = CoreManager.getUserCore().getCachedUserInfo(idolUidLong).nickName;
                }

                if (CoreManager.getUserCore().getCachedUserInfo(fansUid) != null) {
                    fansNickName = CoreManager.getUserCore().getCachedUserInfo(fansUid).nickName;
                }

                // A cached user whose nickName is null still falls back to the default names.
                if (idolNickName == null) {
                    idolNickName = "主播";
                }
                if (fansNickName == null) {
                    fansNickName = "用户";
                }
                int nobleLevel = 0;
                // With no noble info the request carries noble level "0".
                if(!EntIdentity.isNobleInfoEmpty()){
                    nobleLevel = EntIdentity.nobleInfo.level;
                }

                MLogger.debug("SubscribeBroadcastCoreImpl", "[subscribeSuccessFeedBack] idolUid  = " + idolUidLong + ";fansUid =" + fansUid + ";idolNick =" + idolNickName + ";fansNick = " + fansNickName);

                req.idolUid = idolUid;
                req.fansUid = String.valueOf(fansUid);
                req.fansNick = fansNickName;
                req.idolNick = idolNickName;
                req.nobellevel = String.valueOf(nobleLevel);
                req.source = AppUtils.getAppSource(getContext());
                req.extInfo = buildTailJson();
                sendEntRequest(req);
            }

        }

    }

    @Override
    public void clear() {
        if (subscribedMap != null) {
            subscribedMap.clear();
        }
    }

    /**
     * Clearing on channel leave lets a feedback be sent again to the same idol in a later visit.
     */
    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void leaveCurrentChannel(ChannelInfo channelInfo) {
        clear();
    }

    /**
     * Builds the tail sent as extInfo. If a step throws, the exception is logged and the object is
     * returned with whatever keys were set before it, so this method does not throw.
     */
    private String buildTailJson() {

        JSONObject tailMap = new JSONObject();
        try {
            String actualMedal = "";
            String actualFansLevel = "";
            boolean isCBA = false;
            if (TreasureMedalHelper.getCurrentMedalInfo() != null) {
                actualMedal = TreasureMedalHelper.getCurrentMedalInfo().actualMedal;
                actualFansLevel = TreasureMedalHelper.getCurrentMedalInfo().actualFansLevel;
                isCBA = TreasureMedalHelper.getCurrentMedalInfo().isCBA;
            }

            int comboLevel = 0;
            int knightLevel = 0;
            CavalierInfo cavalierInfo = CoreManager.getCore(ICavalierManager.class).getCavalierInfo(CoreManager.getAuthCore().getUserId());
            if (cavalierInfo != null) {
                // Each level is sent as 0 when compareTime of now against its due time is zero or
                // more; otherwise the stored medalLevel or comboLevel is used.
                knightLevel = (DateFormatter.compareTime(DateFormatter.getCurrentTime(), cavalierInfo.dueTime) >= 0) ? 0 : cavalierInfo.medalLevel;
                comboLevel = (DateFormatter.compareTime(DateFormatter.getCurrentTime(), cavalierInfo.comboDueTime) >= 0) ? 0 : cavalierInfo.comboLevel;
            }

            tailMap.put("treasureGroupMedalName", actualMedal);
            // The flag is sent as "1" or "0" text, which applyTailInfo reads back.
            tailMap.put("treasureGroupMedalType", isCBA ? "1" : "0");
            tailMap.put("treasureFansLevel", actualFansLevel);
            // Levels are stored as numbers; applyTailInfo reads them with optString, which returns
            // them as text.
            tailMap.put("comboTaskLevel", comboLevel);
            tailMap.put("songchooseTail", SongChooseTailHolder.getInstance().isCurrentSongChooseTail());
            tailMap.put("knightLevel", knightLevel);

        } catch (Exception e) {
            MLogger.error(this, e);
        }

        return tailMap.toString();
    }

    /**
     * Copies tail fields from extInfo onto the message. The whole step is skipped when the
     * template's businessId is "social"; with no template config it is applied.
     */
    private void applyTailInfo(String tailJsonStr, ChannelMessage message) {
        if (StringUtils.isNullOrEmpty(tailJsonStr)) {
            return;
        }
        if (TemplateConfigHolder.getInstance().getTemplateConfig() == null || !"social".equals(TemplateConfigHolder.getInstance().getTemplateConfig().businessId)) {
            try {
                JSONObject tailJson = new JSONObject(tailJsonStr);

                String medalname = tailJson.optString("treasureGroupMedalName");
                String fanslevel = tailJson.optString("treasureFansLevel");
                String combolevel = tailJson.optString("comboTaskLevel");
                String knightlevel = tailJson.optString("knightLevel");
                String treasureMedalType = tailJson.optString("treasureGroupMedalType");
                boolean songChooseLevel = tailJson.optBoolean("songchooseTail");

                if (!TextUtils.isEmpty(medalname)) {
                    message.trueloveMedal = medalname;
                }
                if (!TextUtils.isEmpty(fanslevel)) {
                    message.trueLoveLevel = StringUtils.safeParseInt(fanslevel);
                }

                // A combo level is added only when it parses above 0, so "0" adds no tail entry.
                if (!TextUtils.isEmpty(combolevel) && (StringUtils.safeParseInt(combolevel) > 0)) {
                    message.tailMap.put("comboTaskLevel", combolevel);
                }

                if (songChooseLevel) {
                    message.tailMap.put("songchooseTail", "true");
                }

                if (!TextUtils.isEmpty(knightlevel)) {
                    message.knightLevel = StringUtils.safeParseInt(knightlevel);
                }

                // When no type key is present, isCBA is taken from TeamNameRegistry on
                // trueloveMedal, which keeps its earlier value if no medal name was sent.
                if (!TextUtils.isEmpty(treasureMedalType)) {
                    message.isCBA = "1".equals(treasureMedalType);
                } else {
                    message.isCBA = TeamNameRegistry.isTeamName(message.trueloveMedal);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
