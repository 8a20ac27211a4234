/*
 * Shows a gift icon button in a live channel view, opens and hides the gift panel fragment, and
 * runs a set of overlay panels around the icon: noble level-up tips, a free-gift fly animation, a
 * guide panel and first-recharge dot and icon animations. init builds the icon layout with
 * applyGiftIconState, adds the icon to the root container, sets its visibility from chat, combo
 * and channel state, then attaches the overlay panels and may start the first-recharge effect. The
 * @CoreEvent methods react to core broadcasts, and onClick leads through checkAndShowGift to
 * showGift, which adds or shows the panel fragment under GIFT_COMPONENT_TAG and subscribes to back
 * presses; onBackPressed and onGiftUIHide unsubscribe again. The layout params and touchArea are
 * shared by applyGiftIconState and updateIconLayout, and every orientation change is passed on to
 * each panel and to the like view started through Small.
 */
package com.yy.live.module.giftmodule;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.duowan.mobile.entlive.R;
import com.yy.android.small.Small;
import com.yy.live.basic.ELBasicModule;
import com.yy.live.basic.ELModuleContext;
import com.yy.live.livetemplate.LiveComponent;
import com.yy.live.module.giftdanmu.DanMuController;
import com.yy.mobile.liveapi.gift.IGiftServiceApi;
import com.yy.mobile.ui.basicchanneltemplate.TemplateConfigHolder;
import com.yy.mobile.ui.chatemotion.uicore.FairChatContract;
import com.yy.mobile.ui.chatemotion.uicore.IChatEmotionClient;
import com.yy.mobile.ui.firstrecharge.FirstRechargeDotFragment;
import com.yy.mobile.ui.firstrecharge.FirstRechargeIconFragment;
import com.yy.mobile.ui.firstrecharge.core.FirstRechargeInfo;
import com.yy.mobile.ui.firstrecharge.core.IFirstRechargeClient;
import com.yy.mobile.ui.firstrecharge.core.IFirstRechargeCore;
import com.yy.mobile.ui.gift.GiftComponent;
import com.yy.mobile.ui.gift.GiftBagMovedTip;
import com.yy.mobile.ui.gift.GiftLevelUpTip;
import com.yy.mobile.ui.gift.GiftLevelUpFragment;
import com.yy.mobile.ui.gift.FlyGiftFragment;
import com.yy.mobile.ui.gift.IGiftUIListener;
import com.yy.mobile.ui.gift.core.GiftIconCoreApi;
import com.yy.mobile.ui.gift.guid.GiftGuidFragment;
import com.yy.mobile.ui.utils.AnimatorEndAdapter;
import com.yy.mobile.ui.utils.DensityUtils;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPrefs;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.flower.FlowerChinneMessage;
import com.garvato.core.flower.FlowerService;
import com.garvato.core.flower.IFlowerClient;
import com.garvato.core.gift.IGiftClient;
import com.garvato.core.gift.IGiftCore;
import com.garvato.core.gift.TeamPkFreeGiftNotice;
import com.garvato.core.noble.EntIdentity;
import com.garvato.core.noble.IEntIdentityClient;
import com.garvato.core.noble.NobleProtocol;
import com.garvato.core.songchoose.ISongChooseClient;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.truelove.AutoFlowerUtils;

import java.util.Map;

/**
 * 礼物组件
 */
public class GiftModule extends ELBasicModule implements View.OnClickListener {

    /**
     * Intent action for the like view that Small starts in init; smallOnDestroy and
     * smallOnOrientationChanged send to the same action, so all three must use this string to
     * reach the same view.
     */
    public static final String LIKE_VIEW_NAME = "SONG_CHOOSE_LIKE_VIEW";
    /** 선물 어셈블리 태그 */
    public static final String GIFT_COMPONENT_TAG = "gift_componet";
    static final String GIFT_BAG_TIP_TAG = "gift_bag_tip";
    /** 礼物图标所在的容器 */
    ViewGroup rootContainer;
    /** 礼物图标按钮 */
    GiftIconView giftIconView;
    /** 竖屏、横屏时图标的布局参数 */
    RelativeLayout.LayoutParams normalLayoutParams, landscapeLayoutParams;
    /** 图标区域 */
    Rect touchArea;
    GiftBagMovedTip giftPanel;
    /**
     * Created on the first noble growup card response; later responses replay its level-up
     * animation on the same instance instead of creating a new one.
     */
    GiftLevelUpFragment nobleGrowupCardPanel;
    /**
     * Set to null once the growup card panel replaces it, so a null here means a later tip must
     * build and attach a new instance.
     */
    GiftLevelUpTip giftTipPanel;
    /**
     * Built only when the root container is a RelativeLayout, so it can stay null and every use
     * checks for that.
     */
    GiftGuidFragment giftGuidePanel;
    /**
     * Created in init, and created again or re-attached by onTeamPkFreeGiftNotice if it is missing
     * or detached.
     */
    FlyGiftFragment freeGiftPanel;
    /** 首充相关 */
    FirstRechargeDotFragment firstChargeRedhot;
    /**
     * Built with 0 here and 1 for the second one; playEffectIfNeeded and onResume start both
     * without null checks, so they rely on init having created them.
     */
    FirstRechargeIconFragment firstRechargeAnimOne;
    FirstRechargeIconFragment firstRechargeAnimTwo;
    /** 当前礼物图标状态 */
    IGiftServiceApi.GiftIconState giftIconState;
    /**
     * Set only for the gift state in applyGiftIconState; the pkgift state uses its own width and
     * height and leaves these at their last values.
     */
    int size, icon_margin;

