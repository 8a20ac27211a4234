/*
 * The constructor copies text fields straight from a map keyed by field name, and converts number
 * fields with StringUtils.safeParseLong or safeParseInt. A null map leaves every field at its Java
 * default. result and uid are never set by the constructor, so whoever builds the object must fill
 * them.
 */
package com.garvato.core.truelove;

import com.yy.mobile.util.StringUtils;

import java.util.Map;

/** The user's fan group (its medal, level, rank and notice), read from a response's extend. */
public class GroupMedalInfo {
    /**
     * Public and never touched by the constructor, so each stays 0 unless the caller sets it.
     */
    public long result;
    public long uid;
    public long aid;
    public String groupNick;
    public String groupPic;
    public String groupMedalName;
    public String actualMedal;
    public String actualFansLevel;
    public String bgLevel;
    public boolean isCBA;
    public int groupLevel;
    public int maxLevel;
    public long nextLevel;
    public long vitality;
    public long groupRank;
    public long numb;
    public long score;
    public long scoreRank;
    public long usrRank;
    public String notice;
    public String joinTime;
    public String endTime;

    public GroupMedalInfo(Map<String, String> ext) {
        // A null map returns at once, leaving the strings null, the numbers 0 and isCBA false.
        if (ext == null) {
            return;
        }
        aid = StringUtils.safeParseLong(ext.get("aid"));
        groupNick = ext.get("groupNick");
        groupPic = ext.get("groupPic");
        groupMedalName = ext.get("groupMedalName");
        // Falls back to groupMedalName only when the actualMedal value is null. An empty string is
        // kept as it is.
        actualMedal = ext.get("actualMedal") != null ? ext.get("actualMedal") : groupMedalName;
        actualFansLevel = ext.get("actualFansLevel");
        bgLevel = ext.get("bgLevel");
        // True only for exactly "1", so "01", " 1" or a missing type all give false. Calling
        // equals on the literal needs no null check.
        isCBA = "1".equals(ext.get("type"));
        groupLevel = StringUtils.safeParseInt(ext.get("groupLevel"));
        maxLevel = StringUtils.safeParseInt(ext.get("maxLevel"));
        nextLevel = StringUtils.safeParseLong(ext.get("nextLevel"));
        vitality = StringUtils.safeParseLong(ext.get("vitality"));
        groupRank = StringUtils.safeParseLong(ext.get("groupRank"));
        numb = StringUtils.safeParseLong(ext.get("numb"));
        score = StringUtils.safeParseLong(ext.get("score"));
        scoreRank = StringUtils.safeParseLong(ext.get("scoreRank"));
        usrRank = StringUtils.safeParseLong(ext.get("usrRank"));
        notice = ext.get("notice");
        joinTime = ext.get("joinTime");
        endTime = ext.get("endTime");
    }

    @Override
    public String toString() {
        // Shows only some of the fields. groupNick, medal and fansLevel print as null when their
        // keys were missing.
        return "GroupMedalInfo{result=" + result + ", uid=" + uid + ", aid=" + aid + ", groupNick=" + groupNick
                + ", medal=" + actualMedal + ", fansLevel=" + actualFansLevel + ", groupLevel=" + groupLevel + "}";
    }
}
