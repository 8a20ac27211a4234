/*
 * Custom View that renders danmaku by handing its Canvas to a DanmakuController, whose messages
 * run on a looper chosen by drawingThreadType. drawDanmakus requests an invalidate and blocks its
 * caller on drawLock until onDraw has drawn a frame and signalled drawDone, which ties drawing to
 * UI frames. Most playback and content calls are forwarded to the controller and do nothing while
 * it is null. stop nulls the controller, quits it and its thread, and wakes any waiter. The flags
 * visible, needsClear and needsInvalidate are shared with onDraw, which uses them to choose
 * between drawing, clearing or skipping a frame.
 */
package com.yy.mobile.ui.basicgunview.danmucanvas.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.yy.mobile.ui.basicgunview.danmucanvas.Bean.BaseDanmaku;
import com.yy.mobile.ui.basicgunview.danmucanvas.controller.DanmakuController;
import com.yy.mobile.ui.basicgunview.danmucanvas.controller.DanmakuDisplay;
import com.yy.mobile.ui.basicgunview.danmucanvas.controller.DanmakuDrawHelper;
import com.yy.mobile.ui.basicgunview.danmucanvas.controller.DanmakuPlayable;
import com.yy.mobile.ui.basicgunview.danmucanvas.model.DanmakuCollection;
import com.yy.mobile.ui.basicgunview.danmucanvas.model.android.DanmakuConfig;
import com.yy.mobile.ui.basicgunview.newgunpower.DanmuListener;

import java.util.LinkedList;

public class DanmakuView extends View implements DanmakuDisplay, DanmakuPlayable {
    public static final String TAG = "DanmakuView";

    private static final int MAX_FPS_SAMPLES = 1000;
    /**
     * Size of the timestamp window kept by calcFps; the oldest sample is dropped once the list
     * grows past this.
     */
    private static final int MAX_FRAME_SAMPLES = 50;

    private DanmakuController danmakuController;
    private HandlerThread mHandlerThread;
    private DanmakuController.DanmakuCallback callback;
    private OnDanmakuClickListener clickListener;
    private boolean cacheEnabled;

    private boolean attached;

    private boolean visible = true;

    private boolean needsClear;
    /**
     * Id of the thread that constructed the view; clear compares against it to decide whether it
     * may return without waiting for a frame.
     */
    private long threadId;

    /**
     * Lets onDraw render one more frame even while hidden, as long as an invalidate was requested
     * through invalidateView.
     */
    private boolean needsInvalidate = false;

