/*
 * Holds the string keys for channel Intent extras. TemplateSelector, for example, puts sid, ssid,
 * from, screenshot URL, mobile live path, anchor uid, template id and extend info under these keys
 * when it starts WaitingLiveActivity.
 */
package com.yy.mobile.ui.ylink;

public class ChannelKeys {

    public static final String KEY_SID = "channel_sid";
    public static final String KEY_SSID = "channel_ssid";
    public static final String KEY_FRAGMENT_TAG = "channel_fragment_tag";
    public static final String KEY_FROM = "channel_from";
    public static final String KEY_MOBILE_LIVE_PATH = "channel_mobile_live_path";
    public static final String KEY_ANCHOR_UID = "channel_anchor_uid";
    /**
     * Unlike the other constants, this value is shaped like an Intent action name rather than an
     * extra key.
     */
    public static final String KEY_TO_CHANNEL_VIDEO_ACTION = "com.yy.mobile.ui.toChannelVideo";
    public static final String KEY_USERNAME = "username";
    public static final String KEY_PASSWORD = "password";
    public static final String KEY_MAIN_FLAG = "mainflag";
    public static final String KEY_LOL_GAME = "lolgame";
    public static final String KEY_GAME_LIVE = "gamelive";
    public static final String KEY_SCREENSHOT_URL = "channel_screenshot_url";
    public static final String KEY_TEMPLATE_ID = "channel_templateId";
    public static final String KEY_OTHER_CHANNEL_FROM = "other_channel_from";
    public static final String KEY_NOTIFY_FROM_FOREGROUND = "notify_channel_from_foreground";
    public static final String KEY_UID_MARK = "key_uid_mark";
    public static final String KEY_EVENT_ID = "key_eventid";
    /**
     * TemplateSelector stores a HashMap<String,String> under this key, and only when that map is
     * non-null.
     */
    public static final String KEY_EXTEND_INFO = "channel_extendInfo";//扩展信息

}
