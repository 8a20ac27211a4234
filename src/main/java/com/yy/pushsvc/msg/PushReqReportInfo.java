/*
 * Builds an outgoing report with type 37: app ID, version, token and a string-to-string map of
 * report entries, pushed in that order. The constants are keys that callers can put into
 * mReportInfos.
 */
package com.yy.pushsvc.msg;

import com.dodola.rocoo.Hack;
import com.yy.pushsvc.Marshallable;

import java.util.Map;
import java.util.TreeMap;

public class PushReqReportInfo extends Marshallable {
    public static final String PI_KEY_STABLE_PING_INTERVAL = "StablePingInterval";
    public static final String PI_KEY_RECEIVER_DISABLE = "ReceiverDisable";
    public static final String PI_KEY_REPORT_APP_LIST = "AppList";
    public static final String PI_KEY_DB_ERROR = "DBFailed";
    public static final String PI_KEY_FILE_ERROR = "FileIOFailed";
    public static final String PI_KEY_SYS_ELAPSED_TIME_BEFORE_APP_START = "SysElapsedTimeBeforeAppStart";

    public int mAppID;
    public int mVersion;
    public byte[] mToken;
    /**
     * A TreeMap keeps its keys in ascending string order, so iterating it gives the same order for
     * the same entries, whatever order they were inserted in.
     */
    public Map<String, String> mReportInfos = new TreeMap<>();

    public PushReqReportInfo() {
        super.setType(37);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public byte[] marshall() {
        marshallInit();
        pushInt(mAppID);
        pushInt(mVersion);
        pushBytes(mToken);
        pushMap(mReportInfos, String.class);
        return super.marshall();
    }
}
