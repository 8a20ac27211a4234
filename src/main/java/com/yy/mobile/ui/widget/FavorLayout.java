/*
 * Floats heart icons up from the bottom centre of a RelativeLayout. Each heart is an image view
 * taken from a pool and added with shared bottom-centred layout params. It grows and fades in for
 * 300 ms, then moves for 4 s along a cubic Bezier curve with random control points to a random x
 * at the top, fading out over the second half, and is removed when its animation ends. Hearts can
 * be added at once or queued: addLikes adds to remainCount, and emitTask, run on a main-looper
 * Handler, emits one heart every 250 to 469 ms until the count is spent. onResume, onPause and
 * onStop start, pause and clear that queue, and no heart is shown until the view has been
 * measured.
 */
package com.yy.mobile.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.utils.ImageViewPool;
import com.yy.mobile.util.log.MLogger;
import com.garvato.baseapi.R;

import java.util.Random;

public class FavorLayout extends RelativeLayout {

    private static final String TAG = "FavorLayout";

    private static final long ANIMATION_DURATION = 300L;

    /**
     * Icons are picked at random from one of the two sets, chosen by the isEven argument of
     * addHeart.
     */
    private Drawable[] oddIcons;
    private Drawable[] evenIcons;

    /**
     * Taken from the first even icon, so every heart is laid out at that size.
     */
    private int iconWidth;
    private int iconHeight;

    // will be automatically measured later
    private int mWidth;
    private int mHeight;

    private RelativeLayout.LayoutParams layoutParams;

    private ImageViewPool imagePool;

    private Handler mHandler;

    /**
     * Starts true, so queued hearts are emitted even before any onResume call.
     */
    private boolean isRunning = true;

    /**
     * Hearts queued by addLikes but not yet emitted; each emitTask run spends one.
     */
    private long remainCount = 0L;

    private Random random = new Random();

    private Runnable emitTask = new Runnable() {
        @Override
        public void run() {
            MLogger.debug(this, "remainCount = " + remainCount + "   isRunning = " + isRunning);
            // The count drops even when addHeart skips an unmeasured view, so hearts queued before
            // layout are lost rather than held.
            if (remainCount > 0L && isRunning) {
                addHeart(false);
                remainCount--;
                scheduleNext();
            }
        }
    };

    private Interpolator[] interpolators;

    public FavorLayout(Context context) {
        super(context);

        init();
    }

