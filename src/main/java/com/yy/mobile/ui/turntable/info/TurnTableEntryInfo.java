/*
 * Holds turntable configuration read from a string map, together with the nested page and gift
 * configs. parseEntryInfo fills the top-level values, then scans every key. "giftlist" keys become
 * GiftCfg entries, and "page_cfg_" keys become PageCfg entries, split by cost_type into
 * lotteryCfgs or pageCfgs, each given the matching "free_lottery" entry if the map has one. Each
 * list is then sorted by key. parseEntryInfo only appends to the lists, so calling clear first
 * keeps repeated parses from piling up duplicates. updateFreeLottery refreshes values and
 * free-lottery data on configs that already exist, while clearAccountInfo drops only the per-user
 * data.
 */
package com.yy.mobile.ui.turntable.info;

import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;

/**
 * 转盘活动信息。
 */
@DontProguardClass
public class TurnTableEntryInfo {
    public int status = 0;
    public String icon_src = "";
    public int icon_size;



    public String zip_url = "";
    public String zip_secret = "";
    public String bannerurl = "";
    public String out_name = "";
    public String out_url = "";
    public String out_icon = "";
    public float  web_page_ration = 0.0f;
    public int first_lottery;
    public int fast_times;
    public int money_num;
    /**
     * Page configs whose cost_type is anything other than LOTTERY_TYPE, in key order after
     * parseEntryInfo.
     */
    public ArrayList<PageCfg> pageCfgs = new ArrayList<PageCfg>();
    public ArrayList<GiftCfg> gifts = new ArrayList<GiftCfg>();
    /**
     * Page configs whose cost_type equals LOTTERY_TYPE (10), also in key order.
     */
    public ArrayList<PageCfg> lotteryCfgs = new ArrayList<PageCfg>();
    /**
     * Not set by any parser here; clear resets it to "".
     */
    public String filePath = "";

    public int coupon_qty = 0;
    public int fc_got_coupon= 0;//首充得到的礼券
    public int fc_coupon_can_get= 0;//今天能领的礼券
    public int fc_tomorrow_coupon= 0;//明天能领的礼券
    public int fc_lastday= 0;//剩余的天数
    /**
     * True only when the map holds all three of fc_got_coupon, fc_coupon_can_get and
     * fc_tomorrow_coupon.
     */
    public boolean hasFirstRecharge;


    /**
     * Filled by ParseStringToObject, so its field names must match the pair names in the page_cfg_
     * text. Only int, long and String fields can be set that way, which is why freeLottery is
     * attached separately. key is assigned after parsing, so it always holds the map key.
     */
    @DontProguardClass
    public static class PageCfg {
        public String key = "";
        public long cost;
        public String backupground  = "";
        public String pos1 = "";
        public String pos2 = "";
        public String pos3 = "";
        public String pos4 = "";
        public String pos5 = "";
        public String pos6 = "";
        public String pos7 = "";
        public String pos8 = "";
        public String tip1 = "";
        public String tip2 = "";
        public String tip3 = "";
        public String tip4 = "";
        public String tip5 = "";
        public String tip6 = "";
        public String tip7 = "";
        public String tip8 = "";
        public String turntable = "";
        public int cost_type;
        public int times;
        public TurnTableFreeLottery freeLottery;

        @Override
        public String toString() {
            return "PageCfg={cost="+cost                    +
                    "key="+key                              +
                    "times="+times                          +
                    "backupground="+backupground            +
                    "pos1="+pos1                            +
                    "pos2="+pos2                            +
                    "pos3="+pos3                            +
                    "pos4="+pos4                            +
                    "pos5="+pos5                            +
                    "pos6="+pos6                            +
                    "pos7="+pos7                            +
                    "pos8="+pos8                            +
                    "tip1="+tip1                            +
                    "tip2="+tip2                            +
                    "tip3="+tip3                            +
                    "tip4="+tip4                            +
                    "tip5="+tip5                            +
                    "tip6="+tip6                            +
                    "tip7="+tip7                            +
                    "tip8="+tip8                            +
                    "turntable="+turntable                  +
                    "cost_type="+cost_type                  +
                    "freeLottery="+(freeLottery == null ? freeLottery: freeLottery.toString())              +
                    "}";
        }
    }

