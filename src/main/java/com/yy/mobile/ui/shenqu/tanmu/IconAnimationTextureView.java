/*
 * Animates bitmaps on a transparent TextureView from a background thread that redraws about every
 * frameDelay milliseconds. Callers build a Task with start and end values for each property and a
 * duration, then start it; startTask queues it and launches an AnimationThread if none is running.
 * On each pass the thread locks the canvas, clears either the whole surface or the union of recent
 * dirty rects, interpolates each queued task's properties from its frame count, draws it and
 * requeues the tasks that are not finished. The queue, a clear generation counter and the thread
 * reference are read and changed under the view's monitor, so a clear made while a frame is drawn
 * discards that frame's surviving tasks. The thread stops when the queue empties, when stopped,
 * when the surface is destroyed or when the host Activity is finishing.
 */
package com.yy.mobile.ui.shenqu.tanmu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.TextureView;

import com.yy.mobile.util.log.MLogger;

import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 图标的动画
 */
public class IconAnimationTextureView extends TextureView implements TextureView.SurfaceTextureListener {
    /**
     * Keys into each Task's keyframes SparseArray; together with PROPERTY_ROTATION and ALPHA below
     * they select which Frame field setProperty writes.
     */
    private static final int X = 0;
    private static final int Y = 1;
    private static final int PROPERTY_SCALE_X = 3;
    private static final int PROPERTY_SCALE_Y = 4;
    // 帧间隔（毫秒）
    private static int frameDelay = 17;
    private Paint mPaint;
    private Paint clearPaint;
    /**
     * Tasks to draw on the next pass; takePendingTasks replaces the whole list, so never keep a
     * reference to it outside the lock.
     */
    private LinkedList<Task> pendingTasks;
    /**
     * Replaced by a new thread whenever the previous one is no longer running; read by startTask,
     * isIdle and the surface callbacks.
     */
    private AnimationThread animationThread;

    private SurfaceTexture mSurfaceTexture;

    /**
     * Called once by an animation thread whose loop ended because mRunning was cleared, then reset
     * to null; a thread that ends because its queue drained does not call it.
     */
    AnimationEndListener endListener;

    public static interface AnimationEndListener {
        public void onAnimationEnd();
    }

    public IconAnimationTextureView(Context context) {
        super(context);
        init();
    }

    public IconAnimationTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Task createTask(Bitmap bitmap) {
        return new Task(bitmap);
    }

    public void stopAll() {
        clearAnimations(null);
    }

    /**
     * Asks the current thread to stop and empties the queue; the thread finishes its current pass,
     * then calls the listener and clears the surface.
     */
    public void clearAnimations(AnimationEndListener endListener) {
        this.endListener = endListener;
        if (animationThread != null) {
            animationThread.mRunning.set(false);
        }
        clearPendingTasks();
    }

    public static final int UPDATE_MODEL_FULL = 1;
    public static final int UPDATE_MODEL_DIRTY = 2;
    /**
     * 绘制方式：局部刷新或者全屏刷新
     * 局部刷新会在更新一帧的时候计算Bitmap的变换之后的范围作为dirtyRect，清除画布的时候只会去清除最近几帧的dirtyRect范围
     * <p/>
     * 默认全部采用局部刷新的方式
     */
    private int updateModel = UPDATE_MODEL_DIRTY;
    /**
     * dirtyRect collects the bounds drawn in the current frame, previousDirtyRect and
     * olderDirtyRect hold the two frames before, so a dirty clear covers the last three frames.
     */
    private RectF dirtyRect = new RectF();
    private RectF previousDirtyRect = new RectF();
    private RectF olderDirtyRect = new RectF();

    public void setUpdateModel(int updateModel) {
        this.updateModel = updateModel;
    }

    public static final int ANIMATION_MODEL_FAST = 1;
    public static final int ANIMATION_MODEL_NORMAL = 2;

    private int animationModel = ANIMATION_MODEL_NORMAL;

    /**
     * 动画模式：ANIMATION_MODEL_FAST 时帧间隔为34ms，否则为17ms
     */
    public void setAnimationModel(int animationModel) {
        this.animationModel = animationModel;

        // frameDelay is static, so this changes the interval for every instance and the frame
        // count of later setDuration calls; setDuration(1000) gives 58 frames at 17 ms but 29 at
        // 34 ms, while tasks already set keep their count.
        if (ANIMATION_MODEL_FAST == this.animationModel) {
            frameDelay = 34;
        } else {
            frameDelay = 17;
        }
    }

