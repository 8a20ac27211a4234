/*
 * Turns raw touches into swipe gestures and moves two externally supplied views in answer.
 * onInterceptTouchEvent and onTouchEvent both feed trackTouch, which records the down point,
 * chooses an axis once the finger passes the touch slop, and on up or cancel hands off to
 * endVerticalSwipe or endHorizontalSwipe. Per-gesture state lives in downX, downY, axis and
 * swipeDirection; currentPosition persists between gestures. The views, listeners and gesture
 * detector are set from outside and dropped by onDestroyView, after which moves and animations
 * touch no view.
 */
package com.yy.mobile.ui.widget.swipeloadingview;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * The touch layer over a live room. A vertical swipe between the top and bottom limits moves the
 * loading view with the finger and, past a fifth of the height, switches to the next (direction
 * 1, upwards) or previous (-1) room; a shorter one springs back. A horizontal swipe longer than
 * the minimum landscape threshold moves the translated view out to the right (position 2) or back
 * (position 0). Each step is told to the swipe listener; taps and long presses go to the gesture
 * detector.
 */
public class SwipeDetectorView extends FrameLayout {

    /** Drives a swipe from code as the finger would. */
    public class TouchEventProxy {
        /**
         * Only records the direction; no listener is told, and a real vertical swipe overwrites it
         * when its axis is chosen.
         */
        public void startSwipe(int direction) {
            swipeDirection = direction;
        }

        /**
         * Places the loading view at -direction*distance, e.g. direction 1 and distance 300 give
         * translationY -300; unlike a finger move it adds no height offset.
         */
        public void swipeBy(int distance, int direction) {
            moveLoadingView(-direction * distance);
        }
    }

    /**
     * Duration shared by the loading-view and translated-view animations.
     */
    private static final long ANIMATION_MILLIS = 250;

    /**
     * Distance in pixels a finger must travel before a swipe can take the touch, read once from
     * the platform for this display.
     */
    private final int touchSlop;
    private final TouchEventProxy touchEventProxy = new TouchEventProxy();
    private OnSwipeListener listener;
    private GestureDetector gestureDetector;
    private View loadingView;
    private View translateView;
    /**
     * Attached to the animation back to position 0 (left) or out to position 2 (right); either may
     * be null.
     */
    private Animator.AnimatorListener translateLeftListener;
    private Animator.AnimatorListener translateRightListener;
    private boolean enable = true;
    private boolean horizontalEnable = true;
    private boolean verticalEnable = true;
    private boolean disableSwipeToRight;
    private int workingMode;
    /**
     * Vertical swipes start only when the down point's y lies within topLimit..bottomLimit
     * inclusive; the defaults accept every non-negative y.
     */
    private int topLimit;
    private int bottomLimit = Integer.MAX_VALUE;
    /**
     * A horizontal swipe counts only when its total x travel is within min..max inclusive; by
     * default any travel counts.
     */
    private int minLandscapeThreshold;
    private int maxLandscapeThreshold = Integer.MAX_VALUE;
    private int currentPosition;
    private float downX;
    private float downY;
    /** 0 until the finger has chosen an axis, then 1 vertical or 2 horizontal. */
    private int axis;
    /**
     * 1 for a swipe up to the next room, -1 down to the previous; kept after the gesture ends.
     */
    private int swipeDirection;

    public SwipeDetectorView(Context context) {
        this(context, null);
    }

