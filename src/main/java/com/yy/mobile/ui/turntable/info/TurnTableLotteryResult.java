/*
 * Holds the outcome of one turntable draw, built by parseLotteryResult from a string map. Scalar
 * values are parsed directly. added_gift_map and reward_map are read from "id=count" lists, and
 * every "free_lottery_" key becomes a TurnTableFreeLottery stored under that key.
 */
package com.yy.mobile.ui.turntable.info;

import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.StringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 存储每次抽奖的结果
 */
@DontProguardClass
public class TurnTableLotteryResult {
    // 错误码
    public static final int PPAY_BONUS_RSP_ERR_NONE = 0;
    public static final int PPAY_BONUS_RSP_ERR_CFG = 1;
    public static final int PPAY_BONUS_RSP_ERR_PAY = 2;
    public static final int PPAY_BONUS_RSP_ERR_DB = 3;
    public static final int PPAY_BONUS_RSP_ERR_SSDB = 4;
    public static final int PPAY_BONUS_RSP_ERR_ON = 6;
    public static final int PPAY_BONUS_RSP_ERR_CONGEST = 7;
    public static final int PPAY_BONUS_RSP_ERR_MAIXU = 8;

    /**
     * Stays -1 when parseLotteryResult receives a null map, since the result argument is then
     * ignored.
     */
    public int result = -1;
    public String banner;

    public int giftId;
    public int num;
    public int showId;
    public int rewardCnt = -1;
    public int freeType;

    public  long returnValue;
    public int coupon_qty;
    public int cost_type;

    /**
     * The constructor creates all three maps, so they are never null, and toString calls toString
     * on them without a check.
     */
    public Map<Integer, Integer> added_gift_map;
    public Map<Integer, Integer> reward_map;
    public Map<String, TurnTableFreeLottery> freeLotteries;

    public TurnTableLotteryResult() {
        result = -1;
        rewardCnt = -1;
        added_gift_map = new HashMap<Integer, Integer>();
        reward_map = new HashMap<Integer, Integer>();
        freeLotteries = new HashMap<String, TurnTableFreeLottery>();
    }


    /**
     * A null map gives a result object holding only the constructor defaults: result and rewardCnt
     * at -1 and empty maps.
     */
    public static TurnTableLotteryResult parseLotteryResult(int result, Map<String, String> map) {
        TurnTableLotteryResult lotteryResult = new TurnTableLotteryResult();
        if (map != null) {
            lotteryResult.result = result;
            lotteryResult.showId = StringUtils.safeParseInt(map.get("showId"));
            lotteryResult.giftId = StringUtils.safeParseInt(map.get("giftId"));
            lotteryResult.num = StringUtils.safeParseInt(map.get("num"));
            lotteryResult.rewardCnt = StringUtils.safeParseInt(map.get("rewardCnt"));
            lotteryResult.banner = map.get("banner");
            lotteryResult.freeType = StringUtils.safeParseInt(map.get("freeType"));
            // The field is long, but the value is parsed with safeParseInt, so it only covers the
            // int range.
            lotteryResult.returnValue = StringUtils.safeParseInt(map.get("returnValue"));
            lotteryResult.coupon_qty = StringUtils.safeParseInt(map.get("coupon_qty"));
            lotteryResult.cost_type = StringUtils.safeParseInt(map.get("cost_type"));

            String added_gift_map = map.get("added_gift_map");
            if (added_gift_map != null) {
                // For example, "3=1,5=2" gives {3=1, 5=2}. When a key repeats, the later pair
                // wins.
                String[] entries = added_gift_map.split(",");
                for (String entry : entries) {
                    if (entry == null)
                        continue;
                    String[] arrKeyValue = entry.split("=");
                    // Entries like "3" or "3=1=2" do not split into exactly two parts and are
                    // skipped.
                    if (arrKeyValue.length != 2)
                        continue;
                    lotteryResult.added_gift_map.put(
                            StringUtils.safeParseInt(arrKeyValue[0]),
                            StringUtils.safeParseInt(arrKeyValue[1]));
                }
            }

            String reward_map = map.get("reward_map");
            if (reward_map != null) {
                // Parsed by the same rules as added_gift_map.
                String[] entries = reward_map.split(",");
                for (String entry : entries) {
                    if (entry == null)
                        continue;
                    String[] arrKeyValue = entry.split("=");
                    if (arrKeyValue.length != 2)
                        continue;
                    lotteryResult.reward_map.put(
                            StringUtils.safeParseInt(arrKeyValue[0]),
                            StringUtils.safeParseInt(arrKeyValue[1]));
                }
            }

            Iterator iterator = map.keySet().iterator();
            if(iterator == null){
                return lotteryResult;
            }
            while (iterator.hasNext()){
                String key=(String)iterator.next();
                if(key==null) continue;

                String value = map.get(key);
                // Empty values and the literal text "null" are skipped before the prefix check.
                if(value == null || "".equals(value) || "null".equals(value)){
                    continue;
                }

                // Each entry is stored under its full map key, so a key that appears again simply
                // replaces the earlier entry.
                if(key.startsWith("free_lottery_")){
                    TurnTableFreeLottery freeLottery = new TurnTableFreeLottery();
                    ParseStringToObject.setFileValue(freeLottery, value);
                    freeLottery.key = key;
                    lotteryResult.freeLotteries.put(key, freeLottery);
                }
            }

        }

        return lotteryResult;
    }


    @Override
    public String toString() {
        return  "TurnTableLotteryResult={result="+result+
                ", showId="+showId                      +
                ", giftId="+giftId                      +
                ", num="+num                            +
                ", rewardCnt="+rewardCnt                +
                ", banner="+banner                      +
                ", freeType="+freeType                  +
                ", returnValue="+returnValue            +
                ", added_gift_map="+added_gift_map.toString()  +
                ", reward_map="+reward_map.toString()          +
                ", coupon_qty="+coupon_qty              +
                ", cost_type="+cost_type                +
                "}";
    }
}
