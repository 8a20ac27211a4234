/*
 * Holds one free-lottery tier, filled by ParseStringToObject from "name=value" text. Only its int,
 * long and String fields can be set that way. key is assigned afterwards to the map key, such as
 * "free_lottery_2".
 */
package com.yy.mobile.ui.turntable.info;

import com.yy.mobile.util.DontProguardClass;

/**
 * 免费赠送逻辑档位配置
 */
@DontProguardClass
public class TurnTableFreeLottery {
    public String key = "";
    public int times;
    public long cost;
    public int pmTimes;
    public int pmRandom;
    public int nextFree;
    public int freeLotteryTimes;
    public int currentTimes;
    public int needTimes;
    public int cost_type;

    @Override
    public String toString() {
        return  "FreeLottery={cost="+cost+
                "key="+key+
                "times="+times+
                "pmTimes="+pmTimes+
                "pmRandom="+pmRandom+
                "nextFree="+nextFree+
                "freeLotteryTimes="+freeLotteryTimes+
                "currentTimes="+currentTimes+
                "needTimes="+needTimes+
                "cost_type="+cost_type+
                "}";
    }
}