    public FavorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private void init() {
        oddIcons = new Drawable[5];
        oddIcons[0] = getResources().getDrawable(R.drawable.icon_like_1);
        oddIcons[1] = getResources().getDrawable(R.drawable.icon_like_3);
        oddIcons[2] = getResources().getDrawable(R.drawable.icon_like_5);
        oddIcons[3] = getResources().getDrawable(R.drawable.icon_like_7);
        oddIcons[4] = getResources().getDrawable(R.drawable.icon_like_9);

        evenIcons = new Drawable[5];
        evenIcons[0] = getResources().getDrawable(R.drawable.icon_like_2);
        evenIcons[1] = getResources().getDrawable(R.drawable.icon_like_4);
        evenIcons[2] = getResources().getDrawable(R.drawable.icon_like_6);
        evenIcons[3] = getResources().getDrawable(R.drawable.icon_like_8);
        evenIcons[4] = getResources().getDrawable(R.drawable.icon_like_10);

        iconHeight = evenIcons[0].getIntrinsicHeight();
        iconWidth = evenIcons[0].getIntrinsicWidth();

        // One params object is shared by every heart; setX and setY in the path animation then
        // move each view away from this bottom-centred spot.
        layoutParams = new RelativeLayout.LayoutParams(iconWidth, iconHeight);
        layoutParams.addRule(ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

        interpolators = new Interpolator[1];
        interpolators[0] = new LinearInterpolator();

        // emitTask always runs on the main thread through this handler.
        mHandler = new Handler(Looper.getMainLooper());
        imagePool = ImageViewPool.obtain(getContext(), 10);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
    }

    /**
     * Append {@code count} hearts
     * @param count the count to be appended.
     * @param force true: add now, false: add later when {@link FavorLayout#emitTask} runs.
     */
    public void addLikes(long count, boolean force) {
        // With force, each heart is added now with an even icon; otherwise the count is queued and
        // later emitted with odd icons.
        if (count > 0) {
            if (force) {
                while (count > 0) {
                    addHeart(true);
                    count--;
                }
            } else {
                remainCount += count;
                scheduleNext();
            }
        }
    }

    /**
     * Adds every heart at once; force selects the odd icon set and no force the even set.
     */
    public void emitLikes(long count, boolean force) {
        if (count > 0) {
            while (count > 0) {
                addHeart(!force);
                count--;
            }
        }
    }

    public void onResume() {
        isRunning = true;

        // Removing first keeps a single pending task; the immediate post resumes draining any
        // count left over from a pause.
        mHandler.removeCallbacks(emitTask);
        mHandler.post(emitTask);
    }

    public void onPause() {
        // stop run
        isRunning = false;

        mHandler.removeCallbacks(emitTask);
    }

    public void onStop() {
        // stop run
        isRunning = false;

        // reset remaining count
        remainCount = 0L;

        // Clears every pending callback and message on this handler, not only emitTask.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * schedule the next {@link FavorLayout#emitTask}
     * (delay: 250 ~ 469 ms)
     */
    private void scheduleNext() {
        // Dropping the pending task before posting keeps one emitTask in flight, so repeated calls
        // restart the delay instead of raising the rate. nextInt(220) yields 0 to 219, giving 250
        // to 469 ms.
        mHandler.removeCallbacks(emitTask);
        mHandler.postDelayed(emitTask, 250 + random.nextInt(220));
    }

    protected void addHeart(boolean isEven) {
        // Both sizes stay zero until onMeasure runs, and the path and random points need them.
        if (mWidth != 0 && mHeight != 0) {
            final RecycleImageView newHeart = imagePool.getIdleImageView();
            newHeart.setImageDrawable(isEven ?
                    evenIcons[random.nextInt(evenIcons.length)] : oddIcons[random.nextInt(oddIcons.length)]);
            newHeart.setLayoutParams(layoutParams);
            newHeart.setTranslationX(0.0f);

            // A hardware layer is kept for the animation's duration and reset to none in
            // ViewRemovingListener before removal.
            newHeart.setLayerType(View.LAYER_TYPE_HARDWARE, null);

            addView(newHeart);

            Animator animator = createAnimator(newHeart);

            animator.addListener(new ViewRemovingListener(newHeart));

            animator.start();
        } else {
            MLogger.error(TAG, "not yet get measure!");
        }
    }

    private Animator createAnimator(View heart) {
        AnimatorSet enter = createAlphaScaleAnimator(heart);
        ValueAnimator move = createPathAnimator(heart);

        AnimatorSet set = new AnimatorSet();
        set.playSequentially(enter);
        // The entry animation runs first, then the path movement.
        set.playSequentially(enter, move);

        // The array holds one linear interpolator, so the pick is always that one; the AnimatorSet
        // applies it to its children.
        set.setInterpolator(interpolators[random.nextInt(interpolators.length)]);
        set.setTarget(heart);

        return set;
    }

    private AnimatorSet createAlphaScaleAnimator(View heart) {
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(heart, View.ALPHA, 0.2f, 1f);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(heart, View.SCALE_X, 0f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(heart, View.SCALE_Y, 0f, 1f);
        ObjectAnimator translateY = ObjectAnimator.ofFloat(heart, View.TRANSLATION_Y, iconHeight / 2.0f, 0f);

        AnimatorSet set = new AnimatorSet();
        set.setDuration(ANIMATION_DURATION);
        set.setInterpolator(new LinearInterpolator());
        set.playTogether(alphaAnimator, scaleX, scaleY, translateY);
        set.setTarget(heart);

        return set;
    }

    private ValueAnimator createPathAnimator(View heart) {
        BezierEvaluator evaluator = new BezierEvaluator(randomPoint(5), randomPoint(2));
        // Start is the bottom-centred cell, using integer division; end is at y 0 with x =
        // nextInt(w) + nextInt(2w/3) - nextInt(2w/3). For w = 300 that is nextInt(300) +
        // nextInt(200) - nextInt(200), so x ranges from -199 to 498 and may lie off screen.
        ValueAnimator animator = ValueAnimator.ofObject(evaluator,
                new PointF((mWidth - iconWidth) / 2, mHeight - iconHeight),
                new PointF(random.nextInt(mWidth) + random.nextInt(mWidth * 2/3) - random.nextInt(mWidth * 2/3), 0));
        animator.addUpdateListener(new PositionUpdateListener(heart));
        animator.setTarget(heart);
        animator.setDuration(4000L);

        return animator;
    }

    private PointF randomPoint(int offset) {
        PointF point = new PointF();
        point.x = random.nextInt(mWidth - iconWidth/3);
        // The offset divides y and pulls the point upward: with mHeight 600 and iconHeight 60,
        // nextInt(570) / 5 lies in 0 to 113 for the first control point, and / 2 gives 0 to 284
        // for the second.
        point.y = random.nextInt(mHeight-iconHeight/2)/offset;

        return point;
    }

    private class PositionUpdateListener implements ValueAnimator.AnimatorUpdateListener {

        private View targetView;

        public PositionUpdateListener(View targetView) {
            this.targetView = targetView;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            PointF point = (PointF) animation.getAnimatedValue();
            targetView.setX(point.x);
            // Absolute positions replace where the layout rules put the view.
            targetView.setY(point.y);
            // Alpha falls linearly over the second half, e.g. fraction 0.75 gives 1 - 0.25 / 0.5 =
            // 0.5, and it reaches 0 at the end.
            if (animation.getAnimatedFraction() > 0.5) {
                float alpha = 1 - (animation.getAnimatedFraction() - 0.5f)/0.5f;
                targetView.setAlpha(alpha);
            }
        }
    }

    public class BezierEvaluator implements TypeEvaluator<PointF> {
        private PointF controlPoint1;
        private PointF controlPoint2;

        public BezierEvaluator(PointF controlPoint1, PointF controlPoint2) {
            this.controlPoint1 = controlPoint1;
            this.controlPoint2 = controlPoint2;
        }

        @Override
        public PointF evaluate(float t, PointF startValue, PointF endValue) {
            // B(t) = (1 - t)^3 P0 + 3t(1 - t)^2 P1 + 3t^2 (1 - t) P2 + t^3 P3 , 0 <= t <= 1
            float t2 = 1 - t;

            PointF result = new PointF();
            // At t = 0.5 the four weights are 0.125, 0.375, 0.375 and 0.125, so the control points
            // dominate the midpoint.
            result.x = t2 * t2 * t2 * startValue.x + 3 * t2 * t2 * t * controlPoint1.x + 3 * t2 * t * t * controlPoint2.x + t * t * t * endValue.x;
            result.y = t2 * t2 * t2 * startValue.y + 3 * t2 * t2 * t * controlPoint1.y + 3 * t2 * t * t * controlPoint2.y + t * t * t * endValue.y;

            return result;
        }
    }

    private class ViewRemovingListener extends AnimatorListenerAdapter {

        private View targetView;

        public ViewRemovingListener(View targetView) {
            this.targetView = targetView;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            targetView.setLayerType(View.LAYER_TYPE_NONE, null);
            // The heart leaves the layout only once its whole sequence, entry plus path, has
            // ended.
            removeView(targetView);
        }
    }


}
