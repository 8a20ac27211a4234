/*
 * Adapts DanmakuView to the DanmuViewControl API. It owns one DanmakuConfig and a LineController
 * that tracks which lanes are free, and turns bitmap-based requests into ScrollDanmaku items.
 * Showing opens the lanes, creates the click dispatcher, and prepares the controller with the
 * config and a callback that starts playback once prepared and updates lanes after each drawn
 * frame. Hiding closes the lanes, removes all items, pauses and resets the shared BitmapPool.
 * levelMap holds one count per lane, seeded to 1, which callers can set and read.
 */
package com.yy.mobile.ui.basicgunview.danmucanvas.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.yy.mobile.ui.basicgunview.DanmuViewControl;
import com.yy.mobile.ui.basicgunview.danmucanvas.Bean.BaseDanmaku;
import com.yy.mobile.ui.basicgunview.danmucanvas.Bean.ScrollDanmaku;
import com.yy.mobile.ui.basicgunview.danmucanvas.controller.DanmakuController;
import com.yy.mobile.ui.basicgunview.danmucanvas.controller.LineController;
import com.yy.mobile.ui.basicgunview.danmucanvas.model.android.DanmakuConfig;
import com.yy.mobile.ui.basicgunview.danmucanvas.utils.BitmapPool;
import com.yy.mobile.ui.basicgunview.danmucanvas.utils.FrameClock;
import com.yy.mobile.ui.basicgunview.danmucanvas.utils.TimeUtils;
import com.yy.mobile.ui.basicgunview.newgunpower.DanmuBitmapBuilder;
import com.yy.mobile.ui.basicgunview.newgunpower.DanmuListener;
import com.yy.mobile.ui.basicgunview.newgunpower.SelectionListener;
import com.yy.mobile.util.log.MLogger;
import com.yy.utils.DensityUtils;

import java.util.HashMap;

public class DanmuViewCanvas extends DanmakuView implements DanmuViewControl {
    private DanmakuConfig danmakuConfig;
    private LineController lineController;
    private int lineCount = 3;
    /**
     * Speed per speed unit before scaling; setSpeed divides it by 1000 and multiplies by the
     * dp-to-px converted speed.
     */
    private int baseSpeed = 34;
    private DanmuListener gunClickListener;
    /**
     * Keyed by lane index from 0 to lineCount - 1; init and setLines seed each entry to 1.
     */
    private HashMap<Integer, Integer> levelMap = new HashMap<Integer, Integer>();
    /**
     * Null until setupCallbacks runs, so touches before showDanmu only reach the base View
     * handling.
     */
    private DanmakuClickDispatcher touchHandler;

    public DanmuViewCanvas(Context context) {
        super(context);
        init();
    }

