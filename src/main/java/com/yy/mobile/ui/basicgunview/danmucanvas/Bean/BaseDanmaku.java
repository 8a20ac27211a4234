/*
 * Abstract on-screen comment item: holds its text, size, speed, a cached bitmap and visibility
 * state, while subclasses supply position and layout. Visibility depends on a config object: an
 * item counts as shown only while the shownState it recorded equals config.visibleState, so
 * changing that value makes isShown false for items that recorded an older one. attachTo registers
 * the item with a LogStorage and copies config.layoutState. config must be set before attachTo,
 * isShown or setVisible(true), since each of them reads it.
 */
package com.yy.mobile.ui.basicgunview.danmucanvas.Bean;

import android.graphics.Bitmap;

import com.yy.mobile.ui.basicgunview.danmucanvas.model.DisplayContext;
import com.yy.mobile.ui.basicgunview.danmucanvas.model.DontDisturbProtocol;
import com.yy.mobile.ui.basicgunview.danmucanvas.model.LogStorage;

public abstract class BaseDanmaku {

    public static final String LINE_BREAK = "/n";
    public static final int VISIBLE = 1;
    public static final int INVISIBLE = 0;
    public int speed = 0;
    public String content = "";
    public int position = -1;
    public int padding = 0;//弹屏边距
    public float length = -1;
    public float height = -1;
    public int visibility;
    public int index;
    public Bitmap cache;

    private int shownState = 0;
    public int lastState = 0;
    public DontDisturbProtocol config = null;
    public long time;
    public long createTime;

    public BaseDanmaku() {
    }

    public int calcIndex(LogStorage logStorage) {
        return logStorage.indexOf(this);
    }

    public void attachTo(LogStorage logStorage, boolean isScrollDanmaku) {
        logStorage.attach(this, isScrollDanmaku);
        lastState = config.layoutState;
    }

    public boolean isShown() {
        return (visibility == VISIBLE) && shownState == config.visibleState;
    }

    public void setVisible(boolean visible) {
        if (visible) {
            shownState = config.visibleState;
            visibility = VISIBLE;
        } else {
            visibility = INVISIBLE;
        }
    }

    public void setSpeed(int speedFactor) {
        this.speed = speedFactor;
    }

    public float getSpeedOffset(float speedPixel) {
        // Offset grows linearly with both factors; for example speed 2 and speedPixel 1.5 give 2 ×
        // 1.5 × 26 = 78.
        return speed * speedPixel * 26;
    }

    public abstract void layout(LogStorage logStorage, float left, float top, float right, float bottom);

    /**
     * Paints the item's bitmap at its laid-out place on the frame's canvas.
     */
    public void draw(DisplayContext displayContext) {
        // Drawing is skipped when there is no bitmap, when the bitmap has been recycled, or when
        // the frame has no canvas.
        if (cache != null && !cache.isRecycled() && displayContext.getCanvas() != null) {
            displayContext.getCanvas().drawBitmap(cache, getX(), getY(), displayContext.getPaint());
        }
    }

    public abstract float getX();

    public abstract float getY();

    public abstract float getRight();

    public abstract float getBottom();

    public boolean isTimeOut() {
        float x = getX();
        // True once the item has moved fully past the left edge; with length 100, x = -120 gives
        // true and x = -80 gives false.
        return x < 0 && Math.abs(x) > length;
    }

    public boolean isExpired() {
        float x = getX();
        // Unlike isTimeOut, this is also true when length is negative, such as the default -1
        // before a size is set.
        return length < 0 || (x < 0 && Math.abs(x) > length);
    }

    public abstract void setY(float newTop);
}
