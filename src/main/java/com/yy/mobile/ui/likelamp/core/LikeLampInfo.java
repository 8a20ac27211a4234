/*
 * A serializable record of one lamp event. It holds the fan's uid and nick, first-time and
 * high-chance markers kept as ints, a times count, the config version, a month-pay marker kept as
 * a string, source strings, extra info and an on-screen marker. Its string fields start empty.
 */
package com.yy.mobile.ui.likelamp.core;

import com.yy.mobile.util.DontProguardClass;

import java.io.Serializable;

@DontProguardClass
public class LikeLampInfo implements Serializable {

    /**粉丝uid*/
    public long fansUid;

    /**fansNick*/
    public String fansNick = "";

    /**是否首次*/
    public int isFirst;

    /**次数*/
    public int times;

    /**lampConfVer*/
    public String lampConfVer = "";

    /**isMonthPayLamp*/
    public String isMonthPayLamp = "";

    /**sourceStr*/
    public String sourceStr = "";

    /**source*/
    public String source = "";

    /**isHighChanceUser*/
    public int isHighChanceUser;

    /**扩展信息*/
    public String extInfo = "";

    /**是否在屏幕上显示*/
    public int isShowOnScreen;

    public LikeLampInfo(){}

    @Override
    public String toString() {
        // Lists every field except isShowOnScreen.
        return "LikeLampInfo{" +
                "fansUid=" + fansUid +
                ", fansNick='" + fansNick + '\'' +
                ", isFirst=" + isFirst +
                ", times=" + times +
                ", lampConfVer='" + lampConfVer + '\'' +
                ", isMonthPayLamp='" + isMonthPayLamp + '\'' +
                ", sourceStr='" + sourceStr + '\'' +
                ", source='" + source + '\'' +
                ", isHighChanceUser=" + isHighChanceUser +
                ", extInfo='" + extInfo + '\'' +
                '}';
    }
}
