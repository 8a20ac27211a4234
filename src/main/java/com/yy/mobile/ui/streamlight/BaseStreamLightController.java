/*
 * Places two gift stream-light views on the video screen, one above the other, and feeds them
 * gifts from a cache supplied by the subclass. The constructor hooks giftListener into that cache.
 * The first onSingleItem call lazily builds both views, and later callbacks fill whichever areas
 * are free via showNextGift. Free or busy areas are tracked in areaStates, an array the controller
 * shares with both views. Vertical positions in dp are recomputed on rotation and gift-panel
 * changes by onOrientationChanges and updateLayoutPositions. deInit undoes the setup and drops
 * this controller from StreamLightControllerHolder.
 */
package com.yy.mobile.ui.streamlight;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.ui.gift.core.GiftIconCoreApi;
import com.yy.mobile.ui.meidabasicvideoview.MediaVideoViewSite;
import com.yy.mobile.ui.streamlight.effectAnimation.StreamLightView;
import com.yy.mobile.ui.streamlight.model.LiveStreamLightModel;
import com.yy.mobile.ui.streamlight.model.StreamLightModel;
import com.yy.mobile.ui.widget.comble.ComboGiftView;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.BaseFragmentApi;
import com.garvato.core.CoreManager;
import com.garvato.core.gift.GiftContainer;
import com.garvato.core.gift.IGiftCore;
import com.garvato.core.mobilelive.MobileLiveCore;
import com.garvato.core.pluginsconfig.PluginPropertyKey;
import com.garvato.core.pluginsconfig.PluginPropertyStore;

import java.util.HashMap;

/**
 * 流光控制器基类：管理上下两个流光位置
 */
public abstract class BaseStreamLightController implements StreamLightCallback {
    /**
     * Left margin in dp used in portrait, and also the portrait mask offset given to each view.
     */
    protected static final int DEFAULT_MARGIN = 5; //默认为 5
    /**
     * Extra bottom offset in dp applied when the gift component is showing in the normal case.
     */
    protected static final int DEFAULT_BOTTOM_OFFSET = 65; //没有LivePlayer 的偏移量;
    /**
     * Extra lift in dp for portrait multi-video layouts that are not broadcasting.
     */
    protected static final int VIDEO_BOTTOM_OFFSET = 75; //有LivePlayer 的偏移量;
    /**
     * Vertical gap in dp between the lower and upper stream light.
     */
    protected static final int OFFSET_STEP = 55;
    // VIP数字图片
    public static int[] comboVipNumbers = {
            R.drawable.combo_vip_0,
            R.drawable.combo_vip_1,
            R.drawable.combo_vip_2,
            R.drawable.combo_vip_3,
            R.drawable.combo_vip_4,
            R.drawable.combo_vip_5,
            R.drawable.combo_vip_6,
            R.drawable.combo_vip_7,
            R.drawable.combo_vip_8,
            R.drawable.combo_vip_9
    };

    // VIP加号图标
    public static int combo_plus = R.drawable.combo_vip_plus;
    /**
     * Digit drawables indexed by the digit value 0 to 9.
     */
    public static int[] whiteNumberDrawables = {
            R.drawable.streamlight_white_0,
            R.drawable.streamlight_white_1,
            R.drawable.streamlight_white_2,
            R.drawable.streamlight_white_3,
            R.drawable.streamlight_white_4,
            R.drawable.streamlight_white_5,
            R.drawable.streamlight_white_6,
            R.drawable.streamlight_white_7,
            R.drawable.streamlight_white_8,
            R.drawable.streamlight_white_9
    };

    /**
     * Digit drawables indexed by the digit value 0 to 9.
     */
    public static int[] vipNumberDrawables = {
            R.drawable.streamlight_vip_0,
            R.drawable.streamlight_vip_1,
            R.drawable.streamlight_vip_2,
            R.drawable.streamlight_vip_3,
            R.drawable.streamlight_vip_4,
            R.drawable.streamlight_vip_5,
            R.drawable.streamlight_vip_6,
            R.drawable.streamlight_vip_7,
            R.drawable.streamlight_vip_8,
            R.drawable.streamlight_vip_9
    };

