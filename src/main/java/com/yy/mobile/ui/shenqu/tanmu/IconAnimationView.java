/*
 * Plays bitmap animations on a transparent SurfaceView that sits above the window, using one
 * background drawing thread. Callers build an Animation from a bitmap. They give each property
 * (position, rotation, scale, alpha) a fixed value or start and end values, set a duration, and
 * start it. submit adds it to the shared pending list and starts an AnimationThread if none is
 * running. On each loop the thread locks the canvas, clears the old drawing, drains the list and
 * draws each animation at values interpolated from its frame counter. It puts back the animations
 * that are not yet finished and fires the end listener for those that are. The pending list is
 * guarded by the view's monitor, and the thread's running and destroyed flags let cancelAll and
 * surface teardown stop it between frames.
 */
package com.yy.mobile.ui.shenqu.tanmu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.yy.mobile.util.log.MLogger;

import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;

public class IconAnimationView extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Values for setUpdateModel: 1 clears the whole canvas each frame, and any other value clears
     * only the union of recent dirty rects.
     */
    public static final int MODEL_UPDATE_REGION = 1;
    public static final int MODEL_UPDATE_FULL = 2;
    public static final int MODEL_ANIMATION_SLOW = 1;
    public static final int MODEL_ANIMATION_FAST = 2;
    /**
     * X, Y and ALPHA are keys into Animation.values, read back by setFrameValue.
     */
    private static final int X = 0;
    private static final int Y = 1;
    /**
     * Same value as MODEL_UPDATE_FULL, so the default model is the public full model;
     * drawBitmapFrame grows the dirty rect only when updateModel has this value.
     */
    private static final int UPDATE_MODEL_FULL_CLEAR = 2;
    private static final int UPDATE_MODEL_SPARE = 3;
    private static final int UPDATE_MODEL_EXTRA = 4;
    private static final int ALPHA = 5;
    /**
     * Milliseconds per frame, about 59 frames per second at 17 and 29 at 34. It is static, so
     * setAnimationModel on any instance changes pacing and later setDuration results for every
     * instance.
     */
    private static int frameDelay = 17;
    private SurfaceHolder mSurfaceHolder;
    private int updateModel = UPDATE_MODEL_FULL_CLEAR;
    private int animationModel = MODEL_ANIMATION_FAST;
    private Paint mPaint;
    private Paint clearPaint;
    private AnimationThread animationThread;
    /**
     * Dirty areas of the current, previous and oldest frames; drawBackground clears their union
     * and shifts them along each frame.
     */
    private RectF rectCurrent = new RectF();
    private RectF rectPrevious = new RectF();
    private RectF rectOldest = new RectF();
    /**
     * Animations waiting for the next frame; guarded by the view's monitor and replaced whole by
     * drainPending.
     */
    private LinkedList<Animation> pending = new LinkedList<Animation>();

    public IconAnimationView(Context context) {
        super(context);

        init();
    }

    public IconAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    /**
     * Animation is an inner class, so the result belongs to this view and its start queues it
     * here.
     */
    public Animation createAnimation(Bitmap bitmap) {
        return new Animation(bitmap);
    }

    /**
     * Stops the thread at its next loop check and drops queued animations without calling their
     * end listeners; survivors of a frame in progress are discarded by enqueueAll.
     */
    public void cancelAll() {
        if (animationThread != null) {
            animationThread.mRunning.set(false);
        }

        clearPending();
    }

    public void setUpdateModel(int updateModel) {
        this.updateModel = updateModel;
    }

    public void setAnimationModel(int animationModel) {
        this.animationModel = animationModel;
        // Animations already built keep the frameCount computed at their setDuration call; only
        // the pacing changes.
        if (MODEL_ANIMATION_SLOW == this.animationModel) {
            frameDelay = 34;
        } else {
            frameDelay = 17;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // A running thread keeps drawing on the changed surface; otherwise clear it here.
        if (animationThread == null || !animationThread.mRunning.get()) {
            clearSurface();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (animationThread != null) {
            // Lets the thread leave its loop without clearing a surface that is going away.
            animationThread.destroyed.set(true);
        }
        cancelAll();
    }

    protected synchronized void clearPending() {
        pending.clear();
    }

    private synchronized boolean isFinished() {
        return pending.size() == 0;
    }

    // Checks for an empty queue and marks the thread stopped in one step, so a submit in between
    // always sees either a queued animation or a stopped thread.
    private synchronized boolean stopIfFinished(AnimationThread thread) {
        if (isFinished()) {
            thread.mRunning.set(false);
            return true;
        }
        return false;
    }

    private synchronized void enqueue(Animation animation) {
        pending.add(animation);
    }

    /**
     * Swaps in a fresh list so submits made during a frame land there instead of in the list being
     * drawn; survivors rejoin through enqueueAll before the thread next tests for an empty queue.
     */
    private synchronized LinkedList<Animation> drainPending() {
        LinkedList<Animation> ret = pending;
        pending = new LinkedList<Animation>();

        return ret;
    }

    private void init() {
        // Together with the transparent format, this makes the surface an overlay whose undrawn
        // pixels show what lies beneath.
        setZOrderOnTop(true);

        mSurfaceHolder = getHolder();

        mSurfaceHolder.addCallback(this);
        mSurfaceHolder.setFormat(PixelFormat.TRANSPARENT);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));

        clearPaint = new Paint();
        // Under CLEAR the colour is ignored and the covered pixels become fully transparent.
        clearPaint.setColor(0x000000);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    private void drawFrame(Canvas canvas) {
        if (canvas != null) {
            // Clears with the dirty history of earlier frames, while this frame's draws grow the
            // freshly reset current rect.
            drawBackground(canvas);

            LinkedList<Animation> currentPendings = new LinkedList<Animation>();

            LinkedList<Animation> oldPendings = drainPending();
            while (!oldPendings.isEmpty()) {
                Animation animation = oldPendings.pop();
                // Animations with no bitmap or no values are dropped with no callback.
                if (null == animation.bitmap) {
                    continue;
                }

                if (animation.values.size() == 0) {
                    continue;
                }

                Frame frame = buildFrame(animation);
                drawBitmapFrame(canvas, frame);

                onFrameDrawn(animation, frame);

                // NO_LOOP animations stay queued and their elapsed never grows. Others draw at
                // elapsed 0 through frameCount, so frameCount 2 draws at 0, 1 and 2; after the
                // third draw elapsed is 3 and the end listener runs on this thread.
                long frameCount = animation.frameCount;
                if (frameCount == Animation.NO_LOOP) {
                    currentPendings.add(animation);
                } else {
                    animation.elapsed += 1;

                    if (animation.elapsed <= frameCount) {
                        currentPendings.add(animation);
                    } else {
                        if (animation.endListener != null)
                            animation.endListener.onAnimationEnd(animation);
                    }
                }
            }

            // Animations submitted during this frame are already in pending, so survivors follow
            // them and are drawn over them next frame.
            if (currentPendings.size() != 0) {
                enqueueAll(currentPendings);
            }
        }
    }

    /**
     * Hook run on the animation thread after each draw, before elapsed advances; does nothing by
     * default.
     */
    protected void onFrameDrawn(Animation animation, Frame frame) {
    }

    private synchronized void enqueueAll(LinkedList<Animation> list) {
        // Survivors drawn by a cancelled thread are not put back.
        if (((AnimationThread) Thread.currentThread()).mRunning.get()) {
            pending.addAll(list);
        }
    }

    /**
     * True when no thread was ever started or the last one has stopped.
     */
    public synchronized boolean isStopped() {
        if (animationThread != null) {
            if (animationThread.mRunning.get()) {
                return false;
            } else {
                return true;
            }
        }
        return true;
    }

    private void drawBackground(Canvas canvas) {
        if (MODEL_UPDATE_REGION == updateModel) {
            canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), clearPaint);
        } else {
            // Clear the union of the dirty areas of the last three frames.
            canvas.drawRect(FloatMath.min(rectCurrent.left, rectPrevious.left, rectOldest.left),
                    FloatMath.min(rectCurrent.top, rectPrevious.top, rectOldest.top),
                    FloatMath.max(rectCurrent.right, rectPrevious.right, rectOldest.right),
                    FloatMath.max(rectCurrent.bottom, rectPrevious.bottom, rectOldest.bottom),
                    clearPaint);

            rectOldest.set(rectPrevious);
            rectPrevious.set(rectCurrent);
            // Inverted bounds add nothing to the union until this frame draws, and let the first
            // min/max in expandDirtyRect take the first bitmap's bounds exactly.
            rectCurrent.left = canvas.getWidth();
            rectCurrent.top = canvas.getHeight();
            rectCurrent.right = 0;
            rectCurrent.bottom = 0;
        }
    }

    private void drawBitmapFrame(Canvas canvas, Frame frame) {
        Bitmap bitmap = frame.bitmap;

        float x = frame.x;
        float y = frame.y;
        float rotation = frame.rotation;

        // Scaled size; the dirty rect is grown from these unrotated bounds.
        float width = bitmap.getWidth() * frame.scaleX;
        float height = bitmap.getHeight() * frame.scaleY;

        float centerX = x + width / 2;
        float centerY = y + height / 2;

        // Rotates about the bitmap's centre; multiples of 360, such as 720, skip both rotations.
        if (rotation % 360 != 0) {
            canvas.rotate(rotation, centerX, centerY);
        }

        // An alpha of 0.5 gives 127 after truncation.
        mPaint.setAlpha((int) (frame.alpha * 255));

        float right = x + width;
        float bottom = y + height;
        canvas.drawBitmap(bitmap, null, new RectF(x, y, right, bottom), mPaint);
        // Rotating by 360 - rotation completes a full turn, for example 30 then 330, returning the
        // canvas to its prior orientation for the next bitmap.
        if (rotation % 360 != 0) {
            canvas.rotate(360 - rotation, centerX, centerY);
        }

        if (UPDATE_MODEL_FULL_CLEAR == updateModel) {
            expandDirtyRect(x, y, right, bottom);
        }
    }

    // Grows the current dirty rect to include the given bounds, padded to cover rotation.
    private void expandDirtyRect(float left, float top, float right, float bottom) {
        rectCurrent.left = Math.min(left, rectCurrent.left);
        rectCurrent.top = Math.min(top, rectCurrent.top);
        rectCurrent.right = Math.max(right, rectCurrent.right);
        rectCurrent.bottom = Math.max(bottom, rectCurrent.bottom);

        // Padding is the geometric mean of half the width and half the height of the whole
        // accumulated rect, and it is added after every expansion, so it stacks when several
        // bitmaps are drawn. For a bitmap at (100,100,140,120) on a reset rect, the half sizes are
        // 20 and 10 and the distance is sqrt(200), about 14.14, giving about
        // (85.86,85.86,154.14,134.14).
        double distance = Math.sqrt((rectCurrent.width() / 2) * (rectCurrent.height() / 2));
        rectCurrent.left = (float) (rectCurrent.left - distance);
        rectCurrent.top = (float) (rectCurrent.top - distance);
        rectCurrent.right = (float) (rectCurrent.right + distance);
        rectCurrent.bottom = (float) (rectCurrent.bottom + distance);
    }

    private Frame buildFrame(Animation animation) {
        Frame frame = new Frame();
        frame.bitmap = animation.bitmap;

        SparseArray<float[]> values = animation.values;
        // Only properties with values are set; the others keep the Frame defaults.
        for (int i = 0, size = values.size(); i < size; i++) {
            int key = values.keyAt(i);
            float[] rawValues = values.get(key);
            float value = interpolate(rawValues, animation.elapsed, animation.frameCount);
            setFrameValue(frame, key, value);
        }

        return frame;
    }

    private float interpolate(float[] rawValues, long elapsed, long frameCount) {
        float value;

        // Only the first two entries are used. frameCount 0 jumps to the end value and NO_LOOP
        // holds the start value. Otherwise it is linear: [0,100] at elapsed 10 of 40 gives 25, and
        // the last frame, at elapsed equal to frameCount, gets exactly the end value.
        if (rawValues.length == 1) {
            value = rawValues[0];
        } else {
            value = rawValues[0];
            if (frameCount == 0) {
                value = rawValues[1];
            } else if (Animation.NO_LOOP != frameCount) {
                value = value + ((rawValues[1] - rawValues[0]) * elapsed / frameCount);
            }
        }

        return value;
    }

    /**
     * Keys must match those used by the Animation setters (2 rotation, 3 scaleX, 4 scaleY);
     * unknown keys are ignored.
     */
    private void setFrameValue(Frame frame, int key, float value) {
        switch (key) {
            case X:
                frame.x = value;
                break;
            case Y:
                frame.y = value;
                break;
            case 2:
                frame.rotation = value;
                break;
            case 3:
                frame.scaleX = value;
                break;
            case 4:
                frame.scaleY = value;
                break;
            case ALPHA:
                frame.alpha = value;
                break;
            default:
                break;
        }
    }

    private void submit(Animation animation) {
        enqueue(animation);

        // The running check pairs with stopIfFinished, so a queued animation is either drawn by
        // the current thread or starts a new one.
        if (animationThread == null || !animationThread.mRunning.get()) {
            animationThread = null;
            animationThread = new AnimationThread();
            animationThread.start();
        }
    }

    private void cancelAnimation(Animation animation) {
        // The argument is not used; every animation of the view is cancelled.
        cancelAll();
    }

    private void clearSurface() {
        Canvas c = null;
        try {
            // Called from the UI thread in surfaceChanged and from the animation thread when it
            // exits.
            if (mSurfaceHolder != null && mSurfaceHolder.getSurface() != null && mSurfaceHolder.getSurface().isValid()) {
                c = mSurfaceHolder.lockCanvas();
            }
            if (c != null) {
                c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            }
        } catch (Exception e) {
            MLogger.error(this, e);
        } finally {
            if (c != null) {
                try {
                    mSurfaceHolder.unlockCanvasAndPost(c);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Values for one draw of one animation; the defaults place the bitmap at 0,0, unrotated,
     * unscaled and opaque.
     */
    protected class Frame {
        public Bitmap bitmap;
        public float x = 0;
        public float y = 0;
        public float rotation = 0;
        public float scaleX = 1;
        public float scaleY = 1;
        public float alpha = 1;
    }

    public interface UpdateListener {
        void onAnimationUpdate(Animation animation);
    }

    public interface EndListener {
        void onAnimationEnd(Animation animation);
    }

    class AnimationThread extends Thread {
        /**
         * mRunning is cleared by cancelAll, by stopIfFinished or at the end of run; destroyed is
         * set only by surfaceDestroyed.
         */
        private AtomicBoolean mRunning = new AtomicBoolean(true);
        private AtomicBoolean destroyed = new AtomicBoolean(false);

        public AnimationThread() {
            super("client IconAnimationView Animation Thread");
            // The model is read once here, so a later setAnimationModel leaves this thread's
            // priority unchanged.
            if (MODEL_ANIMATION_SLOW == animationModel) {
                setPriority(Thread.NORM_PRIORITY - 1);
            }
        }

        public void run() {
            long lastUpdateTime = System.currentTimeMillis();
            long duration;

            // stopIfFinished runs only while mRunning is still true, and it ends the thread once a
            // frame leaves nothing queued.
            while (mRunning.get() && !stopIfFinished(this) && !destroyed.get()) {
                Canvas c = null;
                // The same local holder is used to lock and to unlock.
                SurfaceHolder sh = mSurfaceHolder;
                try {
                    if (sh != null && sh.getSurface().isValid()) {
                        c = sh.lockCanvas();
                    }
                    if (c != null) {
                        drawFrame(c);
                    }
                } catch (Exception e) {
                    MLogger.error(this, e);
                } finally {
                    if (c != null) {
                        try {
                            sh.unlockCanvasAndPost(c);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // The schedule is anchored to lastUpdateTime. With frameDelay 17, a 5 ms frame
                // sleeps 12 and the anchor advances 17, so oversleeping shortens the next wait; a
                // 25 ms frame skips sleeping and the anchor moves to now.
                duration = System.currentTimeMillis() - lastUpdateTime;
                if (duration < frameDelay) {
                    try {
                        Thread.sleep(frameDelay - duration);
                    } catch (InterruptedException ex) {
                        MLogger.error(this, ex);
                    }
                    lastUpdateTime = lastUpdateTime + frameDelay;
                } else {
                    lastUpdateTime = lastUpdateTime + duration;
                }

            }

            if (!destroyed.get()) {
                clearSurface();
            }

            // Makes the thread report stopped whichever condition ended the loop, so isStopped
            // turns true and the next submit starts a fresh thread.
            mRunning.set(false);
        }
    }

    public class Animation {
        private static final long NO_DURATION = -1;
        public static final long NO_LOOP = -1;
        private static final long DEFAULT_DURATION = 40;

        /**
         * elapsed counts frames drawn so far; frameCount defaults to 40 frames; duration keeps the
         * milliseconds passed to setDuration.
         */
        public long elapsed = 0;
        public long frameCount = DEFAULT_DURATION;
        public long duration = 0;

        public Bitmap bitmap;

        private EndListener endListener;
        private UpdateListener updateListener;

        private SparseArray<float[]> values = new SparseArray<float[]>();

        protected Animation(Bitmap b) {
            bitmap = b;
        }

        /**
         * A single value holds constant, while two or more interpolate from the first to the
         * second; a later call replaces the earlier array.
         */
        public Animation setX(float... a) {
            values.put(X, a);
            return this;
        }

        public Animation setY(float... a) {
            values.put(Y, a);
            return this;
        }

        public float[] getY() {
            return values.get(Y);
        }

        public Animation setRotation(float... a) {
            values.put(2, a);
            return this;
        }

        public Animation setScaleX(float... a) {
            values.put(3, a);
            return this;
        }

        public Animation setScaleY(float... a) {
            values.put(4, a);
            return this;
        }

        public Animation setAlpha(float... a) {
            values.put(ALPHA, a);
            return this;
        }

        /**
         * Converts milliseconds to frames using the current static delay. 1000 ms gives 58 frames
         * at 17 and 29 at 34; anything under one delay gives 0, a single frame at the end value;
         * -1 loops forever.
         */
        public Animation setDuration(long d) {
            duration = d;
            if (duration == NO_DURATION) {
                frameCount = NO_LOOP;
            } else {
                frameCount = duration / frameDelay;
            }

            return this;
        }

        public Animation setEndListener(EndListener listener) {
            endListener = listener;
            return this;
        }

        public Animation setUpdateListener(UpdateListener listener) {
            updateListener = listener;
            return this;
        }

        public void start() {
            submit(this);
        }

        public void startDelayed(long delay) {
            // A zero delay starts at once on the calling thread; otherwise the Handler is bound to
            // the calling thread's Looper, which that thread must have.
            if (0 == delay) {
                start();
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        start();
                    }
                }, delay);
            }
        }

        public void end() {
            // Cancels every animation of this view, then calls only this animation's end listener,
            // on the calling thread.
            cancelAnimation(this);
            if (endListener != null) {
                endListener.onAnimationEnd(this);
            }
        }
    }
}
