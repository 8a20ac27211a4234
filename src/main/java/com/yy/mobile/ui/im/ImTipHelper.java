/*
 * Maps numeric chat-warning types to fixed tip texts and to repeat intervals, reading interval
 * minutes from CommonConfig's ImConfigData. getChatWarnTipSpan wraps the text in a
 * SpannableString. getTipIntervalMillis converts the configured minutes to milliseconds, with 60
 * minutes for types it does not list.
 */
package com.yy.mobile.ui.im;

import android.text.SpannableString;

import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreManager;
import com.garvato.core.config.model.ImConfig.ImConfigData;
import com.garvato.core.foundation.CommonConfig;

public class ImTipHelper {

    private static final String TAG = ImTipHelper.class.getSimpleName();

    /**
     * Warning type codes shared by getTipText and getTipIntervalMillis; the harassment tip uses
     * 1001, not 6.
     */
    public static final int TIP_TYPE_INSULT = 1;
    public static final int TIP_TYPE_ILLEGAL_AD = 2;
    public static final int TIP_TYPE_OFFICIAL_IMPERSONATION = 3;
    public static final int TIP_TYPE_PROPERTY_RISK = 4;
    public static final int TIP_TYPE_ACCOUNT_SAFETY = 5;
    public static final int TIP_TYPE_HARASSMENT = 1001;
    public static final String INSULT_TIP_TEXT = "如果对方言语冒犯了你，请举报或拉黑";
    public static final String ILLEGAL_AD_TIP_TEXT = "如果对方非法传播广告内容，请举报或拉黑";
    public static final String OFFICIAL_IMPERSONATION_TIP_TEXT = "若对方自称官方人员，请一定要先核实对方身份，谨防受骗!查看官方人员识别方法";
    public static final String PROPERTY_RISK_TIP_TEXT = "聊天中若涉及财产操作，请一定要先核实对方身份，谨防受骗，以免财产损失";
    public static final String ACCOUNT_SAFETY_TIP_TEXT = "为了您的帐号安全，请勿将帐号的安全信息告知他人(如密码、验证码等）";
    public static final String HARASSMENT_TIP_TEXT = "如果对方的言语对你造成了骚扰，请举报或拉黑";

    public static final int TIP_TYPE_EXTRA_1 = 1;
    public static final int TIP_TYPE_EXTRA_2 = 2;
    /**
     * Multiplier from the config's minute values to milliseconds.
     */
    public static final long ONE_MINUTE_MILLIS = 60000;

    /**
     * Returns null for any type not listed, which getChatWarnTipSpan treats as no tip.
     */
    private static String getTipText(int type) {
        String tipText = null;
        switch (type) {
            case TIP_TYPE_INSULT:
                tipText = INSULT_TIP_TEXT;
                break;
            case TIP_TYPE_ILLEGAL_AD:
                tipText = ILLEGAL_AD_TIP_TEXT;
                break;
            case TIP_TYPE_OFFICIAL_IMPERSONATION:
                tipText = OFFICIAL_IMPERSONATION_TIP_TEXT;
                break;
            case TIP_TYPE_PROPERTY_RISK:
                tipText = PROPERTY_RISK_TIP_TEXT;
                break;
            case TIP_TYPE_ACCOUNT_SAFETY:
                tipText = ACCOUNT_SAFETY_TIP_TEXT;
                break;
            case TIP_TYPE_HARASSMENT:
                tipText = HARASSMENT_TIP_TEXT;
                break;
            default:
                break;
        }

        return tipText;
    }

    /**
     * Returns null for an unknown type or if building the span throws; the Throwable is logged,
     * not rethrown.
     */
    public static SpannableString getChatWarnTipSpan(final int type) {
        String tipText = getTipText(type);

        try {
            if (!StringUtils.isNullOrEmpty(tipText)) {
                SpannableString spannable = new SpannableString(tipText);
                switch (type) {
                    case TIP_TYPE_OFFICIAL_IMPERSONATION:
                        break;
                }
                return spannable;
            }
        } catch (Throwable throwable) {
            MLogger.info(TAG, "[getChatWarnTipContentSpan] throwable=" + throwable);
        }

        return null;
    }

    /**
     * The interval is read from config on every call; for example, a configured value of 5 for
     * TIP_TYPE_INSULT gives 5 × 60000 = 300000 ms.
     */
    public static long getTipIntervalMillis(int type) {
        ImConfigData configData = CoreManager.getCore(CommonConfig.class).getCommonConfigInfo();
        // Default in minutes, kept for TIP_TYPE_HARASSMENT and any unlisted type, which gives
        // 3600000 ms.
        int intervalTime = 60;

        switch (type) {
            case TIP_TYPE_INSULT:
                intervalTime = (configData.imVulgarTipsFrequency);
                break;
            case TIP_TYPE_ILLEGAL_AD:
                intervalTime = (configData.imAntiAdvertisingTipsFrequency);
                break;
            case TIP_TYPE_OFFICIAL_IMPERSONATION:
                intervalTime = (configData.imAntiOfficialTipsFrequency);
                break;
            case TIP_TYPE_PROPERTY_RISK:
                intervalTime = (configData.imMoneyFraudTipsFrequency);
                break;
            case TIP_TYPE_ACCOUNT_SAFETY:
                intervalTime = (configData.imCompromiseTipsFrequency);
                break;
        }
        // ONE_MINUTE_MILLIS is a long, so the int minutes are widened and the product is computed
        // in long without int overflow.
        return intervalTime * ONE_MINUTE_MILLIS;
    }

}