    /**
     * Background drawables; index 0 has a resource here, unlike the two tables below.
     */
    public static int[] backgroundDrawables = {
            R.drawable.streamlight_0_bg,
            R.drawable.streamlight_1_bg,
            R.drawable.streamlight_2_bg,
            R.drawable.streamlight_3_bg,
            R.drawable.streamlight_4_bg,
            R.drawable.streamlight_5_bg,
            R.drawable.streamlight_6_bg
    };

    /**
     * Index 0 holds 0, meaning no drawable resource for that slot.
     */
    public static int[] lowPhoneBackgroundDrawables = {
            0,
            R.drawable.streamlight_low_phone_1_bg,
            R.drawable.streamlight_low_phone_2_bg,
            R.drawable.streamlight_low_phone_3_bg,
            R.drawable.streamlight_low_phone_4_bg,
            R.drawable.streamlight_low_phone_5_bg,
            R.drawable.streamlight_low_phone_6_bg
    };

    /**
     * Index 0 holds 0, meaning no drawable resource for that slot.
     */
    public static int[] effectDrawables = {
            0,
            R.drawable.streamlight_1_effect,
            R.drawable.streamlight_2_effect,
            R.drawable.streamlight_3_effect,
            R.drawable.streamlight_4_effect,
            R.drawable.streamlight_5_effect,
            R.drawable.streamlight_6_effect
    };

    protected Context context;
    protected MediaVideoViewSite videoView;
    protected int left = DEFAULT_MARGIN; // 距离左边偏移
    protected int bottom = 0;
    /**
     * Bottom in dp used for both views in landscape (plus OFFSET_STEP while broadcasting).
     */
    protected int landscapeBottom = 100;
    protected int videoMaskOffset = 58;
    /**
     * Starts at 41, the same value onOrientationChanges assigns for landscape when not
     * broadcasting.
     */
    protected int videoAddOffset = DEFAULT_BOTTOM_OFFSET - 24;
    protected LinearLayout leftLayout;
    protected LinearLayout rightLayout;
    protected RelativeLayout leftContainer;
    protected RelativeLayout rightContainer;

    protected StreamLightView leftStreamLightView;
    protected StreamLightView rightStreamLightView;

    /**
     * Bottom in dp given to the upper view at creation; this class never assigns it, so it stays 0
     * unless set elsewhere.
     */
    protected int streamLightMoveBottom;
    protected ComboGiftView comboView;

    /**
     * Key 0 is the upper view and key 1 is the lower view; it stays empty until
     * createStreamLightViews runs.
     */
    protected HashMap<Integer, StreamLightView> streamLightViews = new HashMap<>();
    protected ViewGroup rootLayout = null;
    protected boolean isLandscape = false;
    protected int idleAreaCount = 0; // 空闲区域计数
    protected int freeAreaIndex = -1; // 空闲流光位置
    protected int otherUserAreaIndex = -1; // 非自己的流光位置
    // 标示自己的礼物是否在第一位（0是第一位）
    protected boolean ownGiftAtTop = false;
    protected boolean unusedFlag = false;
    protected final int chatListMarginTop = 45; // chatListMarginTop ;
    protected final int chatListMarginBottom = 17; // chatListMarginBottom;
    /**
     * Set by onSingleItem so that onFlashShow no longer starts the first fill itself.
     */
    protected boolean hasRequestedGift = false; // 是否初始化数据完成

    // 是否首次布局
    protected boolean isFirstLayout = true;

    public FragmentManager mFragmentManager;

    /**
     * Screen height in pixels, refreshed only in the portrait multi-video branch of
     * onOrientationChanges.
     */
    protected int screenHeight = 0;
    // 流光区域状态，0为空闲
    protected int[] areaStates = new int[]{0, 0};
    // 是否能显示流光
    protected boolean streamLightEnabled = false;
    // 是否显示动画入口
    protected boolean giftButtonEnabled = false;

