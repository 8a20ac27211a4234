/*
 * Declares a collection of danmaku items that can be added to, read from its first item, iterated,
 * sized and cleared.
 */
package com.yy.mobile.ui.basicgunview.danmucanvas.model;

import com.yy.mobile.ui.basicgunview.danmucanvas.Bean.BaseDanmaku;

import java.util.Collection;

public interface DanmakuCollection {

    boolean addItem(BaseDanmaku item);

    BaseDanmaku first();

    boolean isEmpty();

    int size();

    void clear();

    DanmakuIterator iterator();

    Collection<BaseDanmaku> getItems();
}
