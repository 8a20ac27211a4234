/*
 * Single-method callback interface that receives an int index.
 */
package com.yy.mobile.ui.turntable.listener;

public interface TurnTableIndexListener {
    void onIndexChanged(int index);
}
