/*
 * Drives a danmaku view's frame loop as a Handler on the looper it is given. START sets startTime
 * so that uptime minus startTime is the play position; each UPDATE asks the display to draw and
 * reposts itself for a frame of about 16 ms. Items added from any thread wait in a concurrent
 * queue and move into the visible list during draw, under that list's lock, which also guards the
 * copy handed out for touch tests. pause, resume and refresh restart or stop the UPDATE chain, and
 * quit ends it for good.
 */
package com.yy.mobile.ui.basicgunview.danmucanvas.controller;

import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.yy.mobile.ui.basicgunview.danmucanvas.Bean.BaseDanmaku;
import com.yy.mobile.ui.basicgunview.danmucanvas.model.DanmakuCollection;
import com.yy.mobile.ui.basicgunview.danmucanvas.model.DisplayContext;
import com.yy.mobile.ui.basicgunview.danmucanvas.model.android.DanmakuConfig;
import com.yy.mobile.ui.basicgunview.danmucanvas.model.android.DanmakuList;
import com.yy.mobile.ui.basicgunview.danmucanvas.renderer.DanmuRenderer;
import com.yy.mobile.ui.basicgunview.danmucanvas.renderer.android.AndroidRenderer;
import com.yy.mobile.ui.basicgunview.danmucanvas.utils.FrameClock;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Runs a danmaku view's frames on its looper: message 1 starts at a position, then each update
 * asks the display to draw, and the display's onDraw calls draw(Canvas) to lay out and paint the
 * visible items.
 */
public class DanmakuController extends Handler {

    public interface DanmakuCallback {
        void onTimerUpdate(FrameClock frameClock);

        void onFrameDrawn();

        void onPrepared();

        void onDrawingFinished();

        void onDanmakuShown(BaseDanmaku danmaku);
    }

    /**
     * Public so the view can post it, with a Long position as the message object.
     */
    public static final int START = 1;
    private static final int PREPARE = 2;
    private static final int UPDATE = 3;
    /**
     * Target frame length in milliseconds; the wait before the next UPDATE is this minus the
     * drawing time.
     */
    private static final long FRAME_TIME = 16;

    private final DanmakuDisplay display;
    private final DisplayContext displayContext = new DisplayContext();
    /**
     * Filled by addDanmaku from any thread and drained only inside draw.
     */
    private final ConcurrentLinkedQueue<BaseDanmaku> pending = new ConcurrentLinkedQueue<>();
    /**
     * Guarded by its own monitor, because draw, the clear methods and the copy for touches may run
     * on different threads.
     */
    private final List<BaseDanmaku> visibleItems = new ArrayList<>();
    /**
     * Reused each frame and cleared before it is filled, so the renderer never sees last frame's
     * list.
     */
    private final DanmakuList drawList = new DanmakuList(16);
    private final FrameClock frameClock = new FrameClock();
    private DanmakuConfig config = DanmakuConfig.create();
    private DanmuRenderer renderer = new AndroidRenderer(config);
    private DanmakuCallback callback;
    /**
     * Flags are volatile because the view's thread reads and writes them while the looper thread
     * runs frames.
     */
    private volatile boolean prepared;
    private volatile boolean stopped = true;
    private volatile boolean quitted;
    private volatile boolean visible;
    /**
     * Uptime at play position zero.
     */
    private long startTime;

    public DanmakuController(Looper looper, DanmakuDisplay display, boolean visible) {
        super(looper);
        this.display = display;
        this.visible = visible;
        displayContext.setDensity(display.getView().getResources().getDisplayMetrics().density);
        // A view laid out before its controller was made gives its size now.
        setViewSize(display.getView().getWidth(), display.getView().getHeight());
    }

    public void setConfig(DanmakuConfig config) {
        if (config != null) {
            // The new config takes the width measured so far, since setViewSize wrote it to the
            // old config, and the renderer is rebuilt on the new config.
            config.setViewWidth(this.config.getViewWidth());
            this.config = config;
            this.renderer = new AndroidRenderer(config);
        }
    }

    public DanmakuConfig getConfig() {
        return config;
    }

    public void setCallback(DanmakuCallback callback) {
        this.callback = callback;
    }

    public void prepare() {
        sendEmptyMessage(PREPARE);
    }

    public boolean isPrepared() {
        return prepared;
    }

    public boolean isStop() {
        return stopped;
    }

    public void setViewSize(int width, int height) {
        displayContext.setSize(width, height);
        config.setViewWidth(width);
    }

    @Override
    public void handleMessage(Message msg) {
        if (quitted) {
            return;
        }
        switch (msg.what) {
            case PREPARE:
                prepared = true;
                if (callback != null) {
                    callback.onPrepared();
                }
                break;
            case START:
                // Without a Long payload, play starts from 0.
                long position = msg.obj instanceof Long ? (Long) msg.obj : 0;
                // At uptime 10000 with position 3000, startTime is 7000, so 500 ms later the clock
                // reads 3500.
                startTime = SystemClock.uptimeMillis() - position;
                frameClock.tick(position);
                stopped = false;
                // Removing pending updates first keeps a single UPDATE chain when START arrives
                // while frames already run.
                removeMessages(UPDATE);
                sendEmptyMessage(UPDATE);
                break;
            case UPDATE:
                // A pause that lands after an update was posted ends the chain here without a
                // repost.
                if (stopped) {
                    return;
                }
                long used = display.drawDanmakus();
                frameClock.tick(SystemClock.uptimeMillis() - startTime);
                if (callback != null) {
                    callback.onTimerUpdate(frameClock);
                    callback.onFrameDrawn();
                }
                // A 10 ms draw waits 6 ms, and a 20 ms draw reposts at once; a negative drawing
                // time counts as 0, giving a full 16 ms wait.
                sendEmptyMessageDelayed(UPDATE, Math.max(0, FRAME_TIME - Math.max(0, used)));
                break;
        }
    }

