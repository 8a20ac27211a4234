/*
 * Holds one row of a rich ranking: user id, display name, portrait and profile URLs, identity,
 * level, noble type and rank. Two instances are equal, and hash the same, whenever their uid
 * matches, so hash sets and maps keep at most one entry per user even if the other fields differ.
 */
package com.yy.mobile.ui.richtop.core;

public class RichTopInfo{
    /**用户账号*/
    public long uid;
    /**名称*/
    public String name = "";
    /**头像*/
    public String portraitUrl = "";
    /**主播主页*/
    public String profileUrl = "";
    /**身份*/
    public int identity;
    /**用户等级*/
    public int level;

    /** 贵族类型 */
    public int actNobleType = 0;
    /**排名*/
    public int rank;

    public RichTopInfo() {
    }


    @Override
    public String toString() {
        // Leaves out profileUrl, actNobleType and rank, so two entries that print the same may
        // still differ in those fields.
        return "RichTopInfo{" +
                "uid=" + uid +
                ", name='" + name + '\'' +
                ", portraitUrl='" + portraitUrl + '\'' +
                ", identity=" + identity +
                ", level=" + level +
                '}';
    }

    @Override
    public int hashCode() {
        return Long.valueOf(uid).hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RichTopInfo that = (RichTopInfo)o;

        return uid == that.uid;

    }
}
