/*
 * Contract for a first-recharge view: attach it to a parent with a bottom margin, show it, hide it
 * and destroy it.
 */
package com.yy.mobile.ui.firstrecharge.core;

import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

public interface IFirstRechargeView {



    /**
     * 显示 view
     */
    void show();

    /**
     * 隐藏 view
     */
    void hide();

    /**
     * 附加到父布局
     */
    void attach(FragmentActivity activity, ViewGroup parent, int marginBottom);
    /**
     * 销毁
     */
    void onDestroy();
}