    /**
     * Called from the display's onDraw: moves the added items in, lays out and draws them, and
     * drops those that scrolled out.
     */
    public void draw(Canvas canvas) {
        displayContext.setCanvas(canvas);
        DanmakuDrawHelper.clearCanvas(canvas);
        synchronized (visibleItems) {
            BaseDanmaku item;
            while ((item = pending.poll()) != null) {
                visibleItems.add(item);
                if (callback != null) {
                    callback.onDanmakuShown(item);
                }
            }
            drawList.clear();
            drawList.getItems().addAll(visibleItems);
            DanmuRenderer.RenderStats stats = renderer.render(displayContext, drawList, startTime);
            // The renderer works on drawList; items it took out of that list are dropped from the
            // visible list here.
            visibleItems.retainAll(drawList.getItems());
            // Waiting items are included, so any added while this frame drew are passed on to the
            // display context with the visible ones.
            List<BaseDanmaku> kept = new ArrayList<>(visibleItems);
            kept.addAll(pending);
            displayContext.retain(kept);
            // When the render reports nothing drawn, the callback hears that drawing has finished.
            if (stats.isEmpty && callback != null) {
                callback.onDrawingFinished();
            }
        }
    }

    public void addDanmaku(BaseDanmaku danmaku) {
        if (danmaku == null) {
            return;
        }
        // Each item gets this controller's config and a time equal to the current play position.
        danmaku.config = config;
        // A negative height is read from the item's cache when it has one.
        if (danmaku.height < 0 && danmaku.cache != null) {
            danmaku.height = danmaku.cache.getHeight();
        }
        danmaku.time = getCurrentTime();
        danmaku.attachTo(displayContext, true);
        pending.add(danmaku);
    }

    public void insertDanmaku(BaseDanmaku danmaku, boolean play) {
        addDanmaku(danmaku);
        // Playback resumes only if it is stopped and PREPARE has been handled.
        if (play && stopped && prepared) {
            resume();
        }
    }

    public void removeAllDanmakus(boolean clearDanmukuDatas) {
        pending.clear();
        removeAllLiveDanmakus();
        if (clearDanmukuDatas) {
            // Handing the display context an empty list also drops the data of every item.
            displayContext.retain(new ArrayList<BaseDanmaku>());
        }
    }

    public void removeAllLiveDanmakus() {
        synchronized (visibleItems) {
            visibleItems.clear();
        }
        display.clear();
    }

    /**
     * A copy, so a touch can be tested while frames go on.
     */
    public DanmakuCollection getCurrentVisibleDanmakus() {
        synchronized (visibleItems) {
            // Copied under the lock, so the caller can walk it while draw changes the list.
            return new DanmakuList(visibleItems);
        }
    }

    public void pause() {
        // The clock freezes too, because getCurrentTime reads the last frame time while stopped.
        stopped = true;
        removeMessages(UPDATE);
    }

    public void resume() {
        // Once quit has been called, nothing restarts the frames.
        if (quitted) {
            return;
        }
        stopped = false;
        removeMessages(UPDATE);
        sendEmptyMessage(UPDATE);
    }

    /**
     * Ends the frames; a drawing thread of its own is ended too, so the view can join it.
     */
    public void quit() {
        quitted = true;
        stopped = true;
        // A null token removes every message and callback queued on this handler.
        removeCallbacksAndMessages(null);
        // The main looper must never be quit; only a looper of the controller's own drawing thread
        // is.
        if (getLooper() != Looper.getMainLooper()) {
            getLooper().quit();
        }
    }

    public void seekTo(Long position) {
        if (position != null) {
            // Position 2000 at uptime 9000 gives startTime 7000; a null position leaves the clock
            // where it is.
            startTime = SystemClock.uptimeMillis() - position;
        }
    }

    public long getCurrentTime() {
        // While stopped, this returns the time of the last frame instead of live uptime.
        return stopped ? frameClock.timestamp : SystemClock.uptimeMillis() - startTime;
    }

    /**
     * Shows the items again; a position moves the clock there first.
     */
    public void showDanmakus(Long position) {
        visible = true;
        seekTo(position);
    }

    /**
     * Hides every item shown so far at once; with getTime the current time is returned.
     */
    public long hideDanmakus(boolean getTime) {
        visible = false;
        // Raises the config's visibleState counter once for each hide.
        config.visibleState++;
        return getTime ? getCurrentTime() : 0;
    }

    public void refresh() {
        // While stopped this does nothing, so it never restarts a paused loop.
        if (!stopped) {
            removeMessages(UPDATE);
            sendEmptyMessage(UPDATE);
        }
    }
}
