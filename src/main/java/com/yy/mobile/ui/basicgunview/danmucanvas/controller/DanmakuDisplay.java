package com.yy.mobile.ui.basicgunview.danmucanvas.controller;

import android.view.View;

import com.yy.mobile.ui.basicgunview.danmucanvas.model.DanmakuCollection;
import com.yy.mobile.ui.basicgunview.danmucanvas.view.OnDanmakuClickListener;
import com.yy.mobile.ui.basicgunview.newgunpower.DanmuListener;

/**
 * The view side a DanmakuController draws through.
 */
public interface DanmakuDisplay {

    boolean isViewReady();

    /**
     * Draws one frame and returns the time it took; 0 when the view is not ready, -1 when hidden.
     */
    long drawDanmakus();

    void clear();

    boolean isShown();

    boolean isHardwareAccelerated();

    View getView();

    DanmakuCollection getCurrentVisibleDanmakus();

    DanmuListener getIDanmakuClickListener();

    OnDanmakuClickListener getOnDanmakuClickListener();
}
