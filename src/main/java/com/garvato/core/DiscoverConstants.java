/*
 * Groups the integer codes and string keys used by the discover page: module and tab type codes,
 * event codes in the 1000s, red-dot state codes, and fragment and parameter tags. Fields declared
 * in an interface are implicitly public static final, so TAB_TYPE_103, written without public, is
 * as visible as the rest. Each value is a compile-time constant that the compiler copies into
 * every class that reads it, so changing a value here means recompiling those classes too.
 */
package com.garvato.core;

/**
 * 发现页的相关常量定义
 *
 */
public interface DiscoverConstants {
    /**发现页总模块个数*/
    public static final int TYPE_COUNT = 30;
    /**101-pk等多目录分组*/
    public static final int TAB_TYPE_101 = 101;

    /**103-热点话题*/
    static final int TAB_TYPE_103 = 103;

    /**104-今日上色*/
    public static final int TAB_TYPE_104 = 104;

    /**105-放送等多目录分组*/
    public static final int TAB_TYPE_105 = 105;

    /**今日上色*/
    public static final int TAB_TYPE_8 = 8;

    /** 9-首页随机4直播*/
    public static final int TAB_TYPE_9 = 9;

    /** 19-个播精选*/
    public static final int TAB_TYPE_19 = 19;

    /** 21 - 活动 */
    public static final int TAB_TYPE_21 = 21;

    /**
     * INDEX_TAG and INDEX_PARAM hold the same text "idx", so a string comparison cannot tell which
     * of the two a value came from.
     */
    public static final String INDEX_TAG = "idx";

    public static final String INDEX_PARAM = "idx";
    
    public static final String SUB_TAG = "sub";

    /**
     * The two fragment tags differ from each other, so fragments added under them can be looked up
     * separately.
     */
    public static final String MORE_FRAGMENT_TAG = "fragment_tag_more";

    public static final String LABEL_FRAGMENT_TAG = "fragment_tag_label";

    /**
     * DISCOVER_TAG and DISCOVER2_TAG differ only by the trailing "2", so matching must compare the
     * whole string, not a prefix.
     */
    public static final String DISCOVER_TAG = "discover";
    /**APP二级模块发现*/
    public static final String DISCOVER2_TAG = "discover2";

    public static final String NEAR_TAG = "near";

    public static final String NEAR_TAB_LABEL = "附近";

    /**
     * Holds 8, the same value as TAB_TYPE_8, so the two cannot both be case labels in one switch;
     * the compiler rejects that as a duplicate label.
     */
    public static final int TAB_TYPE_8_ALT = 8;

    public static final int TAB_TYPE_2 = 2;

    /**
     * Filter keys are strings, so they must be compared with equals, and "All" matches only with
     * that exact capitalisation.
     */
    public static final String ALL_FILTER = "All";

    /**
     * "1" and "2" here are strings, not the ints held by STATE_1 and STATE_2, so they only match
     * string values.
     */
    public static final String FILTER_ONE = "1";

    public static final String FILTER_TWO = "2";

    /**
     * Negative, so it cannot clash with any of the positive type, event or state codes declared in
     * this interface.
     */
    public static final int NO_VALUE_CODE = -100;

    /** 106-专属服务 */
    public static final int TYPE_106 = 106;

    /** 108-主播排行榜，目前仅今天在线有 */
    public static final int TYPE_108 = 108;

    /** 109-主播排行榜 */
    public static final int TYPE_109 = 109;

    /**1001-放送*/
    public static final int EVENT_1001 = 1001;

    /**1002-分享*/
    public static final int EVENT_1002 = 1002;

    /**10021-分享履行*/
    public static final int EVENT_10021 = 10021;

    /**10022-奖励履行*/
    public static final int EVENT_10022 = 10022;

    /**1003-保时达*/
    public static final int EVENT_1003 = 1003;

    /**1004-兴趣标签*/
    public static final int EVENT_1004 = 1004;

    /**1005-附近*/
    public static final int EVENT_1005 = 1005;

    /**1006-签到*/
    public static final int EVENT_1006 = 1006;

    /**1007-在线有奖*/
    public static final int EVENT_1007 = 1007;

    /**1008-选择分享平台*/
    public static final int EVENT_1008 = 1008;
    /**1009-心跳上报*/
    public static final int EVENT_1009 = 1009;

    /**1010-打开分享*/
    public static final int EVENT_1010 = 1010;

    /**1011-在线有奖*/
    public static final int EVENT_1011 = 1011;
    /**1111-发现页全局气泡事件状态事件*/
    public static final int EVENT_1111 = 1111;
    /**1110-首页发现气泡item显示数事件*/
    public static final int EVENT_1110 = 1110;
    /**1114-放送item气泡强制刷新事件（签到成功后，需要重新请求签到数据）*/
    public static final int EVENT_1114 = 1114;
    /**1115-放送item气泡强制刷新事件（在线有奖状态接口请求后通知）*/
    public static final int EVENT_1115 = 1115;
    /**1116-放送item气泡强制刷新事件（分享状态）*/
    public static final int EVENT_1116 = 1116;
    /**1118-放送item气泡强制刷新事件（新手引导）*/
    public static final int EVENT_1118 = 1118;
    /**全局1红点，部分状态*/
    public static final int STATE_1 = 1; //0，1
    /**全局2红点，数值状态*/
    public static final int STATE_2 = 2;
    /** 语音频道相关 全局2红点  语音通知语音数 */
    public static final int STATE_3 = 3;

    /** 手语翻译相关  */
    public static final int STATE_4 = 4;

}
