/*
 * Sends ranking and contribution-list requests for a channel and keeps the two resulting lists
 * plus two flags as shared state. The constructor registers the core for events and registers the
 * protocols before any request goes out. The private notifier methods rebuild a list in place from
 * server string maps and broadcast that same list object to IChannelRichestTopClient listeners.
 * The getters also hand out the live lists, so a later rebuild or clear() changes what every
 * holder sees. Request failures reach listeners through onError.
 */
package com.garvato.core.channel.richesttop;

import android.text.TextUtils;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.ent.EntError;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.protos.ProtoHeaderBase;
import com.garvato.core.gift.GiftConfigItemBase;
import com.garvato.core.gift.GiftConfigParser;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 神豪榜 & 贡献榜。
 *
 */

public class ChannelRichestTopCore extends AbstractBaseCore implements RichestTopService {

    /**
     * Both lists are cleared and refilled, never reassigned, so any reference already given out
     * stays current.
     */
    public List<ChannelRichestInfo> richestTopList;
    public List<ChannelRichGiftInfo> richestGiftList;

    /**
     * redRotFlag is read by isUpdating and written by setFirstLoad; this class only ever assigns
     * false to firstGiftFlag.
     */
    public boolean redRotFlag;
    public boolean firstGiftFlag;

    public ChannelRichestTopCore() {
        // Registering with CoreManager lets the @CoreEvent methods below receive IEntClient
        // callbacks.
        CoreManager.addClient(this);

        RichestTopProtocols.registerProtocols();
        richestTopList = new ArrayList<ChannelRichestInfo>();
        richestGiftList = new LinkedList<ChannelRichGiftInfo>();

        redRotFlag = false;
        firstGiftFlag = false;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @CoreEvent(clientClass = IEntClient.class)
    public void onReceive(ProtoHeaderBase dataUri) {

    }

    @CoreEvent(clientClass = IEntClient.class)
    public void onError(ProtoHeaderBase dataUri, EntError err) {

        // Only failures of these three request types are forwarded; errors for any other request
        // are ignored here.
        if (dataUri instanceof RichestTopProtocols.RankRequestV2
                || dataUri instanceof RichestTopProtocols.GiftListRequest
                || dataUri instanceof RichestTopProtocols.RankRequest) {
            notifyClients(IChannelRichestTopClient.class, "onQueryChannelRichestError", dataUri, err);
        }
    }


    @Override
    public void requestRank(long topCid, long subCid, long uid) {
        MLogger.info("xiaoming", "ChannelRichestTopCoreImpl queryChannelRichestTop topCid = " + topCid + " subCid = " + subCid + " uid = " + uid);
        // These two top channel ids get the older RankRequest; every other channel gets
        // RankRequestV2, which carries the same three fields.
        if (topCid == 47171833 || topCid == 22544816) {
            RichestTopProtocols.RankRequest rankRequest = new RichestTopProtocols.RankRequest();
            // Each id is converted to an unsigned 32-bit protocol value before it is sent.
            rankRequest.topCid = Uint32.toUInt(topCid);
            rankRequest.subCid = Uint32.toUInt(subCid);
            rankRequest.uid = Uint32.toUInt(uid);

            sendEntRequest(rankRequest);
        } else {
            RichestTopProtocols.RankRequestV2 rankRequestV2 = new RichestTopProtocols.RankRequestV2();
            rankRequestV2.topCid = Uint32.toUInt(topCid);
            rankRequestV2.subCid = Uint32.toUInt(subCid);
            rankRequestV2.uid = Uint32.toUInt(uid);

            sendEntRequest(rankRequestV2);
        }
    }

    @Override
    public void notifyRank(long topCid, long subCid, long uid) {
        MLogger.info("xiaoming", "ChannelRichestTopCoreImpl queryChannelRichestGift topCid = " + topCid + " subCid = " + subCid + " uid = " + uid);
        RichestTopProtocols.GiftListRequest giftListRequest = new RichestTopProtocols.GiftListRequest();
        giftListRequest.topCid = Uint32.toUInt(topCid);
        giftListRequest.subCid = Uint32.toUInt(subCid);
        giftListRequest.uid = Uint32.toUInt(uid);

        sendEntRequest(giftListRequest);
    }

    /// <--- Notifier --->

    /**
     * 通知神豪榜信息已更新
     *
     * @param topList
     */
    private void notifyRichestTopList(long topCid, long subCid, List<Map<String, String>> topList) {
        // A null or empty list still clears the old entries and notifies, so listeners receive an
        // empty list instead of stale data.
        if (topList != null && topList.size() > 0) {
            richestTopList.clear();
            for (Map<String, String> map : topList) {
                ChannelRichestInfo info = new ChannelRichestInfo();
                info.uid = StringUtils.safeParseLong(map.get("uid"));
                // The server key is spelled "diamons"; its value becomes the contribution total.
                info.contribution = StringUtils.safeParseLong(map.get("diamons"));
                // Map.get returns null for an absent key, which replaces the "" defaults of name
                // and portraitUrl.
                info.name = map.get("nick");
                info.portraitUrl = map.get("icon");
                info.identity = StringUtils.safeParseInt(map.get("identity"));
                info.level = StringUtils.safeParseInt(map.get("level"));
                richestTopList.add(info);
            }
        } else {
            richestTopList.clear();
        }
        // The field itself is passed, not a copy.
        notifyClients(IChannelRichestTopClient.class, "onQueryChannelRichestTop", topCid, subCid, richestTopList);
    }

    /**
     * 通知贡献榜信息已更新
     *
     * @param giftList
     */
    private void notifyRichestGiftList(long topCid, long subCid, List<Map<String, String>> giftList, long uid) {
        if (giftList != null && giftList.size() > 0) {
            richestGiftList.clear();
            for (Map<String, String> map : giftList) {
                ChannelRichGiftInfo info = new ChannelRichGiftInfo();
                String u_id = map.get("uid");
                String giftId = map.get("giftId");
                String giftName = map.get("giftName");
                String gitGiftNum = map.get("giftNum");

                // giftId must be a decimal integer string; a missing or non-numeric value makes
                // Integer.valueOf throw and stops the rebuild partway.
                GiftConfigItemBase itemBase = GiftConfigParser.getInstance().getGiftItem(Integer.valueOf(giftId));
                // icon
                if (itemBase != null) {
                    info.giftUrl = itemBase.iconPath;
                } else {
                    info.giftUrl = "";
                }

                // A nonzero uid argument overrides every entry's uid. With uid 0 the map's uid is
                // used, and an empty one leaves info.uid at 0.
                if (uid != 0) {
                    info.uid = uid;
                } else if (!TextUtils.isEmpty(u_id)) {
                    info.uid = StringUtils.safeParseLong(u_id);
                }

                // Names are filled in only for the logged-in user's own entries, from the current
                // profile; all other entries keep a null name.
                if (CoreManager.getAuthCore().isLogined() && info.uid != 0) {
                    if (info.uid == CoreManager.getAuthCore().getUserId()) {
                        if (CoreManager.getUserCore().getCurrentUserInfo() != null) {
                            info.name = CoreManager.getUserCore().getCurrentUserInfo().nickName;
                        }
                    }
                }

                //赠送礼物
                if (!TextUtils.isEmpty(giftName)) {
                    info.giftName = giftName;
                } else {
                    if (itemBase != null) {
                        info.giftName = itemBase.name;
                    }
                }

                // 礼物数量
                if (!TextUtils.isEmpty(gitGiftNum)) {
                    info.giftNum = StringUtils.safeParseInt(gitGiftNum);
                }

                richestGiftList.add(info);
            }
        } else {
            richestGiftList.clear();
        }

        notifyClients(IChannelRichestTopClient.class, "onQueryChannelRichestGift", topCid, subCid, richestGiftList);
    }

    @Override
    public void clear() {
        richestGiftList.clear();
        richestTopList.clear();
        redRotFlag = false;
        firstGiftFlag = false;
    }

    @Override
    public List<ChannelRichestInfo> getRankList() {
        return richestTopList;
    }

    @Override
    public List<ChannelRichGiftInfo> getContributionList() {
        return richestGiftList;
    }

    @Override
    public boolean isUpdating() {
        return redRotFlag;
    }

    @Override
    public boolean isEmpty() {
        return firstGiftFlag;
    }

    @Override
    public void setFirstLoad(boolean b) {
        // setFirstLoad writes the flag that isUpdating returns.
        redRotFlag = b;
    }

    @Override
    public void setShowRank(boolean b) {
        // This can only lower firstGiftFlag: if it is true and b is false it becomes false, and a
        // true b changes nothing.
        if(firstGiftFlag && !b){
            firstGiftFlag = false;
        }
    }
}
