/*
 * Runs the frame loop for a big-gift animation view, reading the view's shared static drawState on
 * each pass and acting on it. While the state is playing, it has the view decode the next frame,
 * then locks the canvas, clears it, draws the frame, posts it and sleeps out the rest of
 * frameInterval. In the idle and error states it reports the end to the listener while effects are
 * pending, and otherwise switches to pause. When paused, the thread clears the canvas and waits on
 * its own monitor until the view notifies it. The loop ends once running is cleared through
 * setRunning.
 */
package com.yy.mobile.ui.gift.BigGift;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.log.MLogger;

/**
 * Class description: 绘制大型礼物线程
 */
public class BigGiftDrawThread extends Thread {

    private BigGiftEffectTextureView textureView;
    /**
     * Guards only writes to running in setRunning; waiting and waking use the thread object's own
     * monitor, not this lock.
     */
    public final Object waitLock = new Object();

    /**
     * The view sets this to true before start; run leaves the loop when it reads false at the top
     * of a pass.
     */
    private boolean running = false;

    public BigGiftDrawThread(BigGiftEffectTextureView view) {
        this.textureView = view;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void run() {
        while (running) {
            if (BigGiftEffectTextureView.drawState == BigGiftEffectTextureView.STATE_PAUSE) {
                MLogger.info(this, "wwd BigGiftDrawThread BigGiftEffectTextureView.STATE_CURRENT==BigGiftEffectTextureView.STATE_PAUSE! 2");
                try {
                    // A paused thread clears what it last drew, reports state 2, then, if it is
                    // still running and paused, blocks until woken.
                    textureView.clearCanvas();
                    textureView.notifyAnimationState(2);
                    synchronized (this) {
                        // The state is checked again under the monitor, so a resume or stop that
                        // changed it after the first check does not leave the thread waiting.
                        if (running && BigGiftEffectTextureView.drawState == BigGiftEffectTextureView.STATE_PAUSE) {
                            wait();
                        }
                    }
                } catch (InterruptedException e) {
                    MLogger.info(this, e.getMessage());
                }
            } else if (BigGiftEffectTextureView.drawState == BigGiftEffectTextureView.STATE_PLAYING) {
                long currentFrameTime = System.currentTimeMillis();
                Canvas canvas = null;
                // Decoding runs under the same monitor that the view's callers lock when they
                // notify this thread.
                synchronized (this) {
                    textureView.drawNextFrame();
                }
                try {
                    canvas = textureView.lockCanvas();
                    if (canvas != null) {
                        // The whole surface is first wiped to transparent, so pixels of the
                        // previous frame outside the new bitmap do not stay on screen.
                        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    }
                    // drawNextFrame may have just switched the state to idle or error; then only
                    // the cleared canvas is posted.
                    if (canvas != null && BigGiftEffectTextureView.drawState == BigGiftEffectTextureView.STATE_PLAYING) {
                        textureView.drawFrame(canvas);
                    }
                } catch (Exception e) {
                    MLogger.info(this, e.getMessage());
                } finally {
                    if (canvas != null) {
                        textureView.unlockCanvasAndPost(canvas);
                    }
                }
                long spentTime = System.currentTimeMillis() - currentFrameTime;
                // Example: with frameInterval 33 and 10 ms of work the thread sleeps 23 ms; with
                // 40 ms of work it starts the next pass at once.
                if (spentTime > BigGiftEffectTextureView.frameInterval) {
                    // 时间消耗比等待间隔时间还要长
                } else if (BigGiftEffectTextureView.drawState == BigGiftEffectTextureView.STATE_PLAYING) {
                    try {
                        long sleepTime = BigGiftEffectTextureView.frameInterval - spentTime;
                        sleep(sleepTime);
                    } catch (InterruptedException e) {
                        MLogger.info(this, e.getMessage());
                    }
                }
            } else if (BigGiftEffectTextureView.drawState == BigGiftEffectTextureView.STATE_IDLE) {
                // While the state stays idle and the listener still has pending effects,
                // onAnimationEnd is called on each pass; with none pending the thread switches to
                // pause.
                if (textureView.getEffectSize() > 0) {
                    textureView.notifyEffectFinished();
                } else {
                    MLogger.info(this, "wwd BigGiftDrawThread BigGiftEffectTextureView.STATE_CURRENT==BigGiftEffectTextureView.STATE_PAUSE! 0");
                    BigGiftEffectTextureView.drawState = BigGiftEffectTextureView.STATE_PAUSE;
                }
            } else if (BigGiftEffectTextureView.drawState == BigGiftEffectTextureView.STATE_ERROR) {
                if (textureView.getEffectSize() > 0) {
                    textureView.notifyEffectFinished();
                } else {
                    MLogger.info(this, "wwd BigGiftDrawThread BigGiftEffectTextureView.STATE_CURRENT==BigGiftEffectTextureView.STATE_PAUSE! 1");
                    BigGiftEffectTextureView.drawState = BigGiftEffectTextureView.STATE_PAUSE;
                }
            }
        }
    }

    public void setRunning(boolean flag) {
        synchronized (waitLock) {
            running = flag;
        }
    }

    public boolean isRunning() {
        return running;
    }
}
