/*
 * Keeps the rich-list, live contribution and gift-history caches for the current channel. The
 * request methods only build protocol requests and send them. Answers arrive in onReceive, which
 * dispatches on service id and sub command, drops most results belonging to another channel,
 * refills the matching list in place and passes it to IRichTopClient listeners. Totals and counts
 * are forwarded without caching, list-query failures are forwarded by onError, and leaving a
 * channel empties all four lists.
 */
package com.yy.mobile.ui.richtop.core;

import android.text.TextUtils;

import com.yy.mobile.ui.richtop.core.RichTopProtocol.LiveCountRequest;
import com.yy.mobile.ui.richtop.core.RichTopProtocol.LiveCountResponse;
import com.yy.mobile.ui.richtop.core.RichTopProtocol.LiveGiftRequest;
import com.yy.mobile.ui.richtop.core.RichTopProtocol.LiveGiftResponse;
import com.yy.mobile.ui.richtop.core.RichTopProtocol.LiveRankRequest;
import com.yy.mobile.ui.richtop.core.RichTopProtocol.LiveRankResponse;
import com.yy.mobile.ui.richtop.core.RichTopProtocol.LiveTotalRequest;
import com.yy.mobile.ui.richtop.core.RichTopProtocol.LiveTotalResponse;
import com.yy.mobile.ui.richtop.core.RichTopProtocol.MyGiftRequest;
import com.yy.mobile.ui.richtop.core.RichTopProtocol.MyGiftResponse;
import com.yy.mobile.ui.richtop.core.RichTopProtocol.WeekRankRequest;
import com.yy.mobile.ui.richtop.core.RichTopProtocol.WeekRankResponse;
import com.yy.mobile.ui.richtop.core.RichTopProtocol.WeekTotalNotify;
import com.yy.mobile.ui.richtop.core.RichTopProtocol.WeekTotalRequest;
import com.yy.mobile.ui.richtop.core.RichTopProtocol.WeekTotalResponse;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.ent.EntError;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.protos.ProtoHeaderBase;
import com.garvato.core.gift.GiftConfigItemBase;
import com.garvato.core.gift.GiftConfigParser;
import com.garvato.core.gift.GiftConfigParser.FreeGiftConfigItem;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class RichTopCoreImpl extends AbstractBaseCore implements RichTopCore {
    public List<RichTopInfo> richTopList;            //本周巨构
    public List<RichTopInfo> liveRichTopList;            //直播巨构
    public List<RichTopGiftInfo> richTopGiftList;    //我的礼物排行
    public List<RichTopLiveGiftInfo> liveGiftList;    //直播礼物
    public boolean loading;

    /**
     * Changed only through setRequesting, and clear leaves it as it is.
     */
    public boolean requesting = false;

    public RichTopCoreImpl() {
        // Registering with CoreManager routes the @CoreEvent methods below to this object, and the
        // protocols are registered in the constructor before any request method can run.
        CoreManager.addClient(this);
        //注册协议
        RichTopProtocol.registerProtocols();

        richTopList = new ArrayList<>();
        liveRichTopList = new ArrayList<>();
        richTopGiftList = new LinkedList<>();
        liveGiftList = new ArrayList<>();
        loading = false;
    }

    @Override
    public List<RichTopInfo> getRichTopList() {
        return richTopList;
    }

    @Override
    public List<RichTopInfo> getLiveRichTopList() {
        return liveRichTopList;
    }

    @Override
    public List<RichTopGiftInfo> getRichTopGiftList() {
        return richTopGiftList;
    }

    @Override
    public List<RichTopLiveGiftInfo> getLiveGiftList() {
        return liveGiftList;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public void setLoading(boolean loading) {
        // The flag takes the value passed. This class never sets loading to true itself.
        this.loading = loading;
    }

    @Override
    public boolean isRequesting() {
        return requesting;
    }

    @Override
    public void setRequesting(boolean requesting) {
        this.requesting = requesting;
    }

    @CoreEvent(clientClass = IEntClient.class)
    public void onReceive(ProtoHeaderBase rsp) {

        if (rsp == null) {
            return;
        }

        // Responses are matched first by service id and then by sub command. Each one is cast to
        // the response type its sub command identifies.
        if (rsp.getAppId().equals(RichTopProtocol.ServiceIds.SERVICE_ID_GIFT)) {
            MLogger.debug(this, "onReceive " + rsp);
            if (rsp.getSubAppId().equals(RichTopProtocol.SubCommand.CMD_WEEK_RANK_RSP)) {
                WeekRankResponse response = (WeekRankResponse) rsp;
                // A non-zero result leaves the cached list and the listeners untouched.
                if (response.result.intValue() == 0) {
                    // Answers for another channel are discarded, so a late reply after a channel
                    // switch cannot overwrite the new channel's list.
                    if (!isCurrentChannel(response.cid, response.subCid)) {
                        return;
                    }
                    loadRichTop(response.cid, response.subCid, response.rank);
                }
            } else if (rsp.getSubAppId().equals(RichTopProtocol.SubCommand.CMD_WEEK_TOTAL_RSP)) {
                WeekTotalResponse response = (WeekTotalResponse) rsp;
                // Week totals are not checked against the current channel, and WeekTotalNotify
                // uses the same onQueryWeekTotalRsp callback.
                notifyClients(IRichTopClient.class, "onQueryWeekTotalRsp", response.total.longValue());
            } else if (rsp.getSubAppId().equals(RichTopProtocol.SubCommand.CMD_WEEK_TOTAL_NOTIFY)) {
                WeekTotalNotify notify = (WeekTotalNotify) rsp;
                notifyClients(IRichTopClient.class, "onQueryWeekTotalRsp", notify.total.longValue());
            } else if (rsp.getSubAppId().equals(RichTopProtocol.SubCommand.CMD_LIVE_TOTAL_RSP)) {
                LiveTotalResponse response = (LiveTotalResponse) rsp;
                if (isCurrentChannel(response.cid, response.subCid)) {
                    notifyClients(IRichTopClient.class, "onQueryLiveTotalRsp", response.total.longValue());
                }
            } else if (rsp.getSubAppId().equals(RichTopProtocol.SubCommand.CMD_MY_GIFT_RSP)) {
                MyGiftResponse response = (MyGiftResponse) rsp;
                if (response.result.intValue() == 0) {
                    if (!isCurrentChannel(response.cid, response.subCid)) {
                        return;
                    }
                    loadRichTopGifts(response.cid, response.subCid, response.history, response.uid);
                }
            } else if (rsp.getSubAppId().equals(RichTopProtocol.SubCommand.CMD_LIVE_GIFT_RSP)) {
                LiveGiftResponse response = (LiveGiftResponse) rsp;
                if (response.result.intValue() == 0) {
                    if (!isCurrentChannel(response.cid, response.subCid)) {
                        return;
                    }
                    loadLiveGifts(response.cid, response.subCid, response.history);
                }
            }
        } else if (rsp.getAppId().equals(RichTopProtocol.ServiceIds.SERVICE_ID_LIVE_RANK)) {
            MLogger.debug(this, "onReceive " + rsp);
            if (rsp.getSubAppId().equals(RichTopProtocol.SubCommand.CMD_LIVE_RANK_RSP)) {
                LiveRankResponse response = (LiveRankResponse) rsp;
                if (response.result.intValue() == 0) {
                    // This service identifies the channel by topCid rather than cid.
                    if (!isCurrentChannel(response.topCid, response.subCid)) {
                        return;
                    }
                    loadLiveRichTop(response.topCid, response.subCid, response.contribution);
                }
            } else if (rsp.getSubAppId().equals(RichTopProtocol.SubCommand.CMD_LIVE_COUNT_RSP)) {
                LiveCountResponse response = (LiveCountResponse) rsp;
                if (isCurrentChannel(response.topCid, response.subCid)) {
                    notifyClients(IRichTopClient.class, "onQueryLiveCountRsp", response.hasLiveRichTop.intValue(), response.count.longValue());
                }
            }
        }
    }

    @CoreEvent(clientClass = IEntClient.class)
    public void onError(ProtoHeaderBase request, EntError error) {
        // Only these three list queries report onQueryRichTopError. Among the other requests, only
        // LiveCountRequest gets an error callback.
        if (request instanceof LiveGiftRequest || request instanceof MyGiftRequest || request instanceof WeekRankRequest) {
            notifyClients(IRichTopClient.class, "onQueryRichTopError", request, error);
        }

        // The LiveCountRequest error callback receives only the error, not the request.
        if (request.getAppId().equals(RichTopProtocol.ServiceIds.SERVICE_ID_LIVE_RANK) && request instanceof LiveCountRequest) {
            notifyClients(IRichTopClient.class, "onQueryLiveCountError", error);
        }
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void leaveCurrentChannel(ChannelInfo curChannelInfo) {
        // Every cache is dropped, so the next channel starts empty.
        clear();
    }

    private void loadLiveGifts(long cid, long subCid, List<Map<String, String>> history) {
        // The list is cleared and refilled in place, so a caller holding the reference from
        // getLiveGiftList sees the new entries.
        liveGiftList.clear();
        for (Map<String, String> map : history) {
            RichTopLiveGiftInfo giftInfo = new RichTopLiveGiftInfo();
            giftInfo.uid = StringUtils.safeParseLong(map.get("UID"));
            giftInfo.giftId = StringUtils.safeParseInt(map.get("PROPTYPE"));
            giftInfo.giftLevel = StringUtils.safeParseInt(map.get("LEVEL"));
            giftInfo.giftNumber = StringUtils.safeParseLong(map.get("PROPNUM"));
            giftInfo.guardLevel = StringUtils.safeParseInt(map.get("GUARD"));
            giftInfo.nobleLevel = StringUtils.safeParseInt(map.get("NOBLE"));
            giftInfo.nick = map.get("NICK");
            giftInfo.timeSpan = StringUtils.safeParseLong(map.get("TIMESTAMP"));
            liveGiftList.add(giftInfo);
        }
        notifyClients(IRichTopClient.class, "onQueryRichTopLiveGift", cid, subCid, liveGiftList);
    }

    /**
     * Week rank maps are keyed by Uint32 field ids from RichTopProtocol, not by names.
     */
    private void loadRichTop(long cid, long subCid, List<Map<Uint32, String>> rank) {
        richTopList.clear();
        // A null or empty rank still clears the cache and notifies with an empty list.
        if (rank != null && rank.size() > 0) {
            for (Map<Uint32, String> map : rank) {
                RichTopInfo richTopInfo = new RichTopInfo();
                richTopInfo.uid = StringUtils.safeParseLong(map.get(RichTopProtocol.CMD_SERVICE_7003));
                richTopInfo.name = map.get(RichTopProtocol.CMD_SERVICE_7004);
                richTopInfo.portraitUrl = map.get(RichTopProtocol.CMD_SERVICE_11003);
                richTopInfo.profileUrl = map.get(RichTopProtocol.CMD_SERVICE_8001);
                richTopInfo.identity = StringUtils.safeParseInt(map.get(RichTopProtocol.CMD_SERVICE_8002));
                richTopInfo.level = StringUtils.safeParseInt(map.get(RichTopProtocol.CMD_SERVICE_8003));

                richTopList.add(richTopInfo);
            }
        }
        notifyClients(IRichTopClient.class, "onQueryRichTop", cid, subCid, richTopList);
    }

    private void loadLiveRichTop(long cid, long subCid, List<Map<String, String>> contribution) {
        liveRichTopList.clear();
        // A null or empty contribution list still clears the cache and notifies with an empty
        // list.
        if (contribution != null && contribution.size() > 0) {
            for (Map<String, String> map : contribution) {
                RichTopInfo richTopInfo = new RichTopInfo();
                richTopInfo.uid = StringUtils.safeParseLong(map.get("uid"));
                richTopInfo.name = map.get("nick");
                richTopInfo.portraitUrl = map.get("icon");
                richTopInfo.profileUrl = map.get("diamons");
                richTopInfo.identity = StringUtils.safeParseInt(map.get("identity"));
                richTopInfo.level = StringUtils.safeParseInt(map.get("level"));

                liveRichTopList.add(richTopInfo);
            }
        }
        notifyClients(IRichTopClient.class, "onQueryRichTopLive", cid, subCid, liveRichTopList);
    }

    /**
     * The response-level uid takes precedence over each entry's uid. With uid 5 every entry gets
     * 5. With uid 0, an entry whose uid string is 42 gets 42, and one without a uid stays 0.
     */
    private void loadRichTopGifts(long cid, long subCid, List<Map<String, String>> historyList, long uid) {
        richTopGiftList.clear();
        if (historyList != null && historyList.size() > 0) {
            for (Map<String, String> map : historyList) {
                RichTopGiftInfo giftInfo = new RichTopGiftInfo();
                String uidValue = map.get("uid");
                String giftTypeValue = map.get("PROPTYPE");
                String giftNameValue = map.get("giftName");
                String giftNumValue = map.get("PROPNUM");
                String amountValue = map.get("CTB");
                giftInfo.amount = amountValue;
                // The gift config lookup supplies the icon, the fallback name and the first-charge
                // flag. An unknown gift type leaves iconUrl empty.
                GiftConfigItemBase iconConfig = GiftConfigParser.getInstance().getGiftItem(StringUtils.safeParseInt(giftTypeValue));
                if (iconConfig != null) {
                    giftInfo.iconUrl = iconConfig.iconPath;
                } else {
                    giftInfo.iconUrl = "";
                }

                if (uid != 0) {
                    giftInfo.uid = uid;
                } else if (!TextUtils.isEmpty(uidValue)) {
                    giftInfo.uid = StringUtils.safeParseLong(uidValue);
                }

                // Only the logged-in user's own entries get a name, and every other entry keeps
                // the empty default.
                if (CoreManager.getAuthCore().isLogined() && giftInfo.uid != 0) {
                    if (giftInfo.uid == CoreManager.getAuthCore().getUserId()) {
                        if (CoreManager.getUserCore().getCurrentUserInfo() != null) {
                            //自己的记录使用当前登录用户的昵称
                            giftInfo.name = CoreManager.getUserCore().getCurrentUserInfo().nickName;
                        }
                    }
                }

                // A name in the record takes precedence over the configured gift name.
                if (!TextUtils.isEmpty(giftNameValue)) {
                    giftInfo.giftName = giftNameValue;
                } else if (iconConfig != null) {
                    giftInfo.giftName = iconConfig.name;
                }

                // giftNum stays null when the record has no PROPNUM.
                if (!TextUtils.isEmpty(giftNumValue)) {
                    giftInfo.giftNum = StringUtils.safeParseInt(giftNumValue);
                }

                // firstCharge is set only for free-gift configs whose business is first_charge.
                if (iconConfig instanceof FreeGiftConfigItem) {
                    FreeGiftConfigItem item = (FreeGiftConfigItem) iconConfig;
                    if (item.business == FreeGiftConfigItem.Business.first_charge) {
                        giftInfo.firstCharge = true;
                    }
                }
                richTopGiftList.add(giftInfo);
            }
        }
        notifyClients(IRichTopClient.class, "onQueryRichTopGift", cid, subCid, richTopGiftList);
    }

    /**
     * Reads the controller's current channel on each call. cid must equal topSid and subCid must
     * equal subSid.
     */
    private boolean isCurrentChannel(long cid, long subCid) {
        return cid == CoreManager.getChannelController().getCurrentChannelInfo().topSid &&
                subCid == CoreManager.getChannelController().getCurrentChannelInfo().subSid;
    }

    /**
     * 清空土豪，榜一大哥缓存
     */
    @Override
    public void clear() {
        // The lists are emptied in place rather than replaced, so references handed out by the
        // getters stay valid and become empty.
        richTopList.clear();
        liveRichTopList.clear();
        richTopGiftList.clear();
        liveGiftList.clear();
        loading = false;
    }

    @Override
    public void requestRichTop(int start, int limit) {
        // start becomes the offset and limit the limit field. The answer comes back later through
        // onReceive, not as a return value.
        WeekRankRequest request = new WeekRankRequest();
        request.limit = new Uint32(limit);
        request.offset = new Uint32(start);
        sendEntRequest(request);
    }

    @Override
    public void queryWeekTotal() {
        WeekTotalRequest request = new WeekTotalRequest();
        sendEntRequest(request);
    }

    @Override
    public void requestRichTopLive(int start, int limit) {
        LiveGiftRequest request = new LiveGiftRequest();
        request.limit = new Uint32(limit);
        request.offset = new Uint32(start);
        sendEntRequest(request);
    }

    @Override
    public void queryLiveTotal() {
        LiveTotalRequest request = new LiveTotalRequest();
        sendEntRequest(request);
    }

    @Override
    public void requestRichTopGift(int start, int limit) {
        MyGiftRequest request = new MyGiftRequest();
        request.limit = new Uint32(limit);
        request.offset = new Uint32(start);
        sendEntRequest(request);
    }

    @Override
    public void requestLiveRank(long type, long position, long topSid) {
        LiveRankRequest request = new LiveRankRequest();
        request.type = new Uint32(type);
        request.position = new Uint32(position);
        // topSid is sent in the request's uid field.
        request.uid = new Uint32(topSid);
        sendEntRequest(request);
    }

    @Override
    public void requestGuardRank(long type, long position, long topSid) {
        // Sends a LiveCountRequest, so the answer arrives as the CMD_LIVE_COUNT_RSP case in
        // onReceive and a failure as onQueryLiveCountError.
        LiveCountRequest request = new LiveCountRequest();
        request.type = new Uint32(type);
        request.position = new Uint32(position);
        request.uid = new Uint32(topSid);
        sendEntRequest(request);
    }
}
