/*
 * Client-side core for activity medals: it sends medal requests over the ent protocol, handles the
 * replies and keeps medal data for the logged-in user and for other users. onReceive splits the
 * replies by sub-URI: PMobile replies go unchanged to IActMedalClient listeners, and
 * activity-medal replies are parsed into userMedal, medalCache and medalInfoList. getMedal reads
 * that state and, on a miss for another user, sends refreshMedal. getExtendInfo turns the user's
 * medal list into a flat string map, and parseMedal reads such a map back into one ActMedalInfo.
 * Joining a channel or logging out resets the state, and a join also re-requests the user's own
 * medal.
 */
package com.yy.mobile.ui.actmedal.core;

import android.content.Context;
import android.support.v4.util.LongSparseArray;

import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.protos.ProtoHeaderBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActMedalCoreImpl extends AbstractBaseCore implements ActMedalCore {

    private static final String TAG = "ActMedalCoreImpl";
    /**
     * A reply is used only when its result equals RESULT_SUCCESS and its platform is one of the
     * two medal types below.
     */
    public static final int RESULT_SUCCESS = 0;
    public static final int MEDAL_TYPE_PRIMARY = 4;
    public static final int MEDAL_TYPE_SECONDARY = 5;
    /** 勋章ID列表 Key */
    public static final String USER_MEDAL_ID_LIST_KEY = "userMedalIDList";
    /** 勋章地址 Key 前缀 */
    public static final String USER_MEDAL_URL_PREFIX = "userMedalUrl_";
    /** 用户Id Key */
    public static final String UID_KEY = "uid";
    /** 活动Id Key */
    public static final String ACT_ID_KEY = "actid";
    /** 主播Id Key */
    public static final String ANCHOR_UID_KEY = "anchoruid";
    /** 优先级 Key */
    public static final String PRIORITY_KEY = "priority";
    /** 勋章信息 Key */
    public static final String MEDAL_INFO_KEY ="madel_info";
    /** 勋章下载地址Key */
    public static final String URL_KEY ="url";
    /** 勋章是否显示*/
    public static final String MARK_SHOW_KEY = "mark_show";
    /** 勋章在哪个背景模版显示*/
    public static final String SHOW_TYPE_KEY ="showtype";
    public static final int FLAG_ENABLED=1;

    /**
     * dp size returned as pixels by getBadgeWidth and getBadgeHeight.
     */
    public static final int MEDAL_WIDTH_DP = 70;
    public static final int MEDAL_HEIGHT_DP = 20;
    /**
     * Medal of the logged-in user, kept apart from medalCache because updateMedal refuses that
     * user's uid.
     */
    public ActMedalInfo userMedal = null;
    /**
     * Medals of other users keyed by uid; trimMedalCache runs before each put to bound its size.
     */
    private LongSparseArray<ActMedalInfo> medalCache = new LongSparseArray<ActMedalInfo>();
    /**
     * Whole extend list of the last accepted reply that named the logged-in user;
     * buildUserMedalUrlMap reads it.
     */
    private List<Map<String, String>> medalInfoList = new ArrayList<>();
    private Map<String, String> medalUrlMap = new HashMap<>();
    /**
     * Marks medalUrlMap as built from the current medalInfoList; resetUserMedal clears it so the
     * map is rebuilt.
     */
    private boolean medalMapBuilt = false;

    /**
     * Registering the protocols lets onReceive cast the incoming headers to the medal reply
     * classes.
     */
    public ActMedalCoreImpl() {
        CoreManager.addClient(this);
        ActMedalProtocols.registerProtocols();
    }

    @CoreEvent(clientClass = IEntClient.class)
    public void onReceive(ProtoHeaderBase headerBase) {
        if (headerBase.getAppId() == ActMedalProtocols.ActMedalServiceId.serviceId) {
            if (headerBase.getSubAppId() == ActMedalProtocols.ActMedalUris.pMobileRspUri) {
                // Delivered by method name, so the string must match the method on
                // IActMedalClient, as in ActMedalController.onActMedalInfoRsp.
                CoreManager.notifyClients(IActMedalClient.class, "onActMedalInfoRsp", ((ActMedalProtocols.PMobileActMedalRsp)headerBase).extendList);
            } else if (headerBase.getSubAppId() == ActMedalProtocols.ActMedalUris.rspUri) {
                handleMedalResponse((ActMedalProtocols.ActivityMedalRsp) headerBase);
            }
        }
    }

    private void handleMedalResponse(ActMedalProtocols.ActivityMedalRsp rsp) {
        if (rsp == null) {
            return;
        }
        MLogger.debug(TAG, rsp.toString());
        // refreshMedal sends platform 4 and secondaryId 1, so its replies pass this check.
        if (rsp.result.intValue() == RESULT_SUCCESS &&
                (rsp.platform.intValue() == MEDAL_TYPE_PRIMARY ||
                rsp.platform.intValue() == MEDAL_TYPE_SECONDARY ) && rsp.secondaryId.intValue() == 1 ) {

            if (!EmptyUtils.empty(rsp.extendList)) {
                try {
                    // The break at the end of the body means the loop handles at most one medal:
                    // the first entry whose show type is "0" or "2". Earlier entries of other
                    // types still run the uid check, so an entry for the user with showtype "1"
                    // sets medalInfoList even though it is skipped.
                    for (Map<String, String> extend:rsp.extendList) {
                        long uid = StringUtils.safeParseLong(extend.get(UID_KEY));
                        if (uid == CoreManager.getAuthCore().getUserId()) {
                            // The list object itself is kept, so the clear in resetUserMedal later
                            // empties this same reply list.
                            medalInfoList = rsp.extendList;
                        }

                        String showType = extend.get(SHOW_TYPE_KEY);
                        String url = extend.get(URL_KEY);
                        String level = extend.get(MEDAL_INFO_KEY);
                        int priority = StringUtils.safeParseInt(extend.get(PRIORITY_KEY));
                        ActMedalInfo info = new ActMedalInfo(level, url);
                        info.priority = priority;

                        // only show types "0" and "2" are handled
                        if (!"0".equals(showType) && !"2".equals(showType)) {
                            continue;
                        }
                        if (uid == CoreManager.getAuthCore().getUserId()) {
                            userMedal = info;
                        } else {
                            updateMedal(uid, info);
                        }
                        //save the medal image to memory cache
                        ImageLoader.getInstance().loadImageWithListener(url,
                                new RecycleImageView(getContext()),
                                DecodeOptions.getSmallOptions(),
                                0,
                                0,
                                ImageLoader.getInstance().getDefaultImageConfig(),
                                null, null);
                        break;
                    }
                } catch (Throwable e) {
                    MLogger.error(TAG, e);
                }
            }

        }
    }

    /**
     * Removes one entry, at index 0, when the size is over 200; since LongSparseArray keeps keys
     * sorted, that is the smallest uid, not the oldest entry. Called before each put, the cache
     * can reach 201 entries: at 200 nothing is removed and the put makes 201.
     */
    private void trimMedalCache() {
        if (medalCache == null) {
            medalCache = new LongSparseArray<ActMedalInfo>();
        }
        try {
            if (medalCache.size() > 200) {
                medalCache.removeAt(0);
            }
        } catch (Throwable e) {
            MLogger.error(TAG, e);
        }
    }

    @Override
    public void clearMedal(long userId) {
        if (userId > 0) {
            ActMedalProtocols.PMobileActMedalReq req = new ActMedalProtocols.PMobileActMedalReq();
            Map<String, String> map = new HashMap<String, String>();
            map.put(UID_KEY, String.valueOf(userId));
            map.put(ActMedalCoreImpl.ACT_ID_KEY, "0");
            req.extendList.add(map);
            sendEntRequest(req);
        }
    }

    @Override
    public void refreshMedal(long userId) {
        if (userId != 0) {
            if (userId == CoreManager.getAuthCore().getUserId()) {
                resetUserMedal();
            }
            List<Map<String, String>> extendList = new ArrayList<>();
            Map<String, String> extendMap = new HashMap<>();
            extendMap.put(UID_KEY, String.valueOf(userId));
            extendMap.put(ACT_ID_KEY, "0");
            extendMap.put(ANCHOR_UID_KEY, "0");
            extendList.add(extendMap);
            sendMedalRequest("1", 4, 1, extendList);
        }
    }


    /**
     * A null extendList leaves the request's own default list in place.
     */
    private void sendMedalRequest(String onceKey, int platform, int secondaryId, List<Map<String, String>> extendList) {
        ActMedalProtocols.ActivityMedalReq req = new ActMedalProtocols.ActivityMedalReq();
        req.onlyKey = onceKey;
        req.platform = new Uint32(platform);
        req.secondaryId = new Uint32(secondaryId);
        if(extendList != null) {
            req.extendList = extendList;
        }
        sendEntRequest(req);
    }

    @Override
    public ActMedalInfo getMedal(long uid) {
        ActMedalInfo medal = null;
        if (uid == 0) {
            medal = null;
        } else if (uid == CoreManager.getAuthCore().getUserId()) {
            medal = userMedal;
        } else {
            medal = medalCache.get(uid);
            if (medal == null) {
                refreshMedal(uid);
            }
        }
        return medal;
    }

    @Override
    public void updateMedal(long uid, ActMedalInfo medalInfo) {
        if(medalInfo == null) {
            return;
        }
        if (uid != CoreManager.getAuthCore().getUserId()) {
            trimMedalCache();
            medalCache.put(uid, medalInfo);
        }
    }

    @Override
    public Map<String, String> getExtendInfo() {
        if (medalUrlMap.size() <= 0) {
            if (!medalMapBuilt) {
                buildUserMedalUrlMap();
            }
        }
        return medalUrlMap;
    }

    /**
     * Example: entries {madel_info A, showtype 2, url u1} and {madel_info B, showtype 0, url u2}
     * give userMedalUrl_A:2 to u1, userMedalUrl_B:0 to u2 and userMedalIDList "A:2,B:0". A missing
     * key is joined as the text "null".
     */
    private void buildUserMedalUrlMap() {
        if (medalInfoList != null && medalInfoList.size() > 0) {
            medalUrlMap.clear();
            String userMedalIdList = "";
            for (Map<String, String> infoMap:medalInfoList) {
                //勋章信息附加展示类型，用于查找指定模版的展示勋章
                String info = infoMap.get(MEDAL_INFO_KEY) + ":" +
                        infoMap.get(SHOW_TYPE_KEY);

                String url = infoMap.get(URL_KEY);
                userMedalIdList += info +",";
                medalUrlMap.put(USER_MEDAL_URL_PREFIX+info, url);
            }
            if (!StringUtils.isNullOrEmpty(userMedalIdList)) {
                // Drops the trailing comma left by the loop.
                userMedalIdList = userMedalIdList.substring(0, userMedalIdList.length()-1);
                medalUrlMap.put(USER_MEDAL_ID_LIST_KEY, userMedalIdList);
            }
            medalMapBuilt = true;
        }
    }

    @Override
    public ActMedalInfo parseMedal(Map<String, String> extendInfo) {
        ActMedalInfo info = null;
        String medalIds = "";
        String url = "";
        try {
            medalIds = extendInfo.get(USER_MEDAL_ID_LIST_KEY);
            if (StringUtils.isNullOrEmpty(medalIds)) {
                return info;
            }
            String[] ids = medalIds.split(",");
            String id = "";
            // first entry whose show type is "0" or "2"
            if (ids != null && ids.length > 0) {
                for (String item:ids) {
                    if (!StringUtils.isNullOrEmpty(item)) {
                        String[] itemArr = item.split(":");
                        if (itemArr.length == 2 && ("0".equals(itemArr[1]) || "2".equals(itemArr[1]))) {
                            id = item;
                            break;
                        }
                    }
                }
            }
            if (!StringUtils.isNullOrEmpty(id)) {
                url = extendInfo.get(ActMedalCoreImpl.USER_MEDAL_URL_PREFIX + id);
                if (!StringUtils.isNullOrEmpty(id) && !StringUtils.isNullOrEmpty(url)) {
                    info = new ActMedalInfo(id, url);
                }
            }
        } catch (Throwable e) {
            MLogger.error(TAG, e);
        }
        return info;
    }

    @Override
    public int getBadgeWidth(Context context) {
        return (int) ScreenUtils.dipToPx(MEDAL_WIDTH_DP, context);
    }

    @Override
    public int getBadgeHeight(Context context) {
        return (int) ScreenUtils.dipToPx(MEDAL_HEIGHT_DP, context);
    }

    @CoreEvent(clientClass=IAuthClient.class)
    public void onLoginSucceed(long completeUserId) {
        MLogger.debug(TAG, "onLoginSucceed -> " + completeUserId);
    }

    @CoreEvent(clientClass=IChannelLinkClient.class)
    public void onJoinChannelSuccess(ChannelInfo info) {
        clear();
        refreshMedal(CoreManager.getAuthCore().getUserId());
    }

    @CoreEvent(clientClass=IAuthClient.class)
    public void onLogout() {
        clear();
    }

    private void clear() {
        if (medalCache != null) {
            medalCache.clear();
        }
        resetUserMedal();
    }

    /**
     * Also drops the user's medal map, so getExtendInfo rebuilds it from the next accepted reply.
     */
    private void resetUserMedal() {
        if (medalInfoList != null) {
            medalInfoList.clear();
        }
        medalMapBuilt = false;
        medalUrlMap.clear();
        userMedal = null;
    }
}
