/*
 * Holds the addresses of the app's HTTP endpoints and remote config files as static fields, and
 * lets init rewrite most of them to the hosts of the Dev, Product or Test setting. Until init
 * runs, every field keeps its initializer, and most initializers are product addresses. Each init
 * method writes only a subset of the fields, so a field it skips keeps whatever it held before:
 * its initializer, or a value from an earlier init call. Callers read the fields when they build a
 * request, so the value that counts is the last one written.
 */
package com.garvato.core;

/**
 * Fields without final can be rewritten by the init methods below. MONEY_INCOME_URL, WHY_NOT_URL
 * and CONTRIBUTION_AD_CONFIG_URL are final and stay the same in every environment.
 */
public class UriConfig {
    /**
     * 获取赠送和彩虹电池数的接口地址(productUrl)
     */
    public static final String MONEY_INCOME_URL = "http://m.app.example/earn/myIncome/money.html?uid=";

    /**
     * 直拍直播原因的接口地址(即为什么直播接口)
     */
    public static final String WHY_NOT_URL = "http://order.app.example/order/openlive/whynot.action?";

    /**
     * 赠送打赏上传头像接口地址
     */
    public static  String UPLOAD_PHOTO_URL = "http://order.app.example/order/uploadPhotoWithBucket.action";

    /**
     * No init method assigns LAST_SDK_URL, so it keeps this datatest address under all three
     * settings, including Product.
     */
    public static String LAST_SDK_URL = "http://datatest.3g.app.example/link/lastsdk";

    /**
     * Ends with a slash, so callers append the next path segment directly.
     */
    public static final String CONTRIBUTION_AD_CONFIG_URL = "http://ys.m.app.example/getContributionAdConfig/";

    /**
     * Like the address above, it ends with a slash, so a caller appends a path segment without
     * adding a separator.
     */
    public static String SHARE_URL = "http://www.app.example/share/i/";

    public static String SUPERVISION_STATS_URL = "http://statistics.app.example/statistics/MobileSupervisionSuccessRateStatisticsAction.json";

    /**
     * The initializer equals the value initProductUri writes. Before init, or with an unmatched
     * setting, this field therefore already points at the product host.
     */
    public static String SENSITIVE_WORDS_URL = "http://res.3g.static.example/config/m/android/sensitiveWords.json";

    public static String SHAKE2_CONFIG_URL = "http://res0.3g.static.example/config/m/android/shake2.json";

    public static String DANMU_CONFIG_URL = "http://res.3g.app.example/config/m/android/danmu.json";

    public static String SHAKE2_SEARCH_URL = "http://data.3g.app.example/shake2/search";

    public static String SHAKE2_TREND_URL = "http://data.3g.app.example/shake2/trend";

    public static String SHAKE2_RECOMMEND_URL = "http://data.3g.app.example/shake2/recommend";

    public static String SHARE_CONFIG_URL = "http://res.3g.static.example/config/m/android/share.json";

    public static String SHARE_INFO_URL = "http://data.3g.app.example/share/info";

    /**
     * 周卡排行地址(productUrl)
     */
    public static String WEEKCARD_URL = "http://m.app.example/earn/weekcard/mobile/index.html";

    /**
     * 主播个人详情页地址
     */
    public static String IN_CHANNEL_INDEX_URL = "http://m.app.example/ents/cherish/InChannelIndex.action";

    /**
     * 签到地址
     */
    public static String SIGNIN_RECORDS_URL = "http://ws.3g.app.example/signIn/records.html";

    /**
     * 主播签到记录
     */
    public static String SIGNIN_RECORDS_ANCHOR_URL = "http://ws.3g.app.example/signIn/records4anchor.html";

    /**
     * 签到排行榜
     */
    public static String SIGNIN_RANKINGS_URL = "http://ws.3g.app.example/signIn/rankings.html";

    /**
     * 主播签到排行榜
     */
    public static String SIGNIN_RANKINGS_ANCHOR_URL = "http://ws.3g.app.example/signIn/rankings4anchor.html";

