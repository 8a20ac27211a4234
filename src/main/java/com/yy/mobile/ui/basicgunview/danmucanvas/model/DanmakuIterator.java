/*
 * Declares a minimal forward iterator over danmaku items, without remove.
 */
package com.yy.mobile.ui.basicgunview.danmucanvas.model;

import com.yy.mobile.ui.basicgunview.danmucanvas.Bean.BaseDanmaku;

public interface DanmakuIterator {

    boolean hasNext();

    BaseDanmaku next();
}
