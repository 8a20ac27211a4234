/*
 * Placeholder item with no geometry: it never reports as shown, lays out nothing and sits at 0,0
 * with zero extent. Its constructor ignores the content argument, so content stays at its default.
 * Because length stays at -1, isExpired is always true for it.
 */
package com.yy.mobile.ui.basicgunview.danmucanvas.Bean;

import com.yy.mobile.ui.basicgunview.danmucanvas.model.LogStorage;

public class EmptyDanmaku extends BaseDanmaku {
    public EmptyDanmaku(CharSequence content) {
    }

    @Override
    public boolean isShown() {
        return false;
    }

    public int getType() {
        return 0;
    }

    @Override
    public void layout(LogStorage logStorage, float left, float top, float right, float bottom) {

    }

    @Override
    public float getX() {
        return 0;
    }

    @Override
    public float getY() {
        return 0;
    }

    @Override
    public void setY(float newTop) {

    }

    @Override
    public float getRight() {
        return 0;
    }

    @Override
    public float getBottom() {
        return 0;
    }

}