    /**
     * 媒体频道设置地址(productUrl)
     */
    public static String MEDIA_CONFIG_URL = "http://res.3g.static.example/config/m/android/mediaconfig.json";

    public static String BROADCAST_GROUP_FILTER_URL = "http://res.3g.app.example/config/m/android/broadCastGroupFilter.json";

    public static String CHANNEL_WORDS_URL = "http://res.3g.app.example/config/m/android/channelWords.json";

    /**
     * The initializer uses res.3g.static.example, but initProductUri writes res.3g.app.example.
     * The host therefore changes after init(Product) even though no test host is involved.
     */
    public static String RESOLUTION_CONFIG_URL = "http://res.3g.static.example/config/m/android/resolutionConfig.json";

    /**
     * This is the reverse of the resolution address: the initializer uses res.3g.app.example, and
     * initProductUri switches it to res.3g.static.example.
     */
    public static String NET_PROMPT_MODE_URL = "http://res.3g.app.example/config/m/android/netPromptMode.json";

    public static String ANCHOR_TAGS_URL = "http://data.3g.app.example/anchor/tags";

    /**
     * Ends in "?aid=", so callers append the id value directly to form the query.
     */
    public static String ANCHOR_IMPRESS_URL = "http://data.3g.app.example/anchorImpress/info?aid=";

    /**
     * The trailing slash means callers append a path segment directly.
     */
    public static String OFFLINE_RECOMMEND_URL = "http://data.3g.app.example/live/offlinerecommend/";

    /**
     * Only initTestUri assigns this field. Dev keeps the initializer, and calling initTestUri then
     * initProductUri leaves the restest address in place, because the product method never writes
     * it back.
     */
    public static String MIC2MIC_CONFIG_URL = "http://res.3g.app.example/config/m/android/mic2mic.json";
        /** 连麦入口 **/

    public static String LIANMAI_BOOT_URL ="http://order.app.example/order/mobile/html/lianMai/boot.html#!/index";

    /**
     * 下一条日程
     */
    public static  String SCHEDULE_NEXT_URL = "http://datatest.3g.app.example/schedule/next";
    /**
     * 日程列表
     */
    public static  String SCHEDULE_LIST_URL = "http://datatest.3g.app.example/schedule/list";
    /**
     *获取是否有下画板数据
     */
    public static  String SCHEDULE_OFFCH_URL = "http://datatest.3g.app.example/schedule/offch";

    /**红包配置接口*/
    public static String RP_INFO_URL = "http://m.app.example/zone/h5/rpinfo.html";

    /**耗电测试游戏: 配置信息URL*/
    public static String BENCH_GAME_URL = "http://act.app.example/act/benchGame.html";

    /**发送手机号短信：预购信息录入URL*/
    public static String LIVEROOM_SETTING_URL = "http://order.app.example/order/mobile/html/liveroom/setting.html";

    /**发送手机号短信：取消预约URL*/
    public static String CANCEL_LIVEROOM_URL = "http://order.app.example/order/mobile/html/liveroom/cancelLiveRoom.html";
        /**
     * 默认配置版本号
     */
    public static int CONFIG_VERSION = 133;

    /**
     * Every member is static, so instances carry no state of their own; any instance sees the same
     * values as the class.
     */
    public UriConfig() {}
    /**
     * Compares env with == against the three settings. Null or any other value matches no branch
     * and writes nothing, leaving every field as it was. Call this before any URL is read, and
     * before other threads read these plain static fields, which have no synchronization.
     */
    public static void init(EnvUriSetting env) {
        if (env == EnvUriSetting.Dev) {
            initDevUri();
        } else if (env == EnvUriSetting.Product) {
            initProductUri();
        } else if (env == EnvUriSetting.Test) {
            initTestUri();
        }
    }

