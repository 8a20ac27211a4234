/*
 * Holds the drawing state of one frame for the canvas renderer: the current canvas, a shared
 * paint, the view size and density, and an ordered list of attached items. attach gives each item
 * its index from that list, and indexOf and retain read and prune the same list under the object's
 * lock.
 */
package com.yy.mobile.ui.basicgunview.danmucanvas.model;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.yy.mobile.ui.basicgunview.danmucanvas.Bean.BaseDanmaku;

import java.util.ArrayList;
import java.util.List;

/**
 * The canvas of the frame being drawn, with the view size and density the items lay out by.
 */
public class DisplayContext implements LogStorage {

    private final List<BaseDanmaku> attached = new ArrayList<>();
    /**
     * One paint is reused for every item, with anti-aliasing and bitmap filtering on.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Canvas canvas;
    private int width;
    private int height;
    private float density = 1f;

    public void setCanvas(Canvas canvas) {
        this.canvas = canvas;
    }

    public Canvas getCanvas() {
        return canvas;
    }

    public Paint getPaint() {
        return paint;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setDensity(float density) {
        this.density = density;
    }

    public float getDensity() {
        return density;
    }

    @Override
    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public synchronized int indexOf(BaseDanmaku danmaku) {
        return attached.indexOf(danmaku);
    }

    @Override
    public synchronized void attach(BaseDanmaku danmaku, boolean isScrollDanmaku) {
        // The index is the list size before adding, so the first item gets 0, the next 1, and so
        // on.
        danmaku.index = attached.size();
        attached.add(danmaku);
    }

    /**
     * Keeps only the given items attached.
     */
    public synchronized void retain(java.util.Collection<BaseDanmaku> items) {
        attached.retainAll(items);
    }
}