    /**
     * Filled by reflection from a "giftlist" value. playAnim is boolean, so the parser never sets
     * it, and clearAccountInfo resets num and playAnim.
     */
    @DontProguardClass
    public static class GiftCfg {
        public String key = "";
        public int id;
        public String icon = "";
        public int type;
        public String name = "";
        public String treasure_box_url = "";
        public int fragment_target;
        public int fragment_num;
        public int grade;
        public String sponsor = "";
        public String tips = "";
        public boolean playAnim = false;

        public int num;

        @Override
        public String toString() {
            return "GiftCfg={id="+id+
                    "key="+key+
                    "icon="+icon+
                    "type="+type+
                    "name="+name+
                    "treasure_box_url="+treasure_box_url+
                    "fragment_target="+fragment_target+
                    "fragment_num="+fragment_num+
                    "grade="+grade+
                    "num="+num+
                    "sponsor="+sponsor+
                    "tips="+tips+
                    "}";
        }
    }



    //按钮类型
    public static final int LOTTERY_TYPE = 10;//抽奖按钮
    public static final int DIAMOND_TYPE = 20;

    /**
     * 把map里的对象翻译到对象中
     */
    public static void parseEntryInfo(Map<String, String> map, TurnTableEntryInfo info) {
        // A null map or null target makes the call do nothing, and the earlier values stay.
        if(map == null || info == null){
            MLogger.debug("TurnTable", "extendinfo or info is null");
            return;
        }

        info.status = StringUtils.safeParseInt(map.get("status"));
        // map.get returns null for an absent key, so string fields can become null, replacing
        // their "" defaults.
        info.icon_src = map.get("icon_src");
        info.icon_size = StringUtils.safeParseInt(map.get("icon_size"));
        info.zip_url = map.get("zip_url");
        info.zip_secret = map.get("zip_secret");
        info.bannerurl = map.get("bannerurl");
        info.out_name = map.get("out_name");
        info.out_url = map.get("out_url");
        info.out_icon = map.get("out_icon");
        info.web_page_ration = StringUtils.safeParseFloat(map.get("web_page_ration"));
        info.first_lottery = StringUtils.safeParseInt(map.get("first_lottery"));
        info.fast_times = StringUtils.safeParseInt(map.get("fast_times"));
        info.money_num = StringUtils.safeParseInt(map.get("money_num"));
        info.coupon_qty = StringUtils.safeParseInt(map.get("coupon_qty"));

        // fc_lastday is not part of the presence check. When the check fails, only the flag is
        // cleared and the earlier fc_ values stay as they were.
        if(map.containsKey("fc_got_coupon") && map.containsKey("fc_coupon_can_get") && map.containsKey("fc_tomorrow_coupon")){
            info.hasFirstRecharge = true;
            info.fc_got_coupon = StringUtils.safeParseInt(map.get("fc_got_coupon"));
            info.fc_coupon_can_get = StringUtils.safeParseInt(map.get("fc_coupon_can_get"));
            info.fc_tomorrow_coupon = StringUtils.safeParseInt(map.get("fc_tomorrow_coupon"));
            info.fc_lastday = StringUtils.safeParseInt(map.get("fc_lastday"));
        }else{
            info.hasFirstRecharge = false;
        }

        Iterator iterator = map.keySet().iterator();
        if (iterator == null){
            return ;
        }
        while (iterator.hasNext()){
            String key=(String)iterator.next();
            if(key==null) continue;

            // Any key with this prefix counts, for example "giftlist" or "giftlist3".
            if(key.startsWith("giftlist")){
                String giftInfo = map.get(key);
                // Skips a missing value, an empty value, or the literal text "null".
                if(giftInfo == null || "".equals(giftInfo) || "null".equals(giftInfo)){
                    continue;
                }
                GiftCfg cfg = new GiftCfg();
                ParseStringToObject.setFileValue(cfg, giftInfo);
                // Set after parsing, so a "key=" pair in the value is overwritten by the map key.
                cfg.key = key;
                // Appended to whatever the list already holds.
                info.gifts.add(cfg);
            }else if(key.startsWith("page_cfg_")){
                String pageCfg = map.get(key);
                if(pageCfg == null || "".equals(pageCfg) || "null".equals(pageCfg)){
                    continue;
                }
                PageCfg cfg = new PageCfg();
                ParseStringToObject.setFileValue(cfg, pageCfg);
                cfg.key = key;
                // cost_type comes from the parsed text, and a missing cost_type leaves 0, which
                // sends the config to pageCfgs.
                if(cfg.cost_type == LOTTERY_TYPE){
                    info.lotteryCfgs.add(cfg);
                }else{
                    info.pageCfgs.add(cfg);
                }

                // For example, "page_cfg_2" becomes "free_lottery_2". replace swaps every
                // occurrence of the substring, not just the prefix.
                String freeLotteryKey = key.replace("page_cfg", "free_lottery");
                String freeLotteryCfg = map.get(freeLotteryKey);
                if(freeLotteryCfg == null || "".equals(freeLotteryCfg) || "null".equals(freeLotteryCfg)){
                    // The page config has already been added, so this skips only the free-lottery
                    // attachment.
                    continue;
                }
                TurnTableFreeLottery freeLottery = new TurnTableFreeLottery();
                ParseStringToObject.setFileValue(freeLottery, freeLotteryCfg);
                freeLottery.key = freeLotteryKey;
                cfg.freeLottery = freeLottery;
            }
        }

        // Keys are compared as strings, so "page_cfg_10" sorts before "page_cfg_2". Keys are never
        // null here because each one comes from a map key.
        if (!info.pageCfgs.isEmpty()) {
            Collections.sort(info.pageCfgs, new Comparator() {
                @Override
                public int compare(Object obj1, Object obj2) {
                    return comparePageKeys((PageCfg) obj1, (PageCfg) obj2);
                }

                public int comparePageKeys(PageCfg pageCfg1, PageCfg pageCfg2) {
                    return pageCfg1.key.compareTo(pageCfg2.key);
                }
            });
        }

        if (!info.lotteryCfgs.isEmpty()) {
            Collections.sort(info.lotteryCfgs, new Comparator() {
                @Override
                public int compare(Object obj1, Object obj2) {
                    return comparePageKeys((PageCfg) obj1, (PageCfg) obj2);
                }

                public int comparePageKeys(PageCfg pageCfg1, PageCfg pageCfg2) {
                    return pageCfg1.key.compareTo(pageCfg2.key);
                }
            });
        }

        // The same string order applies to gifts: "giftlist10" comes before "giftlist2".
        if(!info.gifts.isEmpty()){
            Collections.sort(info.gifts, new Comparator() {
                @Override
                public int compare(Object obj1, Object obj2) {
                    return compareGiftKeys((GiftCfg) obj1, (GiftCfg) obj2);
                }

                public int compareGiftKeys(GiftCfg glfg1, GiftCfg gcfg2) {
                    return glfg1.key.compareTo(gcfg2.key);
                }
            });
        }
    }

