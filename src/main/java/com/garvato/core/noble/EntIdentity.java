/*
 * Holds the current user's noble identity in static state: myInfo under many alias names, the own
 * growth data in myIdentity, the current growup card, and queues and lists of level-up cards,
 * honour changes and mall VIP broadcasts. The nested classes fill themselves from NobleCoreHelper
 * responses, events and warnings through their constructors and set methods. The status checks
 * combine myInfo.level with the expiry seconds of currentCard, and the URL builders join webHost,
 * a WebEntry path and query parameters. Everything here is static, so every caller reads and
 * writes the same objects.
 */
package com.garvato.core.noble;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import com.yy.mobile.util.StringUtils;

/**
 * 当前用户的贵族身份: NobleCore 写入, 频道与礼物界面读取.
 */
public class EntIdentity {

    /** 贵族网页所在主机, 由设置改写. */
    public static String webHost = "http://localhost/";
    /**
     * These four strings are concatenated once, when the class is initialized, so they carry the
     * webHost value of that moment; the URL methods below read webHost again on every call.
     */
    public static String WEEK_TASK_URL = webHost + "task/week";
    public static String DIAMOND_SHOP_URL = webHost + "diamond/shop";
    public static String onlineBusinessUrl = webHost + "business/online";
    public static String onlineBusinessLandscapeUrl = webHost + "business/online?landscape=1";

    public static final MyInfo myInfo = new MyInfo();
    /** 与 myInfo 同一份数据. */
    public static final MyInfo nobleInfo = myInfo;
    /**
     * Like nobleInfo, each of these five further names is the same object as myInfo, so a change
     * made through one shows through all of them.
     */
    public static final MyInfo userInfo = myInfo;
    public static final MyInfo instance = myInfo;
    public static final MyInfo selfInfo = myInfo;
    public static final MyInfo selfIdentity = myInfo;
    public static final MyInfo current = myInfo;
    /** The own noble's honour growth that the gift panel's level bar shows. */
    public static final Identity myIdentity = new Identity();
    /** Whether the gift panel shows the noble talent tip. */
    public static final IdentityConfig identityConfig = new IdentityConfig();
    /**
     * Not final, so it may be replaced by another card; isExpired and isActNoble read the expiry
     * seconds of whichever card is held here when they run.
     */
    public static GrowupCard currentCard = new GrowupCard();
    public static Object flashLightRsp;
    public static String flashLightUri;
    public static String nobleImageUri;

    /**
     * Cards waiting to be shown; mergeQueue moves every card of one queue to the front of another.
     */
    public static final LinkedList<GrowupCard> levelUpQueue = new LinkedList<>();
    public static final LinkedList<GrowupCard> myLevelUpQueue = new LinkedList<>();
    public static final List<GrowupCard> topUpList = new ArrayList<>();
    public static final List<GrowupCard> myTopUpList = new ArrayList<>();
    public static final List<HonourInfo> honourChanges = new ArrayList<>();
    /** 商城贵宾 (频道观众 AudienceUserInfo). */
    public static final List mallVipList = new ArrayList();
    public static final LinkedList<MallVipBroadcast> vipBroadcastQueue = new LinkedList<>();

    /**
     * Each constant carries the page path appended to webHost; several constants share a path,
     * such as open_noble and channelNobleOpen, and so build the same URL from the same arguments.
     */
    public enum WebEntry {
        open_noble("noble/open"),
        channelNobleOpen("noble/open"),
        channelNobleRecharge("noble/renew"),
        noble_center("noble/center"),
        moreItemNobleSet("noble/privilege"),
        moreItemNobleGrowup("noble/growup"),
        channelTrueLoveOpen("truelove/open"),
        channelTrueLoveRecharge("truelove/renew"),
        ture_love_new_web("truelove/index"),
        truelove_introduce("truelove/introduce"),
        true_love_person_center_web("truelove/center"),
        true_love_person_fans_web("truelove/fans"),
        lamp_web("lamp/index"),
        task_list_web("task/list"),
        star_task_web("task/star"),
        week_task_reward_web("task/week/reward"),
        first_recharge("recharge/first"),
        profile("noble/profile");

        public final String path;

        WebEntry(String path) {
            this.path = path;
        }
    }

    public static class MyInfo extends NobleInfo {
        public int overDueState;
        /** Seconds, as the noble card answers set them; "0" until then, since their readers parse them as numbers. */
        public String dueTime = "0";
        public String currentTime = "0";
        public int dueFlag;
        public int actNobleWarnExp;
        public long topCid;
        public long subCid;
        /** "1" male, else female; the gift and noble requests carry it with the noble image. */
        public String sex = "";
        /** The noble identity name that the chat emotions are keyed by. */
        public String identity = "";
    }

