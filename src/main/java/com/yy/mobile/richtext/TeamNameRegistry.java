/*
 * Reports whether a string exactly matches one of a fixed set of twenty team names. The names sit
 * in a static list shared by all instances, and that list is filled on the first query.
 */
package com.yy.mobile.richtext;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class TeamNameRegistry {
    private static List<String> teamNames = new ArrayList<>();
    private static boolean initialized = false;

    public TeamNameRegistry() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static boolean isTeamName(String str) {
        if (!initialized) {
            // The flag is set before filling, so init runs only on the first query.
            initialized = true;
            init();
        }

        // Null or empty input returns false without scanning.
        if (StringUtils.isNullOrEmpty(str) || teamNames.size() == 0) {
            return false;
        }

        // Linear scan using equals, so matching is exact and case-sensitive.
        for (String name : teamNames) {
            if (str.equals(name)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Appends to the list without clearing it, so it relies on the flag to run only once.
     */
    private static void init() {
        teamNames.add("猛狮群");
        teamNames.add("海鲨帮");
        teamNames.add("辽骚团");
        teamNames.add("飞虎队");
        teamNames.add("深圳队");
        teamNames.add("虎门营");
        teamNames.add("御林军");
        teamNames.add("天津队");
        teamNames.add("青城派");
        teamNames.add("青岛队");
        teamNames.add("英雄会");
        teamNames.add("吉林队");
        teamNames.add("山西队");
        teamNames.add("福建队");
        teamNames.add("江苏队");
        teamNames.add("浙江队");
        teamNames.add("北控队");
        teamNames.add("同曦队");
        teamNames.add("八一队");
        teamNames.add("广州队");
    }
}
