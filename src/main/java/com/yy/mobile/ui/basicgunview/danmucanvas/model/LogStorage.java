package com.yy.mobile.ui.basicgunview.danmucanvas.model;

import com.yy.mobile.ui.basicgunview.danmucanvas.Bean.BaseDanmaku;

/**
 * The surface a danmaku is laid out on: its width and the items attached to it in order.
 */
public interface LogStorage {

    int getWidth();

    int indexOf(BaseDanmaku danmaku);

    void attach(BaseDanmaku danmaku, boolean isScrollDanmaku);
}
