/*
 * Runs the noble-status strip in the gift panel. attach registers for core events, inflates the
 * strip into the star_task container, attaches a first-recharge banner, renders it from the shared
 * EntIdentity.myIdentity, and 300 ms later runs a check that may play the level-up animation, the
 * once-a-day progress fill and the promotion medal. Core events for the gift panel showing or
 * hiding, honour changes, growup card replies and leaving a channel re-render the strip or reset
 * its flags, and giftUiShown gates the honour updates. Click listeners report statistics and open
 * noble web pages. onDestroy unregisters and drops references, so listeners and handlers check
 * component for null.
 */
package com.yy.mobile.ui.gift;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.basicchanneltemplate.component.Component;
import com.yy.mobile.ui.firstrecharge.FirstRechargeBanner;
import com.yy.mobile.ui.streamlight.NobleIconResolver;
import com.yy.mobile.ui.utils.DensityUtils;
import com.yy.mobile.ui.utils.ViewUtils;
import com.yy.mobile.ui.widget.TextSeekBar;
import com.yy.mobile.util.TimeUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.UidPref;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.BaseFragmentApi;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.noble.EntIdentity;
import com.garvato.core.noble.IEntIdentityClient;
import com.garvato.core.noble.NobleProtocol;
import com.garvato.core.noble.NobleService;
import com.garvato.core.statistic.StatisticApi;

/**
 * Keeps no identity data of its own: every render and animation reads the process-wide
 * EntIdentity.myIdentity at the moment it runs.
 */
public class NobleLevelController {

    /**
     * Per-user preference holding the date string of the last daily progress animation, so that
     * animation plays at most once per calendar day for each uid.
     */
    static final String NOBLE_DAY_FIRST_KEY = "noble_day_first";
    static final String NOBLE_CLICK_FIRST_KEY = "noble_click_first";

    private int retryCount = 0;
    private Component component;
    private View nobleLayout;
    private TextView notNobleText;
    private TextView nobleLevelText;
    private RecycleImageView nobleIcon;
    private TextSeekBar nobleProgress;
    private TextView nobleTipText;
    /**
     * True from attach or onGiftUIShow until onGiftUIHide; onNobleHonourChanged and
     * onNobelGrowupCardRsp do nothing while it is false.
     */
    private boolean giftUiShown;
    private ViewGroup container;
    private ViewGroup starTaskContainer;
    /**
     * Medal effect view, inflated lazily by showEffect and added to container; onGiftUIHide and
     * onDestroy remove it so the next showEffect inflates it again.
     */
    private View effectView;
    private GiftMedalView effectController;
    /**
     * Set when a medal starts and cleared by the end or cancel listener, by onGiftUIHide or by
     * onDestroy; while set, further showEffect calls are dropped rather than queued.
     */
    private boolean effectPlaying;

    /**
     * Static, so it is shared by every instance; each attach overwrites key1 with the current
     * channel's topSid, and every statistics report below sends it.
     */
    public static final Property statisticProperty = new Property();

    FirstRechargeBanner firstRechargeController;

    public NobleLevelController() {
    }

    /**
     * Registers as a core client before anything else so events reach the annotated handlers.
     * component and mainHandler must be stored before refreshNobleView, which reads resources
     * through component, and before the delayed refresh is posted.
     */
    public void attach(ViewGroup container, Handler mainHandler, Component component) {
        CoreManager.addClient(this);
        statisticProperty.putString("key1", String.valueOf(CoreManager.getChannelController().getCurrentChannelInfo().topSid));
        giftUiShown = true;
        this.component = component;
        this.mainHandler = mainHandler;
        this.container = container;

        starTaskContainer = (ViewGroup) container.findViewById(R.id.star_task);

        // With attachToRoot true, inflate returns starTaskContainer itself, so the lookups below
        // search the container's whole subtree, banner area included.
        View view = LayoutInflater.from(component.getActivity()).inflate(R.layout.startask_controller_layout,
                starTaskContainer, true);

        nobleLayout = view.findViewById(R.id.noble_layout);
        nobleLevelText = (TextView) view.findViewById(R.id.noble_lv);
        nobleProgress = (TextSeekBar) view.findViewById(R.id.noble_progress);
        nobleProgress.setTextColor(Color.parseColor("#333333"));
        // The 13dp size is converted to pixels for the current screen density.
        nobleProgress.setTextSize(DensityUtils.dip2px(component.getContext(), 13.0F));
        nobleTipText = ((TextView) view.findViewById(R.id.noble_tip_text));
        notNobleText = (TextView) view.findViewById(R.id.not_noble);
        nobleIcon = (RecycleImageView) view.findViewById(R.id.noble_icon);

        firstRechargeController = new FirstRechargeBanner();
        firstRechargeController.attach(component.getActivity(), starTaskContainer, 2);
        refreshNobleView();
        // Runs refreshProgress after 300 ms on the main handler; onDestroy cancels it if it is
        // still pending.
        mainHandler.postDelayed(refreshRunnable, 300);
    }

