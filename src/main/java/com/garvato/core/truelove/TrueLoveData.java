package com.garvato.core.truelove;

import com.garvato.core.CoreManager;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.yyprotocol.core.Uint32;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The true-love (fan group) data that TrueLoveImpl receives: the user's anchors, their fan groups
 * and ranks, and the checks the screens make against them.
 */
public class TrueLoveData {

    /** Users marked as true-love fans by the contribution list, by uid. */
    public static final Map<Long, Boolean> trueLoveMap = new ConcurrentHashMap<Long, Boolean>();

    private static boolean showTitleBar = false;

    public static boolean isShowTitleBar() {
        return showTitleBar;
    }

    /** The logged-in user is the anchor on the current top mic. */
    public static boolean isCurrentUserAnchor() {
        long uid = CoreManager.getAuthCore().getUserId();
        return uid > 0 && uid == CoreManager.getChannelController().getCurrentTopMicId();
    }

    public static boolean isMyselfTopMicAndAnchor() {
        return CoreManager.getAuthCore().isLogined() && isCurrentUserAnchor();
    }

    /** The anchor entry as the true-love answers decode it (see com.garvato.core.truelove.TrueLoveAnchorInfo). */
    public static class AnchorInfo extends com.garvato.core.truelove.TrueLoveAnchorInfo {
    }

    /** The fan group as TrueLoveImpl reads it (see com.garvato.core.truelove.GroupMedalInfo). */
    public static class GroupMedalInfo extends com.garvato.core.truelove.GroupMedalInfo {
        public GroupMedalInfo(Map<String, String> ext) {
            super(ext);
        }
    }

    /** One line of a fan group rank list. */
    public static class TreasureGroupRank {
        public String rank;
        public String groupPicUrl;
        public String groupNickName;
        public String anchorNickName;
        public String vitality;
        /** The fan group's anchor. */
        public long anchorid;

        public TreasureGroupRank(Map<String, String> map) {
            rank = map.get("rank");
            groupPicUrl = map.get("groupPicUrl");
            groupNickName = map.get("groupNickName");
            anchorNickName = map.get("anchorNickName");
            vitality = map.get("vitality");
            anchorid = StringUtils.safeParseLong(map.get("anchorid"));
        }
    }

    /** One member of a fan group. */
    public static class TreasureGroupUser {
        public String icon;
        public String nick;
        public String score;

        public TreasureGroupUser(Map<String, String> map) {
            icon = map.get("icon");
            nick = map.get("nick");
            score = map.get("score");
        }
    }

    /** The true-love caches and checks (see com.garvato.core.truelove.AutoFlowerUtils). */
    public static class AutoFlowerUtils extends com.garvato.core.truelove.AutoFlowerUtils {
    }

    public static class Checker {
        public static boolean isTrueLoveTarget(Uint32 anchorId) {
            return AutoFlowerUtils.isTrueLove(anchorId);
        }
    }
}
