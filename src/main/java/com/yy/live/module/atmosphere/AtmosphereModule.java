/*
 * Adds an atmosphere entry to the slide function menu and drives the like-lamp flow around it.
 * init and onJoinChannelSuccess register the menu item and refresh the user's lamp counts. Once
 * onUserLampState has reported, a click sends a logged-in user either to the lamp web page or to
 * the renew popup. Update events show a short-lived tip and a per-user red dot, and the tip is
 * hidden by hideTipRunnable or by several other events.
 */
package com.yy.live.module.atmosphere;

import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.duowan.mobile.entlive.R;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.live.basic.ELBasicModule;
import com.yy.live.basic.ELModuleContext;
import com.yy.mobile.ui.basicfunction.FunctionAction;
import com.yy.mobile.ui.basicfunction.data.ContentViewProvider;
import com.yy.mobile.ui.basicfunction.uicore.IBasicFunctionClient;
import com.yy.mobile.ui.basicfunction.uicore.IBasicFunctionCore;
import com.yy.mobile.ui.commontip.core.ICommonTipClient;
import com.yy.mobile.ui.likelamp.core.ILikeLampClient;
import com.yy.mobile.ui.likelamp.core.LikeLampClient;
import com.yy.mobile.ui.likelamp.ui.LampExpireTipFragment;
import com.yy.mobile.ui.likelamp.ui.LampTryTipFragment;
import com.yy.mobile.ui.likelamp.ui.LampWebFragment;
import com.yy.mobile.ui.likelamp.ui.LikeLampRenewFragment;
import com.yy.mobile.ui.turntable.core.IChannelTurntableClient;
import com.yy.mobile.ui.utils.ViewUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPrefs;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.BaseFragmentApi;
import com.yy.mobile.ylink.bridge.coreapi.LoginApi;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.livepush.ILivePushClient;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.webview.IWebViewClient;

/**
 * @Doc 氛围
 */
public class AtmosphereModule extends ELBasicModule {

    /**
     * Prefix of the red-dot flag; the user id is appended, so each account keeps its own flag in
     * CommonPrefs.
     */
    private static final String LAMP_UPDATE_KEY = "LAMP_UPDATE";
    public static final String TIPS_TAG = "atmosphereTips";

    private static final String MENU_ITEM_KEY = "atmosphere";
    private static final String LAMP_FRAGMENT_TAG = "lamp_tag";
    /**
     * Prefix of the per-user key holding the last handled inform id, used to drop repeated update
     * events.
     */
    private static final String LAMP_UPDATE_INFORM_ID_KEY = "LAMP_UPDATE_INFORMID";

    /**
     * Static, so all instances share it; key1 carries the channel's topSid into the click stat
     * report.
     */
    public static Property statProperty = new Property();

    private ViewGroup contentContainer;

    // 点赞更新的提示组件
    private LampTryTipFragment lampTipComponent;

    private ChannelController channelInfo;
    /**
     * Copied from the core's paid-lamp flag in onUserLampState; together with isLampShowing it
     * picks the click branch.
     */
    private boolean isMonthPay = false;
    // 点赞即将到期的提示弹窗
    LampExpireTipFragment firstLampPopup;

    // 滑动菜单中点赞菜单项上的红点
    private ImageView updateBadge;
    /**
     * False until the first onUserLampState; before that, a click only shows a loading toast.
     */
    private boolean lampStateLoaded = false;

    // 菜单和菜单项
    private FunctionAction slideMenuItem;
    private View slideMenuView;

