/*
 * Declares shared constant keys, state, mode and flag values, plus a contract for an object that
 * is bound to a WebView, reports whether it is available, and accepts a recharge enabled state and
 * amount.
 */
package com.yy.mobile.ui.shortcutRecharge;

import android.webkit.WebView;

public interface RechargeWebCallback {
    /**
     * Interface fields are implicitly public static final, so every implementer and caller sees
     * these same compile-time constants.
     */
    public String PREF_RECHARGE_WAY = "pref_recharge_way";
    public String PREF_RECHARGE_AMOUNT = "pref_recharge_amount";
    public String PREF_RECHARGE_AMOUNT_CUSTOM = "pref_recharge_amount_custom";

    public int STATE_ONE = 1;
    public int STATE_TWO = 2;
    public int MODE_TWO = 2;
    public int MODE_THREE = 3;
    public int MODE_FOUR = 4;

    public String TO_RECHARGE_BY_SHORTCUT_PAY = "to_recharge_by_shortcut_pay";
    public String TO_RECHARGE_BY_SHORTCUT_PAY_AMOUNT = "to_recharge_by_shortcut_pay_amount";

    public String WEIXIN_APPID_REGISTER = "weixing_appid_register";
    public String WEIXIN_APP_ID = "YOUR_WECHAT_APP_ID";

    public int FLAG_OFF = 0;
    public int FLAG_ON = 1;

    public void setWebView(WebView webView);

    public boolean isAvailable();

    public void setRechargeEnabled(boolean isEnable);

    public void setRechargeAmount(double amount);
}