    @Override
    public void init(ELModuleContext context, String moduleData) {
        super.init(context, moduleData);
        // Builds normalLayoutParams, landscapeLayoutParams and touchArea first, because the
        // addView call below needs normalLayoutParams to be set.
        applyGiftIconState(IGiftServiceApi.GiftIconState.gift);//默认是礼物
        // Every panel below attaches its view into this container.
        rootContainer = context.getViewGroup(0);
        // Without a component nothing is built, giftIconView stays null, and that is why later
        // handlers check it for null.
        if (context.getComponent() != null) {
            // Flower info is requested here only when already in a channel; otherwise
            // onJoinChannelSuccess asks for it after the join.
            if(getChannelCore().getChannelState() == ChannelState.In_Channel) {
                CoreManager.getCore(FlowerService.class).requestInfo();
            }

            giftIconView = new GiftIconView(activity);
            // onChangeGiftIconState compares against this field, so a later request for the gift
            // state changes nothing.
            giftIconState = IGiftServiceApi.GiftIconState.gift;
            // The layout params are RelativeLayout params, so the guide panel and the icon are
            // added only to a RelativeLayout.
            if (rootContainer instanceof RelativeLayout) {
                createGuidePanel();

                ((RelativeLayout) rootContainer).addView(giftIconView.getView(), normalLayoutParams);
                //默认可见
                CoreManager.getCore(GiftIconCoreApi.class).setIconVisible(true);
                giftIconView.setOnClickListener(this);
                // Starts the like view with the module bundle as its saved state.
                smallStart(LIKE_VIEW_NAME, activity, context.getBundle(), rootContainer);
            }
            // While fair-chat sending or combo is enabled the icon stays hidden; otherwise toggle
            // decides from the channel type and mode.
            if (CoreManager.getCore(FairChatContract.class).isSendEnabled() || CoreManager.getCore(IGiftCore.class).isComboEnabled()) {
                giftIconView.hide();
            }else {
                toggle();
            }

            // The icon was added with the portrait params, so in landscape the layout is applied
            // again right away.
            if (isLandScape()) {
                onOrientationChanges(true);
            }

            CoreManager.notifyClients(IGiftUIListener.class, "onGiftIconCreated");
            // The tip panel is attached only while the icon is marked visible, which happens above
            // only for a RelativeLayout container.
            if (CoreManager.getCore(GiftIconCoreApi.class).isIconVisible()) {
                if (giftTipPanel == null) {
                    giftTipPanel = new GiftLevelUpTip();
                    giftTipPanel.attach(activity);
                    giftTipPanel.attachView(null, rootContainer);
                } else {
                    giftTipPanel.showNobleTipsIfNeeded();
                }
            }

            // The free-gift panel and both first-recharge icon panels are attached into the same
            // root container as the icon.
            freeGiftPanel = new FlyGiftFragment();
            freeGiftPanel.attach(activity);
            freeGiftPanel.attachView(null, rootContainer);

            firstRechargeAnimOne = new FirstRechargeIconFragment(0);
            firstRechargeAnimOne.attach(activity);
            firstRechargeAnimOne.attachView(null, rootContainer);

            firstRechargeAnimTwo = new FirstRechargeIconFragment(1);
            firstRechargeAnimTwo.attach(activity);
            firstRechargeAnimTwo.attachView(null, rootContainer);
            MLogger.debug(this, "[init],channelState:" + CoreManager.getChannelController().getChannelState());
            // Runs after both first-recharge panels exist, since playEffectIfNeeded may start
            // their animations.
            if (CoreManager.getChannelController().getChannelState() == ChannelState.In_Channel) {
                playEffectIfNeeded();
            }
        }
    }

