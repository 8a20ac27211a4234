/*
 * Bundles a bitmap, typed as Object, with its pixel width, a cached flag and a position; mPos is
 * -1 when no position is given.
 */
package com.yy.mobile.ui.basicgunview.danmucanvas.Bean;

public class BitmapResult {
    public Object bitmap = null;
    public int width;
    public boolean isCached = false;
    public int mPos;

    public BitmapResult(Object bmp) {
        bitmap = bmp;
        mPos = -1;
    }

    public BitmapResult(Object bmp, boolean cached, int pos) {
        bitmap = bmp;
        isCached = cached;
        mPos = pos;
    }

}
