/*
 * Contract for reading the stored first-recharge info and sending the info and effect requests.
 */
package com.yy.mobile.ui.firstrecharge.core;

import com.garvato.core.CoreMarker;

public interface IFirstRechargeCore extends CoreMarker {
    FirstRechargeInfo getFirstRechargeInfo();
    void queryFirstRechargeInfo();

    void requestRechargeEffect();

}
