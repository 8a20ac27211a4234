/*
 * Maps a piece of leak text to an assignee name by matching substrings. resolveAssignee fills the
 * shared static keyword table on its first call. It then checks every keyword, keeps the longest
 * one that occurs in the text, and returns the name mapped to it, or "leakbot" when no keyword
 * occurs. Matching is case-sensitive, so "login" and "LoginActivity" are separate keys. The table
 * is static, so all callers in the process share one copy once it has been filled.
 */
package com.yy.mobile.leakcanary;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AssigneeResolver {

    /**
     * Keyword-to-name table. It stays empty until the first resolveAssignee call, and
     * populateKeywordMap is the only code shown that writes to it.
     */
    private static Map<String, String> assigneeByKeyword = new HashMap<>();

    /**
     * Assignee names used only as values in the keyword table. Several keywords share one name.
     */
    private static String assigneeOne = "dev01";
    private static String assigneeTwo = "dev02";
    private static String assigneeThree = "dev03";
    private static String assigneeFour = "dev04";
    private static String assigneeFive = "dev05";
    private static String assigneeSix = "dev06";
    private static String assigneeSeven = "dev07";
    private static String assigneeeight = "dev08";
    private static String assigneenine = "dev09";
    private static String assigneeten = "dev10";
    private static String assigneeeleven = "dev11";
    private static String assigneetwelve = "dev12";
    private static String assigneethirteen = "dev13";
    private static String assigneefourteen = "dev14";
    private static String assigneefifteen = "dev15";


    /**
     * Keys are substrings looked for in the leak text. Some of them, such as ".im." or "pay.",
     * include dots to narrow the match to package-like segments, so ".im." needs a dot on each
     * side.
     */
    private static void populateKeywordMap() {
        assigneeByKeyword.put("qupaishenqu", assigneetwelve);
        assigneeByKeyword.put("mobilelive", assigneetwelve);
        assigneeByKeyword.put("com.yy.mediaframework", assigneefourteen);
        assigneeByKeyword.put("VideoEditActivity", assigneethirteen);
        assigneeByKeyword.put("LiveTemplateActivity", assigneetwelve);
        assigneeByKeyword.put("VideoUserFloatFragment", assigneethirteen);
        assigneeByKeyword.put("component.MobileLivePreview", assigneetwelve);
        assigneeByKeyword.put("LoginActivity", assigneefifteen);
        assigneeByKeyword.put("MobileLiveChannelActivity", assigneetwelve);
        assigneeByKeyword.put("MediaBasicVideoViewFragment", assigneetwelve);
        assigneeByKeyword.put("yy.live.livetemplate", assigneetwelve);
        assigneeByKeyword.put("MobUIShell", assigneeten);
        assigneeByKeyword.put("camera", assigneethirteen);
        assigneeByKeyword.put("login", assigneefifteen);
        assigneeByKeyword.put("shenqu", assigneeten);
        assigneeByKeyword.put("setting", assigneefifteen);
        // Several keys of equal length map to the same name, such as the four-letter "like" and
        // "gift". A tie between them gives the same result whichever key the HashMap visits first.
        assigneeByKeyword.put("like", assigneeThree);
        assigneeByKeyword.put("gift", assigneeThree);
        assigneeByKeyword.put("noble", assigneeThree);
        assigneeByKeyword.put("turn.", assigneeThree);
        assigneeByKeyword.put("treasure", assigneeThree);
        assigneeByKeyword.put("richtop", assigneeThree);
        assigneeByKeyword.put("pay.", assigneeThree);
        assigneeByKeyword.put("moment", assigneeThree);
        assigneeByKeyword.put("commontip", assigneeThree);
        assigneeByKeyword.put("fullservicebroadcast", assigneeThree);
        assigneeByKeyword.put("share", assigneeeight);
        assigneeByKeyword.put("sharesdk", assigneeeight);
        assigneeByKeyword.put("truelove", assigneeThree);
        assigneeByKeyword.put("WXEntryActivity", assigneetwelve);
        assigneeByKeyword.put("anchorInfoCard", assigneeFour);
        assigneeByKeyword.put("audience", assigneeFive);
        assigneeByKeyword.put("basicfunction", assigneeSix);
        assigneeByKeyword.put("programinfo", assigneeSix);
        assigneeByKeyword.put("basicgunview", assigneeeleven);
        assigneeByKeyword.put("discovery", assigneeSeven);
        assigneeByKeyword.put("gamecenter", assigneeSeven);
        assigneeByKeyword.put("splash", assigneeSeven);
        assigneeByKeyword.put(".im.", assigneeSeven);
        assigneeByKeyword.put("gallery", assigneeeight);
        assigneeByKeyword.put("mediaproxy", assigneetwelve);
        assigneeByKeyword.put("ui.notify", assigneefifteen);
        assigneeByKeyword.put("gamelive", assigneeSeven);
        assigneeByKeyword.put("anchor", assigneeThree);
        assigneeByKeyword.put("personal", assigneeFour);
        assigneeByKeyword.put("takephoto", assigneenine);
        assigneeByKeyword.put("megvii", assigneethirteen);
        assigneeByKeyword.put("ui.common", assigneefifteen);
    }

    public static String resolveAssignee(String key) {
        // An empty table means it has not been filled yet. After the first fill the size is
        // positive, so later calls skip this step.
        if (assigneeByKeyword.size() <= 0) {
            assigneeByKeyword.clear();
            populateKeywordMap();
        }

        Iterator iterator = assigneeByKeyword.keySet().iterator();
        String bestKeyword = null;
        while (iterator.hasNext()) {
            String keyword = iterator.next().toString();
            // The strict > keeps the first of equally long matches, in HashMap iteration order.
            // Example: text holding "com.x.anchorInfoCard" matches both "anchor" (6 chars) and
            // "anchorInfoCard" (14 chars), so dev04 is returned rather than dev03.
            if (key.contains(keyword) && (bestKeyword == null || keyword.length() > bestKeyword.length())) {
                bestKeyword = keyword;
            }
        }
        if (bestKeyword != null) {
            return String.valueOf(assigneeByKeyword.get(bestKeyword));
        }
        return "leakbot";  //寻找不到责任人时的默认处理人
    }
}