    /**
     * Sends an intent whose action is the view name, carrying the saved-state bundle under its key
     * when there is one; nothing is sent while activity is null.
     */
    private void smallStart(String viewName, Activity activity, Bundle bundle, ViewGroup rootContainer) {
        if (activity != null) {
            Intent intent = new Intent(viewName);
            if (bundle != null) {
                intent.putExtra("SAVED_INSTANCE_STATE", bundle);
            }
            Small.startAction(intent, activity, rootContainer);
        }
    }

    /**
     * Passes a lifecycle name instead of a bundle, with no activity or container, so the already
     * started view gets the call.
     */
    private void smallOnDestroy(String viewName) {
        Intent intent = new Intent(viewName);
        intent.putExtra("VIEW_LIFE_FUNCTION_NAME_KET", "onDestroy");
        Small.startAction(intent, null);
    }

    /**
     * Wraps the landscape flag in a bundle nested under the params key, next to the lifecycle
     * name.
     */
    private void smallOnOrientationChanged(String viewName, boolean isLandscape) {
        Intent intent = new Intent(viewName);
        intent.putExtra("VIEW_LIFE_FUNCTION_NAME_KET", "onOrientationChanged");
        Bundle bundle = new Bundle();
        bundle.putBoolean("ON_ORIENTATION_CHANGED_PARAMS_BOOLEAN", isLandscape);
        intent.putExtra("VIEW_LIFE_FUNCTION_PARAMS", bundle);
        Small.startAction(intent, null);
    }

    private void requestFirstRecharge(){
        // The reply comes back through onFirstRechargeInfo.
        CoreManager.getCore(IFirstRechargeCore.class).queryFirstRechargeInfo();
    }

    @CoreEvent(clientClass = IFirstRechargeClient.class)
    public void onFirstRechargeInfo(FirstRechargeInfo info) {
        // Shows the dot of type 1 only for a first payment; a null info or a user who has already
        // paid hides it.
        if (info != null && info.isFirstPay) {
            //首充，显示红点
            onShowFirstChargeRedhot(1);
        }else {
            onHideFirstChargeRedhot(1);
        }
    }

    @CoreEvent(clientClass = IGiftClient.class)
    public void onTeamPkFreeGiftNotice(TeamPkFreeGiftNotice notice) {
        // A null notice is ignored; otherwise the panel is created or re-attached before the fly
        // animation starts, so the animation always has an attached view.
        if (notice != null) {
            if (freeGiftPanel == null) {
                freeGiftPanel = new FlyGiftFragment();
                freeGiftPanel.attach(activity);
                freeGiftPanel.attachView(null, rootContainer);
            } else if (freeGiftPanel.isDetached()) {
                freeGiftPanel.attach(activity);
                freeGiftPanel.attachView(null, rootContainer);
            }
            freeGiftPanel.startFlyAnim(notice);
        }
    }

    private void createGuidePanel() {
        giftGuidePanel = new GiftGuidFragment();
        giftGuidePanel.attach(activity);
        // Unlike the other panels, it receives the module bundle when it attaches.
        giftGuidePanel.attachView(moduleContext.getBundle(), rootContainer);
    }


    @CoreEvent(clientClass = IEntIdentityClient.class)
    public void onNobelGrowupCardRsp(NobleProtocol.NobleGrowupCardRsp rsp) {
        // Acts only while the gift panel is not showing and the user's own noble level is above 0;
        // the level-up tip is destroyed first so the growup card takes its place.
        if (!CoreManager.getCore(GiftIconCoreApi.class).isGiftComponentVisible() && EntIdentity.selfInfo.level > 0L) {
            if (giftTipPanel != null) {
                giftTipPanel.destroy();
                giftTipPanel = null;
            }

            if (nobleGrowupCardPanel == null) {
                nobleGrowupCardPanel = new GiftLevelUpFragment();
                nobleGrowupCardPanel.attach(activity);
                nobleGrowupCardPanel.attachView(null, rootContainer);
            } else {
                nobleGrowupCardPanel.startLevelUpAnim();
            }
        }
    }

    /**
     * Own purchases only: the uid value in the broadcast map is parsed and compared with the
     * signed-in user id, and nothing happens while the gift panel is showing or the icon is
     * hidden.
     */
    @CoreEvent(clientClass = IEntIdentityClient.class)
    public void onBuyNobleBc(Map<Uint32, String> results) {
        //只处理自己购买贵族的广播
        if (!CoreManager.getCore(GiftIconCoreApi.class).isGiftComponentVisible() && CoreManager.getCore(GiftIconCoreApi.class).isIconVisible()) {
            if (results != null && StringUtils.safeParseLong(results.get(NobleProtocol.NobleIdentityKeys.KEY_UID)) == CoreManager.getAuthCore().getUserId()) {
                if (giftTipPanel == null) {
                    giftTipPanel = new GiftLevelUpTip();
                    giftTipPanel.attach(activity);
                    giftTipPanel.attachView(null, rootContainer);
                } else {
                    giftTipPanel.showNobleTipsIfNeeded();
                }
            }
        }
    }

