/*
 * Groups the string and int constants the module shares: extra keys, route names, event codes and
 * mode numbers, plus a three-value Type enum. Nothing here is computed. A sender and a receiver
 * only agree while both refer to the same constant, so changing a value breaks matching with any
 * code that still uses the old literal.
 */
package com.garvato.core.shenqu;

public class ShenquConstant {

    public static final String PLAYER_CORE = "playercore";

    //总的模块TAG
    public static final String KEY_TAG = "KEY";

    public static final String ACTION_SHORTVIDEO_LIST = "SHENQU_ACTION_SHORTVIDEO_LIST";
    public static final String ACTION_SHORTVIDEO_TOPIC = "SHENQU_ACTION_SHORTVIDEO_TOPIC";
    public static final String ACTION_PLAY = "SHENQU_ACTION_PLAY";
    public static final String ACTION_VIDEO_RECORD = "SHENQU_ACTION_VIDEO_RECORD";
    public static final String ACTION_ME_SHORT_VIDEO = "SHENQU_ACTION_ME_SHORT_VIDEO";
    public static final String ACTION_SHENQU_LIST = "SHENQU_ACTION_SHENQU_LIST";

    /**
     * Keys under which values are put into and read from extras; the key string is the contract,
     * so a lookup under a renamed key gets the Bundle default instead of the value.
     */
    public interface ShenquExtraKeys {
        String EXTRA_UID = "uid";
        String EXTRA_FRAGMENT_TYPE = "fragment_type";

        String UGC_VIDEO_TAG = "com.yy.mobile.ui.ugc.vieo.tag";
        String EXTRA_VIDEO_URL_PARAM = "param_video_url";
        String EXTRA_COUNT = "count";
        String EXTRA_VIDEO_TOPIC = "video_topic";
        String EXTRA_PLAY_SNAPSHOT_URL = "extra_key_play_snapshort_url";
        String EXTRA_PLAY_ALGORITHM_TYPE = "extra_key_play_algorithmtype";
        String EXTRA_PLAY_FROM = "extra_key_play_from";
        String EXTRA_PLAY_USER_LOGO_URL = "extra_key_play_user_logo_url";
        String EXTRA_PLAY_USER_LOGO_INDEX = "extra_key_play_user_logo_index";
        String SHENQU_MAIN_FRAGMENT = "shenqu_main_fragment";
        String EXTRA_MAIN_SHENQU_TAB = "extra_main_shenqu_tab";
        String KEY_CAMERA_WORKFLOW_STRATEGY = "key_camera_workflow_strategy";
        String KEY_FROM_TOPIC = "key_from_topic";
        /**
         * 短视频播放区跳转至其它模块时传递来源的参数, 保存来源方name值
         */
        String KEY_JUMP_TO_PATH = "key_jump_to_path";
        /**
         * 短视频从其它路径跳转过来的数据
         */
        String KEY_JUMP_FROM_PATH = "key_jump_from_path";

        /**
         * 短视频播放
         */
        int UGC_VIDEO_TYPE = 2;//类型
        String UGC_VIDEO_ID_KEY = "com.yy.mobile.ui.ugc.video_id";
        String UGC_VIDEO_URL_KEY = "com.yy.mobile.ui.ugc.video_url";
        String UGC_VIDEO_DPI_KEY = "com.yy.mobile.ui.ugc.video_dpi";

        int UGC_VIDEO_REQUEST_CODE = 0x21;
        String UGC_VIDEO_KEY = "com.yy.mobile.ui.ugc.video";
        /**
         * 神曲详情
         */
        String SHENQU_ID_KEY = "com.yy.mobile.ui.shenqu.shenqu_id";

        String COME_FROM_ID_KEY = "com.yy.mobile.ui.shenqu.come_from_id";


        /**
         * TAB_* values count from 0 while ShenquMode counts from 1 (TAB_SHENQU = 0 against
         * MODE_SHENQU = 1), so one numbering cannot be passed where the other is expected.
         */
        String VIDEO_COMMUNITY_TAB = "VideoCommunityTab";//跳tab标志
        int TAB_SHENQU = 0;//神曲
        int TAB_SHORT_VIDEO = 1;//短视频
        int TAB_TOPIC = 2;//话题


