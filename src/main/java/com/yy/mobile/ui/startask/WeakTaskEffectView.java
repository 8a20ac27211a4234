/*
 * Plays a short effect in which an aperture image grows and fades, and a task icon pops in, then
 * shrinks and shifts up and to the right. Afterwards it hides itself after 1100 or 15100 ms. show
 * starts both scale-ins and posts apertureRunnable. That fade posts iconRunnable, whose end calls
 * the end listener. The end of the icon scale-in posts hideRunnable, which calls hide. All posts
 * go through animHandler, and hide clears them along with every animator, guarded by isPlaying.
 */
package com.yy.mobile.ui.startask;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.SafeHandler;

import java.lang.ref.WeakReference;

public class WeakTaskEffectView {
    
    private Context mContext;
    private View rootView;
    private RecycleImageView apertureImage;
    private RecycleImageView taskIconImage;
    private RelativeLayout.LayoutParams layoutParams;
    private AnimatorSet apertureShowSet;
    private AnimatorSet iconShowSet;
    private ObjectAnimator iconScaleXAnim;
    private ObjectAnimator iconScaleYAnim;
    private ObjectAnimator iconTranslateXAnim;
    private ObjectAnimator iconTranslateYAnim;
    private AnimatorSet iconAnimSet;
    private ObjectAnimator apertureFadeAnim;
    private int alignRule;
    private int horizontalOffset;
    private int bottomOffset;
    private RelativeLayout.LayoutParams effectLayoutParams;
    /**
     * Wait before hideRunnable fires, counted from the end of the icon scale-in. show picks the
     * long or the short value.
     */
    private final int shortDuration = 1100;
    private final int longDuration = 15100;
    private int currentDuration = 0;
    /**
     * Delay before the aperture fade, and the gap after it before the icon move.
     */
    private final int startDelay = 100;
    private final int midDelay = 300;
    /**
     * Static, so every instance shares these. Each constructor rewrites them with the px values of
     * 17 dp and 9 dp.
     */
    private static int translationXPx = 0;
    private static int translationYPx = 0;
    private boolean isPlaying = false;
    private boolean alignLeft = true;
    private WeakReference<TaskEffectController.EffectEndListener> endListener;
    private WeakReference<TaskEffectController.PlayingStateListener> dismissListener;

    private Runnable apertureRunnable = new Runnable() {
        @Override
        public void run() {
            // Fades the aperture from 1 to 0, passing 600, then posts the icon move 300 ms later,
            // about 400 ms after show.
            apertureFadeAnim = TaskAnimator.getInstance().fadeAnimator(apertureImage, null, 600, 1.0F, 0.0F);
            animHandler.removeCallbacks(iconRunnable);
            animHandler.postDelayed(iconRunnable, midDelay);
        }
    };
    
