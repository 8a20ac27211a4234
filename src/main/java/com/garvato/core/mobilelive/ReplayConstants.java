/*
 * Holds the string keys used to pass replay data such as path, uid, title, id, urls and the VR
 * flag. It also holds a fragment tag and a set of numbered type constants.
 */
package com.garvato.core.mobilelive;

public class ReplayConstants {

    /**
     * 回放视频地址
     */
    public static final String REPLAY_PATH_KEY = "to_mobile_live_replay_path";

    /**
     * 个人直播回放
     */
    public static final String PERSONAL_REPLAY_UID_KEY = "mobile_live_personal_replay_uid";

    /**
     * 直播回放标题
     */
    public static final String REPLAY_TITLE_KEY = "data_replay_title";

    /**
     * 直播id
     */
    public static final String REPLAY_ID_KEY = "data_replay_id";

    /**
     * 主播id
     */
    public static final String REPLAY_UID_KEY = "data_replay_uid";

    /**
     * 回放地址
     */
    public static final String REPLAY_URL_KEY = "data_replay_url";

    /**
     * Key for the replay image url, alongside REPLAY_URL_KEY for the video url.
     */
    public static final String REPLAY_IMG_URL_KEY = "data_replay_imgurl";

    /**
     * 是否是VR回放
     */
    public static final String REPLAY_IS_VR_KEY = "data_replay_isvr";

    /* 相关fragment的key定义 */
    /**
     * 关注fragment
     */
    public static final String LIKE_FRAGMENT_TAG = "FRAGMENT_TAG_LIKE";

    /**
     * The numbered type values run 0, 1, 3, 4, 5 and 6, with no 2.
     */
    public static final int TYPE_0 = 0;
    public static final int TYPE_1 = 1;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;
    public static final int TYPE_5 = 5;
    public static final int TYPE_6 = 6;

}
