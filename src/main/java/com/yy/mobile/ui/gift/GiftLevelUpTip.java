/*
 * Runs a looping tip next to the gift button: the gift icon shrinks, a noble level badge with its
 * name grows in, holds, then shrinks away, and the cycle repeats. A run is attempted after the
 * view is created and laid out, and on login. It plays only for a logged-in user with noble tips
 * enabled in config who has not stored isCloseNobleTips. Logout, a gift button click, leaving the
 * channel, showing chat input and destroy all stop it in the same steps: clear the flag, report it
 * to GiftIconCoreApi, drop listeners, end or cancel the set, and hide. The animating flag is
 * pushed to setFirstChargeVisible at each start and stop.
 */
package com.yy.mobile.ui.gift;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.chatemotion.uicore.FairChatContract;
import com.yy.mobile.ui.chatemotion.uicore.IChatEmotionClient;
import com.yy.mobile.ui.gift.core.GiftIconCoreApi;
import com.yy.mobile.ui.utils.BaseViewFragment;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.UidPref;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.gift.IGiftCore;
import com.garvato.core.noble.EntIdentity;

public class GiftLevelUpTip extends BaseViewFragment {
    RecycleImageView giftIcon;
    RelativeLayout nobleLayout;
    RecycleImageView nobleLevelIcon;
    TextView nobleLevelText;

    /**
     * Current animation set. A new one is built for each run and stays non-null afterwards; the
     * stop paths use that as their guard.
     */
    AnimatorSet noblePlayAnimator;
    /**
     * Set when the channel is left so the end listener does not start another run. It is cleared
     * at the start of each run.
     */
    boolean channelLeft;
    /**
     * True between the outer set's start and end callbacks. A call to playNobleAnimation while it
     * is true returns at once.
     */
    boolean animating;