    /**
     * 初始化Dev测试环境URL
     */
    public static void initDevUri() {
        // Dev does not write SHARE_CONFIG_URL, MEDIA_CONFIG_URL, RESOLUTION_CONFIG_URL,
        // MIC2MIC_CONFIG_URL or RP_INFO_URL, among others. Those keep their current values, which
        // are their product initializers if no earlier init changed them.
        SENSITIVE_WORDS_URL = "http://restest.3g.app.example/config/m/android/sensitiveWords.json";
        SHAKE2_CONFIG_URL = "http://resdev.3g.app.example/config/m/android/shake2.json";
        DANMU_CONFIG_URL = "http://restest.3g.app.example/config/m/android/danmu.json";
        SHAKE2_SEARCH_URL = "http://datadev.3g.app.example/shake2/search";
        SHAKE2_RECOMMEND_URL = "http://datadev.3g.app.example/shake2/recommend";
        SHAKE2_TREND_URL = "http://datadev.3g.app.example/shake2/trend";
        SIGNIN_RECORDS_URL = "http://wstest.3g.app.example/signIn/records.html";
        SIGNIN_RECORDS_ANCHOR_URL = "http://wstest.3g.app.example/signIn/records4anchor.html";
        SIGNIN_RANKINGS_URL = "http://wstest.3g.app.example/signIn/rankings.html";
        SIGNIN_RANKINGS_ANCHOR_URL = "http://wstest.3g.app.example/signIn/rankings4anchor.html";
        CHANNEL_WORDS_URL = "http://resdev.3g.app.example/config/m/android/channelWords.json";
        SHARE_INFO_URL = "http://datadev.3g.app.example/share/info";
        NET_PROMPT_MODE_URL = "http://resdev.3g.app.example/config/m/android/netPromptMode.json";
        // For the two anchor addresses, Dev uses the datatest hosts, the same values initTestUri
        // writes.
        ANCHOR_TAGS_URL = "http://datatest.3g.app.example/anchor/tags";
        ANCHOR_IMPRESS_URL = "http://datatest.3g.app.example/anchorImpress/info?aid=";
        OFFLINE_RECOMMEND_URL = "http://datadev.3g.app.example/live/offlinerecommend/";
        SCHEDULE_NEXT_URL = "http://datadev.3g.app.example/schedule/next";
        SCHEDULE_LIST_URL = "http://datadev.3g.app.example/schedule/list";
        SCHEDULE_OFFCH_URL = "http://datadev.3g.app.example/schedule/offch";
        BROADCAST_GROUP_FILTER_URL = "http://restest.3g.app.example/config/m/android/broadCastGroupFilter.json";
        // 133 matches the initializer and the product value, so under Dev this field does not
        // change.
        CONFIG_VERSION = 133;
    }

    /**
     * 初始化product环境URL
     */
    public static void initProductUri() {
        // Product writes most fields back to their initializer values, which undoes an earlier Dev
        // or Test call for those fields. MIC2MIC_CONFIG_URL is not among them.
        SENSITIVE_WORDS_URL = "http://res.3g.static.example/config/m/android/sensitiveWords.json";
        SHAKE2_CONFIG_URL = "http://res0.3g.static.example/config/m/android/shake2.json";
        DANMU_CONFIG_URL = "http://res.3g.app.example/config/m/android/danmu.json";
        SHAKE2_SEARCH_URL = "http://data.3g.app.example/shake2/search";
        SHAKE2_RECOMMEND_URL = "http://data.3g.app.example/shake2/recommend";
        SHAKE2_TREND_URL = "http://data.3g.app.example/shake2/trend";
        SHARE_CONFIG_URL = "http://res.3g.static.example/config/m/android/share.json";
        SHARE_CONFIG_URL = "http://res.3g.static.example/config/m/android/share.json";
        SIGNIN_RECORDS_URL = "http://ws.3g.app.example/signIn/records.html";
        SIGNIN_RECORDS_ANCHOR_URL = "http://ws.3g.app.example/signIn/records4anchor.html";
        SIGNIN_RANKINGS_URL = "http://ws.3g.app.example/signIn/rankings.html";
        SIGNIN_RANKINGS_ANCHOR_URL = "http://ws.3g.app.example/signIn/rankings4anchor.html";
        MEDIA_CONFIG_URL = "http://res.3g.static.example/config/m/android/mediaconfig.json";
        BROADCAST_GROUP_FILTER_URL = "http://res.3g.app.example/config/m/android/broadCastGroupFilter.json";
        CHANNEL_WORDS_URL = "http://res.3g.app.example/config/m/android/channelWords.json";
        RESOLUTION_CONFIG_URL = "http://res.3g.app.example/config/m/android/resolutionConfig.json";
        SHARE_INFO_URL = "http://data.3g.app.example/share/info";
        NET_PROMPT_MODE_URL = "http://res.3g.static.example/config/m/android/netPromptMode.json";
        ANCHOR_TAGS_URL = "http://data.3g.app.example/anchor/tags";
        ANCHOR_IMPRESS_URL = "http://data.3g.app.example/anchorImpress/info?aid=";
        OFFLINE_RECOMMEND_URL = "http://data.3g.app.example/live/offlinerecommend/";
        SCHEDULE_NEXT_URL = "http://data.3g.app.example/schedule/next";
        SCHEDULE_LIST_URL = "http://data.3g.app.example/schedule/list";
        SCHEDULE_OFFCH_URL = "http://data.3g.app.example/schedule/offch";
        // Writing RP_INFO_URL here restores the product address after an earlier initTestUri,
        // which points it at the test host.
        RP_INFO_URL = "http://m.app.example/zone/h5/rpinfo.html";
        CONFIG_VERSION = 133;
    }

