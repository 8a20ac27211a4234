package com.yy.mobile.ui.basicgunview.danmucanvas.model.android;

import com.yy.mobile.ui.basicgunview.danmucanvas.model.DontDisturbProtocol;

/**
 * Settings of one danmaku view: the height of a line and the distance an item scrolls each
 * frame. It is also the state every item of the view shares.
 */
public class DanmakuConfig extends DontDisturbProtocol {

    private int itemHeight;
    private float scrollSpeed = 1f;
    private int viewWidth;

    public static DanmakuConfig create() {
        return new DanmakuConfig();
    }

    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
    }

    public int getItemHeight() {
        return itemHeight;
    }

    public void setScrollSpeed(float scrollSpeed) {
        this.scrollSpeed = scrollSpeed;
    }

    public float getScrollSpeed() {
        return scrollSpeed;
    }

    /**
     * The step an item moves left each frame.
     */
    public float getCanvasLeft() {
        return scrollSpeed;
    }

    /**
     * The bottom of the first line.
     */
    public float getCanvasTop() {
        return itemHeight;
    }

    public void setViewWidth(int viewWidth) {
        this.viewWidth = viewWidth;
    }

    public int getViewWidth() {
        return viewWidth;
    }
}
