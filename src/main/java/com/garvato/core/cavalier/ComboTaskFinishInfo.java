/*
 * Serializable record of a finished combo task: the user's current and previous levels, tail light
 * and diamond counts, an upgrade flag, a goal, the maximum level and a web page address. It also
 * has a flag for whether the web view is shown.
 */
package com.garvato.core.cavalier;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.DontProguardClass;

import java.io.Serializable;

/**
 * 连击任务完成
 */

@DontProguardClass
public class ComboTaskFinishInfo implements Serializable {
    public int curLevel;
    public long uid;  //用户uid
    public int oldLevel;  //用户等级
    public int tailLight;     //尾灯
    public int diamondNum;   //钻石
    /**
     * Int flag rather than boolean; only the stored number is kept here.
     */
    public int exFlag;  //是否升级状态
    public String upgradeGoal; //升级目标
    /**
     * goalValue holds the number while upgradeGoal is a separate string; nothing here keeps the
     * two in agreement.
     */
    public int goalValue; //目标值，如果达到此值，就升级
    public int maxLevel; //连击最大值
    public String webData;   //连击活动html地址
    /**
     * Starts false and is left out of toString, so logged output never shows it.
     */
    public boolean isWebShow = false;//web是否展示


    public ComboTaskFinishInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public String toString() {
        return "ComboTaskFinishInfo{" +
                "curLevel=" + curLevel +
                ", uid=" + uid +
                ", oldLevel=" + oldLevel +
                ", tailLight=" + tailLight +
                ", diamondNum=" + diamondNum +
                ", exFlag=" + exFlag +
                ", upgradeGoal='" + upgradeGoal + '\'' +
                ", goalValue=" + goalValue +
                ", maxLevel=" + maxLevel +
                ", webData='" + webData + '\'' +
                '}';
    }
}
