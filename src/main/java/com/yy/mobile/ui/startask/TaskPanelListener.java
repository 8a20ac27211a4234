/*
 * Callbacks a task panel fires on show, hide, reset, playing and visibility changes, and pause.
 */
package com.yy.mobile.ui.startask;

/**
 * 小浮层抽屉回调
 */
public interface TaskPanelListener {

    void onPanelShow();

    void onPanelHide();

    void onPanelReset();

    void onPanelPlayingChanged(boolean playing);

    void onPanelVisibilityChanged(boolean visible);

    void onPause();
}