    private void init() {
        pendingTasks = new LinkedList<Task>();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        // SRC_OVER blends each bitmap over what is already drawn in this frame, so overlapping
        // tasks stack in queue order.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));

        clearPaint = new Paint();
        clearPaint.setColor(Color.TRANSPARENT);
        // CLEAR makes drawRect erase pixels to transparent instead of painting a colour.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        setSurfaceTextureListener(this);
        // Non-opaque so that whatever lies behind the view shows through cleared areas.
        setOpaque(false);
    }


    private void drawAll(Canvas c) {
        if (c == null) {
            return;
        }
        clearCanvas(c);
        LinkedList<Task> temptedList = new LinkedList<Task>();

        LinkedList<Task> tasks;
        int generation;
        // The generation and the list are taken together under the lock, so a clear after this
        // point is detected when survivors are requeued.
        synchronized (this) {
            generation = clearGeneration;
            tasks = takePendingTasks();
        }
        for (; !tasks.isEmpty(); ) {
            Task task = tasks.pop();
            // Tasks with no bitmap or no keyframes are dropped without calling their end callback.
            if (task.bitmap == null || task.keyframes.size() == 0) {
                continue;
            }
            Frame frame = computeFrame(task);
            drawFrame(c, frame);
            onDrawFrame(task, frame);

            // Infinite tasks never advance elapsed and stay at their first keyframe values until
            // cleared.
            if (task.duration == Task.INFINITE_DURATION) {
                temptedList.add(task);
                continue;
            }

            // elapsed counts frames drawn: with duration 40 the task is drawn at elapsed 0 to 40,
            // 41 frames, the last at the end values, and the end callback fires in the pass that
            // drew elapsed 40.
            task.elapsed++;

            // If the elapsed duration is before the end of the animation, reinsert the task
            if (task.elapsed <= task.duration) {
                temptedList.add(task);

            } else {
                // Runs on the animation thread while the canvas is locked.
                if (task.endCallback != null) {
                    task.endCallback.onEnd(task);
                }
            }
        }
        if (temptedList.size() != 0) {
            // Survivors are appended after any tasks started during this pass.
            restorePendingTasks(temptedList, generation);
        }
    }

    /**
     * Hook for subclasses, called on the animation thread after each task's frame has been drawn.
     */
    protected void onDrawFrame(Task task, Frame frame) {

    }

    /**
     * Incremented by every clear; drawAll compares the value it read with the current one to drop
     * survivors of a cleared batch.
     */
    private int clearGeneration;

    protected synchronized void clearPendingTasks() {
        clearGeneration++;
        pendingTasks.clear();
    }

    /**
     * Loop condition for the animation thread: true once every task has ended or been cleared.
     */
    private synchronized boolean isFinished() {
        return pendingTasks.size() == 0;
    }

    private synchronized void addPendingTask(Task task) {
        pendingTasks.add(task);
    }

    /**
     * Swaps in a fresh list under the lock, so frames are drawn without holding it. Tasks started
     * meanwhile land in the new list, and surviving tasks are appended after them unless the
     * tasks were cleared in between.
     */
    private synchronized LinkedList<Task> takePendingTasks() {
        LinkedList<Task> temp = pendingTasks;
        pendingTasks = new LinkedList<Task>();
        return temp;
    }

    private synchronized void restorePendingTasks(LinkedList<Task> tasks, int generation) {
        // A changed generation means a clear happened after the take, so the survivors are dropped
        // and a cleared animation does not reappear.
        if (generation == clearGeneration) {
            pendingTasks.addAll(tasks);
        }
    }

    //-------------------------------------------------------------------------
//							Methods for automatically starting and stopping animations
//-------------------------------------------------------------------------
    private synchronized void startTask(Task task) {
        // This and the thread's exit block both hold the view's monitor, so either the exiting
        // thread sees the new task and spawns a successor, or this sees mRunning false and starts
        // one.
        addPendingTask(task);
        if (animationThread == null || !animationThread.mRunning.get()) {
            animationThread = null;
            animationThread = new AnimationThread();
            animationThread.start();
        }
    }

    public synchronized boolean isIdle() {
        return animationThread == null || !animationThread.mRunning.get();
    }

    /**
     * Stops every task on the view, not only the given one.
     */
    private void onTaskEnd(Task task) {
        stopAll();
    }

