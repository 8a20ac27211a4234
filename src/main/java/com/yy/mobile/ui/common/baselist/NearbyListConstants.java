/*
 * Shared constant values for the nearby list feature: durations in milliseconds, keys for stored
 * values and switches, view and module type codes for ItemTypeData, and numeric codes for switch
 * state, gender, sort order, filter and load state. It holds no state and no behaviour.
 */
package com.yy.mobile.ui.common.baselist;

/**
 * Nearby 的常量
 */
public class NearbyListConstants {
    /**
     * 3 day
     */
    public static final long DURATION_3_DAYS = 3 * 24 * 60 * 60 * 1000;

    /**
     * The product is computed in int and then widened to long. Every duration here stays far
     * inside int range, for example 2 × 60 × 1000 = 120,000 ms.
     */
    public static final long DURATION_2_MINUTES = 2 * 60 * 1000;

    /**
     * 10 × 1000 = 10,000 ms.
     */
    public static final long DURATION_10_SECONDS = 10 * 1000;

    public static final long DURATION_1_SECOND = 1000;

    /**
     * These strings are the stored keys themselves, so changing one changes which stored entry is
     * read or written.
     */
    public static final String SHARE_PRE_NEAR_BY_PEOPLE_CACHED_TIME = "share_pre_near_by_people_cached_time";
    public static final String SHARE_PRE_NEAR_BY_PEOPLE_CACHED_DATA = "share_pre_near_by_people_cached_data";
    public static final String SHARE_PRE_NEAR_BY_PEOPLE_CACHED_GENDER = "share_pre_near_by_people_cached_gender";
    public static final String SHARE_PRE_IS_SHOW_NEAR_BY_PEOPLE = "share_pre_is_show_near_by_people";

    /**
     * 登录成功action
     */
    public static final String NEAR_LIVE_LOGIN_SUCCEED_ACTION = "NEAR_LIVE_ON_LOGIN_SUCCEED_FROM_MOBILE_LIVE";
    /**
     * REQUEST_CODE
     */
    public static final int NEARBY_REQUEST_CODE = 2000;

    /**
     * View type codes, compared with ItemTypeData.viewType and used as ids in ListTypeFactory.
     * Each code must be unique among the registered types, because registering a duplicate
     * replaces the earlier class.
     */
    public static final int VIEW_TYPE_210 = 210;
    public static final int VIEW_TYPE_220 = 220;
    public static final int VIEW_TYPE_230 = 230;

    /**
     * A second group of view type codes that follows the same uniqueness rule as the group above.
     */
    public static final int VIEW_TYPE_211 = 211;
    public static final int VIEW_TYPE_212 = 212;
    public static final int VIEW_TYPE_213 = 213;
    public static final int VIEW_TYPE_214 = 214;

    /**
     * Values for ItemTypeData.moduleType, which records which list collection an item belongs to.
     */
    public static final int MODULE_TYPE_NEARBY = 1;
    public static final int MODULE_TYPE_DEFAULT = 0;

    public static final String SHOW_KEY = "show";

    /**
     *  SUPER_CONTEXT
     */
    public static final String SUPER_CONTEXT_KEY = "super_context";

    // 0:关；1：开
    public static final int STATE_ON = 1;
    public static final int STATE_OFF = 0;
    // 性别 1：男 2：女
    public static final int GENDER_MALE = 1;
    public static final int GENDER_FEMALE = 2;
    //排序  0：默认 1：距离
    public static final int SORT_DEFAULT = 0;
    public static final int SORT_BY_DISTANCE = 1;
    //过滤 0：不过滤 1：在线 2：好友 3：VIP
    public static final int FILTER_NONE = 0;
    public static final int FILTER_ONLINE = 1;
    public static final int FILTER_FRIEND = 2;
    public static final int FILTER_VIP = 3;
    /**
     * Load progress codes: idle 0, loading 1, done 2.
     */
    public static final int LOAD_STATE_IDLE = 0;
    public static final int LOAD_STATE_LOADING = 1;
    public static final int LOAD_STATE_DONE = 2;

    public static final String NEARBY_PAGE_LOAD_TIMECOST_KEY = "nearby_page_load_timecost";

    /**
     * 出现在附近的用户
     */
    public static final String APPEAR_NEAR_SETTING_SWITCH = "APPEAR_NEAR_SETTING_SWITCH";
    /**
     * 接受打招呼的消息
     */
    public static final String RECEIVE_SAY_HELLO_MSG_SETTING_SWITCH = "RECEIVE_SAY_HELLO_MSG_SETTING_SWITCH";
    /**
     * 提醒有新的聊天消息
     */
    public static final String CHAT_MSG_NOTICE_SETTING_SWITCH = "CHAT_MSG_NOTICE_SETTING_SWITCH";
    /**
     * 通知栏显示消息内容
     */
    public static final String NOTICE_SHOW_CONTENT_SETTING_SWITCH = "NOTICE_SHOW_CONTENT_SETTING_SWITCH";
    /**
     * 有新的打招呼消息
     */
    public static final String SAY_HELLO_MSG_NOTICE_SETTING_SWITCH = "SAY_HELLO_MSG_NOTICE_SETTING_SWITCH";
    /**
     * 打招呼收到tip只提示一次过滤
     */
    public static final String SAY_HELLO_MSG_RCEV_TIP_CLICKED = "SAY_HELLO_MSG_RCEV_TIP_CLICKED";

    /**
     * 调试界面
     */
    public static final String IM_ENV_SETTINGS_PREF_KEY = "IM_ENV_SETTINGS_PREF_KEY";


    /**
     * Tab numbers start at 1, not 0, so they cannot be used directly as zero-based indexes.
     */
    public static final int TAB_ONE = 1;
    public static final int TAB_TWO= 2;
    public static final int TAB_THREE = 3;
}
