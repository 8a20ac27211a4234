/*
 * Shows a combo-gift button at the bottom right of the overlay, with a count label, a tier
 * progress strip and up to three floating "+N" digit badges, all driven by gift core events. The
 * combo layout is inflated on the first showCombo. Each send event updates the label and progress
 * strip, restarts a three-second countdown and may launch one badge animation. When the countdown
 * ends, the button slides out through hide(); a channel leave or UI request removes it at once
 * through hideImmediately(). Both hide paths reset shared state, broadcast that the combo has
 * finished and deliver any task tip that was held back while the combo was active.
 */
package com.yy.mobile.ui.widget.comble;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.duowan.mobile.utils.CollectionUtils;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.gift.IGiftUIListener;
import com.yy.mobile.ui.streamlight.SmallComboController;
import com.yy.mobile.util.CountDownTimerCompat;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.cavalier.ICavalierClient;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.gift.GiftComboType;
import com.garvato.core.gift.GiftConfigItemBase;
import com.garvato.core.gift.GiftConfigParser;
import com.garvato.core.gift.IGiftClient;
import com.garvato.core.gift.IGiftComboClient;
import com.garvato.core.gift.IGiftCore;

import java.util.LinkedList;

public class ComboGiftView extends BaseOverlay implements View.OnClickListener {
    RelativeLayout comboLayout;
    CountDownTimerCompat pendingTask;
    /**
     * Static, so every instance sees the same flag. It is set when a combo is shown and cleared
     * when either hide path starts. removePendingTips reads it to decide whether a held task tip
     * must be withdrawn.
     */
    public static boolean comboActive;
    /**
     * The last tier level shown in the progress strip, or 0 when none is shown. updateProgress
     * compares against it so the strip only re-slides when the tier changes.
     */
    private int comboGroup = 0;
    private Handler handler = new Handler();
    private GiftConfigItemBase giftConfig;


    private RecycleImageView comboIcon;
    private TextView comboText;
    private TextView progressNextText;
    private TextView progressTypeText;
    private LinearLayout progressBar;
    private RelativeLayout progressBarParent;

    private CircleImageView comboBack;
    private LinkedList<LinearLayout> flyLayouts;
    private LinearLayout comboFlyLayout;
    private LinearLayout comboFlyLayout1;
    private LinearLayout comboFlyLayout2;

    private CountDownTimer comboTimer;
    /**
     * Indexed by decimal digit: entry i is the image for digit i, so fillFlyLayout can map each
     * character of a count straight to a drawable.
     */
    private int[] comboDrawables = new int[]{R.drawable.combo_0, R.drawable.combo_1, R.drawable.combo_2, R.drawable.combo_3, R.drawable.combo_4, R.drawable.combo_5, R.drawable.combo_6, R.drawable.combo_7, R.drawable.combo_8, R.drawable.combo_9};
    private int combo_plus = R.drawable.combo_plus;

    /**
     * False until the first showCombo. Every view field except contentView is null before then, so
     * the public hide and visibility methods check this first.
     */
    private boolean inflated = false;
    /**
     * A task-tip key held back while a combo is on screen. sendPendingTaskTip delivers it once and
     * clears it when the combo goes away.
     */
    private String pendingTaskTip;

    private int densityDpi;

    /**
     * Told when a combo starts and when the combo button hides; nothing in this build sets one, so
     * both calls are skipped while it is null.
     */
    public interface ComboListener {
        void onNewCombo();

        void onComboHide();
    }

    private ComboListener comboListener;

    @Override
    public View createContentView() {
        // densityDpi is only read by isLowDensity.
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        densityDpi = dm.densityDpi;
        contentView = new FrameLayout(mContext);
        // The content frame starts empty; inflateComboView fills it later, so an overlay with no
        // combos never inflates the layout.
        this.containerView.addView(contentView, createPortraitParams());
        return contentView;
    }