    /**
     * Refreshes top-level values and the free-lottery data of existing page configs without
     * rebuilding any list. Unlike parseEntryInfo, it leaves out_name, out_url, out_icon and the
     * gifts untouched.
     */
    public static void updateFreeLottery(Map<String, String> map, TurnTableEntryInfo info) {
        if(map == null || info == null){
            MLogger.debug("TurnTable", "extendinfo or info is null");
            return;
        }

        info.status = StringUtils.safeParseInt(map.get("status"));
        info.icon_src = map.get("icon_src");
        info.icon_size = StringUtils.safeParseInt(map.get("icon_size"));
        info.zip_url = map.get("zip_url");
        info.zip_secret = map.get("zip_secret");
        info.bannerurl = map.get("bannerurl");
        info.web_page_ration = StringUtils.safeParseFloat(map.get("web_page_ration"));
        info.first_lottery = StringUtils.safeParseInt(map.get("first_lottery"));
        info.fast_times = StringUtils.safeParseInt(map.get("fast_times"));
        info.money_num = StringUtils.safeParseInt(map.get("money_num"));
        info.coupon_qty = StringUtils.safeParseInt(map.get("coupon_qty"));
        if(map.containsKey("fc_got_coupon") && map.containsKey("fc_coupon_can_get") && map.containsKey("fc_tomorrow_coupon")){
            info.hasFirstRecharge = true;
            info.fc_got_coupon = StringUtils.safeParseInt(map.get("fc_got_coupon"));
            info.fc_coupon_can_get = StringUtils.safeParseInt(map.get("fc_coupon_can_get"));
            info.fc_tomorrow_coupon = StringUtils.safeParseInt(map.get("fc_tomorrow_coupon"));
            info.fc_lastday = StringUtils.safeParseInt(map.get("fc_lastday"));
        }else{
            info.hasFirstRecharge = false;
        }

        // Each config's stored key is turned back into its "free_lottery" key so the current map
        // can be checked for a fresh entry.
        for(PageCfg cfg : info.pageCfgs){
            if(cfg == null || cfg.key == null) continue;

            String freeLotteryKey = cfg.key.replace("page_cfg", "free_lottery");
            String freeLotteryCfg = map.get(freeLotteryKey);
            // When the map has no usable value, the config keeps its previous freeLottery.
            if(freeLotteryCfg == null || "".equals(freeLotteryCfg) || "null".equals(freeLotteryCfg)){
                continue;
            }
            TurnTableFreeLottery freeLottery = new TurnTableFreeLottery();
            ParseStringToObject.setFileValue(freeLottery, freeLotteryCfg);
            freeLottery.key = freeLotteryKey;
            cfg.freeLottery = freeLottery;
        }
        for(PageCfg cfg : info.lotteryCfgs){
            if(cfg == null || cfg.key == null) continue;

            String freeLotteryKey = cfg.key.replace("page_cfg", "free_lottery");
            String freeLotteryCfg = map.get(freeLotteryKey);
            // The same rule holds for lottery configs: a missing value leaves the old freeLottery
            // in place.
            if(freeLotteryCfg == null || "".equals(freeLotteryCfg) || "null".equals(freeLotteryCfg)){
                continue;
            }
            TurnTableFreeLottery freeLottery = new TurnTableFreeLottery();
            ParseStringToObject.setFileValue(freeLottery, freeLotteryCfg);
            freeLottery.key = freeLotteryKey;
            cfg.freeLottery = freeLottery;
        }
    }

