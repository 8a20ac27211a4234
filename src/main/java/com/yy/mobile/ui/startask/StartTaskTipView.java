/*
 * Drives four overlays on a live-room root layout. The first is a reward banner played through
 * TaskEffectController. The second is a hint icon that pops up near the bottom-left corner with a
 * pulse ring. The third is a weekly task tip bubble with its own pulse, and the fourth is a pulse
 * on the gift panel. Public show methods start these overlays, and the @CoreEvent handlers
 * registered in attach react to gift panel, chat input, week task dialog, subscribe and follow
 * events: they cancel a tip, replay one that was deferred while the chat input or dialog was open,
 * or report statistics. Views are created lazily and reused, and attach must run first because
 * each show method checks the stored activity.
 */
package com.yy.mobile.ui.startask;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.ui.basicchanneltemplate.component.Component;
import com.yy.mobile.ui.basicfunction.uicore.IBasicFunctionCore;
import com.yy.mobile.ui.chatemotion.uicore.IChatEmotionClient;
import com.yy.mobile.ui.gift.IGiftUIListener;
import com.yy.mobile.ui.programinfo.uicore.IProgramInfoClient;
import com.yy.mobile.ui.utils.DensityUtils;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.BaseFragmentApi;
import com.yy.mobile.ylink.bridge.coreapi.LoginApi;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.cavalier.ICavalierClient;
import com.garvato.core.channelofficialInfo.ChannelOfficialInfoCore;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.subscribe.ISubscribeClient;

/**
 * Shows task reward tips, hint animations and gift panel effects on top of a root view.
 */
public class StartTaskTipView {

    /**
     * Static, so a flag raised through one instance is seen by the gift panel handlers of any
     * instance. showWeekTip sets it for type 32, onGiftUIShow or onGiftUICreated consumes it, and
     * onDestroy resets it.
     */
    public static boolean pendingGiftShow = false;
    /**
     * Set by showWeekTip for type 8 and reset in onDestroy. It is public and static, so code
     * outside the class can read it.
     */
    public static boolean pendingFollowTip = false;

    /**
     * Set in attach. While it is null, checkActivityValid returns false, so the show methods and
     * most handlers do nothing.
     */
    private FragmentActivity activity;
    /**
     * Parent of every overlay view except the gift pulse, which goes into the gift panel child
     * found by id inside this layout.
     */
    private RelativeLayout rootView;

    /**
     * Created once by ensureTipController and then reused. While it is playing, showTaskReward
     * drops new requests and playHintAnimation does nothing.
     */
    private TaskEffectController taskTipController;

    /**
     * Read whenever views are positioned. Set by attach and updated by onOrientationChanges.
     */
    private boolean isLandscape;

    // tip status
    private boolean isChatInputShown;
    /**
     * While the chat input is open, showTaskReward stores its request in these fields instead of
     * playing it. Only the latest request is kept. onChatInputSwitch(false) replays it and then
     * clears the fields.
     */
    private boolean pendingTip;
    private int pendingTipType;
    /**
     * This field holds the taskSuffix argument, and pendingTaskSuffix holds taskPrefix. The replay
     * passes them back crossed over, so showTaskReward receives its original arguments in their
     * original places.
     */
    private String pendingTaskPrefix = "";
    private String pendingTaskSuffix = "";
    /**
     * A hint requested while the chat input is open. When the input closes it is replayed only if
     * no task reward tip is pending, and it is cleared either way.
     */
    private boolean pendingHint;

    // pending week task status
    private boolean isWeekTaskDialogOpen;
    /**
     * A week tip deferred while the week task dialog is open. weekTipType keeps only the type of
     * the last request.
     */
    private boolean pendingWeekTip;
    private int weekTipType;

    // hint views.
    private RelativeLayout hintViewContainer;
    /**
     * Rebuilt on each playHintAnimation. It is kept so that stopTaskTip, pauseTaskTip,
     * onChatInputSwitch and releaseAnimations can test whether it is running and cancel it.
     */
    private AnimatorSet hintAnimatorSet;
    private ImageView hintIcon;
    /**
     * Pixel size of the hint icon, computed from 18 dp on first use. It is static, so all
     * instances share it, and 0 means not yet computed.
     */
    private static int iconSize;
    private ImageView effectIcon;
    /**
     * Pixel size of every pulse icon, computed from 80 dp. A value of 0 means not yet computed,
     * which is why each creator repeats the lazy check.
     */
    private static int effectIconSize;
    /**
     * Kept in fields so that releaseAnimations can strip their listeners after the set has been
     * built.
     */
    private ObjectAnimator hintFadeAnimator;
    private ObjectAnimator effectScaleAnimator;

    // tip views
    private RelativeLayout tipContainer;
    /**
     * Built together with tipContainer by ensureTipViews. tipEffectIcon is a sibling of the
     * container in rootView, not its child, so layoutTipIcon positions it separately.
     */
    private TextView tipText;
    private ImageView tipEffectIcon;
    /**
     * Rebuilt for each week tip. Its isRunning state tells the action handlers whether a tip is
     * still on screen and should be reported and cancelled.
     */
    private AnimatorSet tipAnimatorSet;
    private ObjectAnimator tipFadeAnimator;

    // gift effect
    private ImageView giftEffectIcon;
    /**
     * True while giftEffectIcon is attached to the gift panel. showGiftEffect sets it and
     * removeGiftEffect clears it.
     */
    private boolean giftEffectShown;

    // hint icon anchor positions
    private static int landscapeIconX;
    /**
     * Anchor points in pixels, measured from the bottom-left of rootView; the hint and effect
     * icons are centred on them. Each pair is filled lazily on the first play in its orientation,
     * and a 0 value means not yet computed.
     */
    private static int landscapeIconY;
    private static int portraitIconX;
    private static int portraitIconY;

