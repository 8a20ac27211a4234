package com.yy.mobile.ui.basicgunview.danmuopengl.gunpower;

import android.graphics.Bitmap;

/**
 * One danmu moving across the GL view from the right edge: rightOffset is how far its left edge
 * has come in from the right edge.
 */
public class RunningBarrage {

    /**
     * The gap kept behind a barrage before its line takes the next one.
     */
    private static final float RELEASE_GAP = 40f;

    public final long senderId;
    public final String content;
    public Bitmap bitmap;
    public float barrageWidth;
    public float barrageHeight;
    public float barrageY;
    public float rightOffset;
    /**
     * The GL texture holding the bitmap, -1 until uploaded.
     */
    public int texture = -1;

    public RunningBarrage(long senderId, Bitmap bitmap, String content) {
        this.senderId = senderId;
        this.bitmap = bitmap;
        this.content = content;
        if (bitmap != null) {
            barrageWidth = bitmap.getWidth();
            barrageHeight = bitmap.getHeight();
        }
    }

    public void setPositionY(float y) {
        barrageY = y;
    }

    public float getLineHeight() {
        return barrageHeight;
    }

    public float getScrollDistance() {
        return rightOffset;
    }

    /**
     * The barrage frees its line once it has scrolled its own width and the gap.
     */
    public float getReleaseDistance() {
        return barrageWidth + RELEASE_GAP;
    }

    public void scroll(float distance) {
        rightOffset += distance;
    }

    /**
     * True once it has left the view on the left.
     */
    public boolean isOut(float viewWidth) {
        return rightOffset > viewWidth + barrageWidth;
    }
}