    /**
     * Inflates the combo layout into the content frame on first use.
     */
    private void inflateComboView() {
        // contentView is pointed at the freshly inflated layout while its children are looked up,
        // then restored to the frame at the end. Later code therefore still sees the FrameLayout
        // from createContentView. This requires createContentView to have run first, or the cast
        // fails.
        ViewGroup parentView = (ViewGroup) this.contentView;
        this.contentView = this.inflateLayout(R.layout.link_combo_button_layout);
        this.contentView.setVisibility(View.VISIBLE);

        comboLayout = (RelativeLayout) contentView.findViewById(R.id.layout_combo);
        // Starts INVISIBLE so that showCombo's visibility check treats the first show as a new
        // combo and sends the type-state notification.
        comboLayout.setVisibility(View.INVISIBLE);
        comboLayout.setOnClickListener(this);
        comboIcon = (RecycleImageView) contentView.findViewById(R.id.combo_iv);
        comboText = (TextView) contentView.findViewById(R.id.combo_tv);
        progressNextText = (TextView) contentView.findViewById(R.id.combo_progressbar_next);
        progressTypeText = (TextView) contentView.findViewById(R.id.combo_progressbar_type);
        progressBar = (LinearLayout) contentView.findViewById(R.id.combo_progressbar);
        progressBarParent = (RelativeLayout) contentView.findViewById(R.id.combo_progressbar_parent);
        comboBack = (CircleImageView) comboLayout.findViewById(R.id.combo_back);
        comboBack.setImageResource(R.drawable.combo);
        comboBack.setTail(R.drawable.combo_star);

        comboFlyLayout = (LinearLayout) contentView.findViewById(R.id.combo_fly);
        comboFlyLayout1 = (LinearLayout) contentView.findViewById(R.id.combo_fly1);
        comboFlyLayout2 = (LinearLayout) contentView.findViewById(R.id.combo_fly2);
        // Each fly layout gets its AnimatorSet stored as its tag here; playFlyAnimation and
        // cancelFlyAnimations find the animations only through that tag.
        prepareFlyAnimation(comboFlyLayout);
        prepareFlyAnimation(comboFlyLayout1);
        prepareFlyAnimation(comboFlyLayout2);
        flyLayouts = new LinkedList<LinearLayout>() {
            {
                add(comboFlyLayout);
                add(comboFlyLayout1);
                add(comboFlyLayout2);
            }
        };
        // Runs for 3000 ms and ticks every 214 ms. start() resets comboBack.state to 13 and each
        // tick lowers it by one while redrawing comboBack. If no click or send restarts it,
        // onFinish slides the button away.
        comboTimer = new CountDownTimer(3000, 214) {
            @Override
            public void onTick(long l) {
                comboBack.invalidate();
                --comboBack.state;
            }

            @Override
            public void onFinish() {
                hide();
            }
        };
        parentView.addView(contentView);
        contentView = parentView;
    }

    /**
     * Re-enables the button 100 ms after a click (see onClick); destory removes it if it is still
     * pending.
     */
    private Runnable reenableRunnable = new Runnable() {
        @Override
        public void run() {
            comboLayout.setEnabled(true);
        }
    };

    /**
     * flag 0 slides a visible strip out. flag 1 shows the next tier: levels 2, 3 and 4 each pick a
     * type label and a background, and any other level hides the strip. Any other flag leaves the
     * strip as it is. For example, flag 1, level 3 and total 20 sets the text built from 20 and
     * the gold background. If comboGroup was already 3 and the strip is visible, only the text
     * changes, with no slide.
     */
    private void updateProgress(int groupTotal, int groupLevel, int flag) {
        if (flag == 0) {
            if (progressBar.getVisibility() == View.VISIBLE) {
                slideProgressOut();
            }
        } else if (flag == 1) {
            int id;
            String type;
            if (groupLevel == 2) {
                type = "滑翔机 ";
                id = R.drawable.combo_sliver_progressbkg;
            } else if (groupLevel == 3) {
                type = "小飞机 ";
                id = R.drawable.combo_gold_progressbkg;
            } else if (groupLevel == 4) {
                type = "大飞机 ";
                id = R.drawable.combo_diamond_progressbkg;
            } else {
                progressBarParent.setVisibility(View.INVISIBLE);
                return;
            }
            String text = "送至" + groupTotal + "组可触发";
            progressNextText.setText(text);
            progressTypeText.setText(type);
            // If the strip is visible with another tier, it slides out and then slides back in
            // with the new background, so the change of tier is animated.
            if (comboGroup != groupLevel || progressBar.getVisibility() != View.VISIBLE) {
                comboGroup = groupLevel;
                progressBar.setBackgroundResource(id);
                if (progressBar.getVisibility() == View.VISIBLE) {
                    slideProgressOut();
                }
                slideProgressIn();
            }

        }
    }

