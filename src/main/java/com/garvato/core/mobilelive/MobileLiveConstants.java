/*
 * Gathers string keys, action and route names and small integer codes for the mobile-live module,
 * with no behaviour of its own. Fields on the outer class are static, and many are not final,
 * while fields of the nested interfaces are implicitly public static final. Several integer groups
 * reuse the same small numbers, so a value means something only together with the group of fields
 * it was compared against.
 */
package com.garvato.core.mobilelive;

public class MobileLiveConstants {

    /**
     * Each of these integer groups starts at 0 and counts up, so 0, 1 and 2 recur across MODE_,
     * STATE_, ORIENTATION_, ROLE_ and FLOW_ with unrelated meanings.
     */
    public static final int MODE_NONE = 0;
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;

    public static final String KEY = "KEY";

    public static final String ACTION_LIVE_ROOM = "START_ACTION_LIVE_ROOM";
    public static final String ACTION_MOBILE_LIVE = "START_ACTION_MOBILE_LIVE";
    public static final String ACTION_REPLAY = "START_ACTION_REPLAY";

    /**
     * ACTION_TURN_CHAIR's value uses a LIVE_ACTION_ prefix rather than the START_ACTION_ prefix of
     * the others, so a prefix test for START_ACTION_ will not match it.
     */
    public static final String ACTION_MULTI_MIC = "START_ACTION_MULTI_MIC";
    public static final String ACTION_REVENUE = "START_ACTION_REVENUE";
    public static final String ACTION_TURN_CHAIR = " LIVE_ACTION_TURN_CHAIR";

    public static final String CLICK_TYPE_ME = "click_type_me";

    public static final int STATE_IDLE = 0;
    public static final int STATE_ACTIVE = 1;
    public static final int STATE_ENDED = 2;

    public static final int ORIENTATION_PORTRAIT = 0;
    public static final int ORIENTATION_LANDSCAPE = 1;
    public static final int ORIENTATION_AUTO = 2;

    public static final int ROLE_NONE = 0;
    public static final int ROLE_ANCHOR = 1;
    public static final int ROLE_GUEST = 2;
    public static final int ROLE_VIEWER = 3;

    public static final int FLOW_NONE = 0;
    public static final int FLOW_FIRST = 1;
    public static final int FLOW_SECOND = 2;

    /**
     * From here down to STOP_TIME_KEY, fields not marked final are plain static fields: any code
     * can reassign them at runtime, and because they are not compile-time constants they cannot
     * serve as switch case labels or annotation values.
     */
    public static String KICKOFF_KEY = "mobile_live_kickoff";
    public static String STYLE_KEY = "mobile_live_style";
    public static String KICKOFF_MSG_KEY = "mobile_live_kickoff_msg";
    public static String REPLAY_STYLE_KEY = "mobile_replay_live_style";
    public static String PRAISE_NUM_KEY = "mobile_live_praisenum";
    public static String TIME_LENGTH_KEY = "mobile_live_timelength";
    public static String GUEST_NUM_KEY = "mobile_live_guestnum";
    public static String UID_KEY = "mobile_live_uid";
    public static String FOLLOW_NUM_KEY = "mobile_live_guanzhunum";
    public static String PLAY_TIME_KEY = "mobile_live_play_time";
    public static String MOBILE_INFO_KEY = "mobile_live_mobileinfo";
    public static String LIVE_TITLE_KEY = "mobile_live_title";
    public static String ERROR_MSG_KEY = "mobile_live_error_msg";
    public static String REPLAY_ID_KEY = "mobile_live_replay_id";
    public static String REPLAY_BG_IMG_KEY = "mobile_live_replay_bg_img";
    public static String REPLAY_URL_KEY = "mobile_live_replay_url";
    public static String REPLAY_TITLE_KEY = "mobile_live_replay_title";
    public static String TYPE_TURN_KEY = "mobile_live_type_turn";
    public static String LEAVE_TYPE_KEY = "mobile_live_leave_type";
    public static String TOP_CHANNEL_ID_KEY = "mobile_live_topchannel_id";
    public static String SUB_CHANNEL_ID_KEY = "mobile_live_subchannel_id";
    public static String START_TIME_KEY = "mobile_live_start_time";
    public static String LANDSCAPE_KEY = "mobile_live_landscape";
    public static String DESCANT_TOP_SID_KEY = "descant_top_sid";
    public static String DESCANT_SUB_SID_KEY = "descant_sub_sid";
    public static String KICKOFF_BY_PRICY_KEY = "mobile_live_kickoff_by_pricy";
    public static final String TITLE_KEY = "mobile_live_title_key";
    public static final String WEB_URL_KEY = "yyweburl";
    public static final String PERSON_PAGE_KEY = "personpage";
    public static final String TAKE_PIC_WEB_PATH_KEY = "take_pic_web_path_key";
    public static final String TAKE_PIC_LOCAL_PATH_KEY = "take_pic_local_path_key";
    public static final String EXTRA_START_FROM_ANCHOR_PER = "EXTRA_START_FROM_ANCHOR_PER";