    public static class IdentityConfig {
        public boolean showNobleTips;
    }

    public static class Identity {
        public int nobleType;
        public int upgradeFlag;
        public boolean showUpgradeTips;
        /** 1 when the honour level is capped. */
        public int cappedState;
        public long honourLevel;
        public long honourValue;
        public long levelBaseValue;
        public long nextLevelValue;
        public long expireSeconds;

        /**
         * The own growup card as served: its noble level, honour level (the card's sub level) and
         * honour, its time left, a growth upgrade (levelUpType 2) and the capped month
         * (isFengDingUp "1").
         */
        public void set(NobleCoreHelper.NobleGrowupCardRsp card) {
            // upgradeFlag becomes 1 only for levelUpType 2, so a purchase (type 1) or any other
            // type leaves it 0.
            nobleType = card.nobleLevel.intValue();
            honourLevel = card.subLevel.longValue();
            honourValue = card.honour.longValue();
            expireSeconds = card.expireSeconds.longValue();
            upgradeFlag = card.levelUpType.intValue() == 2 ? 1 : 0;
            // Calling equals on "1" keeps a missing isFengDingUp key from throwing: an absent key
            // gives cappedState 0, as does any value other than "1".
            cappedState = "1".equals(card.extend.get("isFengDingUp")) ? 1 : 0;
        }

        /** The own honour change: the honour and the value of the next honour level. */
        public void set(NobleCoreHelper.NobleHonourChangedEvent event) {
            // Only the honour and the next level's value change; honourLevel, levelBaseValue and
            // the other fields keep what the last card set.
            honourValue = event.honourValue.longValue();
            nextLevelValue = event.nextLevelValue.longValue();
        }

        /**
         * Zeroes every field, including showUpgradeTips and levelBaseValue, which neither set
         * method writes.
         */
        public void reset() {
            nobleType = 0;
            upgradeFlag = 0;
            showUpgradeTips = false;
            cappedState = 0;
            honourLevel = 0;
            honourValue = 0;
            levelBaseValue = 0;
            nextLevelValue = 0;
            expireSeconds = 0;
        }
    }

    public static class GrowupCard {
        public long uid;
        public String nick = "";
        public int nobleLevel;
        public long expireSeconds;
        public long actExpireSeconds;
        public long dueFlag;
        public long honour;
        public long honourRank;
        public String label = "";
        public int showSeconds;
        /** 1 a purchase, 2 a growth upgrade (the card's levelUpType). */
        public int upgradeType;
        public int subLevel;
        /** Seconds since 1970, as text. */
        public String upgradeTime = "";
        public String imageUri = "";
        /** "1" male. */
        public String sex = "";
        /** The own noble's expiry tip: coupons expiring today, the renewal rebate percent, the renewal coupon. */
        public int couponCount;
        public int rebateDeposit;
        public int renewCouponAmount;
        /** The profile page's super noble mark and its icon. */
        public boolean isSuper;
        public String superIconUrl = "";

        public GrowupCard() {
        }

        /** The card of a growth response; the upgrade time, image, sex, label and show time come in its extend. */
        public GrowupCard(NobleCoreHelper.NobleGrowupCardRsp rsp) {
            // The number fields are converted from the response's wrapper values; nick is taken
            // from the response as it is.
            uid = rsp.uid.longValue();
            nick = rsp.nick;
            nobleLevel = rsp.nobleLevel.intValue();
            subLevel = rsp.subLevel.intValue();
            expireSeconds = rsp.expireSeconds.longValue();
            actExpireSeconds = rsp.actExpireSeconds.longValue();
            dueFlag = rsp.dueFlag.longValue();
            honour = rsp.honour.longValue();
            honourRank = rsp.honourRank.longValue();
            upgradeType = rsp.levelUpType.intValue();
            // Each text field falls back to "" when its key is absent, so none of them is null
            // after construction; the numeric extras go through StringUtils.safeParseInt, and
            // isSuper is true only for the exact value "1".
            Map<String, String> ext = rsp.extend;
            label = ext.get("jifen") != null ? ext.get("jifen") : "";
            showSeconds = StringUtils.safeParseInt(ext.get("showTime"));
            upgradeTime = ext.get("upgradeTime") != null ? ext.get("upgradeTime") : "";
            imageUri = ext.get("imageUri") != null ? ext.get("imageUri") : "";
            sex = ext.get("sex") != null ? ext.get("sex") : "";
            couponCount = StringUtils.safeParseInt(ext.get("voucherNum"));
            rebateDeposit = StringUtils.safeParseInt(ext.get("rebateDeposit"));
            renewCouponAmount = StringUtils.safeParseInt(ext.get("renewCouponAmount"));
            isSuper = "1".equals(ext.get("isSuper"));
            superIconUrl = ext.get("superIconUrl") != null ? ext.get("superIconUrl") : "";
        }