    public DanmuViewCanvas(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DanmuViewCanvas(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    public void showDanmu() {
        setRunning(true);
    }

    /**
     * Opening runs setupCallbacks on every call, then resume. Closing removes all danmaku,
     * including the data (true), before pausing.
     */
    private void setRunning(boolean running) {
        lineController.setOpen(running);
        if (running) {
            setupCallbacks();
            resume();
        } else {
            removeAllDanmakus(true);
            pause();
        }
    }

    @Override
    public void hideDanmu() {
        setRunning(false);
        // The pool is reset only after every danmaku has been removed.
        BitmapPool.getInstance().reset();
    }

    @Override
    public boolean isDanmuShowing() {
        return lineController.isOpen();
    }

    @Override
    public void setLines(int lineCount) {
        this.lineCount = lineCount;
        for (int i = 0; i < this.lineCount; i++) {
            levelMap.put(i, 1);
        }
        lineController.setLineCount(lineCount);
    }

    @Override
    public int getLines() {
        return lineCount;
    }

    @Override
    public void setLineSpace(int lineSpace) {
    }

    /**
     * Runs after DanmakuView's own init, because each constructor calls super first. Field
     * initializers such as levelMap are already set by then. Lane offset and item height are
     * converted from 30 dp and 36 dp to pixels.
     */
    private void init() {
        danmakuConfig = DanmakuConfig.create();
        lineController = new LineController();

        lineController.setup(danmakuConfig, -DensityUtils.getInstance().dpToPx(30));

        danmakuConfig.setItemHeight(DensityUtils.getInstance().dpToPx(36));
        for (int i = 0; i < lineCount; i++) {
            levelMap.put(i, 1);
        }
    }

    @Override
    public void attachTo(ViewGroup parentView, RelativeLayout.LayoutParams param) {
        // Removes the view from any current parent first, so it is never added to two parents.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        parentView.addView(this, param);
    }

    @Override
    public void detachFrom(ViewGroup parentView) {
        // Clears every child of parentView, not just this view, and only while this view has a
        // parent.
        if (getParent() != null) {
            parentView.removeAllViews();
        }
    }

    @Override
    public void setDrawTime(int drawTime) {
    }

    @Override
    public void setSpeed(float speed) {
        float vel = baseSpeed / 1000f;
        vel *= DensityUtils.getInstance().dpToPxF(speed);
        danmakuConfig.setScrollSpeed(vel);
    }

    /**
     * Each call builds a new dispatcher and callback. setCallback comes after prepareWithConfig,
     * so it reaches the now existing controller directly. Playback begins only when the controller
     * reports onPrepared, which calls start.
     */
    public void setupCallbacks() {
        touchHandler = DanmakuClickDispatcher.create(this);
        prepareWithConfig(danmakuConfig);
        enableDanmakuCache(false);
        setCallback(new DanmakuController.DanmakuCallback() {
            @Override
            public void onTimerUpdate(FrameClock frameClock) {
            }

            @Override
            public void onFrameDrawn() {
                lineController.updateLines();
            }

            @Override
            public void onPrepared() {
                start();
            }

            @Override
            public void onDrawingFinished() {
            }

            @Override
            public void onDanmakuShown(BaseDanmaku danmaku) {

            }
        });
    }

    @Override
    public void addDanmu(DanmuBitmapBuilder selectionModel, int level) {
        if (selectionModel == null) {
            return;
        }

        if (level < 0 || level >= lineCount) {
            return;
        }
        if (lineController.isOpen()
                && selectionModel != null
                && lineController.isLineFree(level)) {
            lineController.setLineFree(level, false);
            BaseDanmaku danmaku = null;
            if (selectionModel.bitmap != null) {
                danmaku = createDanmaku(selectionModel.bitmap, selectionModel.senderId, selectionModel.content, selectionModel.position, selectionModel.width);
            }
            if (danmaku != null) {
                lineController.addToLine(level, danmaku);
                danmaku.setSpeed(level);
                addDanmaku(danmaku);
            }

            // Pauses the calling thread after each accepted request, which spaces out consecutive
            // additions.
            TimeUtils.sleep(20);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //点击事件
        if (touchHandler != null) {
            touchHandler.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setDanMuListener(SelectionListener listener) {
        lineController.setSelectionListener(listener);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    @Override
    public DanmuListener getIDanmakuClickListener() {
        return this.gunClickListener;
    }

    @Override
    public synchronized void setDanmuBounds(int level, int maxDanmuCount) {
        levelMap.put(level, maxDanmuCount);
    }
    @Override
    public void setOnClickListener(DanmuListener l) {
        this.gunClickListener = l;
    }

    @Override
    public synchronized HashMap<Integer, Integer> getLevelMap() {
        return levelMap;
    }

    @Override
    public void setScreenWidth(float screenWidth) {
    }

    @Override
    public void onPause() {
        // Does nothing before the controller is prepared.
        if (isPrepared()) pause();
    }


    @Override
    public void releaseDanmu() {
        MLogger.debug("DanmakuView", "WYNOTSHOW onDestory =");
        release();
        gunClickListener = null;
        lineController.destroy();
    }

    @Override
    public void onResume() {
        // Resumes only a prepared controller that is currently stopped.
        if (isPrepared() && isPaused()) resume();
    }

    /**
     * Returns null when bitmap is null. createTime holds taskId. A negative limitWidth uses the
     * bitmap's own width as the length; for example, -1 with a 200 px bitmap gives length 200. Any
     * other value, including 0, is used as given.
     */
    public BaseDanmaku createDanmaku(Bitmap bitmap, long taskId, String text, int type, int limitWidth) {
        BaseDanmaku danmaku = null;
        if (null != bitmap) {
            danmaku = new ScrollDanmaku();
            danmaku.createTime = taskId;
            danmaku.content = text;
            danmaku.cache = bitmap;
            danmaku.padding = 5;
            danmaku.position = type;
            if (limitWidth < 0) {
                danmaku.length = bitmap.getWidth();
            } else {
                danmaku.length = limitWidth;
            }
        }
        return danmaku;
    }
}
