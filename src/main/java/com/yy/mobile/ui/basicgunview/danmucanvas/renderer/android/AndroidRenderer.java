/*
 * Draws one frame of danmaku on Android: render walks the collection, lays each item out against
 * the configured canvas origin, prunes items that are expired or not shown and frees their
 * bitmaps, then draws the rest and counts them. Pooled bitmaps go back to the shared BitmapPool by
 * position, while private caches are recycled. The same RenderStats object is reset and returned
 * on every call, so its contents change on the next render.
 */
package com.yy.mobile.ui.basicgunview.danmucanvas.renderer.android;

import com.yy.mobile.ui.basicgunview.danmucanvas.Bean.BaseDanmaku;
import com.yy.mobile.ui.basicgunview.danmucanvas.model.DanmakuCollection;
import com.yy.mobile.ui.basicgunview.danmucanvas.model.DisplayContext;
import com.yy.mobile.ui.basicgunview.danmucanvas.model.android.DanmakuConfig;
import com.yy.mobile.ui.basicgunview.danmucanvas.renderer.BaseRenderer;
import com.yy.mobile.ui.basicgunview.danmucanvas.renderer.DanmuRenderer;
import com.yy.mobile.ui.basicgunview.danmucanvas.utils.BitmapPool;

import java.util.Iterator;

public class AndroidRenderer extends BaseRenderer {

    private final DanmakuConfig canvasModel;

    public AndroidRenderer(DanmakuConfig canvasModel) {
        this.canvasModel = canvasModel;
    }

    /**
     * Layout runs before the expiry check in render, so the shown and expired checks see the item
     * as laid out for this frame.
     */
    public void drawItem(BaseDanmaku item, DisplayContext displayContext, float canvasLeft, float canvasTop) {
        item.layout(displayContext, item.getX(), item.getSpeedOffset(displayContext.getDensity()), canvasLeft, canvasTop);
    }

    private final DanmuRenderer.RenderStats renderStats = new DanmuRenderer.RenderStats();

    @Override
    public DanmuRenderer.RenderStats render(DisplayContext displayContext, DanmakuCollection danmakus,long startRenderTime) {
        this.renderStats.reset();
        Iterator<BaseDanmaku> iterator = danmakus.getItems().iterator();
        BaseDanmaku item;

        while(iterator.hasNext()) {
            item = iterator.next();
            drawItem(item, displayContext, canvasModel.getCanvasLeft(), canvasModel.getCanvasTop());
            if (item.isExpired() || !item.isShown()) {
                item.setVisible(false);
                // Removal goes through the iterator so the collection can shrink while it is being
                // walked.
                iterator.remove();
                // Pooled bitmaps go back to the pool, private caches are recycled
                if (item.position != -1) {
                    BitmapPool.getInstance().release(item.position);
                } else {
                    if (item.cache != null) {
                        item.cache.recycle();
                        item.cache = null;
                    }
                }
                continue;
            }
            item.draw(displayContext);
            this.renderStats.addFrames(1);
        }

        // Only drawn items are counted, so a frame in which every item was pruned reports isEmpty
        // as true.
        this.renderStats.isEmpty = renderStats.frameCount == 0;

        return this.renderStats;
    }

    @Override
    public void setListener(RenderListener renderListener) {
        this.listener = renderListener;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
    }

    @Override
    public void release() {
        this.listener = null;
    }

    private RenderListener listener;

}