    /**
     * Does nothing before inflation because comboTimer is still null. Otherwise it cancels any
     * running countdown and restarts the full three seconds, so each send or click extends the
     * combo.
     */
    private void start() {
        if (comboTimer != null) {
            comboTimer.cancel();
            comboBack.state = 13;
            comboTimer.start();
        }
    }

    private void free() {
        if (comboTimer != null) {
            comboTimer.cancel();
        }
        if (pendingTask != null) {
            pendingTask.cancel();
        }
    }


    /**
     * onSendComboGift passes sendCount as localCombo and groupTail as the progress total, so the
     * label shows the count of the current send. The combo view takes over from the small combo
     * controller on every call.
     */
    public void showCombo(GiftConfigItemBase giftConfig, int localCombo, int groupTotal, int totalCombo, int groupTail, int group, int flag) {

        if (!inflated) {
            inflateComboView();
            inflated = true;
        }
        SmallComboController.getInstance(mContext).detachCombo();
        comboActive = true;
        // Runs on every show, so a task tip stored while the combo is active is withdrawn from the
        // cavalier side and is only shown by sendPendingTaskTip once the combo hides.
        removePendingTips();
        // The "combo started" state notification is sent only on the transition from hidden to
        // visible, not on every send.
        if (comboLayout.getVisibility() != View.VISIBLE) {
            comboLayout.setVisibility(View.VISIBLE);
            CoreManager.notifyClients(IGiftComboClient.class, "onGiftComboTypeState", true, GiftComboType.BIG);
        }
        // Undoes the translation left by hide()'s slide-out so the button appears in place again.
        comboLayout.setTranslationX(0);
        // The icon is requested only when none is set. Both hide paths clear it, so the next combo
        // loads the icon of its own gift.
        if (comboIcon.getDrawable() == null) {
            ImageLoader.getInstance().requestImage(giftConfig.iconPath, comboIcon, DecodeOptions.getSmallOptions(), R.drawable.icon_liwu, R.drawable.icon_liwu);
        }
        try {
            // For example, localCombo 5 with groupTotal 3 shows "5x3"; with groupTotal 1 it shows
            // just "5".
            if (groupTotal > 1) {
                comboText.setText(localCombo + "x" + groupTotal);
            } else {
                comboText.setText(localCombo + "");
            }
        } catch (Throwable e) {
            MLogger.error(this, "show combo text error=" + e);
        }

        setGiftConfig(giftConfig);
        updateProgress(groupTail, group, flag);
        start();
    }


    /**
     * Takes the first fly layout whose animation is not running. With all three busy, the count is
     * dropped. Layouts whose tag is not an AnimatorSet are skipped.
     */
    public void playFlyAnimation(int totalCombo) {

        MLogger.debug("ly", "ly--combo_plus:" + totalCombo + ",combo_fly_layouts-size=" + flyLayouts.size());
        for (LinearLayout layout : flyLayouts) {
            Object object = layout.getTag();
            if (!(object instanceof AnimatorSet)) {
                continue;
            }
            AnimatorSet animatorSet = (AnimatorSet) object;
            if (!animatorSet.isRunning()) {
                fillFlyLayout(layout, totalCombo);
                animatorSet.start();
                return;
            }
        }


    }

