/*
 * Holds a user's display data for rich text: the text, medal and badge strings with their levels,
 * VIP and CBA flags, avatar URL and common medals. String fields start empty and commonMedals
 * starts null.
 */
package com.yy.mobile.richtext;

import com.dodola.rocoo.Hack;

import java.util.List;
import java.util.Map;

public class RichTextUserInfo {
    public String text = "";
    //真爱勋章图片
    public String trueloveMedal = "";
    public String trueloveMedalUrl = "";
    public int trueLoveLevel = 0;
    //贵族勋章
    public String nobleBadge = "";
    public int nobleLevel;
    //骑士勋章
    public String knightBadge = "";
    public int knightLevel;
    public int comboTaskLevel;
    public boolean isVip;
    public boolean isCBA;
    //用户头像
    public String avatarUrl = "";
    //常驻徽章
    public List<Map<String, String>> commonMedals;

    public RichTextUserInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