    @CoreEvent(clientClass = IGiftUIListener.class)
    public void showGiftIconAnim() {
        if (giftIconView != null) {
            // The first-recharge dot is shown only after the scale animation ends, and
            // onShowFirstChargeRedhot still checks visibility at that time.
            giftIconView.playScaleAnimation(new AnimatorEndAdapter(){
                @Override
                public void onAnimationEnd(Animator animator) {
                    //动画结束，显示首充红点
                    onShowFirstChargeRedhot(1);
                }
            });
        }
    }


    @Override
    public void onModuleDestroy() {
        // Each panel that exists is destroyed, but the fields keep their references; the destroy
        // message to the like view is always sent.
        super.onModuleDestroy();
        if (giftPanel != null) {
            giftPanel.destroy();
        }
        if (nobleGrowupCardPanel != null) {
            nobleGrowupCardPanel.destroy();
        }
        if (giftTipPanel != null) {
            giftTipPanel.destroy();
        }
        if (giftGuidePanel != null) {
            giftGuidePanel.destroy();
        }
        if (freeGiftPanel != null) {
            freeGiftPanel.destroy();
        }
        if (firstChargeRedhot != null) {
            firstChargeRedhot.destroy();
        }
        if (firstRechargeAnimOne != null) {
            firstRechargeAnimOne.destroy();
        }
        if (firstRechargeAnimTwo != null) {
            firstRechargeAnimTwo.destroy();
        }
        smallOnDestroy(LIKE_VIEW_NAME);
    }

    /**
     * 根据频道类型和模式显示或隐藏礼物图标
     */
    private void toggle() {
        // The saved channelMode flag is applied first, then the live channel check below runs
        // every time and sets visibility again: the icon shows only for Ent_Type in MicQueue_Mode.
        if (moduleContext.getBundle()!=null) {
            if (moduleContext.getBundle().getBoolean("channelMode")) {
                giftIconView.show();
            } else {
                giftIconView.hide();
            }
        }

        if (getChannelCore().getCurrentChannelInfo().channelType == ChannelInfo.ChannelType.Ent_Type && getChannelCore().getCurrentChannelInfo().channelMode == ChannelInfo.ChannelMode.MicQueue_Mode) {
            giftIconView.show();
        } else {
            giftIconView.hide();
        }
    }

    @CoreEvent(clientClass = IGiftUIListener.class)
    public void onGiftIconVisibleChanged(boolean visible) {
        //礼物图标不可见时，隐藏红点
        if (!visible) {
            onHideFirstChargeRedhot(1);
        }
    }

    @CoreEvent(clientClass = IFirstRechargeClient.class)
    public void hideFirstReChargeRedHot() {
        MLogger.debug(this, "[hideFirstReChargeRedHot],@@");
        onHideFirstChargeRedhot(1);
    }

    /**
     * 显示礼物图标
     */
    @CoreEvent(clientClass = IGiftUIListener.class)
    public void onShowGiftIcon() {
        if (giftIconView != null) {
            giftIconView.show();
        }
    }

    /**
     * 隐藏礼物图标
     */
    @CoreEvent(clientClass = IGiftUIListener.class)
    public void onHideGiftIcon() {
        if (giftIconView != null) {
            giftIconView.hide();
        }
    }

    @CoreEvent(clientClass = IChatEmotionClient.class)
    public void onChatInputSwitch(boolean show) {
        if (show) {
            // Opening chat input hides the icon only if it is visible, and hides and resets the
            // guide gesture.
            if (giftIconView != null && giftIconView.getView() != null && giftIconView.getView().getVisibility() == View.VISIBLE) {
                giftIconView.hide();
            }
            //隐藏引导手势
            if (giftGuidePanel != null) {
                giftGuidePanel.hide();
                giftGuidePanel.reset();
            }
        } else {
            // Closing chat input lets toggle work out the icon visibility again from the channel.
            if (giftIconView != null) {
                toggle();
            }
        }
    }