    public static String COVER_IMG_SAVE_TIME_KEY = "mobilelive_cover_img_save_time";
    public static String COVER_IMG_URL_KEY = "mobilelive_cover_img_url";


    /**
     * LIVE_TYPE_PRICY and LIVE_TYPE_GUEST reuse 2 and 3 from LIVE_TYPE_MULTI and LIVE_TYPE_REPLAY,
     * and LIVE_TYPE_SHOW reuses 5 from LIVE_TYPE_TURN, so an int alone cannot tell these pairs
     * apart.
     */
    public static int LIVE_TYPE_NORMAL = 1;
    public static int LIVE_TYPE_MULTI = 2;
    public static int LIVE_TYPE_REPLAY = 3;
    public static int LIVE_TYPE_REVENUE = 4;
    public static int LIVE_TYPE_TURN = 5;

    public static int LIVE_TYPE_PRICY = 2;
    public static int LIVE_TYPE_GUEST = 3;

    public static int LIVE_TYPE_SHOW = 5;
    public static int LIVE_TYPE_LANDSCAPE = 6;
    public static int LIVE_TYPE_PERSONAL = 7;
    public static int LIVE_TYPE_CHAIR = 8;
    public static int LIVE_TYPE_OTHER = 9;

    /**
     * These names only restate their values, 10 through 14.
     */
    public static int LIVE_TYPE_TEN = 10;
    public static int LIVE_TYPE_ELEVEN = 11;
    public static int LIVE_TYPE_TWELVE = 12;
    public static int LIVE_TYPE_THIRTEEN = 13;
    public static int LIVE_TYPE_FOURTEEN = 14;

    /**
     * MobileLiveOnlineUserCoreImpl declares its own private constants with these three names and
     * values and reads those, so editing them here does not change its limits; its push interval
     * is its own 1000 ms, not PUSH_INTERVAL_MS.
     */
    public static int MAX_UID_HISTORY = 400;
    public static int MAX_PUSH_UIDS = 30;
    public static int MAX_UPDATE_UIDS = 30;

    public static int PUSH_INTERVAL_MS = 300;

    public static String KEY_TYPE = "typeKey";
    public static String MOBILE_LIVE_TAG = "mobilelive";
    public static String COUNT_KEY = "count";

    public static String CAMERA_FACING_KEY = "camera_facing";
    public static String STOP_TIME_KEY = "mobilelive_stop_time";

