/*
 * Decides whether hardware H.264 decoding may be used, and turns it off after repeated decoder
 * crashes. initHardwareDecodeState refreshes the codec whitelist flag when the decoder is
 * unavailable, then fetches the server decode config. A successful response fills
 * sDecodeSwitchInfo. Whether the request succeeds or fails, reportHardwareDecodeState then sends
 * capability and setting switches to the statistics core and runs the crash check. The crash check
 * compares the decoder's crash timestamp with one stored in preferences, so each crash is counted
 * once. After MAX_ILLEGAL_STATE_COUNT counted crashes, it stores false under the preference that
 * shouldUseHardwareDecode reads first.
 */
package com.garvato.core.media;

import android.os.Build;

import com.duowan.mobile.media.H264DecRender;
import com.norletix.video.HwCodecConfig;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.HttpManager;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.util.AppInfo;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPrefs;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.statistic.StatisticApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HardwareDecodeManager {
    /**
     * Null until a config response is parsed. It stays null after an HTTP error or an empty body.
     * A parse error after this object is created leaves it partly filled.
     */
    private static HardwareDecodeConfig.DecodeSwitchInfo sDecodeSwitchInfo = null;
    public static void initHardwareDecodeState(String url) {
        MLogger.info("MediaCore", "initHardwareDecodeState");
        // Only when the decoder is unavailable, this asks H264DecRender to refresh its codec state
        // while ignoring the whitelist, and records the result.
        if (!H264DecRender.IsAvailable()) {
            HardwareDecodeConfig.sCodecWhitelisted = H264DecRender.upDateCodecIgnoreCodecWhiteList();
        }
        queryMediaDecodeConfig(url);
    }

    /**
     * wlConfigSuccess is only logged. The third switch is true only when the decoder crashed
     * before and its crash timestamp is newer than the stored one. It has to be computed before
     * checkHardwareDecodeIllegalState, which stores the new timestamp and would make it false.
     */
    public static void reportHardwareDecodeState(boolean wlConfigSuccess) {
        MLogger.info("MediaCore", "handleReportAndIllegalState " + wlConfigSuccess);
        StatisticApi api = CoreManager.getCore(StatisticApi.class);
        api.setSwitches(capableHardwareDecode(), shouldUseHardwareDecode(), HwCodecConfig.getH264DecoderCrashed() && isNewHardwareDecode());
        checkHardwareDecodeIllegalState(true);
    }

    public static boolean capableHardwareDecode() {
        MLogger.info("MediaCore", "capableHardwareDecode HwCodecConfig.getH264DecoderSupport() = "
                + HwCodecConfig.getH264DecoderSupport() + ", SDK_INT:" + Build.VERSION.SDK_INT + ", H264DecRender.IsAvailable:" + H264DecRender.IsAvailable() + ", codecName:" + H264DecRender.getCodecName());
        // True only when the SDK is at least JELLY_BEAN, decoder support is not UNSUPPORTED, and
        // H264DecRender reports itself available.
        return !(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN
                || HwCodecConfig.getH264DecoderSupport() == HwCodecConfig.Support.UNSUPPORTED)
                && H264DecRender.IsAvailable();
    }

    public static boolean shouldUseHardwareDecode() {
        MLogger.info("MediaCore", "shouldUseHardwareDecode IsPrevCrashed = "
                + HwCodecConfig.getH264DecoderCrashed() + ", SDK_INT:" + Build.VERSION.SDK_INT);
        // A device that is not capable always gets false, whatever the stored setting says.
        boolean preEnableHardwareDecode = false;
        if (capableHardwareDecode()) {
            // contains tells "never set" apart from a stored false, which getBoolean's default
            // alone could not do. A stored value, whether written by the user or by the crash
            // check, takes precedence over the default.
            boolean containsEverHardwareSwith = CommonPrefs.getInstance().contains(HardwareDecodeConfig.HW_DECODE_SETTING_V4);
            if (containsEverHardwareSwith) {
                preEnableHardwareDecode = CommonPrefs.getInstance().getBoolean(HardwareDecodeConfig.HW_DECODE_SETTING_V4, false);
            } else {
                preEnableHardwareDecode = isLoginUserCanSwitchDecode();
            }
        }
        return preEnableHardwareDecode;
    }

    /**
     * 当前用户是否可用硬解。
     */
    public static boolean isLoginUserCanSwitchDecode() {
        // The result depends only on decoder support. The uid and sDecodeSwitchInfo are logged
        // here but not used in the decision.
        MLogger.info("MediaCore", "isLoginUserCanSwitchDecode uid:" + CoreManager.getCore(IAuthCore.class).getUserId()
                + ", H264DecRender.IsAvailable:" + H264DecRender.IsAvailable() + ", HwCodecConfig.getH264DecoderSupport():" + HwCodecConfig.getH264DecoderSupport() + ", " +
                "mDecodeSwitchInfo:" + sDecodeSwitchInfo);

        if (HwCodecConfig.getH264DecoderSupport() == HwCodecConfig.Support.UNSUPPORTED) {
            MLogger.info("MediaCore", "isLoginUserCanSwitchDecode false!");
            return false;
        } else {
            MLogger.info("MediaCore", "isLoginUserCanSwitchDecode true!");
            return true;
        }
    }

    /**
     * 当前用户是否可用硬解。
     */
    private static boolean isUidDefaultEnable() {
        MLogger.info("MediaCore", "isUidDefaultEnable");
        AppInfo.Version instance = null;
        AppInfo.Version configVersion = null;
        // No config: enabled by default; OS version too low: disabled
        if (sDecodeSwitchInfo == null) {
            return true;
        } else if (Build.VERSION.SDK_INT < sDecodeSwitchInfo.osVersion) {
            return false;
        }

        // The app's own version is compared with the config's yyVersion parsed by AppInfo.
        instance = AppInfo.getVersion(AppConfig.getInstance().getAppContext());
        configVersion = AppInfo.parseVersion(sDecodeSwitchInfo.yyVersion);

        //版本不够默认或无法解析，默认开启软解
        if (instance == null || configVersion == null || instance.isOlderThan(configVersion)) {
            return false;
        }

        // Every configured list must contain the matching uid digit, starting from the last digit
        long userUid = CoreManager.getCore(IAuthCore.class).getUserId();
        // Each list consumes one decimal digit of the uid, lowest digit first. Example: uid 1234
        // with uidList [[4,5],[3]] finds 4 in the first list, the uid becomes 123, then 3 is found
        // in the second list, so the result is true. With [[1]] the result is false. An empty
        // uidList returns true for any logged-in uid.
        if (userUid != 0 && CoreManager.getCore(IAuthCore.class).isLogined()) {
            for (List<Integer> list : sDecodeSwitchInfo.uidList) {
                if (list.contains((int) userUid % 10)) {
                    userUid /= 10;
                } else {
                    return false;
                }
            }
            MLogger.info("MediaCore", "isUidDefaultEnable true!");
            return true;
        } else {
            // Guests, or a uid of 0, get the server's guestEnable, which is false when the key is
            // missing.
            return sDecodeSwitchInfo.guestEnable;
        }
    }

    // 解析服务配置
    public static void queryMediaDecodeConfig(String url) {
        MLogger.info("MediaCore", "queryMediaDecodeConfig");
        // The request is sent with null params, unlike the other config queries here.
        HttpManager.getInstance().submitStringRequest(url, null, new ResponseListener<String>() {
            @Override
            public void onResponse(String responseString) {
                // A parse failure is logged inside the parser, so the report below still runs with
                // wlConfigSuccess true.
                parseHardwareDecodeJson(responseString);
                reportHardwareDecodeState(true);
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                MLogger.error("MediaCore", "queryMediaDecodeConfig error!" + error);
                reportHardwareDecodeState(false);
            }
        });
    }

    private static void parseHardwareDecodeJson(String response) {
        MLogger.info("MediaCore", "parseHardwareDecodeJson response:" + response);
        if (response != null && response.length() != 0) {
            try {
                JSONObject json = new JSONObject(response);
                // A fresh object replaces any earlier one, so uid lists do not build up across
                // responses.
                sDecodeSwitchInfo = new HardwareDecodeConfig.DecodeSwitchInfo();
                // Read as text and then converted, so either a JSON number or a numeric string is
                // accepted.
                sDecodeSwitchInfo.osVersion = StringUtils.safeParseInt(json.optString("osVersion"));
                sDecodeSwitchInfo.yyVersion = json.optString("yyVersion");
                sDecodeSwitchInfo.guestEnable = json.optBoolean("guestEnable");
                // If "uidEnable" is missing this is null, and parsing ends in the catch with
                // uidList empty.
                JSONArray uidEnableArray = json.optJSONArray("uidEnable");
                // The body runs exactly once; the break exits after all inner arrays have been
                // copied.
                while (true) {
                    for (int i = 0; i < uidEnableArray.length(); i++) {
                        List<Integer> list = new ArrayList<Integer>();
                        // getJSONArray throws if an element is not an array. optInt gives 0 for an
                        // entry that is not numeric.
                        for (int j = 0; j < uidEnableArray.getJSONArray(i).length(); j++) {
                            list.add(uidEnableArray.getJSONArray(i).optInt(j));
                        }
                        sDecodeSwitchInfo.uidList.add(list);
                    }
                    break;
                }
            } catch (Throwable e) {
                MLogger.error("MediaCore", "parseHardwareDecodeJson error!" + e);
            }
        }
    }

    /**
     * True only for a positive crash timestamp that is newer than the one last stored. The stored
     * default is -1, so any first positive timestamp counts. Example: a crash at 500 with 400
     * stored returns true; once 500 is stored, it returns false.
     */
    public static boolean isNewHardwareDecode() {
        long lastHwDecodeTime = getLastHardwareDecodeTime();
        long prefLastHwDecodeTime = CommonPrefs.getInstance().getLong(HardwareDecodeConfig.LAST_HW_DECODE_TIME, -1L);
        MLogger.info("MediaCore", "isNewHardwareDecode lastHwDecodeTime:" + lastHwDecodeTime + ", prefLastHwDecodeTime:" + prefLastHwDecodeTime);
        if (lastHwDecodeTime > 0 && lastHwDecodeTime > prefLastHwDecodeTime) {
            return true;
        }
        return false;
    }

    /**
     * Returns 0 when the lookup throws, and isNewHardwareDecode treats 0 as no crash.
     */
    public static long getLastHardwareDecodeTime() {
        long lastHardwareDecodeTime = 0;
        try {
            lastHardwareDecodeTime = HwCodecConfig.getCrashTs("H264DecRenderCrashTsFirst");
        } catch (Throwable e) {
            MLogger.error("MediaCore", "getLastHardwareDecodeTime error! " + e);
        }
        return lastHardwareDecodeTime;
    }

    /**
     * With initReport true, the decoder's crashed flag decides the illegal state. With false, only
     * the debug no-frame count does.
     */
    public static void checkHardwareDecodeIllegalState(boolean initReport) {
        long lastHardwareDecodeTime = getLastHardwareDecodeTime();
        boolean isNewHardwareDecode = isNewHardwareDecode();
        MLogger.info("MediaCore", "checkHardwareDecodeIllegalState isInit:" + initReport
                + ", IsPrevCrashed:" + HwCodecConfig.getH264DecoderCrashed()
                + ", getNoFrameCnt:" + 0
                + ", lastHardwareDecodeTime:" + lastHardwareDecodeTime
                + ", isNewHardwareDecode:" + isNewHardwareDecode);

        if (isNewHardwareDecode) {
            // Stored at once, so later calls treat this timestamp as already seen, even when no
            // illegal state follows.
            CommonPrefs.getInstance().putLong(HardwareDecodeConfig.LAST_HW_DECODE_TIME, lastHardwareDecodeTime);

            int testNoFrameCount = 0;
            // Only debuggable builds read the test count from preferences. Otherwise it stays 0,
            // so a call with initReport false never finds an illegal state.
            if (AppConfig.getInstance().isDebuggable()
                    && CommonPrefs.getInstance().getInt("PREF_HARDWARE_DECODE_NO_FRAME_COUNT", 0) > 0) {
                testNoFrameCount = CommonPrefs.getInstance().getInt("PREF_HARDWARE_DECODE_NO_FRAME_COUNT", 0);
                MLogger.info("MediaCore", "checkHardwareDecodeIllegalState testNoFrameCount:" + testNoFrameCount);
            }
            boolean hasIllegalState = false;
            if (initReport) {
                hasIllegalState = HwCodecConfig.getH264DecoderCrashed();
            } else {
                if (testNoFrameCount > HardwareDecodeConfig.MAX_NO_FRAME_COUNT) {
                    hasIllegalState = true;
                }
            }
                // The DISABLE_HW_TIME guard stops a timestamp that already triggered a disable
                // from being counted again. Example: two new crashes store the counts 1 and 2. The
                // third makes 3, stores false under HW_DECODE_SETTING_V4, records its timestamp
                // and resets the count to 0.
                if (CommonPrefs.getInstance().getLong(HardwareDecodeConfig.DISABLE_HW_TIME, 0) != lastHardwareDecodeTime
                        && hasIllegalState) {
                    int illegalStateCount = CommonPrefs.getInstance().getInt(HardwareDecodeConfig.ILLEGAL_STATE_COUNT, 0) + 1;
                    MLogger.info("MediaCore", "checkHardwareDecodeIllegalState illegalStateCount:" + illegalStateCount);
                    CommonPrefs.getInstance().putInt(HardwareDecodeConfig.ILLEGAL_STATE_COUNT, illegalStateCount);
                    if (illegalStateCount >= HardwareDecodeConfig.MAX_ILLEGAL_STATE_COUNT) {
                        // Once false is stored, shouldUseHardwareDecode takes the stored-value
                        // path and no longer uses the default.
                        CommonPrefs.getInstance().putBoolean(HardwareDecodeConfig.HW_DECODE_SETTING_V4, false);
                        CommonPrefs.getInstance().putLong(HardwareDecodeConfig.DISABLE_HW_TIME, lastHardwareDecodeTime);
                        CommonPrefs.getInstance().putInt(HardwareDecodeConfig.ILLEGAL_STATE_COUNT, 0);
                    }
                }
            }
    }
}