    /**
     * Extra bottom margin in dp read from the plugin property store, added to every computed
     * bottom margin.
     */
    protected int extendMarginBottom = 0;

    public BaseStreamLightController() {
        // The field initializer has already created giftListener before this body runs, so a
        // non-null listener is registered with the cache.
        giftCache = getGiftCache();
        if (giftCache != null) {
            giftCache.setFlashListener(giftListener);
        }
        CoreManager.addClient(this);
        // The property defaults to 0 and is cast to Integer, so it must hold an integer value.
        extendMarginBottom = (Integer) CoreManager.getCore(PluginPropertyStore.class).getProperty(PluginPropertyKey.StreamLight.getKey(), 0);
        Logger.info(this, "lina extendMarginBottom=" + extendMarginBottom);
    }

    protected GiftContainer.GiftFlashCallback giftListener = new GiftContainer.GiftFlashCallback() {
        @Override
        public void onFlashShow(GiftContainer.GiftFlashLevel flashLevel) {
            // With both areas busy it still calls showNextGift, which is empty in this class.
            if (countFreeAreas() == 0) { // 两个位置都没空闲
                showNextGift();
            } else {
                Logger.debug(this, "有空闲流光位置!");
                // 有个空闲则出现
                if (!hasRequestedGift) {
                    // Only the first flash triggers the initial fill; after that, freed areas are
                    // refilled through onAreaFreed and onStreamLightFinished.
                    onSingleItem();
                }
            }
        }

        @Override
        public void onSingleItem() {
            hasRequestedGift = true;
            // The views are built lazily on the first item, and in landscape the landscape offsets
            // are applied right after.
            if (isFirstLayout) {
                isFirstLayout = false;
                createStreamLightViews();
                if (isScreenLandscape()) {
                    onOrientationChanges(true);
                }
            }
            int freeAreaCount = countFreeAreas();
            // One showNextGift call per free area, so two free areas request two gifts.
            if (freeAreaCount == 2) {
                // 两个区域都空闲，需要显示两个
                for (int i = 0; i < 2; i++) {
                    showNextGift();
                }
            } else if (freeAreaCount == 1) {
                // 只有一个区域空闲，只显示一个
                showNextGift();
            }
        }

        @Override
        public void onFlashReady(boolean isEmpty, boolean isVIPComboGiftShowing) {
            // COMBO无礼物时，开启小礼物入口
            if (!isEmpty && SmallComboController.getInstance(context).isIdle() && !isVIPComboGiftShowing) {
                // The combo view is hidden and the small-gift entry is shown only when the flash
                // cache is not empty, the small combo is idle and no VIP combo is showing.
                comboView.hide();
                showGiftEntry();
            }
        }
    };

    /**
     * 流光礼物的数据缓存对象：缓存数据，添加，删除或者替换
     */
    protected StreamLightModel giftCache;

    /**
     * 初始化 布局
     */
    public void initLayout(Context context, RelativeLayout videoRootLayout) {
        this.context = context;
        // Portrait base bottom in dp: the chat list height converted from pixels to dp, plus 17
        // and 45.
        bottom = (int) ScreenUtils.px2dip(context.getResources().getDimensionPixelSize(R.dimen.new_chatlist_height), context) + chatListMarginBottom
                + chatListMarginTop;
        this.rootLayout = videoRootLayout;
        // The containers and layouts must exist before createStreamLightViews, which adds the
        // views into them.
        leftContainer = new RelativeLayout(context);
        rightContainer = new RelativeLayout(context);
        leftLayout = new LinearLayout(context);
        rightLayout = new LinearLayout(context);
    }

