/*
 * Shows a reward banner with a task icon, then fades the banner, shrinks the icon and moves it to
 * a target point, and finally hides and resets everything. show fixes the target point and starts
 * a fade-in. When not anchored to the gift panel, the end of the fade-in posts fadeOutTask and
 * shrinkTask on animHandler; the end of the shrink sends message 1; the handler then starts the
 * move, and the end of the move resets the view and calls the stop listener. isPlaying is the
 * shared flag that each stage checks, and hideAndReset cancels every pending task and animator at
 * any point. When anchored, the timed stages start only through dismissNow.
 */
package com.yy.mobile.ui.startask;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.SafeHandler;
import com.yy.mobile.util.log.MLogger;

import java.lang.ref.WeakReference;

public class TaskRewardEffectView {

    private Context mContext;
    private View rootView;
    private RecycleImageView bgImage;
    private RecycleImageView closeButton;
    private RelativeLayout animContainer;
    private TextView titleText;
    private TextView messageText;
    private TextView rewardText;
    private RelativeLayout iconContainer;
    private RecycleImageView iconImage;
    private AnimatorSet showAnimSet;
    private AnimatorSet shrinkAnimSet;
    private ObjectAnimator fadeOutAnimator;
    private AnimatorSet pulseAnimSet;
    private final int defaultBottomOffset = 21;
    private final int defaultLeftOffset = 1;
    /**
     * Offsets in dp. buildLayoutParams sets the icon's bottom margin from bottomOffset plus 21 dp,
     * and show uses bottomOffset for the vertical end point of the move.
     */
    public int bottomOffset = 0;
    public int leftOffset = 0;
    /**
     * Milliseconds after the fade-in ends at which the banner fade and the icon shrink are posted,
     * so the shrink starts 400 ms after the fade.
     */
    private int fadeOutDelay = 13000;
    private int shrinkDelay = 13400;
    /**
     * Icon size in dp. Half of it in px goes into left margins, the center offset and the move
     * target.
     */
    private int iconSize = 45;
    /**
     * True by default. While true, show takes the caller's target, the end of the fade-in
     * schedules nothing, the close button runs dismissNow, and the icon is inserted beneath the
     * gift panel.
     */
    private boolean anchorToGiftPanel = true;
    /**
     * Set true only when the show animation starts, and cleared by hideAndReset or when the move
     * ends. It blocks a second show and gates the fade and the move.
     */
    private boolean isPlaying = false;
    /**
     * Each listener is held weakly, set once by its setter, and skipped when get() returns null.
     */
    private WeakReference<TaskEffectController.StopRequestListener> endListener;
    private WeakReference<TaskEffectController.EffectStartListener> clickListener;
    private WeakReference<TaskEffectController.PlayingStateListener> dismissListener;