    /**
     * Interface fields are implicitly public static final, so unlike most outer fields these are
     * compile-time constants usable in switch labels.
     */
    public interface MobileLiveParams {
        String SID = "sid";
        String UID = "uid";
        String TITLE = "title";
        String CHANNEL_TYPE = "channelType";
        String ANCHOR_ID = "anchorId";
        String PROGRAM_ID = "programId";
        String IS_CAMERA_FRONT = "isCameraFront"; //是否是前置摄像头
        String CID = "cid";
        String MOBILE_LIVE_TITLE = "mobileLiveTitle";
        String FOLLOW_NUM = "guanzhuNum";
        String TIME_LENGTH = "timeLength"; //直播时长
        String BG_IMG_URL = "bgImgurl";

        String LEAVE_TYPE = "LeaveType";
        String TO_REPLAY_PATH = "toMobileLiveReplayPath";
        String IMG_URL = "imgUrl";
        /**
         * Holds the same string as TO_REPLAY_PATH, so both names address one entry and writing
         * through either overwrites the other.
         */
        String TO_REPLAY_PATH_ALT = "toMobileLiveReplayPath";
        String IS_KICKOFF = "iskickoff";
        String IS_PRICY_REASON = "isPricyReason";
        String RESULT_CODE = "resultCode";
        String FROM_KEY = "fromKey";
        String FROM_VALUE = "fromValue";
        String REPLAY_ID = "replayId";
        String PLAY_URL = "playurl";
        String MOBILE_TYPE = "mobileType";
        String SCREEN_SHOOT_URL = "screenShootUrl";
        String IS_LANDSCAPE = "isLandscape";
        String ERROR_MSG = "errorMsg";
        String IS_INTENT_REPLAY = "isIntentReplay";

        String IS_LIVE_TURN = "isLiveTurn";
        String CTYPE = "ctype";

        String PRAISE_NUM = "praiseNum";
        String GUEST_NUM = "guestNum";
        String TID = "tid";
        String TIME_START = "timeStart";

        /**
         * The only int fields in this interface; 0 and 1 distinguish the two entry cases.
         */
        int ENTER_NORMAL = 0;
        int ENTER_REPLAY = 1;

    }


    /**
     * Numbered from 0 for the anchor, unlike ROLE_ANCHOR above where 0 is ROLE_NONE and the anchor
     * is 1, so values from the two sets cannot be mixed.
     */
    public static class LiveRoleConstants {
        public static final int ROLE_ANCHOR_ID = 0;
        public static final int ROLE_GUEST_ID = 1;
        public static final int ROLE_VIEWER_ID = 2;
    }

    public interface MobileLiveRoutes {
        String ROUTE_SUB_CHANNEL_LINK_LIST = "toSubChannelLinkListForResult";

        String ROUTE_MULTI_MIC = "toMobileLiveMultiMicActivity";
        String ROUTE_REPLAY_WITH_TITLE = "toMobileLiveReplayWithTitle";
        String ROUTE_LIVE_CID_CTYPE = "toMobileLiveWithCidAndCtype";
        String ROUTE_CAMERA_PREVIEW = "toCameraPerviewActivity";
        String ROUTE_TURN_TABLE = "toTurnTableAttachedActivity";
        String ROUTE_PRICY_LEAVE = "toMobileLivePricyLeave";

        /**
         * 个人回播
         */
        String ROUTE_PERSONAL_REPLAY = "toMobileLivePersonalReplayActivity";
        /**
         * Its value appends Path to ROUTE_PERSONAL_REPLAY's value, making it a separate route
         * string.
         */
        String ROUTE_PERSONAL_REPLAY_PATH = "toMobileLivePersonalReplayActivityPath";

        /**
         * 横屏回播
         */
        String ROUTE_REPLAY_LEAVE_LANDSCAPE = "toMobileReplayLeaveWithLandscapeLive";

        String ROUTE_LIVE_CID_GUEST = "toMobileLiveWithCidOfGuest";
        String ROUTE_SWIVEL_CHAIR = "ToSwivelChairActivity";
        String ROUTE_MSHOW = "toMobileLiveMShowActivity";

    }
}