    /**
     * 销毁
     */
    public void deInit() {
        hasRequestedGift = false;
        isFirstLayout = true;

        // Walking keys 0 to size-1 reaches both entries because the keys are exactly 0 and 1.
        for (int i = 0; i < streamLightViews.size(); i++) {
            streamLightViews.get(i).deInit();
        }
        streamLightViews.clear();
        leftLayout = null;
        rightLayout = null;

        bottom = (int) ScreenUtils.px2dip(context.getResources().getDimensionPixelSize(R.dimen.new_chatlist_height), context) + chatListMarginBottom
                + chatListMarginTop;
        left = DEFAULT_MARGIN;
        isLandscape = false;
        // Marks both areas free again, since the views share this array.
        areaStates[0] = 0;
        areaStates[1] = 0;
        // Removes this controller from the holder, so the next request for its type builds a new
        // one.
        StreamLightControllerHolder.removeController(this);

        // The flash listener is detached from the cache before the cache is destroyed.
        getGiftCache().resetFlashListener();  // 释放缓存关联
        if (giftListener != null) {
            giftListener = null;
        }

        CoreManager.removeClient(this);
        getGiftCache().destory();
    }

    public synchronized void showNextGift() {
    }

    /**
     * 获取流光缓存队列
     *
     */
    public abstract StreamLightModel getGiftCache();

    public void setStreamLightEnabled(boolean enabled) {
        this.streamLightEnabled = enabled;
    }

    /**
     * 修改小动画入口的可用性
     */
    public void setGiftButtonEnabled(boolean enabled) {
        this.giftButtonEnabled = enabled;
    }

    /**
     * 寻找可用区域
     */
    protected int findFreeArea() {
        // Loops through both areas and keeps the last free one, so with areaStates {0,0} it
        // returns 1, with {0,1} it returns 0, and with {1,1} it returns -1.
        freeAreaIndex = -1;
        for (int i = 0; i < 2; i++) {
            if (areaStates[i] == 0) { // 区域空闲
                freeAreaIndex = i;
            }
        }
        // -1 区域未空闲
        return freeAreaIndex < 0 ? -1 : freeAreaIndex;
    }

    /**
     * 获取空闲区域的数量
     */
    protected int countFreeAreas() {
        // Counts entries equal to 0 in areaStates, giving a result from 0 to 2.
        idleAreaCount = 0;
        for (int i = 0; i < 2; i++) {
            if (areaStates[i] == 0) { // 区域空闲
                idleAreaCount++;
            }
        }
        return idleAreaCount;
    }

