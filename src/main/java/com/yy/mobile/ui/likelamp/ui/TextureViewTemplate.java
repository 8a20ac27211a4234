/*
 * Base for transparent TextureViews whose subclasses draw each frame in drawContent. A background
 * RenderThread loops, clearing the surface and calling drawContent, with each frame taking at
 * least 34 ms. The main-thread surface callbacks and drawFrame only clear the surface. Call order
 * matters: onResume creates an unstarted thread, startRender swaps it for a fresh running one,
 * stopRender interrupts it, and onPause stops, clears and discards it.
 */
package com.yy.mobile.ui.likelamp.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

import com.yy.mobile.util.log.MLogger;

public abstract class TextureViewTemplate extends TextureView implements
        TextureView.SurfaceTextureListener {

    public TextureViewTemplate(Context context) {
        this(context, null);
    }

    public TextureViewTemplate(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Non-opaque, so cleared areas show the views behind.
        setOpaque(false);
        setSurfaceTextureListener(this);
    }

    /** 绘制线程 **/
    private RenderThread renderThread;

    /** 清屏后调用 drawContent() 绘制一帧 **/
    private void drawFrameWithCallback() {
        Canvas canvas = null;
        try {

            canvas = this.lockCanvas(null);
            if (canvas != null) {

                canvas.drawColor(0, PorterDuff.Mode.CLEAR);

                // Errors from drawContent are caught and logged, so one bad frame does not end the
                // render loop.
                this.drawContent(canvas);

            }

        } catch (Throwable e) {
            MLogger.error(this, "draw error " + e);
        } finally {
            if (canvas != null) {
                try {
                    this.unlockCanvasAndPost(canvas);
                } catch (Throwable e) {
                    MLogger.error(this, "unlockCanvasAndPost error " + e);
                }
            }
        }
    }

    private class RenderThread extends Thread {
        /**
         * volatile so that a false written by stopRender on another thread is seen by the loop.
         */
        private volatile boolean running = false;

        @Override
        public void run() {
            this.setName("LikeLamp_TextureThread");

            long preTime = System.currentTimeMillis();
            try {
                while (running && !Thread.interrupted()) {
                    drawFrameWithCallback();
                    long currTime = System.currentTimeMillis();
                    // Elapsed time includes drawing, e.g. a 10 ms frame sleeps 24 ms and a 50 ms
                    // frame does not sleep.
                    int dTime = (int) (currTime - preTime);
                    // 每帧至少间隔34ms，帧率约30FPS

                    if (dTime < 34) {
                        Thread.sleep(34 - dTime);
                        // After a sleep, the next frame is timed from the planned 34 ms mark
                        // rather than the real wake time.
                        currTime = preTime + 34;
                    }
                    preTime = currTime;

                }
            } catch (InterruptedException e) {
                // An interrupt during the sleep ends the loop here; one that arrives between
                // frames is caught by Thread.interrupted() at the top of the loop.
                MLogger.info(this, "task is interrupted error=" + e);
            } finally {
                running = false;
            }
        }

    }

    protected void startRender() {
        // Does nothing when no thread exists, so onResume must run first; a thread that is already
        // running is left alone.
        if (renderThread != null && !renderThread.running) {
            renderThread = null;
            renderThread = new RenderThread();
            renderThread.running = true;
            renderThread.start();
        }
    }

    protected void stopRender() {
        if (renderThread != null) {
            // interrupt wakes a sleeping loop, and clearing running stops a loop that is mid-frame
            // at its next check.
            renderThread.interrupt();
            renderThread.running = false;
        }

    }

    public void onResume() {
        drawFrame();
        if (renderThread == null) {
            renderThread = new RenderThread();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width,
                                          int height) {
        drawFrame();

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,
                                            int height) {
        drawFrame();

    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    protected int height;

    /** 清空画布 **/
    protected void drawFrame() {
        Canvas canvas = null;
        try {
            canvas = this.lockCanvas();
            if (canvas != null) {
                canvas.drawColor(0, PorterDuff.Mode.CLEAR);
            }

        } catch (Exception e) {
            MLogger.error(this, e);
        } finally {
            if (canvas != null) {
                try {
                    this.unlockCanvasAndPost(canvas);
                } catch (Exception e) {
                    MLogger.error(this, e);
                }
            }
        }
    }

    protected abstract void drawContent(Canvas canvas);

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        height = getMeasuredHeight();
    }

    public void onPause() {
        if (renderThread != null) {
            stopRender();
            // Clears the last drawn frame so it does not stay on screen while paused.
            drawFrame();
            renderThread = null;
        }
    }

}
