/*
 * Watches stream-light gift events from other users and counts repeats of one gift type. When
 * enough repeats arrive and the combo cooldown has passed, it slides in a quick-send gift button
 * with track, oval glow, shake and looping flame animations. Tapping the button sends one of that
 * gift to the latest recipient, but only if that recipient holds the top mic. A posted
 * hideRunnable animates the button out, shows a one-time exit tip and calls reset(). reset() also
 * runs on channel leave, kick-off and destroy, and clears guidInfo, the animators and the pending
 * hide callback.
 */
package com.yy.mobile.ui.gift.guid;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Property;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.RelativeLayout;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.gift.GiftSender;
import com.yy.mobile.ui.gift.IGiftUIListener;
import com.yy.mobile.ui.gift.core.GiftIconCoreApi;
import com.yy.mobile.ui.streamlight.core.IStreamLightClient;
import com.yy.mobile.ui.utils.AnimatorEndAdapter;
import com.yy.mobile.ui.utils.BaseViewFragment;
import com.yy.mobile.ui.utils.DensityUtils;
import com.yy.mobile.ui.utils.ViewUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.UidPref;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.gift.GiftConfigParser;
import com.garvato.core.gift.GiftContainer;
import com.garvato.core.gift.GiftCoreImpl;
import com.garvato.core.gift.GiftProtocol;
import com.garvato.core.gift.IGiftClient;
import com.garvato.core.gift.IGiftCore;
import com.garvato.core.songchoose.SongChooseCore;
import com.garvato.core.statistic.StatisticApi;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import static android.widget.RelativeLayout.ALIGN_PARENT_BOTTOM;
import static android.widget.RelativeLayout.ALIGN_PARENT_LEFT;
import static android.widget.RelativeLayout.ALIGN_PARENT_RIGHT;

/**
 * 频道主界面礼物引导
 */
public class GiftGuidFragment extends BaseViewFragment implements View.OnClickListener{
    /**
     * Window for chaining repeats, measured from the previous counted event; a gift arriving 5000
     * ms or more after it restarts the count at 1.
     */
    static final int INTERVAL_MS = 5000;
    /**
     * Per-user preference counter; showTips stops once it reaches 3.
     */
    static final String TIPS_COUNT_KEY = "gift_guid_tips_count";
    /**
     * Per-user preference flag, so showExitPopup displays its tip at most once per user.
     */
    static final String EXIT_SHOWN_KEY = "pref_scene_gift_exit";
    /**
     * Extra key set to "1" on sends made from this button, so onSendPaidGiftExtend can tell them
     * apart from other gift responses.
     */
    static final String SEND_FROM_GUID_KEY = "send_gift_from_guid";
    /**
     * Delay before hideRunnable runs, restarted on each show and on each successful guide send.
     */
    static final int AUTO_HIDE_DELAY_MS = 10000;
    /**
     * 3 * 60 * 1000 = 180000 ms, used once after a retry response code.
     */
    static final int LONG_HIDE_DELAY_MS = 3 * 60 * 1000;
    /**
     * Repeats forever once started. Whether it is running also picks the oval's bottom margin in
     * onOrientationChanged.
     */
    Animator flameAnimator;
    /**
     * Reused across shows; its old listeners are removed before the new child animators are
     * attached.
     */
    AnimatorSet showAnimatorSet;

    /**
     * Created and added to the container only when that container is a RelativeLayout; reset() and
     * the animations dereference it.
     */
    OvalView ovalView;
    /**
     * Null means no counting has started yet. showGuid and the click send both require it, and
     * reset() sets it back to null.
     */
    GuidInfo guidInfo;
    GiftGuidTip tipsPopup;
    SceneGiftExitTip exitPopup;
    RecycleImageView giftIcon;
    TrackView trackView;
    RelativeLayout giftLayout;
    /**
     * Guide limits and switches taken from the gift core. While it is null, playStreamLightInfo
     * ignores every event and onClick skips the count update.
     */
    GiftCoreImpl.GiftGuildInfo guidConfig;
    /**
     * Slide distance in pixels, loaded in onViewCreated; the slide-in animation starts from this
     * offset.
     */
    int translateX = 0;
    /**
     * Allows only one long hide delay per retry response, until a successful send sets it back to
     * true.
     */
    private boolean retryAllowed = true;

