/*
 * Shows a single gift image that flies from an activity's on-screen point toward the gift icon
 * when a team PK free-gift notice arrives and the gift icon is visible. startFlyAnim works out the
 * start, target, control and end points from the screen size, the image's measured size and the
 * icon bounds, and playBallAnim runs the flight in two phases. Touching the image during the
 * second phase ends the flight and hands over to playSlideAnim, which slides it to endPoint. Every
 * new animation first cancels both animator sets, and an orientation change or onDestroy cancels
 * them too.
 */
package com.yy.mobile.ui.gift;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.gift.core.GiftIconCoreApi;
import com.yy.mobile.ui.gift.hotball.BezierEvaluator;
import com.yy.mobile.ui.utils.AnimatorEndAdapter;
import com.yy.mobile.ui.utils.BaseViewFragment;
import com.yy.mobile.ui.utils.DensityUtils;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreManager;
import com.garvato.core.channel.revenue.ChannelRevenueManager;
import com.garvato.core.gift.TeamPkFreeGiftNotice;

public class FlyGiftFragment extends BaseViewFragment implements View.OnTouchListener {

    /**
     * Screen size in pixels, read in onCreateView and read again on each orientation change.
     */
    int screenHeight = 0, screenWidth = 0;
    /**
     * Preferred size of the image, used to centre points on the image rather than on its top-left
     * corner.
     */
    int viewWidth, viewHeight;
    AnimatorSet flyAnimSet;
    AnimatorSet slideAnimSet;
    /**
     * Resting point for the landscape flight and for the slide after a touch; written by
     * startFlyAnim and read later by playBallAnim and onTouch.
     */
    PointF endPoint;

    @Override
    protected void onCreatePrepare(Bundle savedInstanceState) {
        super.onCreatePrepare(savedInstanceState);
        // Raises the base class's initHidden flag before the view is built; startFlyAnim's start
        // and end callbacks then call show() and hide().
        initHidden = true;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecycleImageView view = new RecycleImageView(getActivity());
        ImageLoader.getInstance()
                .loadImage(R.drawable.icon_pk_gift, view, DecodeOptions.getDefaultOptions());
        screenHeight = ScreenUtils.getScreenHeight(getActivity());
        screenWidth = ScreenUtils.getScreenWidth(getActivity());
        endPoint = new PointF();
        // A MeasureSpec of 0 means UNSPECIFIED with size 0, so the view reports its preferred size
        // without waiting for layout.
        view.measure(0, 0);
        viewWidth = view.getMeasuredWidth();
        viewHeight = view.getMeasuredHeight();
        return view;
    }

