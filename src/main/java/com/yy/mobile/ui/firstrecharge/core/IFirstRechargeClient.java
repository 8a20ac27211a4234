/*
 * ICoreClient callbacks for first-recharge features: receiving the gift pack info, playing a
 * recharge effect from a value string, and clearing the gift icon red dot.
 */
package com.yy.mobile.ui.firstrecharge.core;

import com.garvato.core.ICoreClient;

public interface IFirstRechargeClient extends ICoreClient {
    /**
     * 首次登录主播间拉现首冲礼包数据
     */
    void onFirstRechargeInfo(FirstRechargeInfo firstRechargeInfo);

    /**
     * 充值屏幕特效
     */
    void onRechargeEffect(String rechargeValue);

    /**
     * 充值后，删除礼物icon右上角的红点显示
     */
    void hideFirstReChargeRedHot();
}
