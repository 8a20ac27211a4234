/*
 * Single-method callback interface that receives three ints: turns, index and status.
 */
package com.yy.mobile.ui.turntable.listener;

public interface TurnTableRotateListener {
    void onRotateUpdate(int turns, int index, int status);
}