    @CoreEvent(clientClass = IGiftUIListener.class)
    public void onShowFirstChargeRedhot(int type) {
        // The dot is never shown over an open gift panel or next to a hidden icon; both cases hide
        // it.
        if (CoreManager.getCore(GiftIconCoreApi.class).isGiftComponentVisible()) {
            onHideFirstChargeRedhot(1);
        } else if (!CoreManager.getCore(GiftIconCoreApi.class).isIconVisible()) {
            onHideFirstChargeRedhot(1);
        } else {
            if (firstChargeRedhot != null) {
                // An already attached dot is only shown again, and its type is not updated; for
                // example, a call with type 2 while it is attached keeps the earlier type.
                if (!firstChargeRedhot.isDetached()) {
                    firstChargeRedhot.show();
                    return;
                }
                // A detached dot takes the new type before it attaches again.
                firstChargeRedhot.setType(type);
                if (firstChargeRedhot.isDetached()) {
                    firstChargeRedhot.attach(activity);
                    firstChargeRedhot.attachView(null, rootContainer);
                }
            } else {
                // First use: the dot is created with the given type and attached into the root
                // container.
                firstChargeRedhot = new FirstRechargeDotFragment(type);
                firstChargeRedhot.attach(activity);
                firstChargeRedhot.attachView(null, rootContainer);
            }
            firstChargeRedhot.show();
        }
    }

    @CoreEvent(clientClass = IGiftUIListener.class)
    public void onHideFirstChargeRedhot(int type) {
        if (firstChargeRedhot != null) {
            firstChargeRedhot.dismiss();
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Stores one flag, true only for Ent_Type in MicQueue_Mode, under the same key toggle
            // reads from the module bundle.
            outState.putBoolean("channelMode", (getChannelCore().getCurrentChannelInfo().channelMode == ChannelInfo.ChannelMode.MicQueue_Mode && getChannelCore().getCurrentChannelInfo().channelType == ChannelInfo.ChannelType.Ent_Type));
        }
    }


    /**
     * Sizes the icon by state: gift uses a square size from the dimens and an 8dp margin, pkgift
     * uses separate width, height and bottom-margin dimens; any other state leaves the params and
     * touchArea as they were but still publishes touchArea.
     */
    private void applyGiftIconState(IGiftServiceApi.GiftIconState state) {
        if (state == IGiftServiceApi.GiftIconState.gift) {
            size = activity.getResources().getDimensionPixelSize(R.dimen.chat_bottom_icon_size);
            icon_margin = (int) ScreenUtils.dpToPx(8f, activity);
            normalLayoutParams = new RelativeLayout.LayoutParams(size, size);
            normalLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            normalLayoutParams.bottomMargin =  icon_margin;
            int mWidth = ScreenUtils.getScreenWidth(activity);
            int mHeight = ScreenUtils.getScreenHeight(activity);
            // The portrait left margin is based on the shorter screen side, so it is the same in
            // either orientation: at 1080x1920 or 1920x1080, with 10dp as 30px and size 120,
            // leftMargin = 1080 - 30 - 120 = 930.
            if (mWidth - mHeight <= 0) {
                normalLayoutParams.leftMargin = mWidth - DensityUtils.dip2px(activity, 10f) - size;
            } else {
                normalLayoutParams.leftMargin = mHeight - DensityUtils.dip2px(activity, 10f) - size;
            }

            // In landscape the icon is pinned to the bottom-right corner with margins instead of a
            // left offset.
            landscapeLayoutParams = new RelativeLayout.LayoutParams(size, size);
            landscapeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            landscapeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            landscapeLayoutParams.bottomMargin = icon_margin;
            landscapeLayoutParams.rightMargin =  icon_margin;

            if (!isLandScape()) {
                // The Rect holds margins rather than screen coordinates: left is the left margin,
                // right is 10dp, bottom is the bottom margin, and top is 0.
                touchArea = new Rect(normalLayoutParams.leftMargin, 0, DensityUtils.dip2px(activity, 10f), normalLayoutParams.bottomMargin);
            } else {
                touchArea = new Rect(0, 0, icon_margin, landscapeLayoutParams.bottomMargin);
            }


        } else if (state == IGiftServiceApi.GiftIconState.pkgift) {
            int width = activity.getResources().getDimensionPixelSize(R.dimen.gift_pk_icon_width);
            int height = activity.getResources().getDimensionPixelSize(R.dimen.gift_pk_icon_height);
            normalLayoutParams = new RelativeLayout.LayoutParams(width, height);
            normalLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            normalLayoutParams.bottomMargin = activity.getResources().getDimensionPixelSize(R.dimen.gift_pk_icon_margin_bottom);
            int mWidth = ScreenUtils.getScreenWidth(activity);
            int mHeight = ScreenUtils.getScreenHeight(activity);
            if(mWidth - mHeight <= 0){
                normalLayoutParams.leftMargin = mWidth - DensityUtils.dip2px(activity, 10f) - width;
            }else {
                normalLayoutParams.leftMargin = mHeight - DensityUtils.dip2px(activity, 10f) - width;
            }

            landscapeLayoutParams = new RelativeLayout.LayoutParams(width, height);

            landscapeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            landscapeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            landscapeLayoutParams.bottomMargin = activity.getResources().getDimensionPixelSize(R.dimen.gift_pk_icon_margin_bottom);
            landscapeLayoutParams.rightMargin = DensityUtils.dip2px(activity, 10f) ;

            if (!isLandScape()) {
                touchArea = new Rect(normalLayoutParams.leftMargin, 0, DensityUtils.dip2px(activity, 10f), normalLayoutParams.bottomMargin);
            } else {
                // For pkgift in landscape the right edge is 10dp, the same value as the right
                // margin.
                touchArea = new Rect(0, 0, landscapeLayoutParams.rightMargin, landscapeLayoutParams.bottomMargin);
            }
        }

        //更新图标区域
        CoreManager.getCore(GiftIconCoreApi.class).setIconBounds(touchArea);
    }

