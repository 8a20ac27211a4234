package com.garvato.core.auth;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.log.MLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证策略类
 */
public class DynamicAuthPrompt {
    // 验证策略位标志
    public static int STRATEGY_NONE = 0;
    /**
     * Each strategy is a distinct bit, so strategy can hold several of them ORed together. For
     * example, SMS_UP | PASSWORD = 5.
     */
    public static int STRATEGY_SMS_UP = 1;
    public static int STRATEGY_SMS_DOWN = 1 << 1;
    public static int STRATEGY_PASSWORD = 1 << 2;
    public static int STRATEGY_TOKEN = 1 << 3;
    public static int STRATEGY_VOICE = 1 << 5;
    /**
     * The strategies as AuthCoreImpl numbers them when it hands a prompt on (picture code 1, phone
     * token 2, hardware token 4, SMS down 8, SMS up 32). The verification screens read the same
     * numbers through the constants above: STRATEGY_TOKEN (8) for the SMS-down code, STRATEGY_VOICE
     * (32) for SMS up, STRATEGY_SMS_DOWN (2) for the phone token, STRATEGY_PASSWORD (4) for the
     * hardware token.
     */
    public static int STRATEGY_PICCODE = 1;
    public static int STRATEGY_MOBTOKEN = 1 << 1;
    public static int STRATEGY_HWTOKEN = 1 << 2;

    public String selectTitle = "";
    public int strategy;

    public String promptTitle = "";
    public String promptContent = "";
    public String data;
    public int dataType;

    public DynamicAuthPrompt() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Returns null if content is not valid JSON, and "" if the "gateway" key is missing.
     */
    public static String parseGateway(String content) {
        String s = null;
        try {
            JSONObject json = new JSONObject(content);
            s = json.optString("gateway");
        } catch (JSONException ex) {
            MLogger.errorWithStack("DynamicAuth", "parse STRATEGY_SMS_UP error! promptContent=%s", ex, content);
        }
        return s;
    }

    /**
     * Returns null if content is not valid JSON, and "" if the "code" key is missing.
     */
    public static String parseCode(String content) {
        String s = null;
        try {
            JSONObject json = new JSONObject(content);
            s = json.optString("code");
        } catch (JSONException ex) {
            MLogger.errorWithStack("DynamicAuth", "parse STRATEGY_SMS_UP error! promptContent=%s", ex, content);
        }
        return s;
    }
}
