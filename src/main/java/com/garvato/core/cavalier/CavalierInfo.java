/*
 * Serializable record of one user's knight state: level, honour values, idle and consumed days,
 * due times, medal and combo levels. Callers fill the public fields; hasReward combines three of
 * them to decide whether a reward is waiting, and toString prints every field.
 */
package com.garvato.core.cavalier;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.DontProguardClass;

import java.io.Serializable;

/**
 * 骑士信息相关的类
 */
@DontProguardClass
public class CavalierInfo implements Serializable {
    public long uid;                 //用户UID
    public String userName;          //骑士称号
    public boolean knight;                 //是否是骑士
    public int level;                //骑士等级
    public float value;              //荣誉值
    public boolean fullLevel;              //是否已达到最大等级
    public int nextLevel;            //下一个等级
    public long nextLevelValue;      //下一个等级商品值
    public float upgradeValue;       //升级所需荣誉值
    public boolean noble;            //是否是贵族
    public int idelDays;             //闲置天数
    public int reduceDays;           //消耗天数
    /**
     * isshow and ispromote are int flags rather than booleans; hasReward treats only ispromote ==
     * 0 as not promoting.
     */
    public int isshow;               //是否显示骑士
    public int ispromote;            //是否进入升级流程，即弹出升级进度条
    /**
     * Due times are kept as strings and are never parsed in this class.
     */
    public String dueTime;           //骑士过期时间
    public float growValue;          //每天成长的
    public boolean isdraw;                 //骑士勋章当前骑士天数，满足发奖状态
    public int medalLevel;           //骑士勋章等级
    public int comboLevel;           //连击等级
    public String comboDueTime;      //连击过期时间

    public CavalierInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * A reward needs knight to be true, then either isdraw or a full level with ispromote at 0.
     * Example: knight true, isdraw false, fullLevel true, ispromote 1 gives false; change
     * ispromote to 0 and it gives true; with knight false the result is always false.
     */
    public boolean hasReward() {
        return knight && (isdraw || (fullLevel && ispromote == 0));
    }

    @Override
    public String toString() {
        return "CavalierInfo{" +
                "uid=" + uid +
                ", userName='" + userName + '\'' +
                ", knight=" + knight +
                ", level=" + level +
                ", value=" + value +
                ", fullLevel=" + fullLevel +
                ", nextLevel=" + nextLevel +
                ", nextLevelValue=" + nextLevelValue +
                ", upgradeValue=" + upgradeValue +
                ", isNoble=" + noble +
                ", idelDays=" + idelDays +
                ", reduceDays=" + reduceDays +
                ", isShow=" + isshow +
                ", ispromote=" + ispromote +
                ", dueTime=" + dueTime +
                ", growValue=" + growValue +
                ", isDraw=" + isdraw +
                ", medalLevel=" + medalLevel +
                ", comboLevel=" + comboLevel +
                ", comboDueTime=" + comboDueTime +
                '}';
    }
}
