/*
 * Declares two click callbacks: one receives a single danmaku, the other a whole collection of
 * them.
 */
package com.yy.mobile.ui.basicgunview.danmucanvas.view;

import com.yy.mobile.ui.basicgunview.danmucanvas.Bean.BaseDanmaku;
import com.yy.mobile.ui.basicgunview.danmucanvas.model.DanmakuCollection;

public interface OnDanmakuClickListener {

    void onDanmakuClick(BaseDanmaku danmaku);

    void onDanmakuListClick(DanmakuCollection danmakus);
}
