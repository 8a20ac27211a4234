/*
 * Plain holder for first-recharge state, filled from server replies and stored per user by the
 * core.
 */
package com.yy.mobile.ui.firstrecharge.core;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class FirstRechargeInfo {
    public int regDate;
    public int payTimes;
    public boolean isFirstPay;
    public boolean isShowFlash;
    public boolean isNeedShow;
}
