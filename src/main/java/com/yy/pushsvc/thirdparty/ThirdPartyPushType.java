/*
 * String constants naming push channels, used as the PushType, TokenType and MsgType intent
 * extras, plus a check of which names count as third-party.
 */
package com.yy.pushsvc.thirdparty;

import com.dodola.rocoo.Hack;

public class ThirdPartyPushType {

    public static final String PUSH_TYPE_YYPUSH = "yypush";
	public static final String PUSH_TYPE_HUAWEI = "HUAWEI";
	public static final String PUSH_TYPE_XIAOMI = "Xiaomi";

    public static final String PUSH_TYPE_UMENG = "Umeng";

    public static final String PUSH_TYPE_MIX = "Mix";

    public ThirdPartyPushType() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Returns false only for exactly "yypush"; null and every other string, including "Mix" or
     * "YYPUSH", returns true, since equals is case-sensitive.
     */
    public static boolean isAvailableThirdPartyPush(String strPushType) {
        if (strPushType == null) {
            return true;
        }
        if (strPushType.equals(PUSH_TYPE_YYPUSH)) {
            return false;
        }
        return true;
    }
}