    // statistics.
    public boolean isSubscribeTip = false;
    /**
     * Each flag is set when a week tip of the matching type starts and cleared by the matching
     * user-action event. That event reports a statistic only if the tip animation is still running
     * at that moment.
     */
    public boolean isFollowTip = false;
    public boolean isEmotionTip = false;
    public boolean isGiftTip = false;
    /**
     * Set when the gift panel pulse starts. onGiftBagTabSelected reports once and then clears it.
     */
    public boolean isGiftBagTip = false;

    public void attach(Component component, RelativeLayout rootView) {
        CoreManager.addClient(this);

        this.activity = component.getActivity();
        this.rootView = rootView;

        // Orientation is read only once here. Later changes arrive through onOrientationChanges.
        isLandscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Creates the banner controller up front so that its default effect shows from the start.
        ensureTipController();
        taskTipController.showDefaultEffect();
    }

    /**
     * Records the new orientation and stops whatever is showing. Nothing is laid out again here,
     * so the new positions apply from the next play.
     */
    public void onOrientationChanges(boolean isLandscape) {
        this.isLandscape = isLandscape;

        if (checkActivityValid()) {
            pauseTaskTip();
        }
    }

    /**
     * Unregisters from events and resets the static pending flags, so a later instance does not
     * act on a tip raised by this one.
     */
    public void onDestroy() {
        CoreManager.removeClient(this);

        pendingGiftShow = false;
        pendingFollowTip = false;
        releaseAnimations();
    }

    /**
     * Plays the reward banner. The banner is deferred while the chat input is open and dropped
     * while it is already playing.
     */
    public void showTaskReward(int taskType, String taskPrefix, String taskSuffix) {
        if (checkActivityValid()) {
            if (rootView == null) {
                return;
            }

            if (isChatInputShown) {
                // The fields are stored crossed over, and the replay crosses them back. For
                // example, showTaskReward(3, "A", "B") stores prefix "B" and suffix "A", and
                // replays as showTaskReward(3, "A", "B").
                pendingTip = true;
                this.pendingTipType = taskType;
                this.pendingTaskPrefix = taskSuffix;
                this.pendingTaskSuffix = taskPrefix;
            } else if (taskTipController == null || !taskTipController.isPlaying()) {
                ensureTipController();
                startTipController();
                // The middle line is built from taskSuffix first and then taskPrefix, so the two
                // arguments appear in the reverse order of their names.
                taskTipController.showMessage("任务玩法，钜惠来袭", "你完成了" + taskSuffix + taskPrefix, "猛戳领奖");
            }
        }
    }

    /**
     * Pauses the banner and cancels the hint, reporting a separate statistic for each one that was
     * actually running. Unlike pauseTaskTip, it sends no onTaskRewardAnimationEnd and leaves the
     * week tip and gift pulse alone.
     */
    public void stopTaskTip() {
        if (checkActivityValid()) {
            if (rootView == null) {
                return;
            }

            if (taskTipController != null && taskTipController.isPlaying()) {
                // This calls pauseAnimation, whereas pauseTaskTip and releaseAnimations call
                // stopAnimation. How the two differ is decided inside TaskEffectController.
                taskTipController.pauseAnimation();
                CoreManager
                        .getCore(StatisticApi.class)
                        .reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51028", "0003");
            }

            if (hintAnimatorSet != null && hintAnimatorSet.isRunning()) {
                // The icons are hidden by hand because cancelling leaves them at whatever alpha
                // and scale the animation had reached.
                hintAnimatorSet.cancel();
                if (hintIcon != null) {
                    hintIcon.setVisibility(View.INVISIBLE);
                }
                if (effectIcon != null) {
                    effectIcon.setVisibility(View.INVISIBLE);
                }
                CoreManager
                        .getCore(StatisticApi.class)
                        .reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51028", "0004");
            }
        }
    }