    /**
     * 初始化Test测试环境URL
     */
    public static void initTestUri() {
        // Test does not write SENSITIVE_WORDS_URL or the four SIGNIN_ fields. Under Test they keep
        // their initializers on the production hosts, unless initDevUri ran earlier and left dev
        // or test hosts there.
        SHAKE2_CONFIG_URL = "http://restest.3g.app.example/config/m/android/shake2.json";
        DANMU_CONFIG_URL = "http://restest.3g.app.example/config/m/android/danmu.json";
        SHAKE2_RECOMMEND_URL = "http://datatest.3g.app.example/shake2/recommend";
        SHAKE2_TREND_URL = "http://datatest.3g.app.example/shake2/trend";
        SHAKE2_SEARCH_URL = "http://datatest.3g.app.example/shake2/search";
        SHARE_CONFIG_URL = "http://restest.3g.app.example/config/m/android/share.json";
        MEDIA_CONFIG_URL = "http://restest.3g.app.example/config/m/android/mediaconfig.json";
        // CHANNEL_WORDS_URL goes to restest under Test but to resdev under Dev.
        CHANNEL_WORDS_URL= "http://restest.3g.app.example/config/m/android/channelWords.json";
        RESOLUTION_CONFIG_URL = "http://restest.3g.app.example/config/m/android/resolutionConfig.json";
        BROADCAST_GROUP_FILTER_URL = "http://restest.3g.app.example/config/m/android/broadCastGroupFilter.json";
        SHARE_INFO_URL = "http://datatest.3g.app.example/share/info";
        NET_PROMPT_MODE_URL = "http://restest.3g.app.example/config/m/android/netPromptMode.json";
        ANCHOR_TAGS_URL = "http://datatest.3g.app.example/anchor/tags";
        ANCHOR_IMPRESS_URL = "http://datatest.3g.app.example/anchorImpress/info?aid=";
        MIC2MIC_CONFIG_URL = "http://restest.3g.app.example/config/m/android/mic2mic.json";
        OFFLINE_RECOMMEND_URL = "http://datatest.3g.app.example/live/offlinerecommend/";
        SCHEDULE_NEXT_URL = "http://datatest.3g.app.example/schedule/next";
        SCHEDULE_LIST_URL = "http://datatest.3g.app.example/schedule/list";
        SCHEDULE_OFFCH_URL = "http://datatest.3g.app.example/schedule/offch";
        RP_INFO_URL = "http://test.m.app.example/zone/h5/rpinfo.html";
        // Only Test sets a value other than 133. Code that reads CONFIG_VERSION sees 60108 only
        // after initTestUri, and 133 after the other two methods or with no init at all.
        CONFIG_VERSION = 60108;
    }
}