        /**
         * Sets every field back to what the no-argument constructor leaves: zero, false, or "" for
         * the text fields.
         */
        public void reset() {
            uid = 0;
            nick = "";
            nobleLevel = 0;
            expireSeconds = 0;
            actExpireSeconds = 0;
            dueFlag = 0;
            honour = 0;
            honourRank = 0;
            label = "";
            showSeconds = 0;
            upgradeType = 0;
            subLevel = 0;
            upgradeTime = "";
            imageUri = "";
            sex = "";
            couponCount = 0;
            rebateDeposit = 0;
            renewCouponAmount = 0;
            isSuper = false;
            superIconUrl = "";
        }
    }

    public static class HonourInfo {
        public long honour;
        public long honourRank;

        /**
         * Keeps only the honour and its rank; the event's honourValue and nextLevelValue are read
         * by Identity.set, not here.
         */
        public HonourInfo(NobleCoreHelper.NobleHonourChangedEvent event) {
            honour = event.honour.longValue();
            honourRank = event.honourRank.longValue();
        }
    }

    public static class BuyNobleInfo {
        public long uid;
        public int level;
        public String nick;
        /** 0 购买广播, 1 任务晋升, 2 蓝钻协议. */
        public int type;
    }

    public static class MallVipBroadcast {
        public long uid;
        public int grade;
        public String nick;
        public String label;
        public int showInChannel;
        public int showDelay;
    }

    public static class SaleCommissionInfo {
        public long anchorUid;
        public long buyerUid;
        public int buyerLevel;
        public String nick;
        public long commission;
        public String time;

        public SaleCommissionInfo() {
        }

        /**
         * Copies the warning field by field, converting its wrapper numbers to long and int.
         */
        public SaleCommissionInfo(NobleCoreHelper.SaleCommissionWarn warn) {
            anchorUid = warn.anchorUid.longValue();
            buyerUid = warn.buyerUid.longValue();
            buyerLevel = warn.buyerLevel.intValue();
            nick = warn.nick;
            commission = warn.commission.longValue();
            time = warn.time;
        }
    }

    /** 贵族页面地址: 主播, 顶级频道, 子频道与当前用户. */
    public static String getWebUrl(WebEntry entry, long anchorUid, long topSid, long subSid, long uid) {
        // Example: for noble_center with anchorUid 10, topSid 20, subSid 30 and uid 40 the result
        // is webHost + "noble/center?anchorUid=10&sid=20&ssid=30&uid=40"; webHost is read at each
        // call, so a changed host takes effect at once.
        return webHost + entry.path + "?anchorUid=" + anchorUid + "&sid=" + topSid + "&ssid=" + subSid + "&uid=" + uid;
    }

    /**
     * This method and the five that follow with the same five parameters return exactly what
     * getWebUrl returns.
     */
    public static String buildWebUrl(WebEntry entry, long anchorUid, long topSid, long subSid, long uid) {
        return getWebUrl(entry, anchorUid, topSid, subSid, uid);
    }

    public static String getWebEntryUrl(WebEntry entry, long anchorUid, long topSid, long subSid, long uid) {
        return getWebUrl(entry, anchorUid, topSid, subSid, uid);
    }

    public static String buildWebEntryUrl(WebEntry entry, long anchorUid, long topSid, long subSid, long uid) {
        return getWebUrl(entry, anchorUid, topSid, subSid, uid);
    }

    public static String buildUri(WebEntry entry, long anchorUid, long topSid, long subSid, long uid) {
        return getWebUrl(entry, anchorUid, topSid, subSid, uid);
    }

    public static String buildUrl(WebEntry entry, long anchorUid, long topSid, long subSid, long uid) {
        return getWebUrl(entry, anchorUid, topSid, subSid, uid);
    }

    public static String buildTopMicUrl(WebEntry entry, long anchorUid, long topSid, long subSid, long uid) {
        return getWebUrl(entry, anchorUid, topSid, subSid, uid);
    }

    public static boolean isNoble() {
        // Any level above 0 counts as noble regardless of expiry; the level comes from myInfo, not
        // from currentCard.
        return myInfo.level > 0;
    }