    /**
     * 显示小礼物入口
     */
    protected void showGiftEntry() {
        // The entry is shown only when giftButtonEnabled is set; its attach arguments differ
        // between landscape (0, 100) and portrait (0, 60).
        if (giftButtonEnabled) {
            if (isLandscape) {
                SmallComboController.getInstance(context).attachTo(0, 100, rootLayout);
            } else {
                SmallComboController.getInstance(context).attachTo(0, 60, rootLayout);
            }
            SmallComboController.getInstance(context).setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logged-in users get a gift container refresh; otherwise a login dialog is
                    // shown, which needs context to be an Activity.
                    if (CoreManager.getAuthCore().isLogined()) {
                        CoreManager.getCore(IGiftCore.class).refreshGiftContainer();
                    } else if (CoreApiManager.getInstance().getApi(BaseFragmentApi.class) != null) {
                        CoreApiManager.getInstance().getApi(BaseFragmentApi.class)
                                .showLoginDialogWithText((Activity) context, "请先登录");
                    }
                }
            });

        }
    }

    /**
     * 是否需要改变显示优先级，即自己的礼物在上，别人的在前
     *
     */
    protected boolean checkOwnGiftAtTop() {
        // Area 0 holding the user's own gift sets the local flag, but the field is updated only
        // when area 1 also holds the user's own gift; otherwise the previous field value is
        // returned.
        boolean isOwnGiftAtTop = false;  // 都不存在，初始状态
        if (streamLightViews.get(0).getGiftItem() != null && (streamLightViews.get(0).getGiftItem().fromUid == CoreManager.getAuthCore().getUserId())) {
            isOwnGiftAtTop = true;
        }
        if (streamLightViews.get(1).getGiftItem() != null && (streamLightViews.get(1).getGiftItem().fromUid == CoreManager.getAuthCore().getUserId())) {
            ownGiftAtTop = isOwnGiftAtTop;
        }
        return ownGiftAtTop;
    }

    /**
     * 查找是否有别人的礼物
     *
     */
    protected int findOtherUserArea() {
        // When both areas hold other users' gifts the higher index wins; when neither does, the
        // previous value of otherUserAreaIndex is returned.
        for (int i = 0; i < 2; i++) {
            if (streamLightViews.get(i) != null && streamLightViews.get(i).getGiftItem() != null &&
                    !(streamLightViews.get(i).getGiftItem().fromUid == CoreManager.getAuthCore().getUserId())) {
                otherUserAreaIndex = i;
            }
        }
        return otherUserAreaIndex;
    }

    /**
     * 创建布局参数
     *
     */
    protected RelativeLayout.LayoutParams createLayoutParams(int bottom) {

        Logger.info(this, "xyz 流光位置设置Bottom=" + bottom);

        // Also updates the left field: videoMaskOffset in landscape, DEFAULT_MARGIN in portrait.
        if (isLandscape) {
            left = videoMaskOffset;
        } else {
            left = DEFAULT_MARGIN;
        }

        // -2 is WRAP_CONTENT for both width and height.
        RelativeLayout.LayoutParams leftStreamLp = new RelativeLayout.LayoutParams(-2, -2);
        leftStreamLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        // Both margins are converted from dp to pixels, and extendMarginBottom is added to the
        // bottom margin.
        leftStreamLp.bottomMargin = (int) ScreenUtils.dip2px(extendMarginBottom + bottom, context);
        leftStreamLp.leftMargin = (int) ScreenUtils.dip2px(left, context);
        return leftStreamLp;
    }

    /**
     * 是否是横屏
     */
    protected boolean isScreenLandscape() {
        if (context != null) {
            return context.getResources().getConfiguration().orientation ==
                    Configuration.ORIENTATION_LANDSCAPE;
        }
        return false;
    }

    /**
     * 重置并设置布局参数
     *
     */
    protected void updateLayoutPositions(boolean isGiftComponentShowing) {
        int bottom = this.bottom;
        int adjust;
        // The special case needs the gift component showing, portrait, video style 1 and no live
        // broadcast.
        if (isGiftComponentShowing && !isScreenLandscape() && videoView != null && videoView.getStyle() == 1
                && !CoreManager.getCore(MobileLiveCore.class).isLiveBroadcasting()) {
            // 竖屏多视频直播且未开播，视频下方的流光需要额外上移
            adjust = OFFSET_STEP;
            bottom += VIDEO_BOTTOM_OFFSET;
        } else {
            adjust = DEFAULT_BOTTOM_OFFSET;
        }
        // 上面一条流光位于下面一条之上
        int upperBottom = bottom + OFFSET_STEP;
        if (isGiftComponentShowing) {
            upperBottom += adjust;
            bottom += adjust;
        }
        if (streamLightViews != null) {
            for (int i = 0; i < streamLightViews.size(); i++) {
                if (i == 0) {
                    // The upper bottom goes to view key 0 and the lower bottom to key 1, matching
                    // leftLayout and rightLayout below.
                    streamLightViews.get(0).setParentBottom(upperBottom);
                } else if (i == 1) {
                    streamLightViews.get(1).setParentBottom(bottom);
                }
            }
        }

        if (leftLayout != null) {
            leftLayout.setLayoutParams(createLayoutParams(upperBottom));
        }
        if (rightLayout != null) {
            rightLayout.setLayoutParams(createLayoutParams(bottom));
        }
    }

    /**
     * 屏幕旋转处理
     *
     */
    public void onOrientationChanges(boolean isLandscape) {
        if (isLandscape) {
            // Live-room caches use smaller offsets (8 and 0) while broadcasting and 58 and 41
            // otherwise; other cache types keep their current offsets.
            if (giftCache != null && giftCache instanceof LiveStreamLightModel) {
                Logger.debug(this, "xyz 直播间的流光数据model!");
                if (CoreManager.getCore(MobileLiveCore.class).isLiveBroadcasting()) {
                    videoMaskOffset = 8;
                    videoAddOffset = 0;
                } else {
                    videoMaskOffset = 58;
                    videoAddOffset = 41;
                }
            }

            if (streamLightViews != null) {
                for (int i = 0; i < streamLightViews.size(); i++) {
                    streamLightViews.get(i).setAddOffsetMove(videoAddOffset);
                    streamLightViews.get(i).setMaskOffsetMove(videoMaskOffset);
                }
            }

            if (giftCache != null && giftCache instanceof LiveStreamLightModel) {
                if (CoreManager.getCore(MobileLiveCore.class).isLiveBroadcasting()) {
                    // While broadcasting in a live room the landscape bottom becomes 100 + 55 =
                    // 155 dp; otherwise it is 100.
                    bottom = landscapeBottom + OFFSET_STEP;
                } else {
                    bottom = landscapeBottom;
                }
            } else {
                bottom = landscapeBottom;
            }
        } else {
            if (streamLightViews != null) {
                for (int i = 0; i < streamLightViews.size(); i++) {
                    streamLightViews.get(i).setAddOffsetMove(0);
                    streamLightViews.get(i).setMaskOffsetMove(DEFAULT_MARGIN);
                }
            }
            // Portrait restores the chat-list based bottom before resetLayout and the video-style
            // check.
            bottom = (int) ScreenUtils.px2dip(context.getResources().getDimensionPixelSize(R.dimen.new_chatlist_height), context) + chatListMarginBottom + chatListMarginTop;

            // 重置Layout的参数,由于底部布局的高度有调整，需要重新布局一次
            resetLayout();

            // 竖屏多视频直播，而且没有正在直播
            if (videoView != null && videoView.getStyle() == 1 &&
                    !CoreManager.getCore(MobileLiveCore.class).isLiveBroadcasting()) {
                screenHeight = ScreenUtils.getScreenHeight(context);
                // Bottom in dp becomes the distance from the video's lower edge to the screen
                // bottom, minus 75.
                bottom = ((int) ScreenUtils.px2dip(screenHeight - videoView.getViewY() - videoView.getVideoHeight(), context)) - VIDEO_BOTTOM_OFFSET;
            }

        }
        // Compared before the field is overwritten, so a repeat call with the same orientation
        // does not stop running animations.
        boolean isDiffOrientation = this.isLandscape != isLandscape;
        this.isLandscape = isLandscape;

        // Called after isLandscape is set because createLayoutParams reads that field to pick the
        // left margin.
        updateLayoutPositions(false);
        // 方向切换时,流光重新布局并停止
        if (isDiffOrientation && streamLightViews != null) {
            for (int i = 0; i < streamLightViews.size(); i++) {
                streamLightViews.get(i).relayoutViews();
                streamLightViews.get(i).stop();
            }
        }

        if (comboView != null) {
            comboView.onOrientationChanges(isLandscape);
        }
    }

    /**
     * 重新布局
     */
    protected void refreshLayout() {
        // Same as a rotation relayout, but the gift component visibility is taken into account.
        updateLayoutPositions(CoreManager.getCore(GiftIconCoreApi.class).isGiftComponentVisible());
        for (int i = 0; i < streamLightViews.size(); i++) {
            if (streamLightViews.get(i) != null) {
                streamLightViews.get(i).relayoutViews();
            }
        }
    }

    /**
     * 重置layout
     */
    public abstract void resetLayout();

    /**
     * 区域展示礼物信息
     *
     */
    protected void showGiftInArea(int area, GiftContainer.GiftItem item) {
        if (item != null) {
            // For grade 0 items the key is recorded in the cache before showing: own gifts are
            // passed with isCombo true, others' with false, and playStatus true in both cases.
            if (item.grade == 0) { // 低等级流光
                String key = item.getKey();
                if (item.fromUid == CoreManager.getAuthCore().getUserId()) { // 自己的
                    addGiftToCache(key, true, true);
                } else { // 别人的
                    addGiftToCache(key, false, true);
                }
            }
            if (streamLightViews != null) {
                // The area is used as the map key, so it must be 0 or 1 once the views exist.
                streamLightViews.get(area).showGift(area, item, isLandscape);
            }
        }
    }

    /**
     * 创建两个streamLightView
     */
    protected void createStreamLightViews() {
        // Needs initLayout first, because the containers and layouts it uses are created there.
        leftStreamLightView = new StreamLightView(context, leftContainer, extendMarginBottom);
        leftStreamLightView.setIndex(1);
        // Both views get the same areaStates array, so countFreeAreas and findFreeArea see
        // whatever states the views record in it.
        leftStreamLightView.setAreaStateArray(areaStates);
        leftStreamLightView.setStreamLightListener(BaseStreamLightController.this);
        addStreamLightView(leftStreamLightView);
        leftStreamLightView.setParentBottom(streamLightMoveBottom);

        rightStreamLightView = new StreamLightView(context, rightContainer, extendMarginBottom);
        rightStreamLightView.setIndex(2);
        rightStreamLightView.setAreaStateArray(areaStates);
        rightStreamLightView.setStreamLightListener(BaseStreamLightController.this);
        addStreamLightView(rightStreamLightView);
        rightStreamLightView.setParentBottom(bottom);

        // Map key 0 holds the view with index 1, and key 1 holds the view with index 2.
        streamLightViews.put(0, leftStreamLightView);
        streamLightViews.put(1, rightStreamLightView);

        Logger.info(this, "xyz streamLight StreamLightMoveBottom=%d,bottom=%d", streamLightMoveBottom, bottom);

        leftLayout.setLayoutParams(createLayoutParams(streamLightMoveBottom));
        rightLayout.setLayoutParams(createLayoutParams(bottom));

        leftLayout.addView(leftStreamLightView.getStreamLightRootView());
        rightLayout.addView(rightStreamLightView.getStreamLightRootView());

        // Both roots start invisible until a gift is shown.
        leftStreamLightView.getStreamLightRootView().setVisibility(View.INVISIBLE);
        rightStreamLightView.getStreamLightRootView().setVisibility(View.INVISIBLE);

    }

    public abstract void onPause();

    public abstract void onResume();

    @Override
    public void onStreamLightFinished(int index) {
        // Each finished stream light asks for the next gift straight away.
        showNextGift();
    }

    @Override
    public void onAreaFreed() {
        // 有空闲区域 - 召回流光
        if (countFreeAreas() != 0) {
            showNextGift();
        }
    }

    /**
     * 从缓存中直接获取礼物信息
     *
     */
    @Override
    public GiftContainer.GiftItem getGiftFromCache(String key, boolean isCombo) {
        // Combo gifts are looked up in the combo map and all others in the level-two map.
        if (isCombo) {
            return getGiftCache().getComboGiftMap().get(key);
        } else {
            return getGiftCache().getLevelTwoGiftMap().get(key);
        }
    }

    /**
     * 清理所有流光缓存数据
     */
    @Override
    public boolean clearGiftCache() {
        // Clears both maps and always returns true.
        getGiftCache().getComboGiftMap().clear();
        getGiftCache().getLevelTwoGiftMap().clear();
        return true;
    }

    /**
     * 更新流光数据缓存
     *
     */
    @Override
    public void addGiftToCache(String key, boolean isCombo, boolean playStatus) {
        getGiftCache().updateGiftFlag(key, isCombo, playStatus);
    }

    /**
     * 从缓存中清理礼物数据
     *
     */
    @Override
    public void removeGiftFromCache(String key, boolean isCombo) {
        getGiftCache().removeGift(key, isCombo);
    }

}