    /**
     * Pops up the hint icon with a pulse ring, then fades the icon after about five seconds. The
     * hint is deferred while the chat input is open and skipped while the banner plays.
     */
    public void playHintAnimation() {
        if (checkActivityValid()) {
            if (rootView == null) {
                return;
            }

            if (isChatInputShown) {
                pendingHint = true;
            } else if (taskTipController == null || !taskTipController.isPlaying()) {
                // The views are created once and reused, so each play only has to make them
                // visible again.
                ensureHintViews();
                // Made visible before animating. The end callbacks set them back to INVISIBLE.
                effectIcon.setVisibility(View.VISIBLE);
                hintIcon.setVisibility(View.VISIBLE);

                if (isLandscape) {
                    // If either coordinate is still 0, it has not been computed yet. The values
                    // are static, so later instances reuse them.
                    if (landscapeIconX == 0 || landscapeIconY == 0) {
                        landscapeIconX = DensityUtils.dip2px(AppConfig.getInstance().getAppContext(), 26);
                        landscapeIconY = DensityUtils.dip2px(AppConfig.getInstance().getAppContext(), 164);
                    }
                } else {
                    if (portraitIconX == 0 || portraitIconY == 0) {
                        portraitIconX = DensityUtils.dip2px(AppConfig.getInstance().getAppContext(), 26);
                        // Portrait uses 26 dp for both coordinates.
                        portraitIconY = portraitIconX;
                    }
                }

                // position hint icon.
                if (hintIcon.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) hintIcon.getLayoutParams();
                    // Margins are measured from the parent's bottom and left edges.
                    iconParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    if (isLandscape) {
                        // Subtracting half the icon size centres the icon on the anchor point.
                        iconParams.bottomMargin = landscapeIconY - iconSize / 2;
                        iconParams.leftMargin = landscapeIconX - iconSize / 2;
                    } else {
                        // In portrait, with a 26 dp anchor and an 18 dp icon, both margins come to
                        // 26 - 9 = 17 dp, expressed in pixels.
                        iconParams.bottomMargin = portraitIconY - iconSize / 2;
                        iconParams.leftMargin = portraitIconX - iconSize / 2;
                    }
                    hintIcon.requestLayout();
                }

                // position effect icon.
                if (effectIcon.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams effectParams = (RelativeLayout.LayoutParams) effectIcon
                            .getLayoutParams();
                    effectParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    if (isLandscape) {
                        effectParams.bottomMargin = landscapeIconY - effectIconSize / 2;
                        effectParams.leftMargin = landscapeIconX - effectIconSize / 2;
                    } else {
                        // The same centring applied to the 80 dp effect icon gives 26 - 40 = -14
                        // dp. The ring therefore extends past the parent's edges and shares the
                        // hint icon's centre.
                        effectParams.bottomMargin = portraitIconY - effectIconSize / 2;
                        effectParams.leftMargin = portraitIconX - effectIconSize / 2;
                    }
                    effectIcon.requestLayout();
                }

                // No duration is set, so this fade-in uses the animator default of 300 ms.
                ObjectAnimator hintIconShow = ObjectAnimator.ofFloat(hintIcon, "alpha", 0.0f, 1.0f);

                // The icon grows to 2.5 times its size over 200 ms, then shrinks back while
                // drifting up and to the right.
                ObjectAnimator hintIconScaleXUp = ObjectAnimator.ofFloat(hintIcon, "scaleX", 1.0F, 2.5F);
                hintIconScaleXUp.setDuration(200);
                ObjectAnimator hintIconScaleYUp = ObjectAnimator.ofFloat(hintIcon, "scaleY", 1.0F, 2.5F);
                hintIconScaleYUp.setDuration(200);
                ObjectAnimator hintIconScaleXDown = ObjectAnimator.ofFloat(hintIcon, "scaleX", 2.5F, 1.0F);
                hintIconScaleXDown.setDuration(200);
                ObjectAnimator hintIconScaleYDown = ObjectAnimator.ofFloat(hintIcon, "scaleY", 2.5F, 1.0F);
                hintIconScaleYDown.setDuration(200);

                // The drift is three quarters of iconSize, using integer division. With iconSize
                // 54 px, 162 / 4 gives 40 px to the right and -40 px upward, because Java division
                // truncates toward zero.
                ObjectAnimator hintIconTranslateX = ObjectAnimator.ofFloat(hintIcon, "translationX", 0,
                        (iconSize * 3) / 4);
                hintIconTranslateX.setDuration(200);
                ObjectAnimator hintIconTranslateY = ObjectAnimator.ofFloat(hintIcon, "translationY", 0,
                        -(iconSize * 3) / 4);
                hintIconTranslateY.setDuration(200);

                // The ring grows from 0.2 to 1.1 over 700 ms. The end listener on
                // effectScaleAnimator hides it, so it does not stay on screen while the hint icon
                // waits for its fade.
                ObjectAnimator effectIconScaleXUp = ObjectAnimator.ofFloat(effectIcon, "scaleX", 0.2F, 1.1F);
                effectIconScaleXUp.setDuration(700);
                effectScaleAnimator = ObjectAnimator.ofFloat(effectIcon, "scaleY", 0.2F, 1.1F);
                effectScaleAnimator.setDuration(700);
                effectScaleAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Guarded because the end callback can arrive after the activity has
                        // finished.
                        if (checkActivityValid() && effectIcon != null) {
                            effectIcon.setVisibility(View.INVISIBLE);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }
                });