    @Override
    public void hide() {
        if (!inflated) {
            return;
        }
        // When the button is already hidden, only the progress strip is hidden, with no listener
        // call and no events.
        if (comboLayout.getVisibility() != View.VISIBLE) {
            progressBarParent.setVisibility(View.INVISIBLE);
            return;
        }
        if (comboListener != null) {
            comboListener.onComboHide();
        }

        // Both views slide right by the button's width; the strip also moves by its own width so
        // it clears the screen alongside the button.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(comboLayout, "translationX", 0, comboLayout.getWidth()),
                ObjectAnimator.ofFloat(progressBar, "translationX", 0, comboLayout.getWidth() + progressBar.getWidth())
        );
        animatorSet.setInterpolator(new AccelerateInterpolator());
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(final Animator animation) {
                // Cleared as the slide starts rather than at its end, so tips arriving during the
                // 300 ms slide are no longer withdrawn.
                comboActive = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The reset and the finish notifications wait until the slide has finished, so the
                // button stays visible while it moves out.
                comboGroup = 0;
                comboIcon.setImageDrawable(null);
                cancelFlyAnimations();
                comboLayout.setVisibility(View.INVISIBLE);
                progressBarParent.setVisibility(View.INVISIBLE);

                sendEvent(IGiftComboClient.class, "onComboFinish");
                CoreManager.notifyClients(IGiftComboClient.class, "onGiftComboTypeState", false, GiftComboType.BIG);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        animatorSet.setDuration(300).start();
        // These run right away, not after the animation: the click re-enable and countdown are
        // stopped, and any held tip goes out at once.
        destory();
        free();
        sendPendingTaskTip();
    }


