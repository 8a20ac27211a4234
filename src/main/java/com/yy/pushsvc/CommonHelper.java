package com.yy.pushsvc;

import com.yy.pushsvc.thirdparty.ThirdPartyPushType;

/**
 * Names and mappings that the push service and the app side share.
 */
public class CommonHelper {
    private static final String ACTION_PREFIX = "com.yy.pushsvc.action.";

    /** Folder name of the push service's files on external storage. */
    public static String getPushIdentification() {
        return "yypushsvc";
    }

    /** Broadcast action the push service listens on for its app with this key. */
    public static String getPushServiceAction(String appKey) {
        return ACTION_PREFIX + "PushService." + appKey;
    }

    /** Broadcast action of the app's message receiver (YYPushMsgBroadcastReceiver) for this key. */
    public static String getAppKeyStringByAppID(String appKey) {
        return ACTION_PREFIX + "AppMsg." + appKey;
    }

    /** Action of the keep-alive alarm. */
    public static String getAlarmFilterStr() {
        return ACTION_PREFIX + "KeepAliveAlarm";
    }

    /** Action on which third-party tokens are handed to the push manager. */
    public static String getPushMgrTokenReceiverAction() {
        return ACTION_PREFIX + "PushMgrToken";
    }

    /**
     * Channel of a push type: 0 the own channel (also for null or unknown types), 1 Xiaomi,
     * 2 Huawei, 3 Umeng, 100 all channels.
     */
    public static int thirdPartyPushType2Channel(String pushType) {
        if (ThirdPartyPushType.PUSH_TYPE_XIAOMI.equals(pushType)) {
            return 1;
        } else if (ThirdPartyPushType.PUSH_TYPE_HUAWEI.equals(pushType)) {
            return 2;
        } else if (ThirdPartyPushType.PUSH_TYPE_UMENG.equals(pushType)) {
            return 3;
        } else if (ThirdPartyPushType.PUSH_TYPE_MIX.equals(pushType)) {
            return 100;
        }
        return 0;
    }
}
