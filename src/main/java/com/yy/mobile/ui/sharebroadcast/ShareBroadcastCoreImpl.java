/*
 * Sends a share-feedback request when the local user shares the channel, and turns incoming share
 * broadcasts into chat messages. sendShareFeedback gathers the top-mic uid, the logged-in uid,
 * their nicknames, the noble level and a JSON extInfo from buildExtInfo, then sends a
 * ShareBroadcastRequest. onReceive takes decoded PMobileShareBroadcastRsp objects and keeps only
 * those whose idol uid matches the current top mic. For each one it appends a ShareMessage whose
 * badges come from applyExtInfo. buildExtInfo and applyExtInfo must agree on JSON key names, and
 * the constructor must register both the client and the protocol types before responses can
 * arrive.
 */
package com.yy.mobile.ui.sharebroadcast;

import android.text.TextUtils;

import com.dodola.rocoo.Hack;
import com.yy.mobile.richtext.TeamNameRegistry;
import com.yy.mobile.ui.publicchat.SongChooseTailHolder;
import com.yy.mobile.ui.truelove.TreasureMedalHelper;
import com.yy.mobile.ui.utils.DateFormatter;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.AppUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.cavalier.CavalierInfo;
import com.garvato.core.cavalier.ICavalierManager;
import com.garvato.core.channel.ChannelMessage;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.protos.ProtoHeaderBase;
import com.garvato.core.noble.EntIdentity;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareBroadcastCoreImpl extends AbstractBaseCore implements ShareBroadcastApi {

    public ShareBroadcastCoreImpl() {
        CoreManager.addClient(this);
        ShareBroadcastProtocol.registerProtocols();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Called for IEntClient protocol events of any kind, so it first filters by service and
     * command id.
     */
    @CoreEvent(clientClass = IEntClient.class)
    public void onReceive(ProtoHeaderBase response) {
        // Uint32 values are compared by reference here; PMobileShareBroadcastRsp returns these
        // very static objects from its getters, which lets the check match, and the cast below
        // relies on this filter.
        if (response.getAppId() == ShareBroadcastProtocol.ServiceIds.serviceCode
                && response.getSubAppId() == ShareBroadcastProtocol.CommandIds.responseCommand) {
            ShareBroadcastProtocol.PMobileShareBroadcastRsp rsp = (ShareBroadcastProtocol.PMobileShareBroadcastRsp) response;
            // Later steps call equals on shareTo and idolUid, so a response missing either of
            // them, or the whole info, is dropped without any message.
            if ((rsp.shareInfo == null) || (rsp.shareInfo.shareTo == null) || (rsp.shareInfo.idolUid == null)) {
                return;
            }
            MLogger.debug("ShareBroadCastCoreImpl", "[onReceive] idolUid  = " + rsp.shareInfo.idolUid
                    + ";fansUid =" + rsp.shareInfo.fansUid
                    + ";idolNick =" + rsp.shareInfo.idolNick
                    + ";fansNick = " + rsp.shareInfo.fansNick
                    + ";shareTo =" + rsp.shareInfo.shareTo
                    + ";nobellevel =" + rsp.shareInfo.nobellevel
                    + ":extInfo" + rsp.shareInfo.extInfo);

            // Shares only show in the channel of the idol they name: with top mic 12345 the string
            // is "12345", and a broadcast carrying idolUid "67890" is only logged.
            String idolUid = String.valueOf(CoreManager.getChannelController().getCurrentTopMicId());
            if (rsp.shareInfo.idolUid.equals(idolUid)) {
                // Map the share target code to its display name
                String shareTo = "";
                // Any code other than "1" to "5" leaves shareTo empty, so the message text ends
                // with its trailing space.
                if (rsp.shareInfo.shareTo.equals("1")) {
                    shareTo = "新浪微博";
                } else if (rsp.shareInfo.shareTo.equals("2")) {
                    shareTo = "微信";
                } else if (rsp.shareInfo.shareTo.equals("3")) {
                    shareTo = "微信朋友圈";
                } else if (rsp.shareInfo.shareTo.equals("4")) {
                    shareTo = "QQ";
                } else if (rsp.shareInfo.shareTo.equals("5")) {
                    shareTo = "QQ空间";
                }
                ShareMessage message = new ShareMessage();
                message.uid = StringUtils.safeParseLong(rsp.shareInfo.fansUid);
                message.nickname = rsp.shareInfo.fansNick;
                message.text = " 分享了该直播到 " + shareTo;
                message.channel_message_type = ChannelMessage.ChannelMsgType.SHARE_MESSAGE_TYPE;
                if (rsp.shareInfo != null) {
                    // Badge fields come from the sender's extInfo, not from local state, so every
                    // viewer sees the sender's medals and levels.
                    applyExtInfo(rsp.shareInfo.extInfo, message);
                }
                message.nobleLevel = Integer.valueOf(rsp.shareInfo.nobellevel);
                CoreManager.getChannelController().appendChannelMessage(message);
            } else {
                MLogger.debug("ShareBroadCastCoreImpl", "Uid is not the same, no notify");
            }
        }
    }

    /**
     * Nothing is sent unless both a top-mic idol and a logged-in user exist, meaning both ids are
     * above zero; there is no error or callback in that case.
     */
    @Override
    public void sendShareFeedback(String shareTo, String shareUrl) {
        ShareBroadcastProtocol.ShareBroadcastRequest request = new ShareBroadcastProtocol.ShareBroadcastRequest();
        long idolUid = CoreManager.getChannelController().getCurrentTopMicId();
        long fansUid = CoreManager.getAuthCore().getUserId();
        // These fallback nicknames stay when user info is not available or has no nickName;
        // getUserInfo is called up to three times per uid.
        String idolNick = "主播";
        String fansNick = "用户";
        if (idolUid > 0 && fansUid > 0) {
            if (CoreManager.getUserCore().getUserInfo(idolUid) != null && CoreManager.getUserCore().getUserInfo(idolUid).nickName != null) {
                idolNick = CoreManager.getUserCore().getUserInfo(idolUid).nickName;
            }
            if (CoreManager.getUserCore().getUserInfo(fansUid) != null && CoreManager.getUserCore().getUserInfo(fansUid).nickName != null) {
                fansNick = CoreManager.getUserCore().getUserInfo(fansUid).nickName;
            }
            // The sender's own noble level comes from shared static state and is sent as a decimal
            // string, which receivers parse back with Integer.valueOf.
            int vipLevel = EntIdentity.nobleInfo.level;
            MLogger.debug("ShareBroadCastCoreImpl", "[shareSuccessFeedBack] idolUid  = " + idolUid
                    + ";fansUid =" + fansUid
                    + ";idolNick =" + idolNick
                    + ";fansNick = " + fansNick
                    + ";shareTo =" + shareTo);
            request.idolUid = String.valueOf(idolUid);
            request.fansUid = String.valueOf(fansUid);
            request.fansNick = fansNick;
            request.idolNick = idolNick;
            request.shareTo = shareTo;
            request.shareUrl = shareUrl;
            request.nobellevel = String.valueOf(vipLevel);
            request.source = AppUtils.getAppSource(getContext());
            // extInfo carries the sender's badges as a JSON string nested inside the request JSON
            // and is read back by applyExtInfo on receivers.
            request.extInfo = buildExtInfo();
            // The reply comes back under responseCommand and is handled in onReceive, not here.
            sendEntRequest(request);
        }
    }

    /**
     * Packs the sender's medal and level badges into a JSON string for the request's extInfo. Any
     * exception is logged and the keys put so far are kept, so the result is at least "{}".
     */
    private String buildExtInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            String medalName = "";
            boolean isCBA = false;
            String fansMedalLevel = "";
            // Without current medal info, the medal name and fans level stay empty and the medal
            // type is sent as "0".
            if (TreasureMedalHelper.getCurrentMedalInfo() != null) {
                medalName = TreasureMedalHelper.getCurrentMedalInfo().actualMedal;
                fansMedalLevel = TreasureMedalHelper.getCurrentMedalInfo().actualFansLevel;
                isCBA = TreasureMedalHelper.getCurrentMedalInfo().isCBA;
            }
            int knightLevel = 0;
            int comboTaskLevel = 0;
            CavalierInfo cavalierInfo = CoreManager.getCore(ICavalierManager.class).getCavalierInfo(CoreManager.getAuthCore().getUserId());
            if (cavalierInfo != null) {
                // Levels only count while their due time has not passed
                boolean knightExpire = DateFormatter.compareTime(DateFormatter.currentTime(), cavalierInfo.dueTime) >= 0 ? true : false;
                knightLevel = knightExpire ? 0 : cavalierInfo.medalLevel;
                boolean comboExpire = DateFormatter.compareTime(DateFormatter.currentTime(), cavalierInfo.comboDueTime) >= 0 ? true : false;
                comboTaskLevel = comboExpire ? 0 : cavalierInfo.comboLevel;
            }
            jsonObject.put("treasureGroupMedalName", medalName);
            jsonObject.put("treasureGroupMedalType", isCBA ? "1" : "0");
            // Levels go in as JSON numbers, such as 3, while applyExtInfo reads them with
            // optString, which yields "3".
            jsonObject.put("comboTaskLevel", comboTaskLevel);
            // Stored as a JSON boolean and read back with optBoolean.
            jsonObject.put("songchooseTail", SongChooseTailHolder.getInstance().isCurrentSongChooseTail());
            jsonObject.put("knightLevel", knightLevel);
            jsonObject.put("treasureFansLevel", fansMedalLevel);
        } catch (Exception e) {
            MLogger.error(this, e);
        }
        return jsonObject.toString();
    }

    /**
     * Copies badge fields from a received extInfo onto the chat message. A null or empty extInfo
     * returns at once, and invalid JSON fails in the JSONObject constructor, so in both cases the
     * message keeps its defaults.
     */
    private void applyExtInfo(final String extInfo, ChannelMessage src) {
        if (StringUtils.isEmpty(extInfo)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(extInfo);
            String medalName = jsonObject.optString("treasureGroupMedalName");
            String knightLevel = jsonObject.optString("knightLevel");
            String comboTaskLevel = jsonObject.optString("comboTaskLevel");
            String isCBA = jsonObject.optString("treasureGroupMedalType");
            String fansMedalLevel = jsonObject.optString("treasureFansLevel");
            boolean songchooseTail = jsonObject.optBoolean("songchooseTail");
            if (!TextUtils.isEmpty(medalName)) {
                src.trueloveMedal = medalName;
            }

            // Only a positive combo level adds a tail entry, so "0" or a missing key adds nothing.
            if (!TextUtils.isEmpty(comboTaskLevel) && StringUtils.safeParseInt(comboTaskLevel) > 0) {
                src.tailMap.put("comboTaskLevel", comboTaskLevel);
            }
            if (songchooseTail) {
                src.tailMap.put("songchooseTail", "true");
            }

            // Unlike the combo level, knightLevel is set whenever present, so "0" writes 0.
            if (!TextUtils.isEmpty(knightLevel)) {
                src.knightLevel = StringUtils.safeParseInt(knightLevel);
            }

            if (!TextUtils.isEmpty(fansMedalLevel)) {
                src.trueLoveLevel = StringUtils.safeParseInt(fansMedalLevel);
            }

            // Without an explicit medal type, the flag falls back to a lookup of the medal name,
            // which may have been set just above.
            if (!TextUtils.isEmpty(isCBA)) {
                src.isCBA = "1".equals(isCBA);
            } else {
                src.isCBA = TeamNameRegistry.isTeamName(src.trueloveMedal);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
