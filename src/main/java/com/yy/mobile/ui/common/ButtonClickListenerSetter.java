/*
 * Single-method contract for handing a button click listener to whatever implements it.
 */
package com.yy.mobile.ui.common;

import android.view.View;

/**
 * 给有空数据时，给nodatafragment提供按钮点击监听绑定的接口
 */
public interface ButtonClickListenerSetter {
    public void setOnButtonClickListener( View.OnClickListener listener );
}