    private int retryCount = 0;
    /**
     * Started by resume. While the view is not shown it reposts itself with growing delays of 100,
     * 200, 300 and 400 ms. On the fifth run, or as soon as the view is shown, it resumes the
     * controller anyway. At most five runs happen per resume call.
     */
    private Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            if (danmakuController != null) {
                retryCount++;
                if (retryCount <= 4 && !DanmakuView.super.isShown()) {
                    danmakuController.postDelayed(this, retryCount * 100);
                } else {
                    danmakuController.resume();
                }
            }
        }
    };

    /**
     * Read only when a controller is created, so changing it affects the next prepare or start,
     * not a running controller.
     */
    protected int drawingThreadType = 0;

    public DanmakuView(Context context) {
        super(context);
        init();
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DanmakuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        threadId = Thread.currentThread().getId();
        setBackgroundColor(0);
        setDrawingCacheBackgroundColor(0);

        // Static call, so the clear mode it sets on DanmakuDrawHelper is not limited to this view
        // instance.
        DanmakuDrawHelper.setClearMode(true, false);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        int[] state = super.onCreateDrawableState(extraSpace);
        return state;
    }

    @Override
    public void setCallback(DanmakuController.DanmakuCallback callback) {
        this.callback = callback;
        if (danmakuController != null) {
            danmakuController.setCallback(callback);
        }
    }

    @Override
    public void addDanmaku(BaseDanmaku danmakuBean) {
        if (danmakuController != null) {
            danmakuController.addDanmaku(danmakuBean);
        }
    }

    @Override
    public void insertDanmaku(BaseDanmaku danmaku, boolean play) {
        if (danmakuController != null) {
            danmakuController.insertDanmaku(danmaku, play);
        }
    }

    @Override
    public void removeAllDanmakus(boolean clearDanmukuDatas) {
        if (danmakuController != null) {
            danmakuController.removeAllDanmakus(clearDanmukuDatas);
        }
    }

    @Override
    public void removeAllLiveDanmakus() {
        if (danmakuController != null) {
            danmakuController.removeAllLiveDanmakus();
        }
    }

    @Override
    public DanmakuCollection getCurrentVisibleDanmakus() {
        if (danmakuController != null) {
            return danmakuController.getCurrentVisibleDanmakus();
        }
        return null;
    }

    @Override
    public void release() {
        stop();

        if (frameTimes != null) {
            frameTimes.clear();
        }
    }

    @Override
    public void stop() {
        stopInternal();
    }

    /**
     * The field is nulled before anything else, so forwarding methods and the waitForDraw loop see
     * no controller from this point on. notifyDrawDone then wakes any thread blocked waiting for a
     * frame before the controller is told to quit.
     */
    private void stopInternal() {
        DanmakuController handler = danmakuController;
        danmakuController = null;
        notifyDrawDone();
        if (handler != null) {
            handler.quit();
        }

        if (mHandlerThread != null) {
            HandlerThread thread = mHandlerThread;
            mHandlerThread = null;
            try {
                thread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            thread.quit();
        }

    }

    /**
     * Type 1 reuses the main looper and starts no thread. Types 2 and 3 start a thread at priority
     * -8 or 19, and any other value uses priority 0. Any previous handler thread is quit first, so
     * at most one exists.
     */
    protected Looper createLooper(int type) {
        int priority = 0;

        if (mHandlerThread != null) {
            mHandlerThread.quit();
            mHandlerThread = null;
        }

        switch (type) {
            case 1:
                // draw on the main thread
                return Looper.getMainLooper();
            case 2:
                priority = -8;
                break;
            case 3:
                priority = 19;
                break;
        }

        String name = "DFM Handler Thread #" + priority;
        mHandlerThread = new HandlerThread(name, priority);
        mHandlerThread.start();
        return mHandlerThread.getLooper();
    }

    private void prepare() {
        // Creates the controller only once; it captures the current visible flag at creation time.
        if (danmakuController == null)
            danmakuController = new DanmakuController(createLooper(drawingThreadType), this, visible);
    }

    /**
     * The order matters: config and callback are set on the controller before its prepare is
     * called. This re-applies a callback that was stored by setCallback before any controller
     * existed.
     */
    @Override
    public void prepareWithConfig(DanmakuConfig danmakuConfig) {
        prepare();
        danmakuController.setConfig(danmakuConfig);
        danmakuController.setCallback(callback);
        danmakuController.prepare();
    }

    @Override
    public boolean isPrepared() {
        return danmakuController != null && danmakuController.isPrepared();
    }

    @Override
    public DanmakuConfig getConfig() {
       return danmakuController == null ? null : danmakuController.getConfig();
    }

    @Override
    public void enableDanmakuCache(boolean decode) {
        this.cacheEnabled = decode;
    }

    private LinkedList<Long> frameTimes;

    private float calcFps() {
        long lastTime = SystemClock.uptimeMillis();
        frameTimes.addLast(lastTime);
        float gap = lastTime - frameTimes.getFirst();
        if (frameTimes.size() > MAX_FRAME_SAMPLES) {
            frameTimes.removeFirst();

        }
        // The rate is samples times 1000 divided by the window in ms. For example, 50 timestamps
        // spanning 1000 ms give 50 fps. A single sample gives a gap of 0 and returns 0.
        return gap > 0 ? frameTimes.size() * MAX_FPS_SAMPLES / gap : 0;
    }

    @Override
    public long drawDanmakus() {
        if (!attached)
            return 0;
        if (!isShown())
            return -1;
        long time = SystemClock.uptimeMillis();
        waitForDraw();
        return SystemClock.uptimeMillis() - time;
    }

    @SuppressLint("NewApi")
    private void invalidateView() {
        // Set before posting so that the coming onDraw draws even if visible has meanwhile turned
        // false.
        needsInvalidate = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            postInvalidateOnAnimation();
        } else {
            postInvalidate();
        }
    }

    private Object drawLock = new Object();
    private boolean drawDone = false;

    /**
     * Returns at once while hidden. Otherwise it waits in 300 ms slices so that a controller
     * becoming null ends the loop. drawDone is reset afterwards, so the next call needs a new
     * frame.
     */
    private void waitForDraw() {
        if (!visible)
            return;
        invalidateView();
        synchronized (drawLock) {
            while (!drawDone && danmakuController != null) {
                try {
                    drawLock.wait(300);
                } catch (InterruptedException e) {
                    // The wait is abandoned on interruption only when drawing has effectively
                    // stopped. Otherwise the interrupt flag is restored and waiting continues.
                    if (!visible || danmakuController == null || danmakuController.isStop()) {
                        break;
                    } else {
                        Thread.currentThread().interrupt();
                    }
                }
            }
            drawDone = false;
        }
    }

    /**
     * Used when clearing from a thread other than the constructing one; the caller blocks until
     * onDraw has wiped the canvas.
     */
    private void clearOnThread() {
        needsClear = true;
        waitForDraw();
    }

    private void notifyDrawDone() {
        synchronized (drawLock) {
            drawDone = true;
            drawLock.notifyAll();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With the view hidden and no pending invalidate, no danmaku are drawn and no waiter is
        // signalled.
        if (!visible && !needsInvalidate) {
            super.onDraw(canvas);
            return;
        }

        // A pending clear replaces the controller's frame for this pass, and the controller draws
        // again on the next one.
        if (needsClear) {
            DanmakuDrawHelper.clearCanvas(canvas);
            needsClear = false;
        } else if (danmakuController != null) {
            danmakuController.draw(canvas);
        }

        needsInvalidate = false;
        notifyDrawDone();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (danmakuController != null) {
            danmakuController.setViewSize(right - left, bottom - top);
        }
        attached = true;
    }

    @Override
    public void toggle() {
        if (attached) {
            if (danmakuController == null) {
                start();
            } else if (danmakuController.isStop()) {
                resume();
            } else {
                pause();
            }
        }
    }

    @Override
    public void pause() {
        if (danmakuController != null) {
            danmakuController.pause();
        }
    }

    @Override
    public void resume() {
        if (danmakuController != null && danmakuController.isPrepared()) {
            retryCount = 0;
            danmakuController.postDelayed(retryRunnable, 100);
        } else if (danmakuController == null) {
            restart();
        }
    }

    @Override
    public boolean isPaused() {
        if (danmakuController != null) {
            return danmakuController.isStop();
        }
        return false;
    }

    public void restart() {
        stop();
        start();
    }

    @Override
    public void start() {
        startAt(0);
    }

    @Override
    public void startAt(long position) {
        if (danmakuController == null) {
            prepare();
        } else {
            danmakuController.removeCallbacksAndMessages(null);
        }
        Message msg = danmakuController.obtainMessage(1, Long.valueOf(position));
        msg.sendToTarget();
    }

    @Override
    public void seekTo(Long starttimer) {
        if (danmakuController != null) {
            danmakuController.seekTo(starttimer);
        }
    }

    @Override
    public boolean isViewReady() {
        return attached;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void show() {
        showAt(null);
    }

    @Override
    public void showAt(Long startRender) {
        visible = true;
        needsClear = false;
        if (danmakuController != null) {
            danmakuController.showDanmakus(startRender);
        }
    }

    @Override
    public void hide() {
        visible = false;
        if (danmakuController != null) {
            danmakuController.hideDanmakus(false);
        }
    }

    @Override
    public long hideAndGetTime() {
        visible = false;
        if (danmakuController == null)
            return 0;
        return danmakuController.hideDanmakus(true);
    }

    @Override
    public void clear() {
        if (isViewReady()) {
            if (!visible || Thread.currentThread().getId() == threadId) {
                needsClear = true;
                invalidateView();
            } else {
                clearOnThread();
            }
        }
    }

    @Override
    public boolean isShown() {
        return visible && super.isShown();
    }

    @Override
    public void setDrawingThreadType(int type) {
        drawingThreadType = type;
    }

    @Override
    public long getCurrentTime() {
        if (danmakuController != null) {
            return danmakuController.getCurrentTime();
        }
        return 0;
    }

    @SuppressLint("NewApi")
    @Override
    public boolean isHardwareAccelerated() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return super.isHardwareAccelerated();
        }
        return false;
    }

    @Override
    public DanmuListener getIDanmakuClickListener() {
        return null;
    }

    @Override
    public void refresh() {
        if (danmakuController != null) {
            danmakuController.refresh();
        }
    }

    @Override
    public void setOnDanmakuClickListener(OnDanmakuClickListener listener) {
        this.clickListener = listener;
        setClickable(clickListener != null);
    }

    @Override
    public OnDanmakuClickListener getOnDanmakuClickListener() {
        return clickListener;
    }
}
