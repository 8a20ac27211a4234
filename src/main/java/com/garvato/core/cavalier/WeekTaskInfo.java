/*
 * Holds a user's weekly task progress: current day of the total, tasks completed of the total, and
 * a free chest count.
 */
package com.garvato.core.cavalier;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.DontProguardClass;

/**
 * 每周任务信息
 */
@DontProguardClass
public class WeekTaskInfo {
    public long uid;
    public int day; //当前天数
    public int totalDay;
    public int completed; //当前完成数量
    public int total; //完成任务的总数
    public int amount; //免费宝箱数

    public WeekTaskInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Prints every field except uid.
     */
    @Override
    public String toString() {
        return "WeekTaskInfo{" +
                "day=" + day +
                ", totalDay=" + totalDay +
                ", completed=" + completed +
                ", total=" + total +
                ", amount=" + amount +
                '}';
    }
}