    /** 有贵族等级, 但正式与体验期限都已用完. */
    public static boolean isExpired() {
        // Example: level 3 with expireSeconds 0 and actExpireSeconds 0 is expired; with
        // actExpireSeconds 600 it is not, and isActNoble then holds if currentCard.nobleLevel is
        // above 0.
        return isNoble() && currentCard.expireSeconds <= 0 && currentCard.actExpireSeconds <= 0;
    }

    /** The profile page's text for an expired noble. */
    public static String getExpireText() {
        // The level name is prepended whatever the state; with level 0 the name is empty and only
        // the expired suffix is left.
        return getNobleLevelName() + "已过期";
    }

    public static boolean isNobleExpired() {
        return isExpired();
    }

    public static boolean hasNoble() {
        // True only for a level above 0 with time left on the formal or the trial period;
        // needOpenNoble and the other aliases below all turn on this.
        return isNoble() && !isExpired();
    }

    public static boolean hasNobleIdentity() {
        return hasNoble();
    }

    public static boolean isCurrentUserNoble() {
        return hasNoble();
    }

    public static boolean needOpenNoble() {
        return !hasNoble();
    }

    public static boolean shouldOpenNoble() {
        return needOpenNoble();
    }

    public static boolean isNobleDisabled() {
        // The same test as isExpired under another name.
        return isExpired();
    }

    public static boolean isNobleInfoEmpty() {
        // Empty means myInfo's uid is 0 or less; the level is not consulted.
        return myInfo.uid <= 0;
    }

    public static boolean isInvalid() {
        return isNobleInfoEmpty();
    }

    /** 体验贵族: 正式身份过期后仍有体验时间. */
    public static boolean isActNoble() {
        return checkActNoble(currentCard.nobleLevel, currentCard.actExpireSeconds, currentCard.expireSeconds);
    }

    public static boolean checkActNoble(int nobleLevel, long actExpireSeconds, long expireSeconds) {
        // Example: level 2, actExpireSeconds 300 and expireSeconds 0 give true; any positive
        // expireSeconds gives false, because a trial noble is one whose formal time has run out.
        return nobleLevel > 0 && actExpireSeconds > 0 && expireSeconds <= 0;
    }

    private static final String[] NOBLE_NAMES = {"", "骑士", "勋爵", "子爵", "伯爵", "侯爵", "公爵", "君王"};

    public static String getNobleName(int level) {
        // Index 0 holds "" and levels 1 to 7 map to the names; 0, negative levels and 8 or more
        // all give "", so no level can go out of the array's bounds.
        return level > 0 && level < NOBLE_NAMES.length ? NOBLE_NAMES[level] : "";
    }

    public static String getIdentityName(int level) {
        return getNobleName(level);
    }

    public static String getNobleLevelName() {
        return getNobleName(myInfo.level);
    }

    /** The own noble level as the level-up banner shows it: the noble name and the honour level. */
    public static String getNobleLevelText() {
        // Joins myInfo's level with myIdentity's honourLevel: level 2 with honour level 5 gives
        // the level-2 name followed by "LV5".
        return getNobleLevelName() + "LV" + myIdentity.honourLevel;
    }

    /** The week star page. */
    public static String getWeekStarUri() {
        return webHost + "weekstar/index";
    }

    /** A page for the channel's anchor and the user, with the user's fan type and medal. */
    public static String getWebUrl(WebEntry entry, long anchorUid, long topSid, long subSid, long uid, String userType, String medalUrl) {
        // Appends userType and the URL-encoded medalUrl to the five-parameter URL; a null medalUrl
        // comes back null from encodeParam and joins the string as the text "null".
        return getWebUrl(entry, anchorUid, topSid, subSid, uid) + "&userType=" + userType + "&medalUrl=" + encodeParam(medalUrl);
    }

    private static String encodeParam(String value) {
        if (value == null) {
            return null;
        }
        try {
            // Every Java platform must support UTF-8, so the catch branch, which returns the value
            // unencoded, is not expected to run; URLEncoder turns spaces into "+".
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /** A page that needs only one value of the user's, such as the registration date. */
    public static String getWebEntryUrl(WebEntry entry, String value) {
        // The value joins the query as it is given, without the anchor, channel and uid parameters
        // the other builders add.
        return webHost + entry.path + "?value=" + value;
    }

    public static void mergeQueue(LinkedList<GrowupCard> target, LinkedList<GrowupCard> own) {
        // The own cards go in front of target in their own order, then own is emptied: target [C]
        // and own [A, B] end as [A, B, C] and [].
        target.addAll(0, own);
        own.clear();
    }
}