    @Override protected View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Because the layout is attached to container, inflate returns the container, so the tip's
        // own root is looked up by id. onDestroy removes it from its parent for the same reason.
        View root = inflater.inflate(R.layout.layout_gift_level_up, container, true);
        View contentView = root.findViewById(R.id.gift_level_up_root);
        return contentView;
    }

    @Override protected void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        giftIcon = (RecycleImageView) findViewById(R.id.iv_icon_gift);
        // This is the icon that the first animation step shrinks.
        ImageLoader.getInstance().loadImage(R.drawable.gift_tab_icon_checked, giftIcon, DecodeOptions.getDefaultOptions());

        nobleLayout = (RelativeLayout) findViewById(R.id.noble_layout);
        nobleLevelText = (TextView) findViewById(R.id.tv_noble_level);
        nobleLevelIcon = (RecycleImageView) findViewById(R.id.iv_noble_level);

        // Stays hidden until an animation run makes it visible.
        contentView.setVisibility(View.GONE);

        // Positioning and the first run wait for a posted runnable, so they happen after the view
        // is attached to its parent.
        getHandler().post(new Runnable() {
            @Override public void run() {
                notifyOrientationChanged(isLandScape());

                showNobleTipsIfNeeded();
            }
        });
    }


    /**
     * 显示贵族达人
     */
    public void showNobleTipsIfNeeded() {
        if (CoreManager.getAuthCore().isLogined()
                && EntIdentity.identityConfig.showNobleTips) {
            // The flag defaults to false, so a user with no stored value sees the tips.
            final boolean isCloseNobleTips = UidPref.forUid(CoreManager.getAuthCore().getUserId()).getBoolean("isCloseNobleTips", false);
            if (!isCloseNobleTips) {
                playNobleAnimation();
            }
        }
    }

    @CoreEvent(clientClass = IAuthClient.class)
    public void onLoginSucceed(long uid) {
        showNobleTipsIfNeeded();
    }

    @CoreEvent(clientClass = IAuthClient.class)
    public void onLogout() {
        // Listeners are removed before end() because end() fires onAnimationEnd, whose listener
        // would otherwise start the loop again.
        if (noblePlayAnimator != null) {
            animating = false;
            CoreManager.getCore(GiftIconCoreApi.class).setFirstChargeVisible(animating);
            noblePlayAnimator.removeAllListeners();
            noblePlayAnimator.end();
            hide();
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        if (noblePlayAnimator != null) {
            animating = false;
            CoreManager.getCore(GiftIconCoreApi.class).setFirstChargeVisible(animating);
            noblePlayAnimator.removeAllListeners();
            // Uses cancel rather than end here, then also detaches the view from the container it
            // was inflated into.
            noblePlayAnimator.cancel();
            hide();
        }

        if (contentView != null && contentView.getParent() != null) {
            contentView.setVisibility(View.GONE);
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void leaveCurrentChannel(ChannelInfo channelInfo) {
        // Setting channelLeft before stopping keeps any end callback that still fires from
        // restarting the loop. The stop itself is delegated with a null view.
        channelLeft = true;
        onGiftButtonClick(null);
    }

    @Override protected void onOrientationChanged(boolean landscape) {
        // Only a RelativeLayout parent is handled, since the cast below needs RelativeLayout
        // params.
        if (contentView == null || (!(contentView.getParent() instanceof RelativeLayout))) {
            return;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentView
                .getLayoutParams();

        // Margins copy the gift icon's bounds. When the rect is null, the previous margins are
        // kept.
        Rect rect = CoreManager.getCore(GiftIconCoreApi.class).getIconBounds();
        if (landscape) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            if (rect != null) {
                MLogger.debug(this, "ly right=%d", rect.right);
                layoutParams.rightMargin = rect.right;
                layoutParams.bottomMargin = rect.bottom;
            }
            contentView.requestLayout();
        } else {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // The params are edited in place, so the landscape ALIGN_PARENT_RIGHT rule must be
            // cleared explicitly. requestLayout then applies the edited params.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            if (rect != null) {
                layoutParams.leftMargin = rect.left;
                layoutParams.bottomMargin = rect.bottom;
            }
            contentView.requestLayout();
        }
    }

    @CoreEvent(clientClass = IGiftUIListener.class)
    public void onGiftButtonClick(View v) {
        if (noblePlayAnimator != null) {
            animating = false;
            CoreManager.getCore(GiftIconCoreApi.class).setFirstChargeVisible(animating);
            noblePlayAnimator.removeAllListeners();
            noblePlayAnimator.end();
            hide();
        }
    }


    /**
     * A fresh AnimatorSet is built for each run. A call while one is running does nothing.
     * Otherwise the old set's listeners are cleared, so only one outer end listener exists per run.
     */
    public void playNobleAnimation() {
        if (noblePlayAnimator == null) {
            noblePlayAnimator = new AnimatorSet();
        } else {
            if (animating) {
                MLogger.debug(this, "ly anim is Runing");
                return;
            }
            noblePlayAnimator.removeAllListeners();
            noblePlayAnimator = new AnimatorSet();
        }
        // Made visible here and again in the start callback. That covers the 1000ms start delay
        // and the case where the set is never started.
        contentView.setVisibility(View.VISIBLE);

        // 刷新UI
        nobleLevelText.setText(EntIdentity.getNobleLevelName());


        noblePlayAnimator.addListener(new EmptyAnimatorListener() {
            @Override public void onAnimationStart(Animator animation) {
                contentView.setVisibility(View.VISIBLE);
                channelLeft = false;
                animating = true;
                CoreManager.getCore(GiftIconCoreApi.class).setFirstChargeVisible(animating);
                CoreManager.notifyClients(IGiftUIListener.class, "onGiftBuyNobleAnimStart");
            }

            // Each run ends by hiding the view and, unless the channel was left, building the next
            // run, which forms the loop. The steps take 300 + 300 + 500 + 300 = 1400ms; with the
            // 1000ms start delay one cycle lasts about 2400ms.
            @Override public void onAnimationEnd(Animator animation) {
                animating = false;
                CoreManager.getCore(GiftIconCoreApi.class).setFirstChargeVisible(animating);
                MLogger.debug(this, "ly sub anim onAnimationEnd");
                if (contentView != null) {
                    contentView.setVisibility(View.INVISIBLE);
                }
                if (!channelLeft) {
                    playNobleAnimation();
                }
            }
        });
        noblePlayAnimator.playSequentially(createScaleOutAnimator(giftIcon, 300,
                new EmptyAnimatorListener() {
                    @Override public void onAnimationStart(Animator animation) {
                        // The badge is hidden as the gift icon begins shrinking, so only the icon
                        // shows during this step.
                        nobleLayout.setVisibility(View.INVISIBLE);
                    }
                }),
                createScaleInAnimator(nobleLayout, 300, new EmptyAnimatorListener() {
                    @Override public void onAnimationStart(Animator animation) {
                        nobleLayout.setVisibility(View.VISIBLE);
                        // The badge grows in with its level icon hidden; only the name text is
                        // refreshed on each run.
                        nobleLevelIcon.setVisibility(View.INVISIBLE);
                    }
                }),
                createDelayAnimator(500),
                createScaleOutAnimator(nobleLayout, 300, new EmptyAnimatorListener() {
                    // Restores the badge alpha and the gift icon's scale to 1, so the next run
                    // starts from a full-size icon after the first step shrank it to 0.1.
                    @Override public void onAnimationEnd(Animator animation) {
                        nobleLayout.setVisibility(View.INVISIBLE);
                        nobleLayout.setAlpha(1);
                        giftIcon.setScaleX(1);
                        giftIcon.setScaleY(1);
                    }
                })
        );

        noblePlayAnimator.setStartDelay(1000);
        // When fair chat sending or combo is enabled, the set is built but not started. animating
        // stays false and no loop begins, though the view was already made visible above.
        if (CoreManager.getCore(FairChatContract.class).isSendEnabled()
                || (CoreManager.getCore(IGiftCore.class).isComboEnabled())) {

        } else {
            noblePlayAnimator.start();
        }
    }

    private AnimatorSet createScaleOutAnimator(View view, int duration,
            Animator.AnimatorListener listener) {
        AnimatorSet scaleSet = new AnimatorSet();
        // Scales both axes together from full size to 0.1. The view is not hidden here, so callers
        // hide it in their listener.
        scaleSet.playTogether(ObjectAnimator.ofFloat(view, "scaleX", 1, 0.1f),
                ObjectAnimator.ofFloat(view, "scaleY", 1, 0.1f));
        scaleSet.setDuration(duration);
        if (listener != null) {
            scaleSet.addListener(listener);
        }
        return scaleSet;
    }

    private AnimatorSet createScaleInAnimator(View view, int duration,
            Animator.AnimatorListener listener) {
        AnimatorSet scaleSet = new AnimatorSet();
        scaleSet.playTogether(ObjectAnimator.ofFloat(view, "scaleX", 0.1f, 1),
                ObjectAnimator.ofFloat(view, "scaleY", 0.1f, 1));
        scaleSet.setDuration(duration);
        if (listener != null) {
            scaleSet.addListener(listener);
        }
        return scaleSet;
    }

    private Animator createDelayAnimator(int duration) {
        // A target-less animator over 0..100 whose only role is to fill a time slot in a
        // sequential set.
        ValueAnimator delay = ObjectAnimator.ofInt(0, 100);
        delay.setDuration(duration);
        return delay;
    }


    @CoreEvent(clientClass = IChatEmotionClient.class)
    public void onChatInputSwitch(boolean show) {
        // Acts only when the input is being shown and a run is in progress.
        if (show && noblePlayAnimator != null && noblePlayAnimator.isRunning()) {
            animating = false;
            CoreManager.getCore(GiftIconCoreApi.class).setFirstChargeVisible(animating);
            noblePlayAnimator.removeAllListeners();
            noblePlayAnimator.end();
            hide();

        }
    }

    /**
     * No-op listener, so the anonymous subclasses above override only the callbacks they need.
     */
    static class EmptyAnimatorListener implements Animator.AnimatorListener {

        @Override public void onAnimationStart(Animator animation) {

        }

        @Override public void onAnimationEnd(Animator animation) {

        }

        @Override public void onAnimationCancel(Animator animation) {

        }

        @Override public void onAnimationRepeat(Animator animation) {

        }
    }
}