    @Override
    protected void onCreatePrepare(Bundle savedInstanceState) {
        // The fragment starts hidden; show() makes it visible only after a guide is triggered.
        initHidden = true;
        guidConfig = CoreManager.getCore(IGiftCore.class).getComboState();
        // When no combo state is cached and the user is logged in, the core is asked to update its
        // counts with zeros.
        if (guidConfig == null && CoreManager.getAuthCore().isLogined()) {
            CoreManager.getCore(IGiftCore.class).updateGiftCount(0, 0, 0);
        }
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The oval is added straight into the container as a sibling of the inflated content, so
        // it can glow behind the gift icon; this happens before inflation.
        addOvalView(container);
        return inflater.inflate(R.layout.layout_gift_guid, container, false);
    }

    @Override
    protected void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        giftIcon = (RecycleImageView) findViewById(R.id.gift_icon);
        trackView = (TrackView) findViewById(R.id.track_view);
        giftLayout = (RelativeLayout)findViewById(R.id.gift_layout);
        giftLayout.setOnClickListener(this);
        // translateX must be loaded before any slide animation runs, because createSlideInAnimator
        // reads it.
        translateX = getActivity().getResources().getDimensionPixelOffset(R.dimen.gift_guid_translate);
        // Applies the layout for the current orientation once at start, since onOrientationChanged
        // otherwise runs only on rotation.
        onOrientationChanged(isLandScape());
        // Paired with the destory() call in onDestroy.
        GiftSender.init(getActivity());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs before the popups are destroyed, to stop the flame animator and cancel any pending
        // hide.
        reset();
        if (tipsPopup != null) {
            tipsPopup.destroy();
        }
        if (exitPopup != null) {
            exitPopup.destroy();
        }
        if (GiftSender.hasInstance()) {
            GiftSender.getInstance().destory();
        }
    }

    /**
     * 添加礼物图片的外围动画View
     */
    private void addOvalView(ViewGroup container) {
        // Landscape places the oval 10 dp from the right and 46 dp above the icon bounds' bottom.
        // Portrait places it 46 dp left of the icon bounds' right and 8 dp from the bottom.
        if (container instanceof RelativeLayout) {
            RelativeLayout containerLayout = (RelativeLayout) container;
            ovalView = new OvalView(getActivity());
            int height = getActivity().getResources().getDimensionPixelOffset(R.dimen.gift_guid_height);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(height, height);
            Rect iconBounds = CoreManager.getCore(GiftIconCoreApi.class).getIconBounds();
            if (isLandScape()) {
                params.rightMargin = DensityUtils.dip2px(getActivity(), 10);
                params.bottomMargin = iconBounds.bottom + DensityUtils.dip2px(getActivity(), 46);
                params.addRule(ALIGN_PARENT_RIGHT);
                params.addRule(ALIGN_PARENT_BOTTOM);
            } else {
                params.addRule(ALIGN_PARENT_BOTTOM);
                params.addRule(ALIGN_PARENT_RIGHT);
                params.rightMargin = iconBounds.right + DensityUtils.dip2px(getActivity(), 46);
                params.bottomMargin = DensityUtils.dip2px(getActivity(), 8);
            }
            containerLayout.addView(ovalView, params);
        }
    }

    @Override
    protected void onOrientationChanged(boolean isLandscape) {
        super.onOrientationChanged(isLandscape);
        if (tipsPopup != null) {
            tipsPopup.notifyOrientationChanged(isLandscape);
        }
        if (exitPopup != null) {
            exitPopup.onOrientationChanged(isLandscape);
        }
        // Skipped until the content view exists and sits in a RelativeLayout, because every branch
        // below writes RelativeLayout params.
        if (contentView != null && contentView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            // Landscape slides along Y and portrait along X, so the translation left on the axis
            // used before rotation is reset to zero.
            if (isLandScape()) {
                giftLayout.setTranslationX(0);
                ovalView.setTranslationX(0);
            } else {
                giftLayout.setTranslationY(0);
                ovalView.setTranslationY(0);
            }
            trackView.setLandscape(isLandscape);
            // Square layout params for giftLayout, gift_guid_height on each side; only the
            // portrait branch gives them a rule.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    getActivity().getResources().getDimensionPixelOffset(R.dimen.gift_guid_height),
                    getActivity().getResources().getDimensionPixelOffset(R.dimen.gift_guid_height));
            RelativeLayout.LayoutParams ovalViewParams = new RelativeLayout.LayoutParams(
                    getActivity().getResources().getDimensionPixelOffset(R.dimen.gift_guid_height),
                    getActivity().getResources().getDimensionPixelOffset(R.dimen.gift_guid_height));
            Rect iconBounds = CoreManager.getCore(GiftIconCoreApi.class).getIconBounds();
            RelativeLayout.LayoutParams trackParams;
            RelativeLayout.LayoutParams contentParams;

            // Landscape uses a vertical strip: content is height wide and width tall, and the
            // track is translate tall, 18 dp from the top.
            if (isLandscape) {
                contentParams = new RelativeLayout.LayoutParams(
                        getActivity().getResources().getDimensionPixelOffset(R.dimen.gift_guid_height),
                        getActivity().getResources().getDimensionPixelOffset(R.dimen.gift_guid_width));

                trackParams = new RelativeLayout.LayoutParams(
                        getActivity().getResources().getDimensionPixelOffset(R.dimen.gift_guid_height),
                        getActivity().getResources().getDimensionPixelOffset(R.dimen.gift_guid_translate));

                ovalViewParams.rightMargin = iconBounds.right;
                // 51 dp while the flame runs and 46 dp otherwise, the same values the flame
                // animator's start and end listeners set.
                ovalViewParams.bottomMargin = (flameAnimator != null && flameAnimator.isRunning())? iconBounds.bottom + DensityUtils.dip2px(getActivity(), 51) :
                        iconBounds.bottom + DensityUtils.dip2px(getActivity(), 46);
                ovalViewParams.addRule(ALIGN_PARENT_RIGHT);
                ovalViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                trackParams.topMargin = DensityUtils.dip2px(getActivity(), 18);

                contentParams.rightMargin = iconBounds.right;
                contentParams.bottomMargin = iconBounds.bottom + DensityUtils.dip2px(getActivity(), 18);
                contentParams.addRule(ALIGN_PARENT_RIGHT);
                contentParams.addRule(ALIGN_PARENT_BOTTOM);
            } else {
                contentParams = new RelativeLayout.LayoutParams(
                        getActivity().getResources().getDimensionPixelOffset(R.dimen.gift_guid_width),
                        getActivity().getResources().getDimensionPixelOffset(R.dimen.gift_guid_height));

                trackParams = new RelativeLayout.LayoutParams(
                        getActivity().getResources().getDimensionPixelOffset(R.dimen.gift_guid_translate),
                        getActivity().getResources().getDimensionPixelOffset(R.dimen.gift_guid_height));

                trackParams.leftMargin = DensityUtils.dip2px(getActivity(), 18);

                ovalViewParams.rightMargin = iconBounds.right + getActivity().getResources().
                        getDimensionPixelOffset(R.dimen.gift_guid_translate);
                // 13 dp while the flame runs; otherwise the oval sits at the icon bounds' bottom.
                ovalViewParams.bottomMargin = (flameAnimator != null && flameAnimator.isRunning())?
                        DensityUtils.dip2px(getActivity(), 13) :
                        iconBounds.bottom;
                ovalViewParams.addRule(ALIGN_PARENT_BOTTOM);
                ovalViewParams.addRule(ALIGN_PARENT_RIGHT);

                params.addRule(ALIGN_PARENT_LEFT);
                contentParams.rightMargin = iconBounds.right + DensityUtils.dip2px(getActivity(), 18);
                contentParams.bottomMargin = iconBounds.bottom;
                contentParams.addRule(ALIGN_PARENT_BOTTOM);
                contentParams.addRule(ALIGN_PARENT_RIGHT);
            }
            // All four views get fresh params, so margins changed by the animations are replaced
            // here.
            contentView.setLayoutParams(contentParams);
            trackView.setLayoutParams(trackParams);
            giftLayout.setLayoutParams(params);
            ovalView.setLayoutParams(ovalViewParams);
        }
    }

    @CoreEvent(clientClass = IStreamLightClient.class)
    public void playStreamLightInfo(GiftContainer.GiftItem giftItem){
        // Any of these ends the event without counting: no item, no config, business switch off,
        // icon hidden, a gift type unknown to the parser, the guide already showing, or song
        // choosing enabled.
        if (giftItem == null || guidConfig == null || guidConfig.businessSwitch == 0 ||
                !CoreManager.getCore(GiftIconCoreApi.class).isIconVisible()
                || GiftConfigParser.getInstance().getGiftItem(giftItem.type) == null ||
                !isHidden()
                // 点歌功能开启，则隐藏礼物引导
                || (null != CoreManager.getCore(SongChooseCore.class) && CoreManager.getCore(SongChooseCore.class).isSongChooseEnabled())) {
            return;
        }
        // A user id of zero or below is treated as not logged in.
        long uid = CoreManager.getAuthCore().getUserId();
        if (uid <= 0) {
            MLogger.debug(this, "is not login");
            return;
        }
        // Once counting has started, the daily and total-days limits stop it. The very first
        // event, with guidInfo still null, skips this check.
        if (guidInfo != null && (guidConfig.guideDays > guidConfig.maxGuideDays ||
                guidConfig.curDayGuides >= guidConfig.maxDailyGuides)) {
            return;
        }
        MLogger.debug(this, "playStreamLightInfo giftGuildInfo=" + giftItem);
        // Gifts the current user sent are never counted.
        if (giftItem.fromUid != uid) {
            long curTime = System.currentTimeMillis();
            // 第一次进来
            if (guidInfo == null) {
                guidInfo = new GuidInfo(curTime, giftItem.type);
                guidInfo.count++;
            } else if (curTime - guidInfo.lastTime < INTERVAL_MS) {
                MLogger.debug(this, "in the interval");
                // 在区间内
                if (guidInfo.id == giftItem.type) {
                    // id相同，则累加数字
                    guidInfo.count++;
                } else {
                    // id不同，则重新计数
                    MLogger.debug(this, "in the interval id recount");
                    guidInfo.id = giftItem.type;
                    guidInfo.count = 1;
                }
            } else {
                guidInfo.id = giftItem.type;
                guidInfo.count = 1;
            }
            // The window is measured from the last counted event, so a steady stream with gaps
            // under 5000 ms keeps one chain going.
            guidInfo.lastTime = curTime;
            // The icon and recipient come from the latest event, so the button sends to whoever
            // received the most recent gift.
            guidInfo.path = GiftConfigParser.getInstance().getGiftIconPath(giftItem.type);
            guidInfo.toUid = giftItem.toUid;
            // With effectNum 3, the third chained gift clears the count to 0. This happens even
            // when the cooldown below blocks the show.
            if (guidInfo.count >= guidConfig.effectNum) {
                // 达成条件，清空当前数字
                guidInfo.count = 0;
                // The core's combo timeout value is compared as a millisecond time. With intervalT
                // 60, the guide shows only once at least 60000 ms have passed.
                if (System.currentTimeMillis() - CoreManager.getCore(IGiftCore.class).getComboTimeout()
                        < guidConfig.intervalT * 1000) {
                    MLogger.info(this, "next guid time is not started");
                } else {
                    // Combo state is reset and the gift rank requested before the guide becomes
                    // visible.
                    CoreManager.getCore(IGiftCore.class).resetComboState();
                    CoreManager.getCore(IGiftCore.class).requestGiftRank(System.currentTimeMillis());
                    // 显示
                    showGuid();
                }
            }
        }
    }

    private void showGuid() {
        // A null giftIcon means the view has not been created yet.
        if (guidInfo == null || giftIcon == null) {
            return;
        }
        MLogger.info(this, "showGuid");
        CoreManager.getCore(StatisticApi.class).reportLiveItem(CoreManager.getAuthCore().getUserId(),
                "51702", "0001");
        // Falls back to the default gift drawable when the icon path cannot be loaded.
        ImageLoader.getInstance().loadImage(guidInfo.path, giftIcon, DecodeOptions.getSmallOptions(), R.drawable.ic_default_gift);
        show();
        // Removing the callback first keeps only one auto-hide pending, 10000 ms from now.
        getHandler().removeCallbacks(hideRunnable);
        getHandler().postDelayed(hideRunnable, AUTO_HIDE_DELAY_MS);
    }

    /**
     * 显示引导提示
     */
    private void showTips() {
        // The count is per user. The tip shows at most three times (counts 0, 1 and 2), and only
        // while combo mode is off.
        UidPref pref = UidPref.forUid(CoreManager.getAuthCore().getUserId());
        int count = pref.getInt(TIPS_COUNT_KEY, 0);
        if (count < 3) {
            if (!CoreManager.getCore(IGiftCore.class).isComboEnabled()) {
                // The first display creates the tip and attaches it to the content view's parent;
                // later calls reuse it.
                if (tipsPopup == null) {
                    tipsPopup = new GiftGuidTip();
                    tipsPopup.attach(getActivity());
                    tipsPopup.attachView(null, (ViewGroup)contentView.getParent());
                } else {
                    tipsPopup.show();
                }
                pref.putInt(TIPS_COUNT_KEY, count + 1);
            }
        }
    }

    private void showExitPopup() {
        UidPref pref = UidPref.forUid(CoreManager.getAuthCore().getUserId());
        boolean hasShown = pref.getBoolean(EXIT_SHOWN_KEY, false);
        // The flag is written right after the first display, so later hides skip the popup.
        if (!hasShown) {
            if (exitPopup == null) {
                exitPopup = new SceneGiftExitTip();
                exitPopup.attach(getActivity());
                exitPopup.attachView(null, (ViewGroup)contentView.getParent());
            } else {
                exitPopup.show();
            }
            pref.putBoolean(EXIT_SHOWN_KEY, true);
        }
    }

    @Override
    public void show() {
        // While combo mode is on, the guide is never shown.
        if (CoreManager.getCore(IGiftCore.class).isComboEnabled()) {
            return;
        }
        super.show();
        if (showAnimatorSet == null) {
            showAnimatorSet = new AnimatorSet();
        }
        showAnimatorSet.removeAllListeners();
        // Track and slide-in play together for 400 ms under an accelerating interpolator; the
        // slide's listener chains the rest.
        showAnimatorSet.playTogether(
                createTrackAnimator(trackView, 400, null),
                createSlideInAnimator(giftLayout, 400, new AnimatorEndAdapter() {
                    @Override
                    public void onAnimationStart(Animator anim) {
                        // Restores the oval's full alpha and scale, because the previous shake
                        // left it at alpha 0 and scale 1.3.
                        ovalView.animate().alpha(1);
                        ovalView.setVisibility(View.VISIBLE);
                        ovalView.animate().scaleX(1);
                        ovalView.animate().scaleY(1);
                    }

                    @Override
                    public void onAnimationEnd(Animator anim) {
                        // Combo mode may have started during the slide; if so, no shake, flame,
                        // tips or visibility notice follow.
                        if (CoreManager.getCore(IGiftCore.class).isComboEnabled()) {
                            // combo 开始了，不显示、不播放
                            return;
                        }
                        // Clears the slide's X offset on the oval, so the shake and flame start
                        // from its laid-out position.
                        ovalView.setTranslationX(0);
                        // Tips show only when the gift component is not visible.
                        if (!CoreManager.getCore(GiftIconCoreApi.class).isGiftComponentVisible()) {
                            showTips();
                        }
                        // The shake runs first, and its end starts the looping flame unless combo
                        // mode began in the meantime.
                        Animator animator = createShakeAnimator(ovalView, 400, new AnimatorEndAdapter() {
                            @Override
                            public void onAnimationEnd(Animator anim) {
                                MLogger.debug(this, "shake anim end!");
                                if (!CoreManager.getCore(IGiftCore.class).isComboEnabled()) {
                                    flameAnimator = createFlameAnimator(ovalView, 1000);
                                    flameAnimator.start();
                                }
                            }
                        });
                        animator.start();
                        // Listeners hear true here and false from hide().
                        CoreManager.notifyClients(IGiftUIListener.class, "onGiftQuickLayoutVisibilityChanged", true);
                    }
                })
        );
        showAnimatorSet.setInterpolator(new AccelerateInterpolator());
        showAnimatorSet.start();
    }

    @Override
    public void hide() {
        super.hide();
        CoreManager.notifyClients(IGiftUIListener.class, "onGiftQuickLayoutVisibilityChanged", false);
    }

    private Animator createTrackAnimator(View view, int duration, Animator.AnimatorListener listener) {
        AnimatorSet set = new AnimatorSet();
        // Shrinks the track's margin from 64 dp to 18 dp. The margin is top in landscape and left
        // in portrait, and requestLayout applies each step.
        ValueAnimator anim = ValueAnimator.ofInt(DensityUtils.dip2px(getActivity(),64), DensityUtils.dip2px(getActivity(),18));
        final RelativeLayout.LayoutParams trackParams = (RelativeLayout.LayoutParams) trackView.getLayoutParams();
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int height = (Integer)  animation.getAnimatedValue();
                if (isLandScape()) {
                    trackParams.topMargin = height;
                } else {
                    trackParams.leftMargin = height;
                }
                trackView.requestLayout();
            }
        });
        // Fades the yellow 0xFFDD00 track color from alpha 255 to 51, since 255 * 0.2 = 51.
        ValueAnimator alphaAnim = ValueAnimator.ofFloat(1f, 0.2f);
        alphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (float) animation.getAnimatedValue();
                trackView.setColor(Color.argb((int) (255 * alpha), 0xFF, 0xDD, 0));
            }
        });
        set.playTogether(anim, alphaAnim);
        set.setDuration(duration);
        if (listener != null) {
            set.addListener(listener);
        }
        return set;
    }

    private Animator createSlideInAnimator(View view, int duration, Animator.AnimatorListener listener) {
        AnimatorSet set = new AnimatorSet();
        // Translation is -value, so it runs from translateX to 0. With translateX 120, both views
        // move from 120 px right (or down in landscape) back to their place.
        ValueAnimator anim = ValueAnimator.ofInt(-translateX, 0);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                if (isLandScape()) {
                    giftLayout.setTranslationY(-value);
                    ovalView.setTranslationY(-value);
                } else {
                    giftLayout.setTranslationX(-value);
                    ovalView.setTranslationX(-value);
                }
            }
        });

        // Oval color alpha runs from 204 (0.8 * 255) to 127 (0.5 * 255, truncated by the int
        // cast).
        ValueAnimator alphaAnim = ValueAnimator.ofFloat(0.8f, 0.5f);
        alphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (float) animation.getAnimatedValue();
                ovalView.setColor(Color.argb((int) (255 * alpha), 0xFF, 0xDD, 0));
            }
        });
        set.playTogether(anim, alphaAnim);
        set.setDuration(duration);
        if (listener != null) {
            set.addListener(listener);
        }
        return set;
    }

    private Animator createShakeAnimator(View view, int duration, Animator.AnimatorListener listener) {
        AnimatorSet set = new AnimatorSet();

        // Offsets 4, -4, 2, -2 and 0 px at each fifth of the 400 ms, one step every 80 ms, give a
        // damped wobble.
        Keyframe keyframe1 = Keyframe.ofInt(0.2f, 4);
        Keyframe keyframe2 = Keyframe.ofInt(0.4f, -4);
        Keyframe keyframe3 = Keyframe.ofInt(0.6f, 2);
        Keyframe keyframe4 = Keyframe.ofInt(0.8f, -2);
        Keyframe keyframe5 = Keyframe.ofInt(1.0f, 0);
        // A custom "slide" property whose getter always returns 0 and whose setter writes
        // translation Y in landscape or X in portrait.
        PropertyValuesHolder pvh = PropertyValuesHolder.ofKeyframe(new Property<View, Integer>(Integer.class, "slide") {
            @Override
            public Integer get(View object) {
                return getSlide(object);
            }

            public Integer getSlide(View view) {
                return 0;
            }

            @Override
            public void set(View object, Integer value) {
                setSlide(object, value);
            }

            public void setSlide(View object, Integer value) {
                if (isLandScape()) {
                    object.setTranslationY(value);
                } else {
                    object.setTranslationX(value);
                }
            }
        }, keyframe1, keyframe2, keyframe3, keyframe4, keyframe5);
        // While giftLayout wobbles, the oval grows to 1.3 times its size and fades to alpha 0,
        // then the flame takes over.
        set.playTogether(
                ObjectAnimator.ofPropertyValuesHolder(giftLayout, pvh),
                ObjectAnimator.ofFloat(ovalView, "scaleX", 1, 1.3f),
                ObjectAnimator.ofFloat(ovalView, "scaleY", 1, 1.3f),
                ObjectAnimator.ofFloat(ovalView, "alpha", 1, 0)
        );

        set.setDuration(duration);
        if (listener != null) {
            set.addListener(listener);
        }
        return set;
    }

    private Animator createFlameAnimator(final View view, int duration) {
        // Steps the target's "backgroundRes" property, which ObjectAnimator resolves to a setter
        // of that name on the view, through flame drawables keyed at each fifth of the cycle.
        PropertyValuesHolder pvh = PropertyValuesHolder.ofKeyframe("backgroundRes",
                Keyframe.ofInt(0f, R.drawable.gift_guid_flame_1),
                Keyframe.ofInt(0.2f, R.drawable.gift_guid_flame_2),
                Keyframe.ofInt(0.4f, R.drawable.gift_guid_flame_3),
                Keyframe.ofInt(0.6f, R.drawable.gift_guid_flame_4),
                Keyframe.ofInt(0.8f, R.drawable.gift_guid_flame_5),
                Keyframe.ofInt(1f, R.drawable.gift_guid_flame_1));
        ValueAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, pvh);
        animator.setDuration(duration);
        // Restarts every 1000 ms until end() is called by hideRunnable or reset().
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addListener(new AnimatorEndAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // On start, the oval becomes 40 dp tall (0 if the activity is no longer valid) and
                // is raised to 51 dp above the icon bottom in landscape or 13 dp in portrait.
                // These match the margins onOrientationChanged uses while the flame runs.
                if (view != null && view.getLayoutParams() instanceof RelativeLayout.LayoutParams
                        && getActivity() != null) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
                    ovalView.setColor(0);
                    ovalView.animate().alpha(1);
                    ovalView.setVisibility(View.VISIBLE);
                    ovalView.setTranslationX(0);
                    if (checkActivityValid()) {
                        params.height = DensityUtils.dip2px(getActivity(), 40);
                    } else {
                        params.height = 0;
                    }
                    params.bottomMargin = isLandScape()?
                            CoreManager.getCore(GiftIconCoreApi.class).getIconBounds().bottom
                                    + DensityUtils.dip2px(getActivity(), 51)
                            : DensityUtils.dip2px(getActivity(), 13);
                    view.setLayoutParams(params);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (view != null && view.getLayoutParams() instanceof RelativeLayout.LayoutParams
                        && getActivity() != null) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
                    // On end, the half-alpha yellow color returns, the flame background is
                    // cleared, and the oval is hidden at 36 dp square.
                    ovalView.setColor(0x7FFFDD00);
                    // 清除背景
                    ViewUtils.setBackgroundCompat(ovalView, null);
                    ovalView.setVisibility(View.GONE);
                    params.height = params.width = DensityUtils.dip2px(getActivity(), 36);
                    // Restores the resting margins, 46 dp above the icon bottom in landscape or 8
                    // dp in portrait.
                    params.bottomMargin = isLandScape()?
                            CoreManager.getCore(GiftIconCoreApi.class).getIconBounds().bottom
                                    + DensityUtils.dip2px(getActivity(), 46)
                            : DensityUtils.dip2px(getActivity(), 8);
                    view.setLayoutParams(params);
                    MLogger.debug(this, "frame anim end");
                }
            }
        });
        return animator;
    }

    /**
     * 消失并重置
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            // Reverses the track animation, 18 dp back to 64 dp over 500 ms. giftLayout shifts by
            // the value minus 18 dp, so it moves from 0 out to 46 dp.
            ValueAnimator anim = ValueAnimator.ofInt(DensityUtils.dip2px(getActivity(),18),DensityUtils.dip2px(getActivity(),64));
            final RelativeLayout.LayoutParams trackParams = (RelativeLayout.LayoutParams) trackView.getLayoutParams();
            anim.setDuration(500);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The fragment may lose its activity mid-animation, and then the frame is
                    // skipped.
                    if (trackView == null  || getActivity() == null) {
                        return;
                    }
                    int height = (Integer)  animation.getAnimatedValue();
                    if (isLandScape()) {
                        giftLayout.setTranslationY(height - DensityUtils.dip2px(getActivity(),18));
                    } else {
                        giftLayout.setTranslationX(height - DensityUtils.dip2px(getActivity(),18));
                    }
                    if (isLandScape()) {
                        trackParams.topMargin = height;
                    } else {
                        trackParams.leftMargin = height;
                    }
                    trackView.requestLayout();
                }
            });
            anim.addListener(new AnimatorEndAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    ovalView.setVisibility(View.VISIBLE);
                    // end() comes before removeAllListeners, so the flame's end callback still
                    // runs and puts the oval back to its resting size and margins.
                    if (flameAnimator != null) {
                        flameAnimator.end();
                        flameAnimator.removeAllListeners();
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Once the slide-out finishes, the exit tip shows once, visibility listeners
                    // are notified, and all state is cleared.
                    showExitPopup();
                    hide();
                    reset();
                }
            });
            anim.setInterpolator(new AccelerateInterpolator());
            anim.start();
        }
    };

    /**
     * Clears the counting state and stops the flame, ending it before removing its listeners.
     * Detaches the show set's listeners and its children's, so an unfinished slide cannot start
     * the shake or flame. Cancels the pending hide and hides the oval, which must not be null
     * here.
     */
    public void reset() {
        guidInfo = null;
        if (flameAnimator != null) {
            flameAnimator.end();
            flameAnimator.removeAllListeners();
        }
        if (showAnimatorSet != null) {
            showAnimatorSet.removeAllListeners();
            Collection<Animator> collection = showAnimatorSet.getChildAnimations();
            for (Animator anim: collection) {
                anim.removeAllListeners();
            }
        }
        getHandler().removeCallbacks(hideRunnable);
        ovalView.setVisibility(View.GONE);
    }

    @CoreEvent(clientClass = IGiftUIListener.class)
    public void onHideGiftGuid() {
        // Animates out only when the guide is visible; otherwise the event is ignored.
        if (!isHidden()) {
            hideRunnable.run();
        }
    }

    @Override
    public void onClick(View v) {
        // Reports the click before any checks, so it is counted even when no gift is sent.
        CoreManager.getCore(StatisticApi.class).reportLiveItem(CoreManager.getAuthCore().getUserId(),
                "51702", "0002");
        // While within the allowed days, both the daily and days counters are set to 1 and pushed
        // to the core, with 1 as the first argument.
        if (guidConfig != null && guidConfig.guideDays <= guidConfig.maxGuideDays) {
            guidConfig.curDayGuides = 1;
            guidConfig.guideDays = 1;
            CoreManager.getCore(IGiftCore.class).updateGiftCount(1,
                    guidConfig.curDayGuides, guidConfig.guideDays);
        }
        // Sends one gift of the tracked type to the tracked recipient, tagged with the guide key.
        // This needs counting state, a passing network check and the recipient on the top mic.
        if (guidInfo != null && checkNetToast() && isTopMicGiftTarget(guidInfo.toUid)) {
            Map<String, String> extend = new HashMap<>();
            extend.put(SEND_FROM_GUID_KEY, "1");
            CoreManager.getCore(IGiftCore.class).onGiftSentWithExtra(guidInfo.id, guidInfo.toUid, 1, 1, extend);
            CoreManager.notifyClients(IGiftUIListener.class, "onClickSmallCombo");
        }
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void leaveCurrentChannel(ChannelInfo channelInfo) {
        hide();
        reset();
    }

    private boolean isTopMicGiftTarget(long uid) {
        // Shows a toast and blocks the send when the recipient is not the current top mic user.
        if (CoreManager.getCore(ChannelController.class).getCurrentTopMicId() != uid) {
            noticeToast("赠送的主播不在麦上");
            return false;
        }
        return true;
    }

    @CoreEvent(clientClass=IAuthClient.class)
    public void onKickOff(byte[] vkey, int reason) {
        hide();
        reset();
    }

    @CoreEvent(clientClass = IGiftClient.class)
    public void onSendPaidGiftExtend(int rescode, long toUid, int giftId, int giftNum, Map<String, String> extend) {
        // Only guide-tagged responses are handled.
        if (extend != null && "1".equals(extend.get(SEND_FROM_GUID_KEY))) {
            // A success code with a matching uid restarts the 10000 ms hide timer, re-enables
            // retry and reports the success.
            if (rescode == 0 && toUid == CoreManager.getAuthCore().getUserId()) {
                MLogger.info(this, "onSendPaidGiftExtend send guid gift succ! type=" + giftId);
                getHandler().removeCallbacks(hideRunnable);
                getHandler().postDelayed(hideRunnable, AUTO_HIDE_DELAY_MS);
                retryAllowed = true;
                CoreManager.getCore(StatisticApi.class).reportLiveItem(CoreManager.getAuthCore().getUserId(),
                        "51702", "0003");
            } else if (rescode == GiftProtocol.PSendGiftRsp.retryCode.intValue()
                    && toUid == CoreManager.getAuthCore().getUserId() && retryAllowed) {
                getHandler().removeCallbacks(hideRunnable);
                getHandler().postDelayed(hideRunnable, LONG_HIDE_DELAY_MS);
                retryAllowed = false;
            }
        }
    }

    /**
     * Counting state for one chain: the gift type, how many repeats, when the last one was
     * counted, plus the icon path and recipient taken from the latest event.
     */
    class GuidInfo {
        public GuidInfo(long time, int giftId) {
            lastTime = time;
            id = giftId;
        }
        long lastTime;
        long toUid;
        int count;
        String path;
        int id;
    }
}