    /**
     * Does nothing until the icon view has a parent; otherwise it switches the params and rewrites
     * the existing touchArea in place, so applyGiftIconState must have created touchArea first.
     */
    private void updateIconLayout(boolean isLandscape) {
        if (giftIconView != null && giftIconView.getView().getParent() != null) {
            if (isLandscape) {
                //屏幕横向,图标显示右下角
                giftIconView.getView().setLayoutParams(landscapeLayoutParams);
                // The values match what applyGiftIconState builds for landscape, so the published
                // bounds agree whether they come from a state change or a rotation.
                touchArea.right = landscapeLayoutParams.rightMargin;
                touchArea.left = 0;
                touchArea.top = 0;
                touchArea.bottom = landscapeLayoutParams.bottomMargin;
                //更新图标区域
                CoreManager.getCore(GiftIconCoreApi.class).setIconBounds(touchArea);
            } else {
                giftIconView.getView().setLayoutParams(normalLayoutParams);
                touchArea.left = normalLayoutParams.leftMargin;
                touchArea.bottom = normalLayoutParams.bottomMargin;
                touchArea.top = 0;
                touchArea.right = DensityUtils.dip2px(activity, 10f);
                //更新图标区域
                CoreManager.getCore(GiftIconCoreApi.class).setIconBounds(touchArea);
            }
        }
    }

    @Override
    public void onOrientationChanges(boolean isLandscape) {
        // The icon is moved before listeners are told, so they see the new bounds.
        updateIconLayout(isLandscape);
        CoreManager.notifyClients(IGiftUIListener.class, "onOrientationChanges", isLandscape);
        // Each panel that exists gets the same flag, and the like view is told last.
        if (giftPanel != null) {
            giftPanel.notifyOrientationChanged(isLandscape);
        }
        if (nobleGrowupCardPanel != null) {
            nobleGrowupCardPanel.notifyOrientationChanged(isLandscape);
        }
        if (giftTipPanel != null) {
            giftTipPanel.notifyOrientationChanged(isLandscape);
        }
        if (giftGuidePanel != null) {
            giftGuidePanel.notifyOrientationChanged(isLandscape);
        }
        if (freeGiftPanel != null) {
            freeGiftPanel.notifyOrientationChanged(isLandscape);
        }
        if (firstChargeRedhot != null) {
            firstChargeRedhot.notifyOrientationChanged(isLandscape);
        }
        if (firstRechargeAnimOne != null) {
            firstRechargeAnimOne.notifyOrientationChanged(isLandscape);
        }
        if (firstRechargeAnimTwo != null) {
            firstRechargeAnimTwo.notifyOrientationChanged(isLandscape);
        }

        smallOnOrientationChanged(LIKE_VIEW_NAME, isLandscape);
    }