        String SHENQU_TV_URL = "garvato://Shenqu/TV/D/resid/url";
        String QUPAI_UID_KEY = "QuPaiUid";
        String YY_UID_KEY = "key_yyuid";// yy uid
        String VIDEO_URL_KEY = "videoUrl";//视频地址
        String SHENQU_ID_PARAM = "shenquId";//神曲ID 视频资源ID
        String VIDEO_DPI_PARAM = "dpi";
        String EXTEND_PARAM = "extend";//扩展

        String NAV_ID_KEY = "NAV_ID";

        String GROUP_TOPIC_KEY = "group_topic";

        /**
         * 127 is 0x7f, the same value as ShenquService.ALL_TYPE_MASK and TYPE_MASK_ALL_STR: all
         * seven low bits set.
         */
        int FLAG_ALL = 127;
    }


    /**
     * 模块路由
     */
    public interface ShenquRoutePath{
        String ROUTE_VIDEO_SQUARE = "ToActivityShenquVideoSquare";
        String ROUTE_MAIN = "ToActivityShenquMain";
        String ROUTE_LIKED_LIST = "ToActivityShenquLikedList";
        String ROUTE_PRODUCTION = "ToActivityProduction";
        String ROUTE_VIDEO_LOCAL = "ToActivityVideoLocal";
        String ROUTE_MY_INFO = "ToActivityMyShenquInfo";
        String ROUTE_VIDEO_TOPIC_GROUP = "ToActivityVideoTopicGroup";
        String ROUTE_TINY_VIDEO_TOPIC = "ToActivityTinyVideoTopic";
        String ROUTE_TOPIC_GROUP_VIA_MAIN = "ToActivivyVideoTopicGroupViaMain";
        String ROUTE_UGC_VIDEO_VIA_MAIN = "ToActivityUGCVideoViaMain";
        String ROUTE_SHORT_VIDEO_DISPLAY = "ToActivityShortVideoDisplay";
        String ROUTE_VIDEO_RECORD = "ToActivityVideoRecord";
        String ROUTE_ME_VIDEO = "ToActivityMeVideo";//我的视频
    }

    /**
     * 事件编码
     */
    public interface ShenquEventCode{
        /**
         * Codes are grouped by tens: 1 to 6 for start, stop, refresh, pause, publish and release,
         * 11 to 13 for failures, 21 to 23 for share, like and comment, and 31 to 34 for follow,
         * download, report and delete. A new code belongs in its group's block so the ranges stay
         * readable.
         */
        int EVENT_START=1;
        int EVENT_STOP=2;
        int EVENT_REFRESH=3;
        int EVENT_PAUSE=4;
        int EVENT_PUBLISH=5;
        int RELEASE=6;//释放

        int EVENT_ERROR_NETWORK=11; //网络错误
        int EVENT_ERROR_SERVER=12; //服务器错误
        int EVENT_ERROR_TIMEOUT=13; //超时错误

        int EVENT_SHARE=21;
        int EVENT_LIKE=22;
        int EVENT_COMMENT=23;

        int EVENT_FOLLOW=31;
        int EVENT_DOWNLOAD=32;
        int EVENT_REPORT=33;
        int EVENT_DELETE=34;
    }

    /**
     * 模式
     */
    public interface ShenquMode {
        /**
         * Modes run from 1 to 6 with no zero value, so an unset int field holding 0 matches no
         * mode.
         */
        int MODE_SHENQU = 1;//神曲
        int MODE_SHORT_VIDEO = 2;//短视频
        int MODE_TOPIC = 3;//话题
        int MODE_LIKED = 4;//点赞
        int MODE_MINE = 5;//我的
        int MODE_RECORD = 6;//录制
    }

    /**
     * ordinal() gives None = 0, Shenqu = 1, ShortVideo = 2; adding or reordering constants changes
     * these ordinals and the names valueOf accepts.
     */
    public enum Type{
        None, Shenqu, ShortVideo
    }
}
