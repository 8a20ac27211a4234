package com.garvato.core.truelove;

import com.garvato.core.CoreManager;
import com.yy.mobile.yyprotocol.core.Uint32;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The caches that TrueLoveImpl fills from its responses, and the checks made on them. */
public class AutoFlowerUtils {
    /** The user's true-love anchors by anchor uid; refilled by each PTLoveAllTloveAnchorRsp. */
    public static final Map<Uint32, TrueLoveData.AnchorInfo> anchorInfoMap = new HashMap<Uint32, TrueLoveData.AnchorInfo>();
    public static final Map<Uint32, TrueLoveData.AnchorInfo> trueLoveInfoMap = anchorInfoMap;
    /** Fan groups by uid and anchor uid joined. */
    public static final Map<String, TrueLoveData.GroupMedalInfo> treasureGroupMap = new ConcurrentHashMap<String, TrueLoveData.GroupMedalInfo>();
    public static final Map<String, TrueLoveData.GroupMedalInfo> groupInfoMap = treasureGroupMap;
    public static final Map<String, TrueLoveData.GroupMedalInfo> groupInfoCache = treasureGroupMap;
    public static final Map<String, TrueLoveData.GroupMedalInfo> medalInfos = treasureGroupMap;
    /** Fan groups by uid. */
    public static final Map<String, TrueLoveData.GroupMedalInfo> userTreasureGroupMap = new ConcurrentHashMap<String, TrueLoveData.GroupMedalInfo>();
    public static final Map<String, TrueLoveData.GroupMedalInfo> userMedalInfos = userTreasureGroupMap;
    /** Auto-flower growth by uid. */
    public static final Map<Long, Long> autoFlowerMap = new ConcurrentHashMap<Long, Long>();

    public static TrueLoveData.AnchorInfo getAnchorInfo(Uint32 anchorId) {
        return anchorInfoMap.get(anchorId);
    }

    /** The user is a true-love fan of this anchor. */
    public static boolean isTrueLove(Uint32 anchorId) {
        return anchorId != null && anchorInfoMap.containsKey(anchorId);
    }

    public static boolean hasTrueLove(Uint32 anchorId) {
        return isTrueLove(anchorId);
    }

    /** Flowers come by themselves to a user whose auto-flower growth is above 0. */
    public static boolean isAutoFlowerEnabled() {
        Long growth = autoFlowerMap.get(CoreManager.getAuthCore().getUserId());
        return growth != null && growth > 0;
    }

    public static boolean isTrueLoveUser(Uint32 anchorId) {
        return isTrueLove(anchorId);
    }

    public static boolean isTrueLoveMember(Uint32 anchorId) {
        return isTrueLove(anchorId);
    }

    public static boolean isTrueLoveAnchor(Uint32 anchorId) {
        return isTrueLove(anchorId);
    }

    public static boolean isTrueLoveEnabled(Uint32 anchorId) {
        return isTrueLove(anchorId);
    }

    /** The user is a true-love fan of the anchor on the current top mic. */
    public static boolean isTrueLoveLv() {
        return isTrueLove(Uint32.toUInt(CoreManager.getChannelController().getCurrentTopMicId()));
    }
}
