package com.garvato.core.truelove;

import com.garvato.core.CoreManager3;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.yyprotocol.core.Marshallable;
import com.yy.mobile.yyprotocol.core.Packer;
import com.yy.mobile.yyprotocol.core.ProtocolCodec;
import com.yy.mobile.yyprotocol.core.ProtocolInputStream;
import com.yy.mobile.yyprotocol.core.Uint32;

import java.util.HashMap;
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
        long uid = CoreManager3.getAuthCore().getUserId();
        return uid > 0 && uid == CoreManager3.getChannelController().getCurrentTopMicId();
    }

    public static boolean isMyselfTopMicAndAnchor() {
        return CoreManager3.getAuthCore().isLogined() && isCurrentUserAnchor();
    }

    /** One anchor the user is a true-love fan of (the values of PTLoveAllTloveAnchorRsp's map). */
    public static class AnchorInfo2 implements Marshallable {
        public Uint32 topSid = new Uint32(0);
        public Uint32 leftDay = new Uint32(0);
        /** The same days left, under the name MainActivity reads. */
        public Uint32 leftDays = leftDay;
        public Uint32 remainingDays = leftDay;
        public Uint32 renewClick = new Uint32(0);
        public Uint32 closeXuFeiTipsResult = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public void marshall(Packer packer) {
            packer.push(topSid).push(leftDay).push(renewClick);
        }

        @Override
        public void unmarshall(ProtocolInputStream input) {
            topSid = input.popUint32();
            leftDay = leftDays = remainingDays = input.popUint32();
            renewClick = input.popUint32();
            ProtocolCodec.readStringStringMap(input, extendInfo);
        }

        @Override
        public String toString() {
            return "AnchorInfo2{topSid=" + topSid + ", leftDay=" + leftDay + ", renewClick=" + renewClick + "}";
        }
    }

    /** The user's fan group (its medal, level, rank and notice), read from a response's extend. */
    public static class GroupMedalInfo {
        public long result;
        public long uid;
        public long aid;
        public String groupNick;
        public String groupPic;
        public String groupMedalName;
        public String actualMedal;
        public String actualFansLevel;
        public String bgLevel;
        public boolean isCBA;
        public int groupLevel;
        public int maxLevel;
        public long nextLevel;
        public long vitality;
        public long groupRank;
        public long numb;
        public long score;
        public long scoreRank;
        public long usrRank;
        public String notice;
        public String joinTime;
        public String endTime;

        public GroupMedalInfo(Map<String, String> ext) {
            if (ext == null) {
                return;
            }
            aid = StringUtils.safeParseLong(ext.get("aid"));
            groupNick = ext.get("groupNick");
            groupPic = ext.get("groupPic");
            groupMedalName = ext.get("groupMedalName");
            actualMedal = ext.get("actualMedal") != null ? ext.get("actualMedal") : groupMedalName;
            actualFansLevel = ext.get("actualFansLevel");
            bgLevel = ext.get("bgLevel");
            isCBA = "1".equals(ext.get("type"));
            groupLevel = StringUtils.safeParseInt(ext.get("groupLevel"));
            maxLevel = StringUtils.safeParseInt(ext.get("maxLevel"));
            nextLevel = StringUtils.safeParseLong(ext.get("nextLevel"));
            vitality = StringUtils.safeParseLong(ext.get("vitality"));
            groupRank = StringUtils.safeParseLong(ext.get("groupRank"));
            numb = StringUtils.safeParseLong(ext.get("numb"));
            score = StringUtils.safeParseLong(ext.get("score"));
            scoreRank = StringUtils.safeParseLong(ext.get("scoreRank"));
            usrRank = StringUtils.safeParseLong(ext.get("usrRank"));
            notice = ext.get("notice");
            joinTime = ext.get("joinTime");
            endTime = ext.get("endTime");
        }

        @Override
        public String toString() {
            return "GroupMedalInfo{result=" + result + ", uid=" + uid + ", aid=" + aid + ", groupNick=" + groupNick
                    + ", medal=" + actualMedal + ", fansLevel=" + actualFansLevel + ", groupLevel=" + groupLevel + "}";
        }
    }

    /** One line of a fan group rank list. */
    public static class TreasureGroupRank {
        public String rank;
        public String groupPicUrl;
        public String groupNickName;
        public String anchorNickName;
        public String vitality;

        public TreasureGroupRank(Map<String, String> map) {
            rank = map.get("rank");
            groupPicUrl = map.get("groupPicUrl");
            groupNickName = map.get("groupNickName");
            anchorNickName = map.get("anchorNickName");
            vitality = map.get("vitality");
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

    /** The caches that TrueLoveImpl fills from its responses, and the checks made on them. */
    public static class AutoFlowerUtils {
        /** The user's true-love anchors by anchor uid; replaced by each PTLoveAllTloveAnchorRsp. */
        public static Map<Uint32, AnchorInfo2> anchorInfoMap = new HashMap<Uint32, AnchorInfo2>();
        /** Fan groups by uid and anchor uid joined. */
        public static final Map<String, GroupMedalInfo> treasureGroupMap = new ConcurrentHashMap<String, GroupMedalInfo>();
        public static final Map<String, GroupMedalInfo> groupInfoMap = treasureGroupMap;
        public static final Map<String, GroupMedalInfo> groupInfoCache = treasureGroupMap;
        public static final Map<String, GroupMedalInfo> medalInfos = treasureGroupMap;
        /** Fan groups by uid. */
        public static final Map<String, GroupMedalInfo> userTreasureGroupMap = new ConcurrentHashMap<String, GroupMedalInfo>();
        public static final Map<String, GroupMedalInfo> userMedalInfos = userTreasureGroupMap;
        /** Auto-flower growth by uid. */
        public static final Map<Long, Long> autoFlowerMap = new ConcurrentHashMap<Long, Long>();

        public static AnchorInfo2 getAnchorInfo(Uint32 anchorId) {
            return anchorInfoMap.get(anchorId);
        }

        /** The user is a true-love fan of this anchor. */
        public static boolean isTrueLove(Uint32 anchorId) {
            return anchorId != null && anchorInfoMap.containsKey(anchorId);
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
            return isTrueLove(Uint32.toUInt(CoreManager3.getChannelController().getCurrentTopMicId()));
        }
    }

    public static class Checker {
        public static boolean isTrueLoveTarget(Uint32 anchorId) {
            return AutoFlowerUtils.isTrueLove(anchorId);
        }
    }
}
