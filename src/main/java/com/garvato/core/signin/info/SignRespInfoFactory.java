/*
 * Turns raw response strings into the sign-in data objects through static methods that share no
 * state. Each method logs the string and then parses it into its target class. If the string is
 * null or empty, the method returns a new default instance instead. Only createFuncSwitcher
 * catches JsonSyntaxException and falls back to defaults, while the other methods let parse errors
 * reach the caller. createSignInRespInfo also runs fillDefaultFoot after parsing, so the result
 * always has a foot text unless the parsed object is null.
 */
package com.garvato.core.signin.info;

import android.text.TextUtils;

import com.dodola.rocoo.Hack;
import com.google.gson.JsonSyntaxException;
import com.yy.mobile.util.json.JsonParser;
import com.yy.mobile.util.log.MLogger;

/**
 * 签到信息数据工厂
 */
public class SignRespInfoFactory {

    /** 默认底部文案 */
    public static final String DEFAULT_FOOT_TEXT = "每日礼物请在直播间礼物包裹中领取";

    public SignRespInfoFactory() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 生产签到结果对象
     *
     * @param jsonStr
     *          返回数据字符串
     *
     * @return 签到对象
     */
    public static SignInRespInfo createSignInRespInfo(String jsonStr) {
        // Logs the raw string before parsing, so input that fails to parse is still on record.
        MLogger.debug("genSignInRespInfo", jsonStr);
        // TextUtils.isEmpty is true for both null and "", and either one yields a new default
        // SignInRespInfo.
        SignInRespInfo signInRespInfo = !TextUtils.isEmpty(jsonStr) ? JsonParser
                .parseJsonObject(jsonStr, SignInRespInfo.class) : new SignInRespInfo();
        // Runs after parsing, so a foot sent by the server is kept and only an empty one gets the
        // default.
        fillDefaultFoot(signInRespInfo);
        return signInRespInfo;
    }

    /**
     * 生产"检测是否签过到"的签到对象
     *
     * @param jsonStr
     *          返回数据字符串
     *
     * @return 签到对象
     */
    public static CheckSignedRespInfo createCheckSignedRespInfo(String jsonStr) {
        MLogger.debug("genCheckSignedRespInfo", jsonStr);
        // No try/catch here, so a JsonSyntaxException from malformed input goes to the caller.
        CheckSignedRespInfo checkSignedRespInfo = !TextUtils.isEmpty(jsonStr) ? JsonParser
                .parseJsonObject(jsonStr, CheckSignedRespInfo.class) : new CheckSignedRespInfo();
        return checkSignedRespInfo;
    }

    /**
     * 生产"签到功能开关"的签到对象
     *
     * @param jsonStr
     *          返回数据字符串
     *
     * @return 签到对象
     */
    public static SignFuncSwitcher createFuncSwitcher(String jsonStr) {
        MLogger.debug("genFuncSwitcher", jsonStr);
        SignFuncSwitcher signFuncSwitcher;

        // For example, {"android4_3":0} parses to an enabled switch, while "" or broken JSON gives
        // the defaults with android4_3 = 1, so isEnabled returns false.
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                signFuncSwitcher = JsonParser.parseJsonObject(jsonStr, SignFuncSwitcher.class);
            } catch (JsonSyntaxException e) {
                // 解析失败时使用默认开关
                signFuncSwitcher = new SignFuncSwitcher();
            }
        } else {
            signFuncSwitcher = new SignFuncSwitcher();
        }

        return signFuncSwitcher;
    }

    /**
     * 填充默认的底部文案
     */
    private static void fillDefaultFoot(SignInRespInfo signInRespInfo) {
        // The null check covers a null parse result, and the isEmpty check keeps any non-empty
        // foot from the server.
        if (signInRespInfo != null && TextUtils.isEmpty(signInRespInfo.foot)) {
            signInRespInfo.foot = DEFAULT_FOOT_TEXT;
        }
    }

    /**
     * 生产历史的签到对象
     *
     * @param jsonStr
     *          返回数据字符串
     *
     * @return 签到对象
     */
    public static SignHistoryRespInfo createSignHistioryRespInfo(String jsonStr) {
        MLogger.debug("genSignHistoryRespInfo", jsonStr);
        // Same pattern as createSignInRespInfo, but it has no default filling and no exception
        // handling.
        return !TextUtils.isEmpty(jsonStr) ? JsonParser.parseJsonObject(jsonStr,
                SignHistoryRespInfo.class) : new SignHistoryRespInfo();
    }

    /**
     * 生产今天的签到对象
     *
     * @param jsonStr
     *          返回数据字符串
     *
     * @return 签到对象
     */
    public static SignDetailsTodayRespInfo createSignDetailsTodayRespInfo(String jsonStr) {
        MLogger.debug("genSignDetailsTodayRespInfo", jsonStr);
        // An empty string gives an instance whose getDesc and getBtn_content return empty strings.
        return !TextUtils.isEmpty(jsonStr) ? JsonParser.parseJsonObject(jsonStr,
                SignDetailsTodayRespInfo.class) : new SignDetailsTodayRespInfo();
    }


}
