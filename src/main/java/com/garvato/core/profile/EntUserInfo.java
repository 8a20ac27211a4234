/*
 * Serializable profile record that ProfileCoreImpl fills from a profile response's string
 * attribute map and hands to clients through onRequestProfile. The string constants are the map
 * keys it reads. Numeric fields stay 0 when their key is missing or empty. String fields start as
 * empty strings, but they are overwritten with whatever the map holds, including null for absent
 * keys.
 */
package com.garvato.core.profile;

import com.dodola.rocoo.Hack;

import java.io.Serializable;

public class EntUserInfo implements Serializable {
    /**
     * Values stored in isLiving. ProfileCoreImpl uses the same 0 and 1 through its own private
     * constants.
     */
    public static class Status {
        public static final int INACTIVE = 0;
        public static final int ACTIVE = 1;

        public Status() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public long uid;
    /**
     * Set to 1 when the response version equals 1, otherwise 0.
     */
    public int userType;
    /**
     * level comes from "entLevel", currentLv from "entCurrent" and nextLv from "entNext".
     */
    public int level;
    /**
     * anthorLv comes from "acrLevel", and anthorCurrentLv and anthorNextLv come from "acrCurrent"
     * and "acrNext".
     */
    public int anthorLv;
    public int currentLv;
    public int nextLv;
    public int anthorCurrentLv;
    public int anthorNextLv;
    public String artName = "";
    public String nickName = "";
    public String signCh = "";
    public String signChLong = "";
    public String videoUrl = "";
    public String artIntroduce = "";
    /**
     * ProfileCoreImpl.onReceive does not set gender, nickName or careNum, so those keep their
     * initial values.
     */
    public int gender = 0;
    public int careNum;
    /**
     * Holds Status.ACTIVE only when the "isliving" value is exactly "1".
     */
    public int isLiving;
    /**
     * topId and subId come from "topCid" and "subCid", roomId from "roomid" and roomIdLong from
     * "long_roomid". Each is parsed as a long.
     */
    public long topId = 0l;
    public long subId = 0l;
    public long roomId = 0l;
    public long roomIdLong = 0l;

    public static final String USER_ID = "uid";
    public static final String USERINFO_TYPE = "type";
    public static final String USERINFO_ENT_LEVEL = "entLevel";
    public static final String USERINFO_ANCHOR_LEVEL = "acrLevel";
    public static final String USERINFO_ENT_CUR_VALUE = "entCurrent";
    public static final String USERINFO_ENT_NEXT_VALUE = "entNext";
    public static final String USERINFO_ANCHOR_CUR_VALUE = "acrCurrent";
    public static final String USERINFO_ANCHOR_NEXT_VALUE = "acrNext";
    public static final String USERINFO_ANCHOR_NAME = "anchorName";
    public static final String USERINFO_SIGNED_CH = "signch";
    public static final String USERINFO_SIGNED_LONGCH = "long_signch";
    public static final String VIDEO = "video";
    public static final String USERINFO_BRIEF = "brief";
    public static final String USERINFO_MY_FLLOW_NUM = "follows";
    public static final String USERINFO_ANCHOR_ISLIVING = "isliving";
    public static final String USERINFO_LIVING_TOPCHID = "topCid";
    public static final String USERINFO_LIVING_SUBCHID = "subCid";
    public static final String USERINFO_ROOMID = "roomid";
    public static final String USERINFO_LIVINGROOM_LONGID = "long_roomid";

    public EntUserInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Lists every instance field and wraps string values in single quotes.
     */
    @Override
    public String toString() {
        return "EntUserInfo{" +
                "uid=" + uid +
                ", userType=" + userType +
                ", level=" + level +
                ", anthorLv=" + anthorLv +
                ", currentLv=" + currentLv +
                ", nextLv=" + nextLv +
                ", anthorCurrentLv=" + anthorCurrentLv +
                ", anthorNextLv=" + anthorNextLv +
                ", artName='" + artName + '\'' +
                ", nickName='" + nickName + '\'' +
                ", signCh='" + signCh + '\'' +
                ", signChLong='" + signChLong + '\'' +
                ", videoUrl='" + videoUrl + '\'' +
                ", artIntroduce='" + artIntroduce + '\'' +
                ", gender=" + gender +
                ", careNum=" + careNum +
                ", isLiving=" + isLiving +
                ", topId=" + topId +
                ", subId=" + subId +
                ", roomId=" + roomId +
                ", roomIdLong=" + roomIdLong +

                '}';
    }
}
