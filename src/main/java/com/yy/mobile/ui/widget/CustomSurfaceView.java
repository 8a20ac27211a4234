/*
 * Provides an abstract SurfaceView that redraws itself on a background thread, calling the
 * subclass's onDrawFrame about every 34 ms on a canvas cleared to transparent. surfaceCreated and
 * onResume start the render thread, onPause stops it, and surfaceDestroyed goes through onDestroy,
 * which also waits for the thread, clears the surface and releases it. The UI thread and the
 * render thread share the running flag, dirtyRect and lockedCanvas.
 */
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dodola.rocoo.Hack;

import java.lang.ref.WeakReference;

public abstract class CustomSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * At 34 ms per frame the loop aims for about 29 frames per second.
     */
    private static int FRAME_INTERVAL_MS = 34;

    protected SurfaceHolder surfaceHolder; // Surface的控制器
    protected RenderThread renderThread; // 刷新界面的线程
    /**
     * When set, only this area is locked and cleared for each frame and by clearSurface; null
     * means the whole surface.
     */
    private Rect dirtyRect;
    protected int height;
    /**
     * Holds the canvas drawFrame has locked, so onDestroy can post it if it is still held.
     */
    private Canvas lockedCanvas = null;

    private final String TAG = "CustomSurfaceView";

    public CustomSurfaceView(Context context) {
        this(context, null);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public CustomSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // paint is declared further down but, as an instance field initializer, it is already
        // assigned when the constructor body runs.
        paint.setColor(Color.TRANSPARENT);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);

        // isTransparent is called from the constructor, so a subclass override runs before the
        // subclass's own fields are initialized and must not depend on them.
        if (isTransparent()) {
            this.setZOrderOnTop(true);
            surfaceHolder.setFormat(PixelFormat.TRANSPARENT); //设置背景透明
        }
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        this.setKeepScreenOn(true);
    }

    /**
     * 是否背景透明
     * @return true if is transparent
     */
    protected boolean isTransparent() {
        return true;
    }

    protected abstract void onDrawFrame(Canvas canvas);

    protected void startRenderThread() {
        // A new thread is created only when none exists or the last one has stopped, so repeated
        // calls do not start parallel renderers.
        if ((renderThread != null && !renderThread.running)
                || renderThread == null) {
            renderThread = new RenderThread(this);
            renderThread.running = true;
            renderThread.start();
        }
    }

    protected void stopRender() {
        if (renderThread != null) {
            // The interrupt wakes the thread from its frame sleep, ending the loop through
            // InterruptedException; clearing running ends it at the next loop check.
            renderThread.interrupt();
            renderThread.running = false;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        startRenderThread();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format,
            int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        this.onDestroy();
    }

    public void setDirtyRect(Rect dirtyRect) {
        this.dirtyRect = dirtyRect;
    }

    private Paint paint = new Paint();

    protected void clearSurface() {
        Canvas canvas = null;
        if (surfaceHolder != null) {
            try {
                if (dirtyRect != null) {
                    canvas = surfaceHolder.lockCanvas(dirtyRect);
                } else {
                    canvas = surfaceHolder.lockCanvas();
                }
                if (canvas != null) {
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            } finally {
                if (canvas != null) {
                    try {
                        surfaceHolder.unlockCanvasAndPost(canvas);
                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage());
                    }
                }
            }
        }
    }

    private void drawFrame() {
        try {
            if (dirtyRect != null) {
                lockedCanvas = surfaceHolder.lockCanvas(dirtyRect);
            } else {
                lockedCanvas = surfaceHolder.lockCanvas();
            }

            // The canvas is cleared to transparent before every frame so onDrawFrame starts from
            // an empty surface.
            if (lockedCanvas != null && surfaceHolder.getSurface() != null && surfaceHolder.getSurface().isValid()) {
                lockedCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                onDrawFrame(lockedCanvas);
            }
        } catch (Throwable th) {
            Log.e(TAG, "draw error " + th);
        } finally {
            if (lockedCanvas != null) {
                try {
                    surfaceHolder.unlockCanvasAndPost(lockedCanvas);
                } catch (Throwable th) {
                    Log.e(TAG, "unlockCanvasAndPost error " + th);
                }
                // Reset so onDestroy does not post the same canvas a second time.
                lockedCanvas = null;
            }
        }
    }

    static class RenderThread extends Thread {
        /**
         * Weak so the running thread does not keep the view alive; once the view is collected the
         * loop just sleeps until stopped.
         */
        private WeakReference<CustomSurfaceView> viewRef;

        public RenderThread(CustomSurfaceView view) {
            viewRef = new WeakReference<CustomSurfaceView>(view);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        /**
         * Volatile because it is written on the UI thread and read by the render thread.
         */
        private volatile boolean running = false;

        @Override
        public void run() {
            this.setName("SurfaceViewThread");
            try {
                while (running && !Thread.interrupted()) {
                    long frameStartTime = System.currentTimeMillis();
                    if (viewRef != null && viewRef.get() != null) {
                        viewRef.get().drawFrame();
                    }
                    int timeThisFrame = (int) (System.currentTimeMillis() - frameStartTime);
                    // For example a 10 ms frame sleeps 24 ms; a frame of 34 ms or more, or a
                    // negative time after a clock change, goes straight on.
                    if (timeThisFrame >= 0 && timeThisFrame < FRAME_INTERVAL_MS) {
                        Thread.sleep(FRAME_INTERVAL_MS - timeThisFrame);
                    }
                }
            } catch (InterruptedException e) {
                Log.e("CustomSurfaceView", "task is interrupted error=" + e);
            } finally {
                // Reset here so startRenderThread can create a fresh thread after this one ends.
                running = false;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Kept for subclasses, which can read the measured height in pixels.
        height = this.getMeasuredHeight();
    }

    /**
     * Starts the render thread unless one is already running. A later surfaceCreated keeps the
     * running thread.
     */
    public void onResume() {
        clearSurface();
        startRenderThread();
    }

    public void onPause() {
        if (renderThread != null) {
            stopRender();
            clearSurface();
            renderThread = null;
        }
    }

    public void onDestroy() {
        if (renderThread != null) {
            RenderThread thread = renderThread;
            stopRender();
            try {
                // Waits for the current frame to finish so the surface is not cleared or released
                // while the render thread still draws on it.
                thread.join();
            } catch (InterruptedException e) {
                // Restores the interrupt status that the join consumed.
                Thread.currentThread().interrupt();
            }
            clearSurface();
            renderThread = null;
        }
        if (surfaceHolder != null && surfaceHolder.getSurface() != null) {
            try {
                if (lockedCanvas != null) {
                    surfaceHolder.unlockCanvasAndPost(lockedCanvas);
                }
            } catch (Throwable th) {
                Log.e(TAG, "onPause unlockCanvasAndPost error " + th);
            }
            surfaceHolder.getSurface().release();
        }
    }
}
