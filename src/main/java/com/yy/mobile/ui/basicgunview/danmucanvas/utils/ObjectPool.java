/*
 * Base pool over a list of BitmapResult slots, where a slot counts as free when its isCached flag
 * is false.
 */
package com.yy.mobile.ui.basicgunview.danmucanvas.utils;

import com.yy.mobile.ui.basicgunview.danmucanvas.Bean.BitmapResult;

import java.util.ArrayList;

public class ObjectPool {

    protected int requestCount = 0;

    protected int usedCount = 0;

    ArrayList<BitmapResult> items;


    /**
     * Positions outside the list, such as -1 for an item with a private cache, are ignored, as are
     * all calls once items is null.
     */
    public void release(int position) {
        if (items != null && position>=0&&position<items.size()) {
            synchronized (this) {
                BitmapResult item = items.get(position);
                if (item != null) {
                    item.isCached = false;
                }
            }
        }
    }


    public void reset() {
        if (items != null) {

            for (int i = 0; i < items.size(); i++) {
                BitmapResult item = items.get(i);
                if (item != null) {

                    item.isCached = false;
                }
            }
        }
    }
}