    @Override
    public void init(ELModuleContext moduleContext, String configType) {
        super.init(moduleContext, configType);

        contentContainer = moduleContext.getViewGroup(0);

        if (CoreApiManager.getInstance().getApi(LoginApi.class) !=null && CoreApiManager.getInstance().getApi(LoginApi.class).isLogined()) {
            // 这里需要设置获取点赞的用户信息
            CoreManager.getCore(LikeLampClient.class).setSelfCount(CoreManager.getAuthCore().getUserId());
        }

        // Building the menu here also creates updateBadge, which the click handler and
        // onLikeLampNewUpdate use without a null check.
        initSlideMenu();

        // 设置对应的频道信息
        channelInfo = CoreManager.getChannelController();
        // Without a current channel, key1 keeps its earlier shared value until
        // onJoinChannelSuccess overwrites it.
        if (channelInfo != null && channelInfo.getCurrentChannelInfo() != null) {
            statProperty.putString("key1", String.valueOf(channelInfo.getCurrentChannelInfo().topSid));
        }

        if (CoreManager.getChannelController().getCurrentChannelInfo() != null
                && CoreApiManager.getInstance().getApi(LoginApi.class).isLogined()) {
            // 设置当前频道的用户点赞次数
            CoreManager.getCore(LikeLampClient.class).setTotalCount(CoreManager.getAuthCore().getUserId());
        }
    }