    /**
     * 清除画布
     *
     * @param canvas
     */
    private void clearCanvas(Canvas canvas) {
        if (UPDATE_MODEL_FULL == updateModel) {
            canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), clearPaint);
        } else {
            // Example: frames bounded by (10,10,50,50), (20,20,60,60) and (30,30,70,70) give a
            // cleared area of (10,10,70,70).
            canvas.drawRect(
                    FloatMath.min(dirtyRect.left, previousDirtyRect.left, olderDirtyRect.left),
                    FloatMath.min(dirtyRect.top, previousDirtyRect.top, olderDirtyRect.top),
                    FloatMath.max(dirtyRect.right, previousDirtyRect.right, olderDirtyRect.right),
                    FloatMath.max(dirtyRect.bottom, previousDirtyRect.bottom, olderDirtyRect.bottom),
                    clearPaint);

            olderDirtyRect.set(previousDirtyRect);
            previousDirtyRect.set(dirtyRect);

            // Resets to an inverted rect so the first expandDirtyRect min and max take the
            // bitmap's own bounds.
            dirtyRect.left = canvas.getWidth();
            dirtyRect.top = canvas.getHeight();
            dirtyRect.right = 0;
            dirtyRect.bottom = 0;
        }
    }

    /**
     * 绘制当前帧
     *
     * @param canvas
     * @param frame
     */
    private void drawFrame(Canvas canvas, Frame frame) {
        Bitmap bitmap = frame.bitmap;

        // x,y is the top-left corner of the bitmap
        float x = frame.x;
        float y = frame.y;

        float rotation = frame.rotation;

        // These are the on-screen width and height in pixels; the pivot is the centre of the
        // destination rect, so rotation turns about the bitmap's centre with x,y as its unrotated
        // top-left.
        float scaleX = frame.scaleX * bitmap.getWidth();
        float scaleY = frame.scaleY * bitmap.getHeight();

        float pivotX = x + scaleX / 2f;
        float pivotY = y + scaleY / 2f;

        canvas.save();
        canvas.rotate(rotation, pivotX, pivotY);
        // Alpha 0..1 becomes 0..255 by truncation, so 0.5 gives 127.
        mPaint.setAlpha((int) (frame.alpha * 255));
        canvas.drawBitmap(bitmap, null, new RectF(x, y, x + scaleX, y + scaleY), mPaint);
        canvas.restore();
        // Dirty bounds use the unrotated destination rect.
        if (UPDATE_MODEL_DIRTY == updateModel) {
            expandDirtyRect(x, y, x + scaleX, y + scaleY);
        }
    }

    /**
     * Grows the union and then pads it on each side by the square root of half its width times
     * half its height; a 100x64 union gets 40 added per side. Each call pads the already padded
     * rect again, so a second task inside that 180x144 rect adds about 80.5 more.
     */
    private void expandDirtyRect(float mminX, float mminY, float mmaxX, float mmaxY) {
        dirtyRect.left = Math.min(mminX, dirtyRect.left);
        dirtyRect.top = Math.min(mminY, dirtyRect.top);
        dirtyRect.right = Math.max(mmaxX, dirtyRect.right);
        dirtyRect.bottom = Math.max(mmaxY, dirtyRect.bottom);

        // 取宽和高的一半之积的算术平方根作为安全边距
        double safeDistance = Math.sqrt(dirtyRect.width() / 2 * dirtyRect.height() / 2);
        dirtyRect.left = (float) (dirtyRect.left - safeDistance);
        dirtyRect.top = (float) (dirtyRect.top - safeDistance);
        dirtyRect.right = (float) (dirtyRect.right + safeDistance);
        dirtyRect.bottom = (float) (dirtyRect.bottom + safeDistance);
    }

    /**
     * Create a new frame containing the bitmap and bitmap transformations (translation, rotation, scale)
     * at this Animation's current elapsed time
     */
    private Frame computeFrame(Task task) {
        // Properties with no keyframes keep the Frame defaults: position 0, no rotation, scale 1,
        // alpha 1.
        Frame frame = new Frame();
        frame.bitmap = task.bitmap;
        SparseArray<float[]> keyframes = task.keyframes;
        int size = keyframes.size();
        for (int i = 0; i < size; ++i) {
            int propertyName = keyframes.keyAt(i);
            float[] values = keyframes.get(propertyName);
            setProperty(frame, propertyName, interpolate(values, task.elapsed, task.duration));
        }
        return frame;
    }

    /**
     * Linear from values[0] to values[1]; later elements are ignored and values must hold at least
     * one. Example: {0,100} at elapsed 10 of duration 40 gives 25. Duration 0 jumps to the end
     * value, infinite stays at the start.
     */
    private float interpolate(float[] values, long elapsed, long duration) {
        float accumulatedValue;
        if (values.length == 1) {
            accumulatedValue = values[0];
        } else {
            accumulatedValue = values[0];
            if (duration == 0) {
                accumulatedValue = values[1];
            } else if (Task.INFINITE_DURATION != duration) {
                accumulatedValue += (values[1] - values[0]) * elapsed / duration;
            }
        }
        return accumulatedValue;
    }

    /**
     * Keys outside the six known properties are ignored.
     */
    private void setProperty(Frame frame, int propertyName, float accumulatedValue) {
        switch (propertyName) {
            case X:
                frame.x = accumulatedValue;
                break;
            case Y:
                frame.y = accumulatedValue;
                break;
            case PROPERTY_ROTATION:
                frame.rotation = accumulatedValue;
                break;
            case PROPERTY_SCALE_X:
                frame.scaleX = accumulatedValue;
                break;
            case PROPERTY_SCALE_Y:
                frame.scaleY = accumulatedValue;
                break;
            case ALPHA:
                frame.alpha = accumulatedValue;
                break;
        }
    }

    protected class Frame {
        public Bitmap bitmap;
        public float x = 0.f;
        public float y = 0.f;
        public float rotation = 0.f;
        public float scaleX = 1.f;
        public float scaleY = 1.f;
        public float alpha = 1.f;
    }

    class AnimationThread extends Thread {
        /**
         * mRunning is cleared to stop the loop; destroyed is set when the surface goes away and
         * suppresses both the final clear and a restart.
         */
        private AtomicBoolean mRunning = new AtomicBoolean(true);
        private AtomicBoolean destroyed = new AtomicBoolean(false);

        public AnimationThread() {
            super("client IconAnimationTextureView Animation Thread");

            // MIN_PRIORITY + 3 is 4, one below normal priority.
            if (ANIMATION_MODEL_FAST == animationModel) {
                setPriority(Thread.MIN_PRIORITY + 3);
            }
        }

        @Override
        public void run() {
            long startTime = System.currentTimeMillis();

            while (mRunning.get() && !IconAnimationTextureView.this.isFinished() && !destroyed.get()) {
                Context context = getContext();
                if (context != null) {
                    // The view's context is treated as an Activity; once it is finishing every
                    // task is stopped and the loop ends.
                    Activity activity = (Activity) context;
                    if (activity.isFinishing()) {
                        IconAnimationTextureView.this.stopAll();
                        break;
                    }
                }

                // Without a surface nothing is drawn and tasks do not advance, but the loop still
                // keeps pace.
                if (mSurfaceTexture != null) {
                    Canvas c = null;
                    try {
                        c = lockCanvas();
                        if (c != null) {
                            drawAll(c);
                        }
                    } catch (Exception e) {
                        MLogger.error(this, e);
                    } finally {
                        if (c != null) {
                            try {
                                unlockCanvasAndPost(c);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }


                long finishTime = System.currentTimeMillis();
                int elapsedTime = (int) (finishTime - startTime);

                // Example: a 5 ms pass sleeps 12 ms at 17 ms delay; the next start is set to
                // exactly start plus 17, so any oversleep is counted in the next pass and shortens
                // its sleep. A pass longer than the delay does not sleep.
                if (elapsedTime < IconAnimationTextureView.frameDelay) {
                    try {
                        Thread.sleep(IconAnimationTextureView.frameDelay - elapsedTime);
                    } catch (InterruptedException e) {
                        MLogger.error(this, e);
                    }
                    finishTime = startTime + IconAnimationTextureView.frameDelay;
                }

                startTime = finishTime;
            }
            // The listener fires only after an explicit stop, not when the queue drains.
            if (!mRunning.get()) {
                if (endListener != null) {
                    endListener.onAnimationEnd();
                    endListener = null;
                }
            }

            if (!destroyed.get()) {
                clearSurface();
            }
            // Same monitor as startTask, so setting mRunning false and checking the queue cannot
            // interleave with a new task being queued.
            synchronized (IconAnimationTextureView.this) {
                mRunning.set(false);
                // Tasks added after the loop's last check are picked up by a new thread.
                if (animationThread == this && !destroyed.get() && !IconAnimationTextureView.this.isFinished()) {
                    animationThread = new AnimationThread();
                    animationThread.start();
                }
            }
        }

    }

    /**
     * Builder for one animation; setters return the task for chaining and start queues it on the
     * owning view.
     */
    public class Task {
        public Bitmap bitmap;

        public long elapsed = 0;// Elapsed time in units of frame delay (1 frame = 1 elapsed)
        /**
         * Length in frames, not milliseconds; 40 frames by default.
         */
        public long duration = DEFAULT_DURATION;
        /**
         * The duration as given to setDuration, before conversion to frames.
         */
        public long totalDuration = 0;

        public static final long INFINITE_DURATION = -1;
        private static final long UNSET_DURATION = -1;
        private static final long DEFAULT_DURATION = 40;


        /**
         * Property key to values; the first and second elements are the start and end.
         */
        private SparseArray<float[]> keyframes = new SparseArray<float[]>();
        private StartCallback startCallback;
        private EndCallback endCallback;

        protected Task(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public Task setX(float... xValues) {
            keyframes.put(X, xValues);
            return this;
        }

        public Task setY(float... yValues) {
            keyframes.put(Y, yValues);
            return this;
        }

        /**
         * Returns the very array given to setY, so changing it changes the running animation.
         */
        public float[] getYValues() {
            return keyframes.get(Y);
        }

        public Task setRotation(float... rotationValues) {
            keyframes.put(PROPERTY_ROTATION, rotationValues);
            return this;
        }

        public Task setScaleX(float... scaleXValues) {
            keyframes.put(PROPERTY_SCALE_X, scaleXValues);
            return this;
        }

        public Task setScaleY(float... scaleYValues) {
            keyframes.put(PROPERTY_SCALE_Y, scaleYValues);
            return this;
        }

        public Task setAlpha(float... alphaValues) {
            keyframes.put(ALPHA, alphaValues);
            return this;
        }

        public Task setDuration(long duration) {
            this.totalDuration = duration;
            if (duration == INFINITE_DURATION) {
                this.duration = INFINITE_DURATION;
            } else {
                // Integer division: 1000 ms at 17 ms is 58 frames. Durations below frameDelay give
                // 0 frames, so the task is drawn once at its end values and then ends.
                this.duration = duration / frameDelay;
            }
            return this;
        }

        public Task setEndCallback(EndCallback callback) {
            this.endCallback = callback;
            return this;
        }

        public Task setStartCallback(StartCallback callback) {
            this.startCallback = callback;
            return this;
        }

        /**
         * Can be called from any thread; startTask holds the view's monitor.
         */
        public void start() {
            startTask(this);
        }

        public void startDelayed(long startDelay) {
            if (0 == startDelay) {
                start();
            } else {
                // new Handler() binds to the calling thread's Looper, so this must be called on a
                // thread that has one, and the delayed start runs there.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Task.this.start();
                    }
                }, startDelay);
            }
        }

        /**
         * Stops every task on the view, then calls this task's end callback on the calling thread;
         * the animation thread stops after its current pass.
         */
        public void end() {
            onTaskEnd(this);
            if (endCallback != null) {
                endCallback.onEnd(this);
            }
        }
    }

    public static interface StartCallback {
        public void onStart(Task task);
    }

    public static interface EndCallback {
        public void onEnd(Task task);
    }

    private static final int ALPHA = 5;
    private static final int PROPERTY_ROTATION = 2;

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // A running thread keeps drawing on the new surface; otherwise clear it here.
        mSurfaceTexture = surface;
        if (animationThread == null || !animationThread.mRunning.get()) {
            clearSurface();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Marking destroyed first makes the exiting thread skip clearSurface and not spawn a
        // successor; returning true lets the TextureView release the SurfaceTexture.
        if (animationThread != null) {
            animationThread.destroyed.set(true);
        }
        stopAll();
        return true;
    }

    /**
     * Wipes the whole surface to transparent; used when a thread exits and when a surface becomes
     * available while idle.
     */
    private void clearSurface() {
        Canvas c = null;
        try {
            if (mSurfaceTexture != null) {
                c = lockCanvas();
            }

            if (c != null) {
                c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            }
        } catch (Exception e) {
            MLogger.error(this, e);
        } finally {
            if (c != null) {
                try {
                    unlockCanvasAndPost(c);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

}