    /**
     * Slides the strip in from its own width to 0. The parent is made visible only at the end, and
     * only if the button is still showing, so a strip that finishes after a hide stays hidden.
     */
    private void slideProgressIn() {
        AnimatorSet set = new AnimatorSet();
        set.play(
                ObjectAnimator.ofFloat(progressBar, "translationX", progressBar.getWidth(), 0));
        set.setInterpolator(new AccelerateInterpolator());
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (comboLayout.getVisibility() == View.VISIBLE) {
                    progressBarParent.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.setDuration(300).start();
    }

    private void slideProgressOut() {
        // Nothing to slide before inflation. Only a visible parent is animated; its visibility is
        // set to INVISIBLE at the end of the slide.
        if (!inflated) return;
        if (progressBarParent.getVisibility() == View.VISIBLE) {
            AnimatorSet set = new AnimatorSet();
            set.play(
                    ObjectAnimator.ofFloat(progressBar, "translationX", 0, progressBar.getWidth()));
            set.setInterpolator(new AccelerateInterpolator());
            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    progressBarParent.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            set.setDuration(300).start();
        }
    }

    /**
     * Delivers the held tip once and clears it, so a second hide does not repeat it. Nothing is
     * sent when no tip is held.
     */
    private void sendPendingTaskTip() {
        if (!CollectionUtils.empty(pendingTaskTip)) {
            CoreManager.notifyClients(ICavalierClient.class, "onShowTaskFinishTips", pendingTaskTip);
            pendingTaskTip = null;
        }
    }

    /**
     * Does the same cleanup as hide() without the animation: listener call, cleared icon,
     * cancelled badges, hidden views, stopped timers, reset flags, finish events and the held tip.
     * The early checks match hide().
     */
    public void hideImmediately() {
        if(!inflated)
            return;
        if (comboLayout.getVisibility() != View.VISIBLE) {
            progressBarParent.setVisibility(View.INVISIBLE);
            return;
        }
        if (comboListener != null) {
            comboListener.onComboHide();
        }
        comboIcon.setImageDrawable(null);
        cancelFlyAnimations();
        comboLayout.setVisibility(View.INVISIBLE);
        progressBarParent.setVisibility(View.INVISIBLE);
        free();
        comboActive = false;
        comboGroup = 0;
        MLogger.debug(this, "hideImmediately onComboFinish...");
        sendEvent(IGiftComboClient.class, "onComboFinish");
        CoreManager.notifyClients(IGiftComboClient.class, "onGiftComboTypeState", false, GiftComboType.BIG);
        sendPendingTaskTip();
    }

    /**
     * Cancelling fires each set's cancel listener, which hides the layout and resets its
     * translation.
     */
    private void cancelFlyAnimations() {
        for (LinearLayout layout : flyLayouts) {
            Object object = layout.getTag();
            if (object instanceof AnimatorSet) {
                ((AnimatorSet) object).cancel();
            }
        }
    }

    /**
     * Only drops the pending click re-enable; the countdown is stopped by free().
     */
    public void destory() {
        handler.removeCallbacks(reenableRunnable);
    }

    @Override
    public void unregisterClient() {
        super.unregisterClient();
        destory();
    }

    public GiftConfigItemBase getGiftConfig() {
        return giftConfig;
    }

    public void setGiftConfig(GiftConfigItemBase giftConfig) {
        this.giftConfig = giftConfig;
    }

    public boolean isComboVisible() {
        // Safe to call at any time: it answers false before inflation instead of reaching the null
        // comboLayout.
        return inflated && comboLayout != null && comboLayout.getVisibility() == View.VISIBLE;
    }


    /**
     * Rebuilds the layout as a plus image followed by one image per decimal digit; for example,
     * 125 gives plus, combo_1, combo_2, combo_5. The only caller passes localCombo above 1, so
     * every character is a digit and parseInt gets 0 to 9.
     */
    private void fillFlyLayout(LinearLayout layout, int totalCombo) {
        layout.setVisibility(View.VISIBLE);
        layout.removeAllViews();
        RecycleImageView plusBackImageView = new RecycleImageView(mContext);
        plusBackImageView.setImageResource(combo_plus);
        layout.addView(plusBackImageView);

        char[] chars = String.valueOf(totalCombo).toCharArray();
        for (int i = 0; i < chars.length; i++) {
            RecycleImageView imageView = new RecycleImageView(mContext);
            MLogger.debug("ly", "chars[i]=" + chars[i]);
            ImageLoader.getInstance().requestResourceImage(
                    comboDrawables[Integer.parseInt(chars[i] + "")],
                    (View) imageView,
                    DecodeOptions.getFullSizeRgb565Options());
            layout.addView(imageView);
        }
    }

    private void prepareFlyAnimation(final LinearLayout flyLayout) {
        AnimatorSet animatorSet = new AnimatorSet();
        // Over 800 ms, the badge shrinks to half size and moves 15 px up and left. The end and
        // cancel handlers reset visibility and translation but not scale. The next start still
        // begins at full size because every animator has an explicit start value.
        ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(flyLayout, "scaleX", 1, 0.5f);
        ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(flyLayout, "scaleY", 1, 0.5f);
        ObjectAnimator objectAnimatorTranslateX = ObjectAnimator.ofFloat(flyLayout, "translationX", 0, -15);
        ObjectAnimator objectAnimatorTranslateY = ObjectAnimator.ofFloat(flyLayout, "translationY", 0, -15);
        animatorSet.playTogether(
                objectAnimatorX,
                objectAnimatorY,
                objectAnimatorTranslateX,
                objectAnimatorTranslateY);
        animatorSet.setInterpolator(new AccelerateInterpolator());
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(final Animator animation) {
                flyLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(final Animator animation) {

            }

            @Override
            public void onAnimationEnd(final Animator animation) {
                flyLayout.setVisibility(View.INVISIBLE);
                flyLayout.setTranslationX(0);
                flyLayout.setTranslationY(0);
            }

            @Override
            public void onAnimationCancel(final Animator animation) {
                flyLayout.setVisibility(View.INVISIBLE);
                flyLayout.setTranslationX(0);
                flyLayout.setTranslationY(0);
            }
        });
        animatorSet.setDuration(800);
        // The tag makes the set reachable from the layout alone; playFlyAnimation skips layouts
        // without it.
        flyLayout.setTag(animatorSet);

    }