    private Handler mainHandler;
    /**
     * Kept in one field so the same instance can be posted from attach and onGiftUIShow and
     * cancelled with removeCallbacks in onDestroy.
     */
    private Runnable refreshRunnable = new Runnable() {

        @Override
        public void run() {
            refreshProgress();
        }
    };

    /**
     * Does nothing for logged-out users. Otherwise it may play the level-up animation (once per
     * arming of levelUpAnimPlayed), then the daily progress fill for nobles, then the one-time
     * promotion medal.
     */
    private void refreshProgress() {
        boolean isLogined = CoreManager.getAuthCore().isLogined();
        if (!isLogined) {
            return;
        }

        if (isNoble() && EntIdentity.myIdentity.upgradeFlag > 0 && !levelUpAnimPlayed) {
            // Set before the animation starts so that a later refresh, such as the one posted when
            // the panel reopens, does not replay it; leaveCurrentChannel and onNobelGrowupCardRsp
            // re-arm it.
            this.levelUpAnimPlayed = true;
            MLogger.debug(this, "play honour level upgrade anim");
            // 刷新荣誉升级动画效果
            playLevelUpAnimation();
        }
        if (isNoble()) {
            UidPref uidPref  = UidPref.forUid(CoreManager.getAuthCore().getUserId());
            String value = uidPref.getString(NOBLE_DAY_FIRST_KEY, "");
            // When the stored value is missing or is another day's string, the fill animates and
            // today's string is stored, so a second panel open on the same day finds equal strings
            // and skips it.
            String date = TimeUtils.formatTime(System.currentTimeMillis(), "year-mon-day");
            if (!date.equals(value)) {
                createProgressAnimator(nobleProgress).start();
                uidPref.put(NOBLE_DAY_FIRST_KEY, date);
            }
        }
        showNobleTipsIfNeeded();
    }

    /**
     * Cancels the pending refresh and removes the medal view. Once component is null, the click
     * listeners and the honour and growup handlers return early.
     */
    public void onDestroy() {
        CoreManager.removeClient(this);
        if (mainHandler != null) mainHandler.removeCallbacks(refreshRunnable);
        if (container != null) {
            container.removeView(effectView);
        }
        effectController = null;
        this.effectView = null;
        this.mainHandler = null;
        this.component = null;
        this.effectPlaying = false;
        if (firstRechargeController != null) {
            firstRechargeController.onDestroy();
        }
    }

    /**
     * Shows the promotion medal at most once per uid: it needs showUpgradeTips on the identity and
     * an unset isCloseNobleTips preference, and it sets that preference right after showing. It
     * then asks NobleService to query the honour data again.
     */
    private void showNobleTipsIfNeeded() {
        if (EntIdentity.myIdentity.showUpgradeTips) {

            long userId = CoreManager.getAuthCore().getUserId();
            UidPref uidPref = UidPref.forUid(userId);
            boolean isCloseNobleTips = uidPref.getBoolean("isCloseNobleTips", false);
            if (!isCloseNobleTips) {
                int level = EntIdentity.myIdentity.nobleType;
                // Only the icon's left edge in window coordinates is used, as the medal's
                // horizontal offset; the top is always passed as 0.
                Rect rect = ViewUtils.locateViewInWindow(nobleIcon);
                showEffect("恭喜荣升" + EntIdentity.getNobleName(level), NobleIconResolver.getNobleIconForSize(level, 134),
                        rect.left, 0);
                uidPref.putBoolean("isCloseNobleTips", true);
                CoreManager.getCore(NobleService.class).queryNobleHonor(userId);
            }
        }
    }

    /**
     * Guards the level-up animation so it plays once until re-armed; package-visible, unlike the
     * other flags.
     */
    boolean levelUpAnimPlayed = false;

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void leaveCurrentChannel(ChannelInfo channelInfo) {
        // 离开频道后需要重置动画状态
        this.levelUpAnimPlayed = false;
    }

