/*
 * Contract for a danmaku renderer: render lays out and draws one frame of a DanmakuCollection into
 * a DisplayContext and reports the outcome in a RenderStats, RenderListener receives removed
 * items, and release drops references the renderer holds. RenderStats is a mutable holder of
 * counters and times, and DisplayRect keeps a four-float bounds array sized by setSize.
 */
package com.yy.mobile.ui.basicgunview.danmucanvas.renderer;

import com.yy.mobile.ui.basicgunview.danmucanvas.Bean.BaseDanmaku;
import com.yy.mobile.ui.basicgunview.danmucanvas.model.DanmakuCollection;
import com.yy.mobile.ui.basicgunview.danmucanvas.model.DisplayContext;

public interface DanmuRenderer {

    // 通知回调
    public interface RenderListener {
        void onItemRemoved(BaseDanmaku item);
    }

    /**
     * A renderer may hand back the same instance on every frame, so a caller that keeps figures
     * across frames should copy them out with copyFrom.
     */
    public class RenderStats{
        public int visibleCount;
        public int frameCount;
        public static final int INVALID_ID=-1;
        public long elapsedTime;
        public long startTime;
        public long endTime;
        public boolean isEmpty;
        public long waitTime;
        public long expiredCount;
        public long shownCount;
        public RenderStats(){}
        public int addFrames(int i){
            this.frameCount+=i;
            return this.frameCount;
        }
        /**
         * Clears only the frame count, the timing fields and isEmpty; visibleCount, expiredCount
         * and shownCount keep their values.
         */
        public void reset() {
            this.frameCount = 0;
            this.elapsedTime = 0;
            this.endTime = 0;
            this.startTime = 0;
            this.waitTime = 0;
            this.isEmpty = false;
        }

        /**
         * A null source leaves every field unchanged.
         */
        public void copyFrom(RenderStats stats) {
            if (stats != null) {
                this.frameCount = stats.frameCount;
                this.visibleCount = stats.visibleCount;
                this.elapsedTime = stats.elapsedTime;
                this.startTime = stats.startTime;
                this.endTime = stats.endTime;
                this.isEmpty = stats.isEmpty;
                this.waitTime = stats.waitTime;
                this.expiredCount = stats.expiredCount;
                this.shownCount = stats.shownCount;
            }
        }
    }

    public class DisplayRect{
        /**
         * Ordered left, top, right, bottom.
         */
        public final float[] bounds= new float[4];
        private int width,height;
        public DisplayRect(){}

        public void setSize(int mWidth, int mHeight) {
            this.width = mWidth;
            this.height = mHeight;
        }

        /**
         * Puts the width in left and 0 in right, so with a 1080 by 200 size the bounds become
         * 1080, 200, 0, 0; before setSize is called, both reset and setToFullBounds give all
         * zeros.
         */
        public void reset() {
            set(width, height, 0, 0);
        }

        public void setToFullBounds() {
            set(0, 0, width, height);
        }

        public void set(float left, float top, float right, float bottom) {
            bounds[0] = left;
            bounds[1] = top;
            bounds[2] = right;
            bounds[3] = bottom;
        }
    }

    public static final int STATE_NONE = 0;
    public static final int STATE_ACTIVE = 1;
    public static final int STATE_DONE = 2;

    public void onVisibilityChanged(boolean isVisible);

    DanmuRenderer.RenderStats render(DisplayContext displayContext, DanmakuCollection visibleDanmakus, long startRenderTime);

    void setListener(DanmuRenderer.RenderListener renderListener);

    void release();
}