    private Runnable iconRunnable = new Runnable() {
        @Override
        public void run() {
            // The icon shrinks to 0.4 scale while it moves to translation (17 dp, -9 dp), where a
            // negative translationY moves it up.
            iconScaleXAnim = TaskAnimator.getInstance().createPropertyAnimator(taskIconImage, "scaleX", 1.0F, 0.4F);
            iconScaleYAnim = TaskAnimator.getInstance().createPropertyAnimator(taskIconImage, "scaleY", 1.0F, 0.4F);
            iconTranslateXAnim = TaskAnimator.getInstance().createSingleAnimator(taskIconImage, "translationX", translationXPx);
            iconTranslateYAnim = TaskAnimator.getInstance().createSingleAnimator(taskIconImage, "translationY", -translationYPx);
            iconAnimSet = TaskAnimator.getInstance().playSequence(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Reached only when the move set ends on its own, because hide removes this
                    // listener before cancelling.
                    if (endListener != null && endListener.get() != null) {
                        endListener.get().onEffectEnd();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            }, 200, iconTranslateXAnim, iconTranslateYAnim, iconScaleXAnim, iconScaleYAnim);
        }
    };
    
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };
    
    /**
     * Bound to the main looper, so posted runnables always run on the UI thread.
     */
    private SafeHandler animHandler = new SafeHandler(Looper.getMainLooper());

    /**
     * Uses the caller's align rule and a right margin. The other constructor is fixed to left
     * alignment and a left margin.
     */
    public WeakTaskEffectView(Context context, int alignRule, int horizontalOffset, int bottomOffset) {
        mContext = context;
        rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_task_weak_effect, null);
        translationXPx = (int) ScreenUtils.dpToPx(17.0F, AppConfig.getInstance().getAppContext());
        translationYPx = (int) ScreenUtils.dpToPx(9.0F, AppConfig.getInstance().getAppContext());
        this.alignRule = alignRule;
        this.horizontalOffset = horizontalOffset;
        this.bottomOffset = bottomOffset;
        alignLeft = false;
    }

    public WeakTaskEffectView(Context context, int horizontalOffset, int bottomOffset) {
        mContext = context;
        rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_task_weak_effect, null);
        translationXPx = (int) ScreenUtils.dpToPx(17.0F, AppConfig.getInstance().getAppContext());
        translationYPx = (int) ScreenUtils.dpToPx(9.0F, AppConfig.getInstance().getAppContext());
        alignRule = RelativeLayout.ALIGN_PARENT_LEFT;
        this.alignLeft = true;
        this.horizontalOffset = horizontalOffset;
        this.bottomOffset = bottomOffset;
    }

    /**
     * Only the bottom offset affects params that were already built; the horizontal margin stays
     * as it was when they were first built.
     */
    public void setOffsets(int horizontalOffset, int bottomOffset) {
        this.horizontalOffset = horizontalOffset;
        this.bottomOffset = bottomOffset;
    }

    public int getBottomOffset() {
        return bottomOffset;
    }

    public int getHorizontalOffset() {
        return horizontalOffset;
    }

    /**
     * Built once as a 90 dp square. The align rules and the horizontal margin come from the state
     * at the first call.
     */
    public RelativeLayout.LayoutParams getLayoutParams() {
        if (effectLayoutParams == null) {
            int effectSize = (int) ScreenUtils.dpToPx(90.0F, AppConfig.getInstance().getAppContext());
            effectLayoutParams = new RelativeLayout.LayoutParams(effectSize, effectSize);
            effectLayoutParams.addRule(12);
            effectLayoutParams.addRule(alignRule);
            if (alignLeft) {
                effectLayoutParams.leftMargin = (int) ScreenUtils.dpToPx(horizontalOffset, AppConfig.getInstance().getAppContext());
            } else {
                effectLayoutParams.rightMargin = (int) ScreenUtils.dpToPx(horizontalOffset, AppConfig.getInstance().getAppContext());
            }
        }
        // Recomputed on every call, so a changed bottomOffset shows up here.
        effectLayoutParams.bottomMargin = (int) ScreenUtils.dpToPx(bottomOffset, AppConfig.getInstance().getAppContext());
        return effectLayoutParams;
    }

    /**
     * Views are found lazily on the first show and start invisible. Until then they are null,
     * which hide checks for.
     */
    private void initViews() {
        if (apertureImage == null) {
            apertureImage = (RecycleImageView) rootView.findViewById(R.id.aperture_img);
            apertureImage.setVisibility(View.INVISIBLE);
        }
        if (taskIconImage == null) {
            taskIconImage = (RecycleImageView) rootView.findViewById(R.id.task_icon_small);
            taskIconImage.setVisibility(View.INVISIBLE);
        }
    }

    public View getRootView() {
        return rootView;
    }

    public void show(boolean showLongDuration) {
        if (isPlaying) {
            return;
        }
        // The flag is set right away, so repeated calls are ignored until hide runs.
        isPlaying = true;
        rootView.setVisibility(View.VISIBLE);
        if (showLongDuration) {
            currentDuration = longDuration;
        } else {
            currentDuration = shortDuration;
        }
        initViews();
        // The aperture grows from 0.2 to 1.1 scale, passing 700, with no listener, so hide only
        // needs to cancel it.
        apertureShowSet = TaskAnimator.getInstance().scaleAnimator(apertureImage, null, 700, 0.2F, 1.1F);
        animHandler.removeCallbacks(apertureRunnable);
        animHandler.postDelayed(apertureRunnable, startDelay);
        // The icon scales from 0.4 to 1.0. Its start makes both images visible, and its end starts
        // the hide countdown. Example in short mode: the countdown ends about 200 + 1100 = 1300 ms
        // after show.
        iconShowSet = TaskAnimator.getInstance().scaleAnimator(taskIconImage, new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                if (apertureImage != null) {
                    apertureImage.setVisibility(View.VISIBLE);
                }
                if (taskIconImage != null) {
                    taskIconImage.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animHandler.removeCallbacks(hideRunnable);
                animHandler.postDelayed(hideRunnable, currentDuration);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        }, 200, 0.4F, 1.0F);
    }

    public void hide() {
        // Runs once per show. Later calls do nothing until show is called again.
        if (isPlaying) {
            rootView.setVisibility(View.INVISIBLE);
            isPlaying = false;
            if (dismissListener != null && dismissListener.get() != null) {
                dismissListener.get().onPlayingStateChanged(false);
            }
            if (animHandler != null) {
                // A null token removes every pending runnable on this handler, including the
                // aperture, icon and hide posts.
                animHandler.removeCallbacksAndMessages(null);
            }
            if (apertureShowSet != null) {
                apertureShowSet.cancel();
                apertureShowSet = null;
            }
            if (apertureFadeAnim != null) {
                apertureFadeAnim.cancel();
                apertureFadeAnim = null;
            }
            if (iconShowSet != null) {
                // Listeners are removed before cancel so the cancel does not repost hideRunnable
                // or fire onEffectEnd.
                iconShowSet.removeAllListeners();
                iconShowSet.cancel();
                iconShowSet = null;
            }
            if (iconAnimSet != null) {
                iconAnimSet.removeAllListeners();
                iconAnimSet.cancel();
                iconAnimSet = null;
            }
            if (iconScaleXAnim != null) {
                iconScaleXAnim = null;
            }
            if (iconScaleYAnim != null) {
                iconScaleYAnim = null;
            }
            if (iconTranslateXAnim != null) {
                iconTranslateXAnim = null;
            }
            if (iconTranslateYAnim != null) {
                iconTranslateYAnim = null;
            }
            if (apertureImage != null) {
                apertureImage.setVisibility(View.INVISIBLE);
            }
            if (taskIconImage != null) {
                // Clears the move offset so the next show starts the icon from its layout
                // position.
                taskIconImage.setTranslationX(0.0F);
                taskIconImage.setTranslationY(0.0F);
                taskIconImage.setVisibility(View.INVISIBLE);
            }
        }
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setEndListener(TaskEffectController.EffectEndListener listener) {
        // Only the first listener is kept; later calls are ignored.
        if (endListener == null) {
            endListener = new WeakReference<>(listener);
        }
    }

    public void setDismissListener(TaskEffectController.PlayingStateListener listener) {
        if (dismissListener == null) {
            dismissListener = new WeakReference<>(listener);
        }
    }

    public boolean hasNoEndListener() {
        // Stays false once a listener has been set, even if the weak reference has since been
        // cleared.
        return endListener == null;
    }
}
