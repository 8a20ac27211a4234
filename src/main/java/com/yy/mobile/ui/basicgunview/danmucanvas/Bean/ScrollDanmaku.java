/*
 * Item that moves leftwards by a fixed step on each layout call, starting from the storage width
 * the first time. It places itself vertically only when it is not currently shown.
 */
package com.yy.mobile.ui.basicgunview.danmucanvas.Bean;

import com.yy.mobile.ui.basicgunview.danmucanvas.model.LogStorage;

public class ScrollDanmaku extends BaseDanmaku {

    protected static final long ITEM_HEIGHT = 100;
    protected static final long MARGIN = 40;

    protected float x = 0;
    protected float y = -1;

    public ScrollDanmaku() {
        super();
    }

    /**
     * The baseTime argument is ignored.
     */
    public ScrollDanmaku(ScaledLong baseTime) {
        super();
    }

    @Override
    public void layout(LogStorage logStorage, float left, float top, float right, float bottom) {
        // The right argument serves as the per-frame step, not as an edge.
        x = computeX(logStorage, right);
        if (!isShown()) {
            // Places the item's bottom at top + bottom; for example, top 0, bottom 300 and height
            // 40 give y = 260.
            y = top + bottom - height;
            // This records config.visibleState, so y is not recomputed until that state changes.
            setVisible(true);
        }
    }

    protected float computeX(LogStorage logStorage, float speed) {
        // x == 0 counts as not yet placed; for example, width 1080 and step 5 give 1075, then
        // 1070.
        if (x == 0) {
            return logStorage.getWidth() - speed;
        }
        return x - speed;
    }

    @Override
    public float getX() {
        return x;
    }

    @Override
    public float getY() {
        return y;
    }

    @Override
    public void setY(float newTop) {
        y = newTop;
    }

    @Override
    public float getRight() {
        return x + length;
    }

    @Override
    public float getBottom() {
        return y + height;
    }

    @Override
    public void attachTo(LogStorage logStorage, boolean isScrollDanmaku) {
        super.attachTo(logStorage, isScrollDanmaku);
    }
}