    /**
     * 初始化滑动菜单的这个模块
     */
    private void initSlideMenu() {
        // The item, view and listener are built once; later calls reuse them and only register the
        // item again.
        if (slideMenuItem == null) {
            slideMenuItem = new FunctionAction();
            slideMenuItem.position = 1;
            slideMenuItem.index = 4;
            slideMenuItem.actionTag = MENU_ITEM_KEY;

            slideMenuView = LayoutInflater.from(context)
                    .inflate(R.layout.view_atmosphere_slide_menu_biz_item, null);

            slideMenuView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A logged-in click reports the stat and then picks a page by lamp state; a
                    // logged-out click opens the login dialog instead.
                    if (CoreApiManager.getInstance().getApi(LoginApi.class) != null && CoreApiManager.getInstance().getApi(LoginApi.class).isLogined()) {
                        CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getCore(IAuthCore.class).getUserId(),
                                "51001",
                                "0054",
                                statProperty);

                        // Returning here also skips hideSlideFunctions, so the menu stays open.
                        if (!lampStateLoaded) {
                            Toast.makeText(context, "数据加载中", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // Example: not paid and no lamp showing opens the web page; paid, or a
                        // lamp already showing, opens the renew popup.
                        if (!isMonthPay && !CoreManager.getCore(LikeLampClient.class).isLampShowing()) {
                            // 如果没有付费，并且也没有开启点赞，则需要显示对应的刷礼物点赞的页面
                            //升级点赞
                            showLampFragment();

                            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getAuthCore().getUserId(), "51016", "0003");
                        } else {
                            //续费点赞
                            ViewUtils.showPopup(context, hostFragment.getFragmentManager(), LikeLampRenewFragment.class, "LIKELAMP_RENEW_FRAGMENT");
                            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getAuthCore().getUserId(), "51016", "0004");
                        }
                        //如果点赞红点存在则点击后取消。
                        if (CommonPrefs.getInstance().getBoolean(LAMP_UPDATE_KEY + CoreManager.getAuthCore().getUserId(), false)) {
                            updateBadge.setVisibility(View.GONE);
                            CommonPrefs.getInstance().putBoolean(LAMP_UPDATE_KEY + CoreManager.getAuthCore().getUserId(), false);
                        }

                    } else {
                        if (CoreApiManager.getInstance().getApi(LoginApi.class) != null) {
                            CoreApiManager.getInstance().getApi(BaseFragmentApi.class).showLoginDialogWithText(context, "请先登录");
                        }
                    }

                    // Closes the slide menu after either the logged-in or the logged-out branch.
                    CoreManager.getCore(IBasicFunctionCore.class).hideSlideFunctions();
                }
            });

            updateBadge = (ImageView) slideMenuView.findViewById(R.id.img_option_item_discovery);
            // Restores the red dot from the stored per-user flag when the view is first built.
            if (CommonPrefs.getInstance().getBoolean(LAMP_UPDATE_KEY + CoreManager.getAuthCore().getUserId(), false)) {
                updateBadge.setVisibility(View.VISIBLE);
            }

            // Returns the same view on every call, so the menu always shows this instance with its
            // listener and badge.
            slideMenuItem.data = new ContentViewProvider() {
                @Override
                public View getContentView() {
                    return slideMenuView;
                }
            };
        }
        // Runs on every call, so the item is registered again after each channel join; onDestroy
        // removes it by MENU_ITEM_KEY.
        CoreManager.getCore(IBasicFunctionCore.class).addActionInfo(slideMenuItem);

    }

    @CoreEvent(clientClass = IChannelTurntableClient.class)
    public void onJsCallHideWeb() {
        MLogger.debug(this, "onJsCallHideWeb " + Thread.currentThread());
        hideLampWeb();
    }

    /**
     * 显示 web 刷礼物和点赞的页面
     */
    private void showLampFragment() {
        if (this.hostFragment != null && checkActivityValid()) {
            FragmentManager fragmentManager = hostFragment.getChildFragmentManager();
            // Reuses a lamp fragment already found under the tag, and the isAdded check keeps it
            // from being shown twice.
            LampWebFragment fragment = (LampWebFragment) fragmentManager.findFragmentByTag(LAMP_FRAGMENT_TAG);
            if (fragment == null) {
                fragment = new LampWebFragment();
            }
            //只需要攒一个页面。
            if (!fragment.isAdded()) {
                fragment.show(fragmentManager, LAMP_FRAGMENT_TAG);
            }
        }
    }

    /**
     * 隐藏刷礼物和点赞的 web 界面
     */
    private void hideLampWeb() {
        if (this.hostFragment != null && checkActivityValid()) {
            // Closes the page by broadcasting onLampCloseWeb to ILikeLampClient listeners, not by
            // dismissing the fragment here.
            CoreManager.notifyClients(ILikeLampClient.class, "onLampCloseWeb");
        }
    }

    @CoreEvent(clientClass = ILikeLampClient.class)
    public void onUserLampState(String uid, String isMonthPay, String remainDays, String hadMonthPay) {
        // 下面添加对应的弹窗逻辑
        this.isMonthPay = CoreManager.getCore(LikeLampClient.class).isPaidLampEnabled();
        MLogger.debug(this, "[onUserLampState],uid=" + uid + ",isMonthPay=" + isMonthPay + ",remainDays" + remainDays + ",hadMonthPay" + hadMonthPay);
        // Example: isMonthPay "1" with remainDays "2" passes, since 2 <= 3, but "5" does not; a
        // non-numeric remainDays makes Integer.valueOf throw, so lampStateLoaded stays unset.
        if (isMonthPay != null && isMonthPay.equals("1") && remainDays != null && Integer.valueOf(remainDays) <= 3) {
            // The key is the user id plus "first"; once it is stored, later calls skip the popup
            // for that user.
            if (CommonPrefs.getInstance().get(CoreManager.getAuthCore().getUserId() + "first") == null) {
                //设置标锒，只出现一次
                CommonPrefs.getInstance().put(CoreManager.getAuthCore().getUserId() + "first", "1");
                firstLampPopup = new LampExpireTipFragment();
                firstLampPopup.attach(context);
                firstLampPopup.attachView(moduleContext.getBundle(), contentContainer);
                firstLampPopup.showExpireTip(remainDays);
            }
        }
        // Set even when no popup is shown, which unlocks the menu click.
        lampStateLoaded = true;
    }

    @CoreEvent(clientClass = IWebViewClient.class)
    public void lampOpen(String packId, String refer) {
        if (CoreApiManager.getInstance().getApi(LoginApi.class) != null && CoreApiManager.getInstance().getApi(LoginApi.class).isLogined()) {
            CoreManager.getCore(LikeLampClient.class).setSelfCount(CoreManager.getAuthCore().getUserId());
        }
    }

    @Override
    public void onOrientationChanges(boolean isLandscape) {
        if (firstLampPopup != null) {
            firstLampPopup.notifyOrientationChanged(isLandscape);
        }
        if (lampTipComponent != null) {
            lampTipComponent.notifyOrientationChanged(isLandscape);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (firstLampPopup != null) {
            firstLampPopup.destroy();
        }

        // 从滑动菜单中移除菜单项
        slideMenuItem = null;
        CoreManager.getCore(IBasicFunctionCore.class).removeActionInfo(MENU_ITEM_KEY);
        // Cancels a pending timed hide so it does not run after teardown.
        getHandler().removeCallbacks(hideTipRunnable);
        if (lampTipComponent != null) {
            lampTipComponent.hide();
        }
    }

    /**
     * Registers the menu item again for the joined channel and moves key1 to the new topSid.
     */
    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onJoinChannelSuccess(ChannelInfo info) {
        // 这里需要再执行一下对应的菜单栏设置
        initSlideMenu();
        // 设置对应的用户信息
        if (CoreApiManager.getInstance().getApi(LoginApi.class) != null && CoreApiManager.getInstance().getApi(LoginApi.class).isLogined()) {
            CoreManager.getCore(LikeLampClient.class).setSelfCount(CoreManager.getAuthCore().getUserId());
        }
        statProperty.putString("key1", String.valueOf(info.topSid));
    }

    @CoreEvent(clientClass = ILikeLampClient.class)
    public void onLikeLampNewUpdate(String informId) {
        // Drops an inform id already handled for this user; with the default "-1", a first event
        // passes unless its id is "-1".
        if (CommonPrefs.getInstance().getString(LAMP_UPDATE_INFORM_ID_KEY + CoreManager.getAuthCore().getUserId(), "-1").equals(informId)) {
            return;
        }

        // Created once, then attached again and shown on each new update.
        if (lampTipComponent == null) {
            lampTipComponent = new LampTryTipFragment();
        }
        lampTipComponent.attach(context);
        lampTipComponent.attachView(moduleContext.getBundle(), contentContainer);
        lampTipComponent.show();
        // Asks other tip owners to hide; passing TIPS_TAG makes this module's own onHideOtherTips
        // ignore the call.
        CoreManager.notifyClients(ICommonTipClient.class, "onHideOtherTips", TIPS_TAG);

        // Hides the tip after 3 * 1000 ms, that is 3 s.
        getHandler().postDelayed(hideTipRunnable, 3 * 1000);

        //显示红点，并记录本次的 informId
        updateBadge.setVisibility(View.VISIBLE);
        CommonPrefs.getInstance().putString(LAMP_UPDATE_INFORM_ID_KEY + CoreManager.getAuthCore().getUserId(), informId);
        // The stored id stops this update from showing again, and the true flag keeps the dot when
        // the view is built again.
        CommonPrefs.getInstance().putBoolean(LAMP_UPDATE_KEY + CoreManager.getAuthCore().getUserId(), true);
    }

    @CoreEvent(clientClass = IBasicFunctionClient.class)
    public void onShowSlideFunctionsComponent() {
        // Opening the slide menu hides the tip at once and cancels its timed hide.
        if (lampTipComponent != null) {
            getHandler().removeCallbacks(hideTipRunnable);
            lampTipComponent.hide();
        }
    }

    @CoreEvent(clientClass = ILivePushClient.class)
    public void onAddLiveNoticeData() {
        if (lampTipComponent != null) {
            getHandler().removeCallbacks(hideTipRunnable);
            lampTipComponent.hide();
        }
    }

    @CoreEvent(clientClass = ICommonTipClient.class)
    public void onHideOtherTips(String onlyShowTipTag) {
        // A request from any other tip owner hides this tip; this module's own tag is ignored.
        if (!TIPS_TAG.equals(onlyShowTipTag)) {
            if (lampTipComponent != null) {
                getHandler().removeCallbacks(hideTipRunnable);
                lampTipComponent.hide();
            }
        }
    }

    /**
     * 用于在 3 s 后，隐藏氛围的提示框
     */
    private Runnable hideTipRunnable = new Runnable() {
        @Override
        public void run() {
            if (lampTipComponent != null) {
                getHandler().removeCallbacks(hideTipRunnable);
                lampTipComponent.hide();
            }
        }
    };
}