    @Override
    public void onClick(final View v) {
        MLogger.debug(this, "onclick show gift");
        // The hide broadcast goes out before the click broadcast, the dot is hidden and a
        // statistic is reported, and only then do the checks in checkAndShowGift run.
        CoreManager.notifyClients(IGiftUIListener.class, "onHideImmediately");
        CoreManager.notifyClients(IGiftUIListener.class, "onGiftButtonClick",v);
        onHideFirstChargeRedhot(1);
        CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getAuthCore().getUserId(), "51001", "0027", LiveComponent.statisticExtra);
        checkAndShowGift();
    }


    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onJoinChannelSuccess(ChannelInfo info) {
        // Only the entertainment business template requests flower info and the first-recharge
        // effect when a join succeeds.
        if(TemplateConfigHolder.getInstance().getTemplateConfig() != null && "entertainment".equals(TemplateConfigHolder.getInstance().getTemplateConfig().businessId)) {
            CoreManager.getCore(FlowerService.class).requestInfo();
            playEffectIfNeeded();
        }
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void updateCurrentChannelInfo(ChannelInfo info) {

        // The argument is not read; the current channel info decides, with the same rule as init:
        // Ent_Type in MicQueue_Mode shows the icon unless fair-chat sending or combo is enabled.
        if (getChannelCore().getCurrentChannelInfo().channelType == ChannelInfo.ChannelType.Ent_Type && getChannelCore().getCurrentChannelInfo().channelMode == ChannelInfo.ChannelMode.MicQueue_Mode) {
            if (CoreManager.getCore(FairChatContract.class).isSendEnabled() || CoreManager.getCore(IGiftCore.class).isComboEnabled()) {
                if (giftIconView != null) {
                    giftIconView.hide();
                }
            } else if(giftIconView != null){
                giftIconView.show();
            }
        } else {
            if (giftIconView != null) {
                giftIconView.hide();
            }
        }

        MLogger.info(this, "--updateCurrentChannelInfo---channelType=" + getChannelCore().getCurrentChannelInfo().channelType + ",channelMode=" + getChannelCore().getCurrentChannelInfo().channelMode);
    }

    @CoreEvent(clientClass = IFlowerClient.class)
    public void onBecomeChinneMessage(FlowerChinneMessage flowerChinneMessage) {
        // Passes each flower message, together with the activity, to the shared danmu controller.
        DanMuController.getInstance().handleMessage(flowerChinneMessage, activity);
    }

    /**
     * Checks run in order and the first failure stops: no component, an invalid activity, no
     * network (with a toast), a channel that forbids gifts, and then only Ent_Type opens the
     * panel; the null type and any other type each get their own toast.
     */
    public void checkAndShowGift() {
        if (component == null) return;
        if (!checkActivityValid()) return;
        if (!component.isNetworkAvailable()) {
            component.checkNetToast();
            return;
        }
        if(getChannelCore().isForbidGiftWithUserInfo()) {
            component.toast(R.string.str_forbid_gift_with_userInfo_channelPolice);
            return;
        }
        if (getChannelCore().getCurrentChannelInfo().channelType == ChannelInfo.ChannelType.Ent_Type) {
            showGift();
        }else if(getChannelCore().getCurrentChannelInfo().channelType == ChannelInfo.ChannelType.NULL_TYPE){
            MLogger.info(this, "loadGift .channelType is  NULL_TYPE");
            component.toast(R.string.str_cant_channel_null_type_error);
        }else {
            MLogger.info(this, "loadGift .channelType is not Ent_Type ");
            component.toast(R.string.str_cant_send_gift_channel_type_error);
        }
    }

    public void showGift() {
        // Needs component to be set, which checkAndShowGift checks before calling.
        FragmentManager childFragmentManager = component.getChildFragmentManager();
        Fragment giftComponent = childFragmentManager.findFragmentByTag(GIFT_COMPONENT_TAG);
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        // The fragment is found by its tag or made new, then a detached one is attached again, a
        // new one is added into the root container under the tag, and a hidden one is shown.
        if (giftComponent == null) {
            giftComponent = Fragment.instantiate(activity, GiftComponent.class.getCanonicalName());
        }
        if (giftComponent.isDetached()) {
            transaction.attach(giftComponent);
        } else if (!giftComponent.isAdded()) {
            transaction.add(rootContainer.getId(), giftComponent, GIFT_COMPONENT_TAG);
        } else if (giftComponent.isHidden()) {
            transaction.show(giftComponent);
        }
        if (giftComponent instanceof GiftComponent) {
            GiftComponent giftUI = (GiftComponent) giftComponent;
            giftUI.setFrom("other");
            // The back-press listener is subscribed on every call; onBackPressed and onGiftUIHide
            // unsubscribe it.
            subscribeBackPressListener();
            boolean autoObtainFlower = AutoFlowerUtils.isAutoFlowerEnabled();
            giftUI.setTrueLoveUserAutoFlower(autoObtainFlower);
        }
        // Committing with state loss allowed means this does not throw when it runs after the
        // activity has saved its state.
        transaction.commitAllowingStateLoss();
    }

    @CoreEvent(clientClass = IGiftUIListener.class)
    public void onGiftUIHide() {
        unSubscribeBackPressListener();
    }

    @Override
    public boolean onBackPressed() {
        // Returns true without a component or a valid activity, and false when no panel fragment
        // exists.
        if (component == null) {
            return true;
        }
        if (!checkActivityValid()) {
            return true;
        }
        Fragment giftComponent = component.getChildFragmentManager().findFragmentByTag(GIFT_COMPONENT_TAG);
        if (giftComponent == null) {
            return false;
        }
        // A visible gift panel is hidden and the listener is removed, and true is returned; a
        // panel that is already hidden gives false.
        if (!giftComponent.isHidden() && giftComponent instanceof GiftComponent) {
            ((GiftComponent) giftComponent).hideSelf();
            unSubscribeBackPressListener();
            return true;
        }
        return false;
    }

    @Override
    public boolean persist() {
        return true;
    }

    @CoreEvent(clientClass = IGiftUIListener.class)
    public void onHideGiftComponent() {
        hideGiftComponent();
    }

    public void hideGiftComponent() {
        // Reads component without a null check, so callers need it set; an empty transaction is
        // committed when there is nothing to hide.
        FragmentManager childFragmentManager = component.getChildFragmentManager();
        Fragment giftComponent = childFragmentManager.findFragmentByTag(GIFT_COMPONENT_TAG);
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        if (giftComponent != null && !giftComponent.isHidden()) {
            transaction.hide(giftComponent);
        }
        transaction.commitAllowingStateLoss();
    }

    public void removeGiftComponent() {
        // The same tag lookup, but the fragment is removed, so the next showGift has to make a new
        // one.
        FragmentManager childFragmentManager = component.getChildFragmentManager();
        Fragment giftComponent = childFragmentManager.findFragmentByTag(GIFT_COMPONENT_TAG);
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        if (giftComponent != null) {
            transaction.remove(giftComponent);
        }
        transaction.commitAllowingStateLoss();
    }


    /* 需要时播放首充动效，否则查询首充信息 */
    private void playEffectIfNeeded(){
        // The preference keys are per user, the user id joined to the suffix, for example 123
        // gives "123play_effect_finish"; a finished effect clears the need flag.
        if(CommonPrefs.getInstance().getBoolean(CoreManager.getCore(IAuthCore.class).getUserId()+ "play_effect_finish",false)){
            CommonPrefs.getInstance().putBoolean(CoreManager.getCore(IAuthCore.class).getUserId()+ "need_play_effect",false);
        }else{
            // A pending effect closes the gift panel and starts both icon animations at once; with
            // neither flag set, first-recharge info is requested instead.
            if(CommonPrefs.getInstance().getBoolean(CoreManager.getCore(IAuthCore.class).getUserId()+ "need_play_effect",false)) {
                CoreManager.getCore(GiftIconCoreApi.class).hideGiftComponent();
                firstRechargeAnimTwo.startAnim();
                firstRechargeAnimOne.startAnim();
            }else {
                requestFirstRecharge();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MLogger.debug(this, "[onResume],");
            // The same flag checks as playEffectIfNeeded, but the animations start 1000 ms later
            // through the handler, and no info is requested when neither flag is set.
            if(CommonPrefs.getInstance().getBoolean(CoreManager.getCore(IAuthCore.class).getUserId()+ "play_effect_finish",false)){
                MLogger.debug(this, "[onResume],play finish:");
                CommonPrefs.getInstance().putBoolean(CoreManager.getCore(IAuthCore.class).getUserId()+ "need_play_effect",false);
            }else{
                if(CommonPrefs.getInstance().getBoolean(CoreManager.getCore(IAuthCore.class).getUserId()+ "need_play_effect",false)) {
                    MLogger.debug(this, "[onResume],play need:");
                    CoreManager.getCore(GiftIconCoreApi.class).hideGiftComponent();
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            firstRechargeAnimTwo.startAnim();
                            firstRechargeAnimOne.startAnim();
                        }
                    },1000);
                }
            }
    }



    @CoreEvent(clientClass = ISongChooseClient.class)
    public void loadGiftByEvent() {
        MLogger.debug(this, "ISongChooseClient loadGift");
        // An event from song choosing goes through the same checks as a tap on the icon.
        checkAndShowGift();
    }

    /* 切换礼物图标状态，并更新图标布局 */
    @CoreEvent(clientClass = IGiftUIListener.class)
    public void onChangeGiftIconState(IGiftServiceApi.GiftIconState state) {
        MLogger.info("GiftModule", "->onChangeGiftIconState state="+state+",mGiftIconState="+giftIconState);
        // Acts only on a real change while the icon exists: the params are rebuilt, the layout is
        // applied for the current orientation, and the view switches its look.
        if (giftIconState != state && giftIconView != null) {
            giftIconState = state;
            applyGiftIconState(state);
            updateIconLayout(isLandScape());
            giftIconView.setGiftIconState(state);
        }
        // The change notification is sent on every call, even when the state did not change.
        CoreManager.notifyClients(IGiftUIListener.class,"onGiftIconChangeNotify");
    }

}