                // Fade-out of the hint icon. Its end hides both icons and notifies cavalier
                // clients that the reward animation has finished.
                hintFadeAnimator = ObjectAnimator.ofFloat(hintIcon, "alpha", 1.0F, 0.0F);
                hintFadeAnimator.setDuration(600);
                hintFadeAnimator.setStartDelay(100);
                hintFadeAnimator.addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // hide Hint icon and effect.
                        if (checkActivityValid() && hintIcon != null && effectIcon != null) {
                            hintIcon.setVisibility(View.INVISIBLE);
                            effectIcon.setVisibility(View.INVISIBLE);

                            // notify
                            CoreManager.notifyClients(ICavalierClient.class, "onTaskRewardAnimationEnd");
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }
                });

                hintAnimatorSet = new AnimatorSet();
                // The first group starts at 0 ms: the fade-in, the ring scale and the icon
                // scale-up run together.
                hintAnimatorSet.play(hintIconShow).with(effectIconScaleXUp).with(effectScaleAnimator)
                        .with(hintIconScaleYUp).with(hintIconScaleXUp);
                // Builder.after(long) adds a 200 ms delay node from the start of the set, and
                // after(hintIconScaleXUp) waits for the 200 ms scale-up. Both finish at 200 ms, so
                // the shrink and drift run from 200 to 400 ms.
                hintAnimatorSet.play(hintIconScaleXDown).with(hintIconScaleYDown).with(hintIconTranslateX)
                        .with(hintIconTranslateY).after(hintIconScaleXUp).after(200);
                // The fade waits for both the end of the drift at 400 ms and a 5000 ms delay node.
                // The 5000 ms wait governs, and the fade's own 100 ms start delay is added on top.
                hintAnimatorSet.play(hintFadeAnimator).after(hintIconTranslateY).after(5000);
                hintAnimatorSet.start();
            }
        }
    }

    // week tip types: 4 subscribe, 8 follow, 16 chat, 32 gift
    public void showWeekTip(int weekTipType) {
        // Shows the week tip bubble and its pulse for one of four types, or defers it while the
        // week task dialog is open. Other type values still show the bubble, using the gift text
        // and whatever layout params are already set.
        if (checkActivityValid()) {
            if (rootView == null) {
                return;
            }

            if (isWeekTaskDialogOpen) {
                // Only the last type is kept. onWeekTaskDialogClose replays it.
                pendingWeekTip = true;
                this.weekTipType = weekTipType;
            } else {
                // These static flags let the gift panel handlers add their own effect when the
                // panel opens.
                if (weekTipType == 8) {
                    pendingFollowTip = true;
                } else if (weekTipType == 32) {
                    pendingGiftShow = true;
                }

                // The views must exist before text and layout can be applied to them.
                ensureTipViews();

                setTipText(weekTipType);
                layoutTipIcon(weekTipType);
                layoutTipContainer(weekTipType);
                tipContainer.setVisibility(View.VISIBLE);
                tipEffectIcon.setVisibility(View.VISIBLE);

                // The container fades in over 600 ms.
                ObjectAnimator tipContainerShow = ObjectAnimator.ofFloat(tipContainer, "alpha", 0.0f, 1.0f);
                tipContainerShow.setDuration(600);
                // Fade-out of the container. Its end hides both the container and the pulse icon.
                tipFadeAnimator = ObjectAnimator.ofFloat(tipContainer, "alpha", 1.0f, 0.0f);
                tipFadeAnimator.setDuration(200);
                tipFadeAnimator.addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (checkActivityValid() && tipContainer != null && tipEffectIcon != null) {
                            tipEffectIcon.setVisibility(View.INVISIBLE);
                            tipContainer.setVisibility(View.INVISIBLE);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }
                });

                // Each of these runs 5 times (repeat count 4) at 800 ms, so the pulse lasts 4000
                // ms and ends before the container starts to fade.
                ObjectAnimator effectIconScaleXUp = ObjectAnimator.ofFloat(tipEffectIcon, "scaleX", 0.2F, 1.1F);
                effectIconScaleXUp.setDuration(800);
                effectIconScaleXUp.setRepeatCount(4);
                ObjectAnimator effectIconScaleYUp = ObjectAnimator.ofFloat(tipEffectIcon, "scaleY", 0.2F, 1.1F);
                effectIconScaleYUp.setDuration(800);
                effectIconScaleYUp.setRepeatCount(4);
                ObjectAnimator effectFadeAnimator = ObjectAnimator.ofFloat(tipEffectIcon, "alpha", 1.0F, 0.0F);
                effectFadeAnimator.setDuration(800);
                effectFadeAnimator.setRepeatCount(4);

                tipAnimatorSet = new AnimatorSet();
                tipAnimatorSet.play(tipContainerShow);
                tipAnimatorSet.play(effectIconScaleXUp).with(effectIconScaleYUp).with(effectFadeAnimator);
                // The fade waits for both the 600 ms fade-in and a 5000 ms delay node, so the
                // container fades out from 5000 ms to 5200 ms after start.
                tipAnimatorSet.play(tipFadeAnimator).after(tipContainerShow).after(5000);
                tipAnimatorSet.start();

                // The four week flags are cleared before one is set, so a flag left over from an
                // earlier tip cannot report against this one.
                isSubscribeTip = false;
                isFollowTip = false;
                isEmotionTip = false;
                isGiftTip = false;

                // A statistic with a code for this type is reported each time the tip is shown.
                if (weekTipType == 4) {
                    isSubscribeTip = true;
                    CoreManager.getCore(StatisticApi.class)
                            .reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51028", "0010");
                } else if (weekTipType == 8) {
                    isFollowTip = true;
                    CoreManager.getCore(StatisticApi.class)
                            .reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51028", "0012");
                } else if (weekTipType == 16) {
                    isEmotionTip = true;
                    CoreManager.getCore(StatisticApi.class)
                            .reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51028", "0016");
                } else if (weekTipType == 32) {
                    isGiftTip = true;
                    CoreManager.getCore(StatisticApi.class)
                            .reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51028", "0018");
                }
            }
        }
    }

    /**
     * Unlike showTaskReward, this plays at once even if the banner is already playing or the chat
     * input is open, restarting the controller with a diamond message. diamondCount is inserted
     * through %d.
     */
    public void showDiamondReward(int diamondCount) {
        if (checkActivityValid()) {
            if (rootView == null) {
                return;
            }
            ensureTipController();
            startTipController();
            taskTipController.showMessage(String.format("你有%d碎钻奖励，", diamondCount), "快来领取吧！", "去领奖");
        }
    }

    public boolean isTipPlaying() {
        // Returns false until the controller exists.
        return taskTipController == null ? false : taskTipController.isPlaying();
    }

    /**
     * Opening the gift panel consumes any pending gift pulse and reports a conversion if a gift
     * week tip is still animating. It then cancels the week tip, whatever its type.
     */
    @CoreEvent(clientClass = IGiftUIListener.class)
    public void onGiftUIShow() {
        if (checkActivityValid()) {
            if (pendingGiftShow) {
                pendingGiftShow = false;
                showGiftEffect();
            }

            if (isGiftTip && tipAnimatorSet != null && tipAnimatorSet.isRunning()) {
                CoreManager
                        .getCore(StatisticApi.class)
                        .reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51028", "0019");
            }
            // Cleared even when nothing was reported, so a later panel event does not count
            // against this tip.
            isGiftTip = false;

            cancelTipAnimation();
        }
    }

    /**
     * Same handling as onGiftUIShow, applied to the panel creation event.
     */
    @CoreEvent(clientClass = IGiftUIListener.class)
    public void onGiftUICreated(View view) {
        if (checkActivityValid()) {
            if (pendingGiftShow) {
                pendingGiftShow = false;
                showGiftEffect();
            }

            if (isGiftTip && tipAnimatorSet != null && tipAnimatorSet.isRunning()) {
                CoreManager
                        .getCore(StatisticApi.class)
                        .reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51028", "0019");
            }
            isGiftTip = false;

            cancelTipAnimation();
        }
    }

    /**
     * Removes the gift pulse when the panel hides, if the pulse is still attached.
     */
    @CoreEvent(clientClass = IGiftUIListener.class)
    public void onGiftUIHide() {
        if (checkActivityValid()) {
            if (giftEffectShown) {
                removeGiftEffect();
            }
        }
    }

    /**
     * Showing the input dismisses the week tip and the hint. Hiding it replays whatever was
     * deferred in the meantime.
     */
    @CoreEvent(clientClass = IChatEmotionClient.class)
    public void onChatInputSwitch(boolean isShow) {
        if (checkActivityValid()) {
            if (isShow) {
                if (isEmotionTip && tipAnimatorSet != null && tipAnimatorSet.isRunning()) {
                    CoreManager
                            .getCore(StatisticApi.class)
                            .reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51028", "0017");
                }
                isEmotionTip = false;

                cancelTipAnimation();

                // Cancelling the hint here means this code notifies cavalier clients itself, as
                // the fade end callback would have done.
                if (hintAnimatorSet != null && hintAnimatorSet.isRunning()) {
                    hintAnimatorSet.cancel();
                    if (hintIcon != null) {
                        hintIcon.setVisibility(View.INVISIBLE);
                    }
                    if (effectIcon != null) {
                        effectIcon.setVisibility(View.INVISIBLE);
                    }
                    // notify
                    CoreManager.notifyClients(ICavalierClient.class, "onTaskRewardAnimationEnd");
                }
            }

            // Set before the replay, so showTaskReward and playHintAnimation see the input as
            // closed and play instead of deferring again.
            isChatInputShown = isShow;
            // Not show.
            if (!isShow) {
                // A pending reward banner takes priority over a pending hint. Once this branch
                // runs, the hint is discarded either way.
                if (pendingTip) {
                    // Passing the suffix field first and the prefix field second undoes the
                    // crossed storage in showTaskReward.
                    showTaskReward(pendingTipType, pendingTaskSuffix, pendingTaskPrefix);
                } else if (pendingHint) {
                    playHintAnimation();
                }
                pendingTip = false;
                pendingTipType = 0;
                pendingTaskPrefix = "";
                pendingTaskSuffix = "";

                pendingHint = false;
            }
        }
    }

    /**
     * Reports once per gift pulse while the pulse view exists, whichever tab state is passed in.
     */
    @CoreEvent(clientClass = IGiftUIListener.class)
    public void onGiftBagTabSelected(boolean isSelected) {
        if (isGiftBagTip && giftEffectIcon != null) {
            CoreManager.getCore(StatisticApi.class)
                    .reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51028", "0021");
        }
        isGiftBagTip = false;
    }

    @CoreEvent(clientClass = ICavalierClient.class)
    public void onWeekTaskDialogOpen() {
        // Marks the dialog open so that showWeekTip defers.
        isWeekTaskDialogOpen = true;
    }

    @CoreEvent(clientClass = ICavalierClient.class)
    public void onWeekTaskDialogClose() {
        // Cleared before the replay, so showWeekTip shows the tip instead of deferring it again.
        isWeekTaskDialogOpen = false;
        if (pendingWeekTip) {
            showWeekTip(weekTipType);
            weekTipType = 0;
            pendingWeekTip = false;
        }
    }

    /**
     * Any subscribe result, success or failure alike, ends the week tip. The statistic is reported
     * only for a subscribe tip that is still running.
     */
    @CoreEvent(clientClass = ISubscribeClient.class)
    public void onSubscribeResult(long interActId, boolean isSuccess, String message) {
        if (checkActivityValid()) {
            if (isSubscribeTip && tipAnimatorSet != null && tipAnimatorSet.isRunning()) {
                CoreManager
                        .getCore(StatisticApi.class)
                        .reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51028", "0011");
            }
            isSubscribeTip = false;

            cancelTipAnimation();
        }
    }

    /**
     * Any follow result ends the week tip. The statistic is reported only for a follow tip that is
     * still running.
     */
    @CoreEvent(clientClass = IProgramInfoClient.class)
    public void onFollowResult(long anchorId, String nick, boolean isSuccess, boolean isFollowAction) {
        if (checkActivityValid()) {
            if (isFollowTip && tipAnimatorSet != null && tipAnimatorSet.isRunning()) {
                CoreManager
                        .getCore(StatisticApi.class)
                        .reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51028", "0013");
            }
            isFollowTip = false;

            cancelTipAnimation();
        }
    }

    /**
     * Creates the controller once. The listener passed in sends a logged-in user to the slide
     * functions; otherwise it opens a login dialog, but only when a LoginApi is registered.
     */
    private void ensureTipController() {
        if (taskTipController == null) {
            taskTipController = new TaskEffectController(activity, rootView, true,
                    new TaskEffectController.EffectStartListener() {
                @Override
                public void onEffectStart() {
                    if (CoreManager.getAuthCore().isLogined()) {
                        CoreManager.getCore(IBasicFunctionCore.class).showSlideFunctions();
                    } else {
                        if (CoreApiManager.getInstance().getApi(LoginApi.class) != null) {
                            CoreApiManager.getInstance().getApi(BaseFragmentApi.class)
                                    .showLoginDialogWithText(activity, "请先登录");
                        }
                    }
                }
            });
        }
    }

    /**
     * Adds the hint icon and the effect icon to rootView, once each. When the gift panel child
     * exists they are inserted at its index, so they draw beneath the panel; otherwise they are
     * appended on top.
     */
    private void ensureHintViews() {
        if (hintIcon == null) {
            hintIcon = new ImageView(activity);
            hintIcon.setImageResource(R.drawable.task_qiangtips_icon_s);

            if (iconSize == 0) {
                // iconSize is static, so the first instance to get here fixes the size for all of
                // them.
                iconSize = DensityUtils.dip2px(AppConfig.getInstance().getAppContext(), 18);
            }
            if (rootView.findViewById(R.id.trl_gift_panel) != null) {
                // Inserting at the panel's index moves the panel up one slot, so the effect icon,
                // inserted later at the panel's new index, also lands just below it.
                rootView.addView(hintIcon, rootView.indexOfChild(rootView.findViewById(R.id.trl_gift_panel)),
                        new RelativeLayout.LayoutParams(iconSize, iconSize));
            } else {
                rootView.addView(hintIcon, new RelativeLayout.LayoutParams(iconSize, iconSize));
            }
        }

        if (effectIcon == null) {
            effectIcon = new ImageView(activity);
            effectIcon.setImageResource(R.drawable.task_effect_click);

            if (effectIconSize == 0) {
                effectIconSize = DensityUtils.dip2px(AppConfig.getInstance().getAppContext(), 80);
            }
            if (rootView.findViewById(R.id.trl_gift_panel) != null) {
                rootView.addView(effectIcon, rootView.indexOfChild(rootView.findViewById(R.id.trl_gift_panel)),
                        new RelativeLayout.LayoutParams(effectIconSize, effectIconSize));
            } else {
                rootView.addView(effectIcon, new RelativeLayout.LayoutParams(effectIconSize, effectIconSize));
            }
        }
    }

    /**
     * If any one of the container, the text or the effect icon is missing, all three are rebuilt
     * and the new views are added to rootView.
     */
    private void ensureTipViews() {
        if (tipContainer == null || tipText == null || tipEffectIcon == null) {
            tipContainer = new RelativeLayout(activity);

            // padding
            int padding = DensityUtils.dip2px(activity, 10);
            // 20 dp of padding on each side.
            tipContainer.setPadding(padding * 2, 0, padding * 2, 0);

            // background.
            tipContainer.setBackgroundResource(R.drawable.task_effect_bg);

            // add icon ImageView.
            ImageView tipIcon = new ImageView(activity);
            tipIcon.setImageResource(R.drawable.task_qiangtips_icon_l);
            int iconSize = DensityUtils.dip2px(activity, 45);
            RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(iconSize, iconSize);
            iconParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            tipContainer.addView(tipIcon, iconParams);

            // add text.
            tipText = new TextView(activity);
            RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            textParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            // Skips the 45 dp icon plus a 10 dp gap.
            textParams.leftMargin = DensityUtils.dip2px(activity, 45) + padding;
            textParams.rightMargin = padding * 2;
            tipContainer.addView(tipText, textParams);

            // add effect icon.
            tipEffectIcon = new ImageView(activity);
            tipEffectIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            tipEffectIcon.setImageResource(R.drawable.task_effect_click);
            // Computed here as well, in case no hint has been played yet.
            if (effectIconSize == 0) {
                effectIconSize = DensityUtils.dip2px(AppConfig.getInstance().getAppContext(), 80);
            }

            rootView.addView(tipContainer, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT));
            // Added beside the container, not inside it. addView with a width and height gives the
            // view RelativeLayout default params, which layoutTipIcon relies on.
            rootView.addView(tipEffectIcon, effectIconSize, effectIconSize);
        }
    }

    /**
     * Attaches a pulse icon to the gift panel, then plays five 800 ms pulses, and the end of the
     * alpha animator removes the icon. If the panel is absent, it only logs.
     */
    private void showGiftEffect() {
        if (rootView == null || rootView.findViewById(R.id.trl_gift_panel) == null) {
            MLogger.info(this, "rootView or giftRootView is null");
        } else {
            // A pulse that is already attached is replayed rather than duplicated.
            if (giftEffectIcon == null) {
                giftEffectShown = true;
                giftEffectIcon = new ImageView(activity);
                giftEffectIcon.setImageResource(R.drawable.task_effect_click);

                if (effectIconSize == 0) {
                    effectIconSize = DensityUtils.dip2px(AppConfig.getInstance().getAppContext(), 80);
                }

                RelativeLayout giftRootView = (RelativeLayout) rootView.findViewById(R.id.trl_gift_panel);
                RelativeLayout.LayoutParams giftParams = new RelativeLayout.LayoutParams(effectIconSize, effectIconSize);
                if (isLandscape) {
                    giftParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                    // Landscape anchors the pulse 142 dp from the panel's right edge; portrait
                    // anchors it 50 dp from the left edge.
                    giftParams.rightMargin = DensityUtils.dip2px(activity, 142);
                } else {
                    giftParams.leftMargin = DensityUtils.dip2px(activity, 50);
                }
                giftParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                // The negative margin lets the ring hang 18 dp below the bottom edge of the panel.
                giftParams.bottomMargin = -DensityUtils.dip2px(activity, 18);
                giftRootView.addView(giftEffectIcon, giftParams);
            }

            ObjectAnimator effectIconScaleXUp = ObjectAnimator.ofFloat(giftEffectIcon, "scaleX", 0.2F, 1.1F);
            effectIconScaleXUp.setDuration(800);
            effectIconScaleXUp.setRepeatCount(4);
            ObjectAnimator effectIconScaleYUp = ObjectAnimator.ofFloat(giftEffectIcon, "scaleY", 0.2F, 1.1F);
            effectIconScaleYUp.setDuration(800);
            effectIconScaleYUp.setRepeatCount(4);
            ObjectAnimator effectFadeAnimator = ObjectAnimator.ofFloat(giftEffectIcon, "alpha", 1.0F, 0.0F);
            effectFadeAnimator.setDuration(800);
            effectFadeAnimator.setRepeatCount(4);

            effectFadeAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Detaches the icon after the pulses, about 4000 ms after start.
                    removeGiftEffect();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }
            });

            AnimatorSet effectIconAnimatorSet = new AnimatorSet();
            effectIconAnimatorSet.play(effectIconScaleXUp).with(effectIconScaleYUp).with(effectFadeAnimator);
            effectIconAnimatorSet.start();

            // Arms onGiftBagTabSelected for a single report.
            isGiftBagTip = true;
            CoreManager.getCore(StatisticApi.class)
                    .reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51028", "0020");
        }
    }

    /**
     * Acts only while the activity is alive and the gift panel is a RelativeLayout. Otherwise
     * giftEffectShown and giftEffectIcon are left unchanged.
     */
    private void removeGiftEffect() {
        if (checkActivityValid() && rootView != null && rootView.findViewById(R.id.trl_gift_panel) instanceof RelativeLayout) {
            giftEffectShown = false;
            ((RelativeLayout) rootView.findViewById(R.id.trl_gift_panel)).removeView(giftEffectIcon);
            giftEffectIcon = null;
        }
    }

    /**
     * Builds a two-line spanned text: a first line at 11 in one colour, then a type-specific
     * second line at 14 in another. AbsoluteSizeSpan's true flag makes both sizes
     * device-independent pixels.
     */
    private void setTipText(int weekTaskType) {
        SpannableStringBuilder str = new SpannableStringBuilder("新手任务 钜惠来袭");
        str.setSpan(new ForegroundColorSpan(Color.parseColor("#fac200")), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        str.setSpan(new AbsoluteSizeSpan(11, true), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Marks where the second line starts, newline included, so its spans cover only that line.
        int substart = str.length();
        if (weekTaskType == 8) {
            str.append("\n点头像给TA打卡，帮TA成长！");
        } else if (weekTaskType == 4) {
            str.append("\n点关注，得到TA开播的通知");
        } else if (weekTaskType == 16) {
            str.append("\n来陪主播聊聊天吧！");
        } else {
            str.append("\n支持TA,就给TA送礼物吧！");
        }

        str.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), substart, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        str.setSpan(new AbsoluteSizeSpan(14, true), substart, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipText.setText(str);
    }

    /**
     * Places the pulse icon for the tip type relative to rootView. The same params object is
     * reused for every tip, so rules left by an earlier type are cleared with 0 before new ones
     * are set.
     */
    private void layoutTipIcon(int weekTaskType) {
        if (tipEffectIcon.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams effectParams = (RelativeLayout.LayoutParams) tipEffectIcon.getLayoutParams();

            boolean isOfficialChannel = false;
            // Only types 4 and 8 depend on whether the current top channel has official info. When
            // it does, they sit lower, with topMargin 33 dp instead of -15 dp.
            if (weekTaskType == 4 || weekTaskType == 8) {
                isOfficialChannel = CoreManager.getCore(ChannelOfficialInfoCore.class).hasOfficialInfo(
                        CoreManager.getChannelController().getCurrentChannelInfo().topSid);
            }

            // Landscape and portrait differ only for type 16: the left margin is -14 dp versus 32
            // dp, and the bottom margin is 78 dp versus -14 dp.
            if (isLandscape) {
                switch (weekTaskType) {
                case 4:
                    effectParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                    effectParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);

                    if (isOfficialChannel) {
                        effectParams.leftMargin = DensityUtils.dip2px(activity, 61);
                        effectParams.topMargin = DensityUtils.dip2px(activity, 33);

                    } else {
                        effectParams.leftMargin = DensityUtils.dip2px(activity, 89);
                        effectParams.topMargin = -DensityUtils.dip2px(activity, 15);
                    }

                    break;
                case 8:
                    effectParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                    effectParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                    effectParams.leftMargin = -DensityUtils.dip2px(activity, 13);

                    if (isOfficialChannel) {
                        effectParams.topMargin = DensityUtils.dip2px(activity, 33);
                    } else {
                        effectParams.topMargin = -DensityUtils.dip2px(activity, 15);
                    }
                    break;
                case 16:
                    effectParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    effectParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                    effectParams.leftMargin = -DensityUtils.dip2px(activity, 14);
                    effectParams.bottomMargin = DensityUtils.dip2px(activity, 78);
                    break;
                case 32:
                    effectParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    effectParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                    effectParams.rightMargin = -DensityUtils.dip2px(activity, 14);
                    effectParams.bottomMargin = -DensityUtils.dip2px(activity, 14);
                    break;
                }
            } else {
                switch (weekTaskType) {
                case 4:
                    effectParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                    effectParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);

                    if (isOfficialChannel) {
                        effectParams.leftMargin = DensityUtils.dip2px(activity, 61);
                        effectParams.topMargin = DensityUtils.dip2px(activity, 33);

                    } else {
                        effectParams.leftMargin = DensityUtils.dip2px(activity, 89);
                        effectParams.topMargin = -DensityUtils.dip2px(activity, 15);
                    }
                    break;
                case 8:
                    effectParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                    effectParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                    effectParams.leftMargin = -DensityUtils.dip2px(activity, 13);
                    if (isOfficialChannel) {
                        effectParams.topMargin = DensityUtils.dip2px(activity, 33);
                    } else {
                        effectParams.topMargin = -DensityUtils.dip2px(activity, 15);
                    }
                    break;
                case 16:
                    effectParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    effectParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                    effectParams.leftMargin = DensityUtils.dip2px(activity, 32);
                    effectParams.bottomMargin = -DensityUtils.dip2px(activity, 14);
                    break;
                case 32:
                    effectParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    effectParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                    effectParams.rightMargin = -DensityUtils.dip2px(activity, 14);
                    effectParams.bottomMargin = -DensityUtils.dip2px(activity, 14);
                    break;
                }
            }

            tipEffectIcon.requestLayout();
        }
    }

    /**
     * Places the bubble for the tip type. Types 4 and 8 share one position at the top left, 92 dp
     * down on official channels and 44 dp otherwise.
     */
    private void layoutTipContainer(int weekTaskType) {
        if (tipContainer.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) tipContainer.getLayoutParams();
            boolean isOfficialChannel = false;
            if (weekTaskType == 4 || weekTaskType == 8) {
                isOfficialChannel = CoreManager.getCore(ChannelOfficialInfoCore.class).hasOfficialInfo(
                        CoreManager.getChannelController().getCurrentChannelInfo().topSid);
            }
            // Orientation changes only the type 16 bottom margin: 156 dp in landscape, 56 dp in
            // portrait.
            if (isLandscape) {
                switch (weekTaskType) {
                case 4:
                case 8:
                    containerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                    containerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                    containerParams.leftMargin = 0;

                    if (isOfficialChannel) {
                        containerParams.topMargin = DensityUtils.dip2px(activity, 92);
                    } else {
                        containerParams.topMargin = DensityUtils.dip2px(activity, 44);
                    }

                    break;
                case 16:
                    containerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    containerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                    containerParams.leftMargin = DensityUtils.dip2px(activity, 11);
                    containerParams.bottomMargin = DensityUtils.dip2px(activity, 156);
                    break;
                case 32:
                    containerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    containerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                    containerParams.rightMargin = DensityUtils.dip2px(activity, 8);
                    containerParams.bottomMargin = DensityUtils.dip2px(activity, 56);
                    break;
                }
            } else {
                switch (weekTaskType) {
                case 4:
                case 8:
                    containerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                    containerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                    containerParams.leftMargin = 0;

                    if (isOfficialChannel) {
                        containerParams.topMargin = DensityUtils.dip2px(activity, 92);
                    } else {
                        containerParams.topMargin = DensityUtils.dip2px(activity, 44);
                    }
                    break;
                case 16:
                    containerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    containerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                    containerParams.leftMargin = DensityUtils.dip2px(activity, 11);
                    containerParams.bottomMargin = DensityUtils.dip2px(activity, 56);
                    break;
                case 32:
                    containerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    containerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                    containerParams.rightMargin = DensityUtils.dip2px(activity, 8);
                    containerParams.bottomMargin = DensityUtils.dip2px(activity, 56);
                    break;
                }
            }
        }
    }

    /**
     * Starts the banner's strong animation with offsets derived from dp sizes; landscape adds a 5
     * dp margin. At density 2, landscape gives x = 10 + (86 * 3) / 2 = 139 px and y = 10 + 32 = 42
     * px, and portrait gives x = 129 px and y = 32 px.
     */
    private void startTipController() {
        if (isLandscape) {
            int marginLeft = (int) ScreenUtils.dpToPx(5, AppConfig.getInstance().getAppContext());
            int x = marginLeft + ((int) ScreenUtils.dpToPx(43, AppConfig.getInstance().getAppContext()) * 3) / 2;
            int y = marginLeft + (int) ScreenUtils.dpToPx(16, AppConfig.getInstance().getAppContext());
            // y is passed negated. The other numbers are passed unchanged, and
            // TaskEffectController interprets them.
            taskTipController.playStrongAnimation(0, 190, -y, x, -21, 125, tipAnimationEndListener);
        } else {
            int x = ((int) ScreenUtils.dpToPx(43, AppConfig.getInstance().getAppContext()) * 3) / 2;
            int y = (int) ScreenUtils.dpToPx(16, AppConfig.getInstance().getAppContext());
            taskTipController.playStrongAnimation(0, 46, -y, x, -21, -15, tipAnimationEndListener);
        }
    }

    /**
     * Shared end listener for every banner play. If the activity is still alive, it tells cavalier
     * clients that the reward animation has ended.
     */
    private TaskEffectController.EffectEndListener tipAnimationEndListener = new TaskEffectController.EffectEndListener() {
        @Override
        public void onEffectEnd() {
            if (checkActivityValid()) {
                // notify
                CoreManager.notifyClients(ICavalierClient.class, "onTaskRewardAnimationEnd");
            }

        }
    };

    /**
     * Stops all four overlays. The banner and the hint each notify cavalier clients separately,
     * and only if they were running.
     */
    private void pauseTaskTip() {
        if (taskTipController != null && taskTipController.isPlaying()) {
            taskTipController.stopAnimation();
            // notify
            CoreManager.notifyClients(ICavalierClient.class, "onTaskRewardAnimationEnd");
        }

        if (hintAnimatorSet != null && hintAnimatorSet.isRunning()) {
            hintAnimatorSet.cancel();
            if (hintIcon != null) {
                hintIcon.setVisibility(View.INVISIBLE);
            }
            if (effectIcon != null) {
                effectIcon.setVisibility(View.INVISIBLE);
            }
            // notify
            CoreManager.notifyClients(ICavalierClient.class, "onTaskRewardAnimationEnd");
        }

        cancelTipAnimation();
        
        if (giftEffectShown) {
            removeGiftEffect();
        }
    }

    /**
     * Stops whatever is still running and removes the listeners from the controller and the
     * animators, so their callbacks no longer reach this object afterwards.
     */
    private void releaseAnimations() {
        // release task controller.
        if (taskTipController != null) {
            taskTipController.clearListeners();
            if (taskTipController.isPlaying()) {
                taskTipController.stopAnimation();
            }
        }

        // release gift animation stuff.
        if (giftEffectShown) {
            removeGiftEffect();
        }

        if (hintAnimatorSet != null) {
            if (hintAnimatorSet.isRunning()) {
                hintAnimatorSet.cancel();
            }
            hintAnimatorSet.removeAllListeners();
            if (hintFadeAnimator != null) {
                hintFadeAnimator.removeAllListeners();
            }
            if (effectScaleAnimator != null) {
                effectScaleAnimator.removeAllListeners();
            }
        }

        // release tip animation stuff.
        if (tipAnimatorSet != null) {
            if (tipAnimatorSet.isRunning()) {
                tipAnimatorSet.cancel();
            }
            if (tipFadeAnimator != null) {
                tipFadeAnimator.removeAllListeners();
            }
            tipAnimatorSet.removeAllListeners();
        }
    }

    /**
     * Hides the views by hand, since cancelling the set stops the animation wherever it was.
     */
    private void cancelTipAnimation() {
        if (tipAnimatorSet != null && tipAnimatorSet.isRunning()) {
            tipAnimatorSet.cancel();
            if (tipContainer != null) {
                tipContainer.setVisibility(View.INVISIBLE);
            }
            if (tipEffectIcon != null) {
                tipEffectIcon.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * True only while the activity is set, not finishing and not destroyed. isDestroyed exists
     * only from API 17, so older versions skip that last check.
     */
    protected boolean checkActivityValid() {
        if (activity == null) {
            return false;
        } else if (activity.isFinishing()) {
            return false;
        }
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed());
    }
}