    @Override
    public void onClick(View view) {
        if (view == comboLayout) {
            MLogger.debug(this, "ly--onClick:visibility=" + comboLayout.getVisibility());
            // Besides refreshing the gift container, a click restarts the countdown. The button is
            // then disabled for 100 ms so that quick repeat taps are ignored.
            getModule(IGiftCore.class).refreshGiftContainer();
            start();
            comboLayout.setEnabled(false);
            handler.postDelayed(reenableRunnable, 100);
        }
    }

    private boolean isLowDensity() {
        // True when the screen density is below DENSITY_XHIGH (320 dpi).
        return densityDpi < DisplayMetrics.DENSITY_XHIGH;
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void leaveCurrentChannel(ChannelInfo info) {
        if(inflated)
        hideImmediately();
    }

    @Override
    protected ViewGroup.LayoutParams createPortraitParams() {
        // Created once and cached, so it keeps the same instance across calls. Both orientations
        // anchor to the bottom right; portrait sits 60 dp above the bottom.
        if (portraitParams == null) {
            portraitParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            portraitParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            portraitParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            portraitParams.bottomMargin = (int) ScreenUtils.dpToPx(60f, mContext);
        }
        return portraitParams;
    }

    @Override
    protected ViewGroup.LayoutParams createLandscapeParams() {
        if (landscapeParams == null) {
            landscapeParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            landscapeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            landscapeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // Landscape uses a larger 100 dp bottom margin.
            landscapeParams.bottomMargin = (int) ScreenUtils.dpToPx(100f, mContext);
        }
        return landscapeParams;
    }

    @CoreEvent(clientClass = IGiftUIListener.class)
    public void onHideImmediately() {
        if(inflated)
        hideImmediately();
    }

    @CoreEvent(clientClass = IGiftClient.class)
    public void onSendComboGift(int localCombo, int giftId, int sendCount, int group, int groupTotal, int groupTail, int groupLevel, int flag) {
        MLogger.debug("ly", "ly--onSendComboGift:group=" + group + ",nowCombo=" + localCombo + ",groupTotal=" + groupTotal);
        showCombo(GiftConfigParser.getInstance().getGiftItem(giftId), sendCount, groupTotal, localCombo, groupTail, groupLevel, flag);
        if (localCombo > 1) {
            playFlyAnimation(localCombo);
        }
    }

    @CoreEvent(clientClass = IGiftClient.class)
    public void onSendNewComboGift(int localCombo, int giftId, int sendCount, int group, int groupTotal, int groupTail,
                                   int groupLevel, int flag) {
        // Only a new combo notifies the listener; then it follows the same path as a continuing
        // combo.
        if (comboListener != null) {
            comboListener.onNewCombo();
        }
        onSendComboGift(localCombo, giftId, sendCount, group, groupTotal, groupTail, groupLevel, flag);
    }


    @CoreEvent(clientClass = ICavalierClient.class)
    public void onTaskFinishDelayTips(String delayTipsKey) {
        // Only the keys "32" and "256" are held. When a combo is active, the tip is kept and the
        // cavalier side is told to drop its own pending runnable, so the tip is shown when the
        // combo hides. An empty key or any other key is ignored.
        if (!CollectionUtils.empty(delayTipsKey)) {
            if (delayTipsKey.equals("32") || delayTipsKey.equals("256")) {
                MLogger.info(this, "onTaskFinishDelayTips-- key=" + delayTipsKey);
                pendingTaskTip = delayTipsKey;
                removePendingTips();
            }
        }
    }

    private void removePendingTips() {
        // Nothing is sent unless a combo is active and a tip is actually held.
        if (comboActive && !CollectionUtils.empty(pendingTaskTip)) {
            CoreManager.notifyClients(ICavalierClient.class, "onRemoveSendTaskTipsRunnable");
        }
    }
}