    /**
     * 清除跟某个用户的账户密切相关的信息
     */
    public static void clearAccountInfo(TurnTableEntryInfo info) {
        if(info == null){
            return;
        }
        // Keeps every config and list, and resets only per-user state. Coupon fields, fc_ values
        // and hasFirstRecharge are left as they are.
        info.first_lottery = 0;
        for(PageCfg page : info.pageCfgs){
            if(page == null){
                continue;
            }
            page.freeLottery = null;
        }

        for(PageCfg page : info.lotteryCfgs){
            if(page == null){
                continue;
            }
            page.freeLottery = null;
        }

        for(GiftCfg gift: info.gifts){
            if(gift == null){
                continue;
            }
            gift.num = 0;
            gift.playAnim = false;
        }
    }

    /**
     * Resets the top-level values listed here and empties all three lists. out_name, out_url,
     * out_icon, fast_times, money_num and the coupon and fc_ fields are not reset.
     */
    public static void clear(TurnTableEntryInfo info) {
        if(info == null){
            return;
        }

        info.status = 0;
        info.icon_src = "";
        info.icon_size = 0;
        info.zip_url = "";
        info.zip_secret = "";
        info.bannerurl = "";
        info.web_page_ration = 0.0f;
        info.first_lottery = 0;

        // Emptying the lists lets a following parseEntryInfo start fresh instead of appending to
        // the old entries.
        info.pageCfgs.clear();
        info.lotteryCfgs.clear();
        info.gifts.clear();
        info.filePath = "";
    }

    @Override
    public String toString() {
        return  "[status="+status+
                ",icon_src="+icon_src+
                ",icon_size="+icon_size+
                ",zip_url="+zip_url+
                ",zip_secret="+zip_secret+
                ",bannerurl="+bannerurl+
                ",out_name="+out_name+
                ",out_url="+out_url+
                ",out_icon="+out_icon+
                ",web_page_ration="+web_page_ration+
                ",first_lottery="+first_lottery+
                ",fast_times="+fast_times+
                ",money_num="+money_num+
                ",coupon_qty="+coupon_qty+
                ",fc_got_coupon="+fc_got_coupon+
                ",fc_coupon_can_get="+fc_coupon_can_get+
                ",fc_tomorrow_coupon="+fc_tomorrow_coupon+
                ",fc_lastday="+fc_lastday+
                ",pageCfgs="+(pageCfgs == null ? pageCfgs : pageCfgs.toString())+
                ",lotteryCfgs="+(lotteryCfgs == null ? lotteryCfgs : lotteryCfgs.toString())+
                ",gifts="+(gifts == null ? gifts : gifts.toString())+
                "]";
    }
}
