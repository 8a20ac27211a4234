/*
 * Declares the playback side of a danmaku view: setup with a config and a callback, the play,
 * pause, seek and show controls, adding or clearing items, and the click listener. Only the
 * contract is here; timing and threading belong to the implementations.
 */
package com.yy.mobile.ui.basicgunview.danmucanvas.controller;

import com.yy.mobile.ui.basicgunview.danmucanvas.Bean.BaseDanmaku;
import com.yy.mobile.ui.basicgunview.danmucanvas.model.android.DanmakuConfig;
import com.yy.mobile.ui.basicgunview.danmucanvas.view.OnDanmakuClickListener;

/**
 * Playback of a danmaku view: preparing, starting, pausing and feeding items.
 */
public interface DanmakuPlayable {

    void setCallback(DanmakuController.DanmakuCallback callback);

    void addDanmaku(BaseDanmaku danmaku);

    void insertDanmaku(BaseDanmaku danmaku, boolean play);

    void removeAllDanmakus(boolean clearDanmukuDatas);

    void removeAllLiveDanmakus();

    void release();

    void stop();

    void prepareWithConfig(DanmakuConfig danmakuConfig);

    boolean isPrepared();

    DanmakuConfig getConfig();

    void enableDanmakuCache(boolean enable);

    void toggle();

    void pause();

    void resume();

    boolean isPaused();

    void start();

    void startAt(long position);

    /**
     * seekTo and showAt take a boxed Long while startAt takes a primitive long, so only these two
     * accept null at compile time.
     */
    void seekTo(Long position);

    void show();

    void showAt(Long position);

    void hide();

    long hideAndGetTime();

    void setDrawingThreadType(int type);

    long getCurrentTime();

    void refresh();

    void setOnDanmakuClickListener(OnDanmakuClickListener listener);

    OnDanmakuClickListener getOnDanmakuClickListener();
}