    @Override
    protected void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void startFlyAnim(TeamPkFreeGiftNotice notice) {
        GiftIconCoreApi coreApi = CoreManager.getCore(GiftIconCoreApi.class);
        // Nothing happens unless the gift icon is visible and both the activity point and the icon
        // bounds are available.
        if (coreApi.isIconVisible()) {
            Point point = CoreManager.getCore(ChannelRevenueManager.class).getActPoint(notice.actName);
            Rect rect = CoreManager.getCore(GiftIconCoreApi.class).getIconBounds();
            MLogger.info(this, "startAnim " + notice + ",point=" + point);
            if (rect != null && point != null) {
                PointF targetPoint = new PointF();
                if (!isLandScape()) {
                    // In portrait the image flies to the screen's vertical middle, above the
                    // icon's left edge (shifted by half the image width and 18dp). endPoint.y is
                    // the distance from the icon's bottom to the screen height, e.g. 1920 - 200 =
                    // 1720.
                    targetPoint.set(rect.left - viewWidth / 2 + dipToPx(18), screenHeight / 2);
                    endPoint.set(targetPoint.x, screenHeight - rect.bottom);
                } else {
                    // In landscape the image flies to the screen centre, and endPoint is taken
                    // from the icon's right and bottom edges measured against the screen width and
                    // height.
                    targetPoint.set(screenWidth / 2 - viewWidth / 2, screenHeight / 2 - viewHeight / 2);
                    endPoint.set(screenWidth - rect.right - viewWidth / 2 + dipToPx(18), screenHeight - rect.bottom -
                            viewHeight / 2 + dipToPx(18));
                }

                PointF startPoint = new PointF(screenWidth - dipToPx(60), screenHeight / 2 - dipToPx(40));
                // The start is the activity point, shifted so that the image's centre sits on it.
                startPoint.set(point.x - viewWidth / 2, point.y - viewHeight / 2);
                PointF controlPoint = new PointF();
                // The curve bends through a point 40% of the way from target to start horizontally
                // and 20dp above the target, e.g. target.x 100 and start.x 600 give 300.
                controlPoint.set(targetPoint.x + (startPoint.x - targetPoint.x) * 0.4f,
                        targetPoint.y - dipToPx(20));

                playBallAnim(contentView, startPoint, targetPoint, controlPoint, new AnimatorEndAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // alpha is set back to 1 because the previous flight left the image at
                        // 0.2.
                        show();
                        contentView.setOnTouchListener(null);
                        contentView.animate().alpha(1);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Runs only when the set ends with its listeners in place; onTouch and the
                        // cancel methods remove them first, so they never reach this.
                        hide();
                    }
                });
            }
        }
    }

    /**
     * Phase one lasts 1000ms: the position follows BezierEvaluator between start and target while
     * scaleX and scaleY grow from 0.1 to 1 over the first 500ms. Phase two lasts 2500ms: keyframed
     * x and y moves, with alpha falling from 1 to 0.2 between 2000ms and 2200ms.
     */
    private void playBallAnim(final View view, PointF startPoint, final PointF targetPoint, PointF controlPoint, AnimatorEndAdapter listener) {
        MLogger.debug(this, "anim start");
        cancelFlyAnim();
        cancelSlideAnim();
        flyAnimSet = new AnimatorSet();
        ValueAnimator animator = ValueAnimator.ofObject(new BezierEvaluator(controlPoint), startPoint, targetPoint);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                PointF pointF = (PointF) animation.getAnimatedValue();
                view.setX(pointF.x);
                view.setY(pointF.y);
            }
        });

        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(view, "scaleX", 0.1f, 1);
        scaleXAnim.setDuration(500);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(view, "scaleY", 0.1f, 1);
        scaleYAnim.setDuration(500);

        ObjectAnimator xAnim;
        ObjectAnimator yAnim;
        if (!isLandScape()) {
            // Portrait: the image falls from the target to the screen bottom while x wobbles by
            // ±8dp. For example, with a height of 1920 and target.y 960, the y keyframes are 960,
            // 1056, 1344, 1536, 1728 and 1920.
            int height = screenHeight - (int) targetPoint.y;
            xAnim = ObjectAnimator.ofFloat(view, "translationX",
                    targetPoint.x,
                    targetPoint.x + dipToPx(8),
                    targetPoint.x + dipToPx(-8),
                    targetPoint.x + dipToPx(8),
                    targetPoint.x + dipToPx(-8),
                    targetPoint.x);
            yAnim = ObjectAnimator.ofFloat(view, "translationY",
                    targetPoint.y,
                    targetPoint.y + height * 0.1f,
                    targetPoint.y + height * 0.4f,
                    targetPoint.y + height * 0.6f,
                    targetPoint.y + height * 0.8f,
                    height + targetPoint.y);
        } else {
            // Landscape: the keyframes cover 10%, 30%, 50% and 90% of the way in x (10%, 40%, 60%
            // and 80% in y), and the last one lands exactly on endPoint.
            int height = (int) endPoint.y - (int) targetPoint.y;
            int width = (int) (endPoint.x - targetPoint.x);
            xAnim = ObjectAnimator.ofFloat(view, "translationX",
                    targetPoint.x,
                    targetPoint.x + width * 0.1f,
                    targetPoint.x + width * 0.3f,
                    targetPoint.x + width * 0.5f,
                    targetPoint.x + width * 0.9f,
                    endPoint.x);
            yAnim = ObjectAnimator.ofFloat(view, "translationY",
                    targetPoint.y,
                    targetPoint.y + height * 0.1f,
                    targetPoint.y + height * 0.4f,
                    targetPoint.y + height * 0.6f,
                    height * 0.8f + targetPoint.y,
                    endPoint.y);
        }
        xAnim.addListener(new AnimatorEndAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The touch listener is attached only while phase two runs, so taps during the
                // curved flight are ignored.
                view.setOnTouchListener(FlyGiftFragment.this);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.setOnTouchListener(null);
            }
        });
        xAnim.setDuration(2500);
        yAnim.setDuration(2500);
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(view, "alpha", 1, 0.2f);
        alphaAnim.setStartDelay(2000);
        alphaAnim.setDuration(200);

        flyAnimSet.play(animator).with(scaleXAnim).with(scaleYAnim);
        // after(animator) holds all of phase two until the curve animator finishes.
        flyAnimSet.play(xAnim).with(yAnim).with(alphaAnim).after(animator);
        if (listener != null) {
            flyAnimSet.addListener(listener);
        }
        flyAnimSet.start();
    }

    /**
     * Moves the image in 500ms with acceleration from its current translation to targetPoint. In
     * portrait only y changes and x stays where it was.
     */
    private void playSlideAnim(final View view, PointF startPoint, PointF targetPoint, AnimatorEndAdapter listener) {
        cancelSlideAnim();
        slideAnimSet = new AnimatorSet();
        slideAnimSet.setDuration(500);
        slideAnimSet.setInterpolator(new AccelerateInterpolator());
        ObjectAnimator yAnim = ObjectAnimator.ofFloat(view, "translationY",
                startPoint.y,
                targetPoint.y);
        if (isLandScape()) {
            ObjectAnimator xAnim = ObjectAnimator.ofFloat(view, "translationX",
                    startPoint.x,
                    targetPoint.x);
            slideAnimSet.play(yAnim).with(xAnim);
        } else {
            slideAnimSet.play(yAnim);
        }
        if (listener != null) {
            slideAnimSet.addListener(listener);
        }
        slideAnimSet.start();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Ignores touches unless the flight is running. The translation is read before end(),
        // because end() jumps every animator to its final value.
        if (flyAnimSet != null && flyAnimSet.isRunning()) {
            MLogger.debug(this, "onTouch tx=%.2f,ty=%.2f", contentView.getTranslationX(), contentView.getTranslationY());
            final PointF startPoint = new PointF(contentView.getTranslationX(), contentView.getTranslationY());
            // Listeners are cleared so that end() does not call hide(); the image stays visible
            // for the slide.
            flyAnimSet.removeAllListeners();
            flyAnimSet.end();
            playSlideAnim(contentView, startPoint, endPoint, null);
        }
        // Returns false so the touch event is not consumed.
        return false;
    }

    @Override
    protected void onOrientationChanged(boolean landscape) {
        screenHeight = ScreenUtils.getScreenHeight(getActivity());
        screenWidth = ScreenUtils.getScreenWidth(getActivity());
        // Running animations are cancelled because their points were computed from the old screen
        // dimensions.
        if (contentView != null && contentView.getLayoutParams() != null) {
            cancelFlyAnim();
            cancelSlideAnim();
        }
    }

    private void cancelFlyAnim() {
        if (flyAnimSet != null) {
            // Set-level listeners are removed before end(), so ending does not fire the start and
            // end callbacks passed in from startFlyAnim.
            flyAnimSet.removeAllListeners();
            flyAnimSet.end();
            flyAnimSet = null;
        }
    }

    private void cancelSlideAnim() {
        if (slideAnimSet != null) {
            slideAnimSet.removeAllListeners();
            slideAnimSet.end();
            slideAnimSet = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelFlyAnim();
        cancelSlideAnim();
    }

    private int dipToPx(int dp) {
        return DensityUtils.dip2px(getActivity(), dp);
    }
}