    /**
     * Plays in sequence: the 1000 ms progress fill, a 500 ms pop-in of icon, level and tip (the
     * tip switches to the congratulation text as it starts), a 500 ms hold, a 200 ms tip fade-out
     * and a 200 ms fade-in with the state text, about 2.4 s in all.
     */
    private void playLevelUpAnimation() {
        // 图标动画
        AnimatorSet iconAnim = new AnimatorSet();
        iconAnim.playTogether(
                popIn(nobleIcon, null),
                popIn(nobleLevelText, null),
                popIn(nobleTipText, new GiftLevelUpFragment.EmptyAnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        nobleTipText.setText("恭喜你成功升级!");
                        nobleTipText.setTextColor(Color.parseColor("#9A6032"));
                    }
                })
        );

        // Has no target and no update listener; it only fills a 500 ms pause in the sequence so
        // the congratulation text stays readable.
        ValueAnimator holdAnimator = ObjectAnimator.ofInt(new int[]{0, 100});
        holdAnimator.setDuration(500);

        AnimatorSet iconAndWordsAnimatorSet = new AnimatorSet();
        iconAndWordsAnimatorSet.playSequentially(
                createProgressAnimator(nobleProgress),
                // 图标放大动画
                iconAnim,
                holdAnimator,
                fadeOut(nobleTipText),  // 隐藏说明文字
                fadeIn(nobleTipText, new GiftLevelUpFragment.EmptyAnimatorListener() { // 显示状态文字
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // cappedState 1 selects the monthly-cap text; otherwise the full-level or
                        // gift-to-upgrade text is shown.
                        updateTipText(EntIdentity.myIdentity.cappedState == 1);
                        nobleTipText.setTextColor(Color.parseColor("#999999"));
                    }
                })
        );
        iconAndWordsAnimatorSet.start();
    }

    /**
     * 200 ms alpha ramp from 0 to 1; the optional listener lets a caller change the text just as
     * the view reappears.
     */
    private Animator fadeIn(View view, Animator.AnimatorListener listener) {
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f);
        if (listener != null) {
            fadeIn.addListener(listener);
        }
        fadeIn.setDuration(200);
        return fadeIn;
    }

    private Animator fadeOut(View view) {
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f);
        fadeOut.setDuration(200);
        return fadeOut;
    }

    /**
     * Fades from 0.1 to full alpha while shrinking from 1.5x to normal size over 500 ms; a
     * listener attached to the set fires once for the group, not per property.
     */
    private Animator popIn(View icon, Animator.AnimatorListener listener) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(icon, "alpha", 0.1f, 1),
                ObjectAnimator.ofFloat(icon, "scaleX", 1.5f, 1),
                ObjectAnimator.ofFloat(icon, "scaleY", 1.5f, 1)
        );
        animatorSet.setDuration(500);
        if (listener != null) {
            animatorSet.addListener(listener);
        }
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        return animatorSet;
    }

    /**
     * current and total are read from myIdentity when the animator is built, not when it starts.
     * The fraction goes 0 to 1 over 1000 ms; for honour 150, base 100 and next 300, current is 50
     * and total 200, so the bar reaches 25, passing 12 at the halfway point.
     */
    private Animator createProgressAnimator(TextSeekBar progress) {
        final long current = EntIdentity.myIdentity.honourValue - EntIdentity.myIdentity.levelBaseValue;
        final long total = EntIdentity.myIdentity.nextLevelValue - EntIdentity.myIdentity.levelBaseValue;

        // 进度条0点动画
        final TextSeekBar progressBar = progress;
        // setMax runs at build time, before the animator starts, so the percentage values set
        // later line up with the bar.
        progressBar.setMax(100);
        ValueAnimator valueAnimator = ObjectAnimator.ofFloat(0, 1.0f);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float v = (Float) animation.getAnimatedValue();
                progressBar.setProgress((int) (v * current * 100.0F / total));
            }
        });
        valueAnimator.setDuration(1000);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        return valueAnimator;
    }

    /**
     * Re-renders and posts refreshProgress again, so the daily, level-up and medal checks rerun
     * each time the panel opens.
     */
    @CoreEvent(clientClass = IGiftUIListener.class)
    public void onGiftUIShow() {
        giftUiShown = true;
        refreshNobleView();
        mainHandler.postDelayed(refreshRunnable, 300);
    }

    /**
     * The medal view is removed only when a controller exists; effectPlaying is cleared either way
     * so the next showEffect can play.
     */
    @CoreEvent(clientClass = IGiftUIListener.class)
    public void onGiftUIHide() {
        giftUiShown = false;
        if (effectController != null) {
            container.removeView(effectView);
            effectView = null;
            effectController = null;
        }
        effectPlaying = false;
    }

    /**
     * On first use it inflates the medal layout as a full-width, 200dp-tall child placed above
     * star_task, which needs RelativeLayout parameters in container, and hooks the end listener
     * that clears effectPlaying. Calls made while a medal is playing return without effect.
     */
    private synchronized void showEffect(String text, int medalId, int left, int top) {
        if (effectController == null) {
            effectView = LayoutInflater.from(component.getActivity()).inflate(R.layout.gift_link_effect_layout, null);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtils.dip2px(component.getContext(), 200.0F));
            lp.addRule(RelativeLayout.ABOVE, R.id.star_task);
            container.addView(effectView, lp);
            effectController = new GiftMedalView(effectView, component.getContext());
            effectController.setEndListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    effectPlaying = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    effectPlaying = false;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
        if (effectPlaying) {
            return;
        }
        effectPlaying = true;
        // The ribbon drawable is loaded again on every show, since one controller instance is
        // reused until the panel hides.
        effectController.loadCaidaiImage(R.drawable.noble_caidai);
        effectController.setLeft(left);
        effectController.showMedal(text, medalId);
    }


    private boolean isNoble() {
        return EntIdentity.isNoble();
    }

    /**
     * Only events for the logged-in uid change the strip. The progress uses the event's honour and
     * next-level values against the cached levelBaseValue, while the level number comes from
     * myIdentity, not the event.
     */
    @CoreEvent(clientClass = IEntIdentityClient.class)
    public void onNobleHonourChanged(NobleProtocol.NobleHonourChangedEvent e) {
        if (!giftUiShown || component == null || component.getActivity() == null) {
            return;
        }
        if (e.uid.longValue() == CoreManager.getAuthCore().getUserId()) {
            updateProgress(e.honourValue.longValue() - EntIdentity.myIdentity.levelBaseValue,
                    e.nextLevelValue.longValue() - EntIdentity.myIdentity.levelBaseValue);
            updateLevel((int) (EntIdentity.myIdentity.honourLevel));
        }
    }

    /**
     * Re-arms the level-up animation before the visibility check, so a hidden panel still plays it
     * at the next refreshProgress; the re-render itself does not play it.
     */
    @CoreEvent(clientClass = IEntIdentityClient.class)
    public void onNobelGrowupCardRsp(NobleProtocol.NobleGrowupCardRsp rsp) {
        if (EntIdentity.myIdentity.upgradeFlag > 0) {
            this.levelUpAnimPlayed = false;
        }
        if (!giftUiShown || component == null || component.getActivity() == null) {
            return;
        }
        refreshNobleView();
    }

    /**
     * Capped progress gets its own drawable and thumb. Otherwise only the thumb changes, to a
     * transparent ColorDrawable, leaving the progress drawable chosen by the caller.
     */
    private void updateProgressStyle(boolean fengding) {
        if (nobleProgress != null) {
            if (fengding) {
                nobleProgress.setProgressDrawable(component.getResources().getDrawable(
                        R.drawable.bg_noble_progress_fengding));
                nobleProgress.setThumb(component.getResources().getDrawable(
                        R.drawable.noble_honor_progress_thumble));
            } else {
                Drawable progressbar = new ColorDrawable(0);
                nobleProgress.setThumb(progressbar);
            }
        }
    }

    /**
     * The cap text wins over the full-level text; level 30 counts as the top level here and in
     * updateLevel.
     */
    private void updateTipText(boolean fengding) {
        if (nobleTipText != null) {
            if (fengding) {
                nobleTipText.setText("本月荣耀值已封顶");
            } else {
                if (EntIdentity.myIdentity.honourLevel == 30) {
                    nobleTipText.setText("恭喜，您已满级");
                } else {
                    nobleTipText.setText("送礼物可升级!");
                }
            }
        }
    }

    /**
     * Renders one of three states: not a noble (only the open-noble text shows), an expired noble
     * (grey style, taps lead to renewal) or an active noble (normal style with an expiry
     * countdown).
     */
    private void refreshNobleView() {
        boolean isNoble = isNoble();
        if (isNoble) {
            nobleLayout.setVisibility(View.VISIBLE);
            notNobleText.setVisibility(View.GONE);
            nobleIcon.setImageResource(NobleIconResolver.getNobleIcon(EntIdentity.myIdentity.nobleType));
            updateLevel((int) EntIdentity.myIdentity.honourLevel);

            if (EntIdentity.isExpired()) {
                nobleTipText.setText("已过期,立即续费");
                nobleTipText.setTextColor(0xFFFF3B30);
                nobleTipText.setOnClickListener(openNobleClickListener);
                nobleProgress.setProgressDrawable(component.getResources().getDrawable(
                        R.drawable.bg_noble_progress_disable));
                nobleLevelText.setBackgroundResource(R.drawable.gift_noble_lv_bg_1);
                nobleLevelText.setTextColor(0xFF999999);

                // A saturation of 0 turns the icon greyscale to mark the expired state.
                ColorMatrix cm = new ColorMatrix();
                float saturation = 0.0F;
                cm.setSaturation(saturation);

                ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(cm);
                nobleIcon.setColorFilter(colorMatrixColorFilter);
                nobleIcon.setOnClickListener(nobleCenterClickListener);
                nobleLevelText.setOnClickListener(nobleCenterClickListener);

                nobleProgress.setOnClickListener(nobleCenterClickListener);
                nobleProgress.setThumb(new ColorDrawable(0));
                nobleTipText.setOnClickListener(openNobleClickListener);
            } else {
                // Seconds left before the noble status expires; it drives the countdown text
                // below.
                long expireValue = EntIdentity.myIdentity.expireSeconds;
                nobleIcon.setColorFilter(null);
                nobleLevelText.setTextColor(0xFF946506);
                nobleLevelText.setBackgroundResource(R.drawable.gift_noble_lv_bg);
                nobleProgress.setProgressDrawable(component.getResources().getDrawable(
                        R.drawable.bg_noble_progress_normal));
                updateProgress(
                        EntIdentity.myIdentity.honourValue - EntIdentity.myIdentity.levelBaseValue,
                        EntIdentity.myIdentity.nextLevelValue - EntIdentity.myIdentity.levelBaseValue);

                // Each band covers one day of 86400 s. For example, 200000 s falls between 172800
                // and 259200, so the two-days text shows; more than 345600 s shows the normal gift
                // hint instead.
                if (expireValue <= (4 * 24) * 3600) {
                    String text = "";
                    if (expireValue > (3 * 24) * 3600 && expireValue <= (4 * 24) * 3600) {
                        text = "3天后过期,去续费";
                    } else if (expireValue > (2 * 24) * 3600 && expireValue <= (3 * 24) * 3600) {
                        text = "2天后过期,去续费";
                    } else if (expireValue > (1 * 24) * 3600 && expireValue <= (2 * 24) * 3600) {
                        text = "1天后过期,去续费";
                    } else if (expireValue > 0 && expireValue <= (1 * 24) * 3600) {
                        text = "今天过期,去续费";
                    }
                    nobleTipText.setText(text);
                    nobleTipText.setTextColor(0xFFFF3B30);
                    nobleTipText.setOnClickListener(openNobleClickListener);
                } else {
                    nobleTipText.setText("送礼可升级!");
                    nobleTipText.setTextColor(0xFF999999);
                    nobleTipText.setOnClickListener(nobleCenterClickListener);
                }

                nobleIcon.setOnClickListener(nobleCenterClickListener);
                nobleLevelText.setOnClickListener(nobleCenterClickListener);

                nobleProgress.setOnClickListener(nobleCenterClickListener);
                // Runs after the expiry branch, so its text replaces the one set above, while the
                // colour and click listener set there stay.
                updateTipText(EntIdentity.myIdentity.cappedState == 1);
                updateProgressStyle(EntIdentity.myIdentity.cappedState == 1);
            }
        } else {
            nobleLayout.setVisibility(View.GONE);
            notNobleText.setVisibility(View.VISIBLE);

            // A new listener replaces the old one on every refresh. It reports event 0005, then
            // opens the noble page when logged in or shows the login dialog otherwise.
            notNobleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (component == null || component.getActivity() == null) {
                        return;
                    }
                    MLogger.debug(this, "noble open statistics 5");
                    CoreManager.getCore(StatisticApi.class).reportObjectStat(
                            CoreManager.getCore(IAuthCore.class).getUserId(), "51010", "0005",
                            statisticProperty);
                    final boolean isLogined = CoreManager.getAuthCore().isLogined();
                    if (isLogined) {
                        openNoblePage();
                    } else {
                        CoreApiManager.getInstance().getApi(BaseFragmentApi.class).showLoginDialogWithText(component.getActivity(), "登录后才能使用该功能");
                    }
                }
            });
        }
    }

    /**
     * Reports 0008 for an expired noble and 0007 otherwise, then opens the same noble page either
     * way.
     */
    private View.OnClickListener openNobleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (component == null || component.getActivity() == null) {
                return;
            }
            if (EntIdentity.isExpired()) {
                CoreManager.getCore(StatisticApi.class).reportObjectStat(
                        CoreManager.getCore(IAuthCore.class).getUserId(), "51010", "0008",
                        statisticProperty);
            } else {
                CoreManager.getCore(StatisticApi.class).reportObjectStat(
                        CoreManager.getCore(IAuthCore.class).getUserId(), "51010", "0007",
                        statisticProperty);
            }
            openNoblePage();
        }
    };

    /**
     * Reports 0006, then opens the noble center web page with the current top mic, channel ids and
     * uid, only when a navigation API is registered.
     */
    private View.OnClickListener nobleCenterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (component == null || component.getActivity() == null) {
                return;
            }
            MLogger.debug(this, "noble center statistics 6");
            CoreManager.getCore(StatisticApi.class).reportObjectStat(
                    CoreManager.getCore(IAuthCore.class).getUserId(), "51010", "0006",
                    statisticProperty);

            if (CoreApiManager.getInstance().getApi(NavigationUtilApi.class) != null) {
                CoreApiManager.getInstance().getApi(NavigationUtilApi.class).toJSSupportedWebView(component.getActivity(), EntIdentity.getWebUrl(
                        EntIdentity.WebEntry.noble_center,
                        CoreManager.getChannelController().getCurrentTopMicId(),
                        CoreManager.getChannelController().getCurrentChannelInfo().topSid,
                        CoreManager.getChannelController().getCurrentChannelInfo().subSid,
                        CoreManager.getAuthCore().getUserId()
                ));
            }
        }
    };

    /**
     * Uses the open_noble entry when shouldOpenNoble is true or nobleType is 0 or less, and
     * channelNobleRecharge only for an existing noble type that should not reopen.
     */
    private void openNoblePage() {

        boolean isNoble = EntIdentity.shouldOpenNoble();
        EntIdentity.WebEntry entry = isNoble ?
                EntIdentity.WebEntry.open_noble : EntIdentity.WebEntry.channelNobleRecharge;
        long nobleId = EntIdentity.myIdentity.nobleType;
        if (nobleId <= 0) {
            entry = EntIdentity.WebEntry.open_noble;
        }

        String url = EntIdentity.getWebUrl(entry,
                CoreManager.getChannelController().getCurrentTopMicId(),
                CoreManager.getChannelController().getCurrentChannelInfo().topSid,
                CoreManager.getChannelController().getCurrentChannelInfo().subSid,
                CoreManager.getAuthCore().getUserId()
        );
        if (CoreApiManager.getInstance().getApi(NavigationUtilApi.class) != null) {
            CoreApiManager.getInstance().getApi(NavigationUtilApi.class).toJSSupportedWebView(component.getActivity(), url);
        }
    }

    /**
     * The bar shows the next level and the badge the current one, so level 12 gives 13 and 12. At
     * level 30 both show 30 and the tip reads full level.
     */
    private void updateLevel(int level) {
        if (level == 30)
            nobleTipText.setText("恭喜，您已满级");
        if (level != 30)
            nobleProgress.setText("" + (level + 1));
        else
            nobleProgress.setText("" + (level));
        nobleLevelText.setText("" + level);
    }

    /**
     * Integer percentage computed in long arithmetic: current 50 and total 200 give 25. A total of
     * 0 or less shows a full bar.
     */
    private void updateProgress(long current, long total) {
        nobleProgress.setMax(100);
        if (total <= 0) {
            nobleProgress.setProgress(100);
        } else {
            nobleProgress.setProgress((int) (current * 100 / total));
        }
    }

    /**
     * Capped progress always gets common_color_11; otherwise nobles get that colour and non-nobles
     * a transparent background.
     */
    private void updateBackground(boolean fengding) {
        if (!fengding) {
            starTaskContainer.setBackgroundColor(component.getResources().getColor(
                    isNoble() ? R.color.common_color_11 : R.color.transparent));
        } else {
            starTaskContainer.setBackgroundColor(component.getResources().getColor(
                    R.color.common_color_11));
        }
    }
}
