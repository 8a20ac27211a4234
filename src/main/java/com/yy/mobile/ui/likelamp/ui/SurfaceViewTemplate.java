/*
 * Base SurfaceView that redraws its contents on a background thread at a fixed interval, with
 * subclasses supplying drawContent. RenderThread holds the view weakly and repeatedly calls
 * drawFrame, then sleeps frameDelay ms. The loop ends when running is cleared or the thread is
 * interrupted, after which the surface is cleared. surfaceCreated and onResume only create an
 * unstarted thread object, so startRenderThread must run after one of them to begin drawing.
 * onPause stops the thread and drops it.
 */
package com.yy.mobile.ui.likelamp.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.yy.mobile.util.log.MLogger;

import java.lang.ref.WeakReference;

public abstract class SurfaceViewTemplate
        extends SurfaceView
        implements SurfaceHolder.Callback {
    private final String TAG = "SurfaceViewTemplate_TAG";

    protected SurfaceHolder surfaceHolder;

    protected RenderThread renderThread;

    private Paint paint;

    /**
     * Measured height kept up to date by onMeasure for subclasses to use.
     */
    protected int height;

    private Canvas canvas = null;

    public SurfaceViewTemplate(Context context) {
        this(context, null);
    }

    public SurfaceViewTemplate(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.paint = new Paint();
        this.paint.setColor(0);
        this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        this.surfaceHolder = getHolder();
        this.surfaceHolder.addCallback(this);
        // Subclasses override isTransparent to keep the surface in normal z-order with the default
        // format.
        if (isTransparent()) {
            setZOrderOnTop(true);
            this.surfaceHolder.setFormat(-2);
        }
        setFocusable(true);
        setFocusableInTouchMode(true);
        setKeepScreenOn(true);
    }

    protected boolean isTransparent() {
        return true;
    }

    /**
     * Does nothing when renderThread is null or already running; a thread created by
     * surfaceCreated or onResume is replaced and started here.
     */
    protected void startRenderThread() {
        // only restarts an existing thread that is no longer running
        if (this.renderThread != null && !this.renderThread.running) {
            // A Java Thread cannot be started twice, so a fresh RenderThread replaces the old
            // object.
            this.renderThread = null;
            this.renderThread = new RenderThread(this);
            // Set before start so the loop condition holds on its first check.
            this.renderThread.running = true;
            this.renderThread.start();
        }
    }

    //线程
    static class RenderThread
            extends Thread {
        /**
         * Weak, so the thread does not keep the view alive; once cleared, the loop keeps sleeping
         * without drawing until it is stopped.
         */
        private WeakReference<SurfaceViewTemplate> templateRef;

        public RenderThread(SurfaceViewTemplate gt){
            templateRef = new WeakReference<>(gt);
        }

        /**
         * 42 ms gives roughly 24 frames per second; draw time adds to each interval because the
         * sleep follows the draw.
         */
        public long frameDelay = 42L;


        /**
         * Volatile so a write made by stopRender on another thread is seen by the loop.
         */
        private volatile boolean running = false;

        public void run() {
            setName("Atmos_SurfaceThread");
            long lastFrameTime = System.currentTimeMillis();
            try {
                while (this.running && !interrupted()) {
                    if (templateRef != null && templateRef.get() != null) {
                        templateRef.get().drawFrame();
                    }
                    // An interrupt from stopRender makes sleep throw, which exits the loop through
                    // the catch.
                    sleep(this.frameDelay);
                }
            } catch (Exception e) {
                MLogger.info(this, "task is error=" + e);
            } finally {
                // The finally block clears the surface, so the last frame does not stay on screen
                // after stopping.
                this.running = false;//线程未运行
                if (templateRef != null && templateRef.get() != null) {
                    templateRef.get().clearCanvas();
                }
            }
        }
    }

    /**
     * Interrupts first so a sleeping loop wakes at once instead of finishing its delay.
     */
    protected void stopRender() {
        if (this.renderThread != null) {
            this.renderThread.interrupt();
            this.renderThread.running = false;
        }
    }

    public void surfaceCreated(SurfaceHolder holder) {
        if (this.renderThread == null) {
            this.renderThread = new RenderThread(this);
        }
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * Locks the surface, clears it to transparent and lets drawContent paint. Unlock-and-post sits
     * in the finally block, so the canvas is released even when drawContent throws.
     */
    private void drawFrame() {
        try {
            if (this.surfaceHolder.getSurface() != null && this.surfaceHolder.getSurface().isValid()) {
                this.canvas = this.surfaceHolder.lockCanvas();
                if (this.canvas != null) {

                    this.canvas.drawColor(0, PorterDuff.Mode.CLEAR);

                    drawContent(this.canvas);
                }
            }
        } catch (Throwable localException) {
            MLogger.error(TAG, "draw error " + localException);
        } finally {
            if (this.canvas != null) {
                try {
                    if (this.surfaceHolder.getSurface() != null && this.surfaceHolder.getSurface().isValid()) {
                        this.surfaceHolder.unlockCanvasAndPost(this.canvas);
                    }
                } catch (Throwable t) {
                    MLogger.error(TAG, "unlockCanvasAndPost error " + t);
                }
            }
        }
    }

    /**
     * Posts a single fully cleared frame; errors are logged and do not escape.
     */
    protected void clearCanvas() {
        if (this.surfaceHolder == null) return;
        Canvas canvas = null;
        try {
            if (this.surfaceHolder.getSurface() != null && this.surfaceHolder.getSurface().isValid()) {
                canvas = this.surfaceHolder.lockCanvas();
                if (canvas != null) {
                    canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                }
            }
        } catch (Exception e) {
            MLogger.error(this, "clear canvas error: " + e);
        } finally {
            try {
                if ((canvas != null) && (this.surfaceHolder.getSurface() != null) && (this.surfaceHolder.getSurface().isValid())) {
                    this.surfaceHolder.unlockCanvasAndPost(canvas);
                }
            } catch (Exception e) {
                MLogger.error(this, "clear canvas unlock error: " + e);
            }
        }
    }

    /**
     * Called on the render thread with the canvas already cleared.
     */
    protected abstract void drawContent(Canvas canvas);

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.height = getMeasuredHeight();
    }


    /**
     * Clears leftover pixels and prepares an unstarted thread; drawing begins only after
     * startRenderThread.
     */
    public void onResume() {
        clearCanvas();
        if (this.renderThread == null) {
            this.renderThread = new RenderThread(this);
        }
    }

    /**
     * Stops the loop and drops the thread, so a later onResume creates a new one.
     */
    public void onPause() {
        if (this.renderThread != null) {
            stopRender();
            this.renderThread = null;
        }
    }
}