    // Message 1 moves the icon to the target position once it has shrunk.
    private SafeHandler animHandler = new SafeHandler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Only message 1, sent when the shrink ends, gets past this check.
            super.handleMessage(msg);
            if (msg.what != 1) {
                return;
            }
            // Moves the icon to targetPosition as show filled it, passing 600. The set is kept so
            // hideAndReset can cancel it.
            pulseAnimSet = TaskAnimator.getInstance().translateAnimator(iconImage, new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Last stage of the timed cycle: clear the flag, hide the icon, reset all
                    // state, and only then tell the stop listener.
                    isPlaying = false;
                    iconImage.setVisibility(View.INVISIBLE);
                    hideAndReset();
                    if (endListener != null && endListener.get() != null) {
                        endListener.get().onStopRequest();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            }, 600, targetPosition[0], targetPosition[1]);
        }
    };
    /**
     * Target point in px, x at index 0 and y at index 1, written by show and read when the move
     * starts.
     */
    private int[] targetPosition = new int[2];
    private Runnable fadeOutTask = new Runnable() {
        @Override
        public void run() {
            // Does nothing once playing has stopped. Otherwise it fades the banner from 1 to 0,
            // passing 600.
            if (animContainer != null && isPlaying) {
                fadeOutAnimator = TaskAnimator.getInstance().fadeAnimator(animContainer, null, 600, 1.0F, 0.0F);
            }
        }
    };
    private Runnable shrinkTask = new Runnable() {
        @Override
        public void run() {
            // The shrink runs whether or not the view is playing, but its end sends message 1 only
            // while isPlaying, so after a reset the move never starts.
            if (iconImage != null) {
                shrinkAnimSet = TaskAnimator.getInstance().scaleAnimator(iconImage, new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (animHandler != null && isPlaying) {
                            animHandler.sendEmptyMessage(1);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                }, 400, 1.0F, 0.4F);
            }
        }
    };

    public TaskRewardEffectView(Context context) {
        mContext = context;
        // Inflated without a parent. The caller attaches rootView, and updateIconLayout adds the
        // icon to that same parent.
        rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_task_effect, null);
        bgImage = (RecycleImageView) rootView.findViewById(R.id.effect_layout_bg_img);
        closeButton = (RecycleImageView) rootView.findViewById(R.id.effect_close_btn);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When anchored, the close button plays the fade, shrink and move right away.
                // Otherwise it hides at once, without calling any listener.
                if (anchorToGiftPanel) {
                    dismissNow();
                } else {
                    hideAndReset();
                }
            }
        });
        animContainer = (RelativeLayout) rootView.findViewById(R.id.item_anim_container);
        titleText = (TextView) rootView.findViewById(R.id.txt_title);
        messageText = (TextView) rootView.findViewById(R.id.txt_message);
        rewardText = (TextView) rootView.findViewById(R.id.txt_getReward);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the banner hides it first, then calls the click listener and reports
                // the playing state as false.
                hideAndReset();
                if (clickListener != null && clickListener.get() != null) {
                    clickListener.get().onEffectStart();
                }
                if (dismissListener != null && dismissListener.get() != null) {
                    dismissListener.get().onPlayingStateChanged(false);
                }
            }
        });
        iconContainer = (RelativeLayout) rootView.findViewById(R.id.icon_container_rl);
        // The icon is created in code, not taken from the layout, so it can sit in rootView's
        // parent and move outside the banner.
        iconImage = new RecycleImageView(mContext);
        ImageLoader.getInstance().loadImage(R.drawable.task_qiangtips_icon_l, (View) iconImage, DecodeOptions.getDefaultOptions());
        // Banner and icon start transparent and the root hidden, so nothing shows until the show
        // animation raises the alpha.
        animContainer.setAlpha(0.0F);
        iconImage.setAlpha(0.0F);
        rootView.setVisibility(View.INVISIBLE);
    }

    public void setOffset(int bottomMargin, int leftMargin) {
        // A call with the current values does nothing, including attaching the icon. With the
        // defaults of 0, setOffset(0, 0) leaves the icon detached.
        if (bottomOffset != bottomMargin || leftOffset != leftMargin) {
            bottomOffset = bottomMargin;
            leftOffset = leftMargin;
            updateIconLayout();
        }
    }

    private void updateIconLayout() {
        RelativeLayout.LayoutParams params = buildLayoutParams();
        // The icon is added to rootView's parent only when rootView has a parent and the icon is
        // not yet a child of it. Inserting it at the gift panel's index draws it beneath the
        // panel.
        if (rootView.getParent() != null && ((ViewGroup) rootView.getParent()).indexOfChild(iconImage) == -1) {
            if (anchorToGiftPanel && ((ViewGroup) rootView.getParent()).findViewById(R.id.trl_gift_panel) != null) {
                ((ViewGroup) rootView.getParent()).addView(iconImage, ((ViewGroup) rootView.getParent()).indexOfChild(((ViewGroup) rootView.getParent()).findViewById(R.id.trl_gift_panel)), params);
            } else {
                ((ViewGroup) rootView.getParent()).addView(iconImage, params);
            }
        } else {
            // Reached when the icon is already attached or rootView has no parent; then only the
            // margins change.
            iconImage.setLayoutParams(params);
        }
    }

    public View getRootView() {
        return rootView;
    }

    public void setTexts(String title, String message, String reward) {
        setTitle(title);
        setMessage(message);
        setReward(reward);
    }

    public void setTitle(String text) {
        if (titleText != null) {
            titleText.setText(text);
        }
    }

    public void setMessage(String text) {
        if (messageText != null) {
            messageText.setText(text);
        }
    }

    public void setReward(String text) {
        if (rewardText != null) {
            rewardText.setText(text);
        }
    }

    public void show(int targetX, int targetY) {
        // A show while the animation runs is logged and ignored.
        if (isPlaying) {
            MLogger.info(this, "xyz 动画播放过程中");
            return;
        }
        if (!anchorToGiftPanel) {
            int screenWidth = ScreenUtils.getScreenWidth(AppConfig.getInstance().getAppContext());
            // Example with a screen width of 1080: 1080*4/5 + 1080/10 = 864 + 108 = 972. If dpToPx
            // gives 135 for 45 and 960 for 320, the center offset is (1080-960)/2 + 67 = 127, so x
            // = 972 - 127 - 67 = 778.
            int bgContainerX = screenWidth * 4 / 5 + screenWidth / 10;
            int targetYPoint = (int) ScreenUtils.dpToPx(iconSize, AppConfig.getInstance().getAppContext());
            // The vertical end point is bottomOffset plus 15 dp. Example: bottomOffset 0 gives
            // dpToPx(15).
            int targetXPoint = (int) ScreenUtils.dpToPx((bottomOffset + 21) - 6, AppConfig.getInstance().getAppContext());
            targetPosition[0] = bgContainerX - computeCenterOffset() - targetYPoint / 2;
            targetPosition[1] = targetXPoint;
        } else {
            // When anchored, the caller's px point is used unchanged.
            targetPosition[0] = targetX;
            targetPosition[1] = targetY;
        }
        startShowAnimation();
    }

    private void startShowAnimation() {
        // Only an INVISIBLE root is switched to VISIBLE; any other state is left as it is.
        if (rootView != null && rootView.getVisibility() == View.INVISIBLE) {
            rootView.setVisibility(View.VISIBLE);
        }
        ObjectAnimator iconAlpha = TaskAnimator.getInstance().createAlphaAnimator(iconImage, 0.0F, 1.0F);
        ObjectAnimator containerAlpha = TaskAnimator.getInstance().createAlphaAnimator(animContainer, 0.0F, 1.0F);
        showAnimSet = TaskAnimator.getInstance().playSequence(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Scale, alpha and visibility are reset here because a previous run may have left
                // the icon shrunk and transparent.
                isPlaying = true;
                if (animContainer != null) {
                    animContainer.setVisibility(View.VISIBLE);
                    animContainer.setAlpha(0.0F);
                }
                if (iconImage != null) {
                    iconImage.setVisibility(View.VISIBLE);
                    iconImage.setScaleX(1.0F);
                    iconImage.setScaleY(1.0F);
                    iconImage.setAlpha(0.0F);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The timed fade and shrink are scheduled only when not anchored. Old posts are
                // removed first so each runs once per show.
                if (animHandler != null && isPlaying && !anchorToGiftPanel) {
                    animHandler.removeCallbacks(fadeOutTask);
                    animHandler.postDelayed(fadeOutTask, fadeOutDelay);
                    animHandler.removeCallbacks(shrinkTask);
                    animHandler.postDelayed(shrinkTask, shrinkDelay);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        }, 600, iconAlpha, containerAlpha);
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
        hideAndReset();
    }

    public void hideAndReset() {
        // The flag is cleared first, so any task or end callback that is still running sees the
        // view as stopped.
        isPlaying = false;
        if (animHandler != null) {
            animHandler.removeCallbacks(fadeOutTask);
            animHandler.removeCallbacks(shrinkTask);
            animHandler.removeMessages(1);
        }
        if (showAnimSet != null) {
            // Listeners are removed before cancel because cancel fires onAnimationEnd. Without
            // that, a cancelled shrink could send message 1, and a cancelled move would call
            // hideAndReset again and notify the stop listener.
            showAnimSet.removeAllListeners();
            showAnimSet.cancel();
            showAnimSet = null;
        }
        if (shrinkAnimSet != null) {
            shrinkAnimSet.removeAllListeners();
            shrinkAnimSet.cancel();
            shrinkAnimSet = null;
        }
        if (fadeOutAnimator != null) {
            fadeOutAnimator.removeAllListeners();
            fadeOutAnimator.cancel();
            fadeOutAnimator = null;
        }
        if (pulseAnimSet != null) {
            pulseAnimSet.removeAllListeners();
            pulseAnimSet.cancel();
            pulseAnimSet = null;
        }
        if (rootView != null) {
            rootView.setVisibility(View.INVISIBLE);
        }
        if (iconImage != null) {
            iconImage.setVisibility(View.INVISIBLE);
            // Clears the offset left by the move so the next run starts from the icon's layout
            // position.
            iconImage.setTranslationX(0.0F);
            iconImage.setTranslationY(0.0F);
        }
    }

    private int computeCenterOffset() {
        // Centers a 320 dp box on the screen and adds half the icon. Example: width 1080 with 960
        // and 135 px gives 60 + 67 = 127.
        return (ScreenUtils.getScreenWidth(AppConfig.getInstance().getAppContext()) - ((int) ScreenUtils.dpToPx(320.0F, AppConfig.getInstance().getAppContext()))) / 2 + ((int) ScreenUtils.dpToPx(iconSize, AppConfig.getInstance().getAppContext())) / 2;
    }

    public void setAnchorToGiftPanel(boolean anchorToGiftPanel) {
        this.anchorToGiftPanel = anchorToGiftPanel;
    }

    private RelativeLayout.LayoutParams buildLayoutParams() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(12);
        params.bottomMargin = (int) ScreenUtils.dpToPx(bottomOffset + 21, AppConfig.getInstance().getAppContext());
        // An explicit left offset, or anchoring, puts the icon leftOffset in from the left plus
        // half its width. Otherwise it uses the centered offset.
        if (leftOffset != 0 || anchorToGiftPanel) {
            params.leftMargin = (int) ScreenUtils.dpToPx(leftOffset, AppConfig.getInstance().getAppContext()) + ((int) ScreenUtils.dpToPx(iconSize, AppConfig.getInstance().getAppContext())) / 2;
        } else {
            params.leftMargin = computeCenterOffset();
        }
        return params;
    }

    public void setEndListener(TaskEffectController.StopRequestListener listener) {
        // Only the first registration takes effect; later calls are ignored.
        if (endListener == null) {
            endListener = new WeakReference<>(listener);
        }
    }

    public void setClickListener(TaskEffectController.EffectStartListener listener) {
        if (clickListener == null) {
            clickListener = new WeakReference<>(listener);
        }
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void dismissNow() {
        // Posts the fade and the shrink with no delay. The move still follows the shrink, and only
        // while isPlaying.
        scheduleDelayed(0, 0);
    }

    private void scheduleDelayed(int fadeDelay, int shrinkDelayValue) {
        if (animHandler != null) {
            animHandler.removeCallbacks(fadeOutTask);
            animHandler.postDelayed(fadeOutTask, fadeDelay);
            animHandler.removeCallbacks(shrinkTask);
            animHandler.postDelayed(shrinkTask, shrinkDelayValue);
        }
    }

    public void setDismissListener(TaskEffectController.PlayingStateListener listener) {
        if (dismissListener == null) {
            dismissListener = new WeakReference<>(listener);
        }
    }
}