    public SwipeDetectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        this.listener = listener;
    }

    /** The listener when it also takes the touch interception, else null. */
    public SwipeListener getOnSwipeListener() {
        return listener instanceof SwipeListener ? (SwipeListener) listener : null;
    }

    public TouchEventProxy getTouchEventProxy() {
        return touchEventProxy;
    }

    public void setGestureDetector(GestureDetector gestureDetector) {
        this.gestureDetector = gestureDetector;
    }

    public void setLoadingView(View loadingView) {
        this.loadingView = loadingView;
    }

    public void setmTranslateView(View translateView) {
        this.translateView = translateView;
    }

    public void setTranslateXLeftAnimatorListener(Animator.AnimatorListener listener) {
        translateLeftListener = listener;
    }

    public void setTranslateXRightAnimatorListener(Animator.AnimatorListener listener) {
        translateRightListener = listener;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setHorizontalTouchEnable(boolean enable) {
        horizontalEnable = enable;
    }

    public void setVerticalTouchEnable(boolean enable) {
        verticalEnable = enable;
    }

    public void setDisableSwipeToRight(boolean disable) {
        disableSwipeToRight = disable;
    }

    public void setWorkingMode(int mode) {
        workingMode = mode;
    }

    public void setTopLimitSwipeHeight(int top) {
        topLimit = top;
    }

    public void setBottomLimitSwipeHeight(int bottom) {
        bottomLimit = bottom;
    }

    public void setMinimumLandScapeThreshold(int threshold) {
        minLandscapeThreshold = threshold;
    }

    public void setMaximumLandScapeThreshold(int threshold) {
        maxLandscapeThreshold = threshold;
    }

    /** Puts the translated view at a landscape position: 2 out to the right, others in place. */
    public void setCurrentPosition(int position) {
        // Uses the width at this moment, so a call before the first layout sets translationX to 0
        // even for position 2.
        currentPosition = position;
        if (translateView != null) {
            translateView.setTranslationX(position == 2 ? getWidth() : 0);
        }
    }

    /**
     * Reapplies the stored position with the current width, then asks for a new layout pass.
     */
    public void relayout() {
        setCurrentPosition(currentPosition);
        requestLayout();
    }

    public void onDestroyView() {
        // Later touches still run, but moves, animations and listener calls reach nothing; a
        // pending animation-end callback still reaches the listener captured in endVerticalSwipe.
        listener = null;
        gestureDetector = null;
        loadingView = null;
        translateView = null;
    }

    private void moveLoadingView(float dy) {
        if (loadingView != null) {
            loadingView.setTranslationY(dy);
        }
    }

    private void animateLoadingView(float to, final SwipeAnimatorListener animatorListener) {
        // Without a loading view the listener is told at once with a null animator, so the
        // finished or cancelled callback still fires; listeners must accept null.
        if (loadingView == null) {
            if (animatorListener != null) {
                animatorListener.onAnimationEnd(null);
            }
            return;
        }
        // Animates from the current translationY, so a release mid-drag continues from where the
        // finger left the view.
        ObjectAnimator animator = ObjectAnimator.ofFloat(loadingView, "translationY", to).setDuration(ANIMATION_MILLIS);
        if (animatorListener != null) {
            animator.addListener(animatorListener);
        }
        animator.start();
    }

    /**
     * Ends a vertical swipe: the loading view covers the room when switching, or goes back.
     */
    public void finishSwipe(boolean switchRoom, int direction, SwipeAnimatorListener animatorListener) {
        // Switching animates to 0; otherwise to -direction*height, e.g. -1000 for direction 1 on a
        // 1000 px tall view.
        animateLoadingView(switchRoom ? 0 : -direction * getHeight(), animatorListener);
    }

    /** Moves the loading view back out of sight. */
    public void restorePosition(boolean animate, int direction, SwipeAnimatorListener animatorListener) {
        if (animate) {
            animateLoadingView(-direction * getHeight(), animatorListener);
        } else {
            // Jumps straight to the same end point and reports the end synchronously with a null
            // animator.
            moveLoadingView(-direction * getHeight());
            if (animatorListener != null) {
                animatorListener.onAnimationEnd(null);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Once an axis is chosen the rest of the gesture is taken from the children; while
        // disabled nothing is taken and trackTouch does not run, so no down point is recorded.
        return enable && (trackTouch(event) || axis != 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The gesture detector sees every event, even while swipes are disabled, so taps and long
        // presses keep working.
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }
        if (!enable) {
            return false;
        }
        trackTouch(event);
        // Returns true while enabled so this view keeps receiving the gesture after a down no
        // child consumed.
        return true;
    }

    /** Follows the finger; true once a swipe has taken the touch. */
    private boolean trackTouch(MotionEvent event) {
        // On a down these are computed against the previous gesture's point and are ignored.
        float dx = event.getX() - downX;
        float dy = event.getY() - downY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                axis = 0;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (axis == 0) {
                    // Limits are tested on the down point, not the current finger position.
                    boolean inLimits = downY >= topLimit && downY <= bottomLimit;
                    // Vertical is tried first and needs the finger past the slop and moving more
                    // vertically than horizontally. Example with slop 16: dy -40, dx 10 picks
                    // vertical with direction 1.
                    if (verticalEnable && inLimits && Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
                        axis = 1;
                        swipeDirection = dy < 0 ? 1 : -1;
                        if (listener != null) {
                            listener.onSwipeStart(swipeDirection);
                        }
                    } else if (horizontalEnable && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                        // Horizontal travel only selects the axis; nothing moves until the finger
                        // lifts.
                        axis = 2;
                    }
                }
                if (axis == 1) {
                    // One height in the swipe's direction plus the drag: height 1000, direction 1,
                    // dy -150 gives translationY 850, so the view rises with the finger from
                    // below.
                    moveLoadingView(dy + swipeDirection * getHeight());
                    if (listener != null) {
                        listener.onSwipeDistance(dy);
                    }
                }
                return axis != 0;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (axis == 1) {
                    // Switches only on a real lift past a fifth of the height (over 200 px on a
                    // 1000 px view); a cancel always springs back.
                    endVerticalSwipe(Math.abs(dy) > getHeight() / 5f && event.getActionMasked() == MotionEvent.ACTION_UP);
                } else if (axis == 2) {
                    endHorizontalSwipe(dx);
                }
                boolean swiped = axis != 0;
                // Reset so the next gesture starts with no axis; the return tells the interceptor
                // whether this gesture was a swipe.
                axis = 0;
                return swiped;
            default:
                return axis != 0;
        }
    }

    private void endVerticalSwipe(boolean passed) {
        // Copied now so the animation-end callback reports these even if a new swipe or
        // onDestroyView changes the fields meanwhile.
        final int direction = swipeDirection;
        final OnSwipeListener current = listener;
        if (passed) {
            if (current != null) {
                // onPostSwipe fires at release, before the animation; onSwipeFinished or
                // onSwipeCanceled fires when it ends.
                current.onPostSwipe(direction);
            }
            finishSwipe(true, direction, new SwipeAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (current != null) {
                        current.onSwipeFinished(direction);
                    }
                }
            });
        } else {
            restorePosition(true, direction, new SwipeAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (current != null) {
                        current.onSwipeCanceled(direction);
                    }
                }
            });
        }
    }

    private void endHorizontalSwipe(float dx) {
        // Travel outside min..max ends the gesture with no change and no listener call.
        if (Math.abs(dx) < minLandscapeThreshold || Math.abs(dx) > maxLandscapeThreshold) {
            return;
        }
        int position;
        Animator.AnimatorListener animatorListener;
        // A right swipe moves out only from a position other than 2 and when not disabled; a left
        // swipe only brings it back from 2; every other case does nothing.
        if (dx > 0 && currentPosition != 2 && !disableSwipeToRight) {
            position = 2;
            animatorListener = translateRightListener;
        } else if (dx < 0 && currentPosition == 2) {
            position = 0;
            animatorListener = translateLeftListener;
        } else {
            return;
        }
        // Stored before the animation, so a swipe during it already sees the target position.
        currentPosition = position;
        if (translateView != null) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(translateView, "translationX", position == 2 ? getWidth() : 0)
                    .setDuration(ANIMATION_MILLIS);
            if (animatorListener != null) {
                animator.addListener(animatorListener);
            }
            animator.start();
        }
        if (listener != null) {
            // The listener hears the new position at once, not when the animation ends.
            listener.onSwipeLandScape(position);
        }
    }
}
