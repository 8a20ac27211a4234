/*
 * Single-method callback interface that receives a boolean flag named isStart.
 */
package com.yy.mobile.ui.turntable.listener;

public interface TurnTableLoadingListener {

    void onLoadingChanged(boolean isStart);
}
