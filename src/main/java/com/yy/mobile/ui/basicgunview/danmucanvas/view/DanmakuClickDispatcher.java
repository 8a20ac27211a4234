/*
 * Turns a touch-down on the danmaku view into listener callbacks. It checks the touch point
 * against the bounds of every danmaku that is currently visible, and reports each one under the
 * finger to the display's DanmuListener. The owning DanmakuDisplay supplies both the visible items
 * and the listener. The dispatcher keeps no danmaku state of its own beyond one reusable
 * rectangle.
 */
package com.yy.mobile.ui.basicgunview.danmucanvas.view;

import android.graphics.RectF;
import android.view.MotionEvent;

import com.yy.mobile.ui.basicgunview.danmucanvas.Bean.BaseDanmaku;
import com.yy.mobile.ui.basicgunview.danmucanvas.controller.DanmakuDisplay;
import com.yy.mobile.ui.basicgunview.danmucanvas.model.DanmakuCollection;
import com.yy.mobile.ui.basicgunview.danmucanvas.model.DanmakuIterator;
import com.yy.mobile.ui.basicgunview.danmucanvas.model.android.DanmakuList;

public class DanmakuClickDispatcher {

    private DanmakuDisplay displayController;
    /**
     * Scratch rectangle that is refilled for each item in hitTest, so a hit test allocates no
     * rectangles.
     */
    private RectF hitRect;

    private DanmakuClickDispatcher(DanmakuDisplay dc) {
        displayController = dc;
        hitRect = new RectF();
    }

    public synchronized static DanmakuClickDispatcher create(DanmakuDisplay dc) {
        DanmakuClickDispatcher dispatcher = new DanmakuClickDispatcher(dc);
        return dispatcher;
    }

    /**
     * Only ACTION_DOWN is handled, and other actions fall through untouched. It always returns
     * false, so this method never consumes the event and the caller's own handling decides the
     * result.
     */
    public boolean onTouchEvent(MotionEvent event) {


        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                DanmakuCollection hitDanmakus = hitTest(event.getX(), event.getY());
                if (hitDanmakus != null && !hitDanmakus.isEmpty()) {
                    final DanmakuIterator itr = hitDanmakus.iterator();
                    while (itr.hasNext()) {
                        BaseDanmaku ditem = itr.next();
                        // The listener is looked up again for every hit item. If none is set, the
                        // hits are found but nothing is reported.
                        if (displayController.getIDanmakuClickListener() != null) {
                            displayController.getIDanmakuClickListener().onDanmuAdded(ditem.createTime, ditem.content);
                        }
                    }
                }
                break;
        }
        return false;
    }

    private void notifyDanmakuClick(BaseDanmaku item) {
        if (displayController.getOnDanmakuClickListener() != null) {
            displayController.getOnDanmakuClickListener().onDanmakuClick(item);
        }
    }

    private void notifyDanmakuListClick(DanmakuCollection danmakus) {
        if (displayController.getOnDanmakuClickListener() != null) {
            displayController.getOnDanmakuClickListener().onDanmakuListClick(danmakus);
        }
    }

    /**
     * Returns a new collection that may be empty but is never null. Overlapping danmakus all
     * match. A point exactly on an item's right or bottom edge misses, because RectF.contains
     * treats those edges as outside. For example, an item spanning x 0 to 100 matches x = 99.5 but
     * not x = 100.
     */
    private DanmakuCollection hitTest(final float x, final float y) {
        final DanmakuCollection results = new DanmakuList(4);

        hitRect.setEmpty();
        DanmakuCollection visibleDanmakus = displayController.getCurrentVisibleDanmakus();
        if (visibleDanmakus != null && !visibleDanmakus.isEmpty()) {
            final DanmakuIterator itr = visibleDanmakus.iterator();
            while (itr.hasNext()) {
                BaseDanmaku ditem = itr.next();
                if (ditem == null)
                    continue;
                hitRect.set(ditem.getX(), ditem.getY(), ditem.getRight(), ditem.getBottom());
                if (hitRect.contains(x, y)) {
                    results.addItem(ditem);
                }
            }
        }
        return results;
    }

    private BaseDanmaku firstDanmaku(DanmakuCollection danmakus) {
        return danmakus.isEmpty() ? null : danmakus.first();
    }
}
