/*
 * Implements IMobileLiveView by handing each call to a concrete UI class, a shared helper, or a
 * core looked up through CoreManager, and keeps no state of its own. Factory methods build a new
 * object on every call. The other methods read or write state that lives in singletons such as
 * TemplateConfigHolder, RolesChangeFeedbackUtils and ChannelMediaVideoInfoView. Many core lookups
 * are guarded, so with that core unregistered the call does nothing or returns null. Method names
 * do not always match what is delegated, so read each body before relying on a name.
 */
package com.yy.live.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.RelativeLayout;

import com.dodola.rocoo.Hack;
import com.yy.mobile.statistic.StatTaskScheduler;
import com.yy.mobile.ui.anchortag.AnchorImpressionComponent;
import com.yy.mobile.ui.basicchanneltemplate.TemplateConfig;
import com.yy.mobile.ui.basicchanneltemplate.TemplateConfigHolder;
import com.yy.mobile.ui.basicchanneltemplate.component.BasePopupComponent;
import com.yy.mobile.ui.basicchanneltemplate.component.ChannelComponent;
import com.yy.mobile.ui.basicchanneltemplate.templateroot.ComponentRegistry;
import com.yy.mobile.ui.common.AbsStatusFragment;
import com.yy.mobile.ui.firstrecharge.FirstRechargeBanner;
import com.yy.mobile.ui.firstrecharge.core.IFirstRechargeView;
import com.yy.mobile.ui.likelamp.ui.LampWebFragment;
import com.yy.mobile.ui.likelamp.ui.LikeLampRenewFragment;
import com.yy.mobile.ui.mobilelive.NoMobileLivePersonalReplayDataFragment;
import com.yy.mobile.ui.privatechat.PrivateChatComponent;
import com.yy.mobile.ui.shortcutRecharge.RechargeWebCallback;
import com.yy.mobile.ui.shortcutRecharge.ShortCutRechargeController;
import com.yy.mobile.ui.startask.RechargeTaskProgressView;
import com.yy.mobile.ui.startask.StartTaskManager;
import com.yy.mobile.ui.startask.TaskEffectView;
import com.yy.mobile.ui.startask.TaskPanelListener;
import com.yy.mobile.ui.truelove.ITrueloveEntrance;
import com.yy.mobile.ui.truelove.TreasureNewMainEntrance;
import com.yy.mobile.ui.utils.IdentityIcons;
import com.yy.mobile.ui.utils.ViewUtils;
import com.yy.mobile.ui.webview.WebViewControl;
import com.yy.mobile.ui.widget.channelmedaivideoinfo.ChannelMediaVideoInfoView;
import com.yy.mobile.ui.ylink.LiveTemplateActivity;
import com.yy.mobile.ui.ylink.TemplateConfigs;
import com.yy.mobile.ui.ylink.TemplateSelector;
import com.yy.mobile.ui.ylink.UniversalChannelApi;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.UserInfoApi;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreManager;
import com.garvato.core.channel.heart.HeartService;
import com.garvato.core.gift.GiftConfigItemBase;
import com.garvato.core.gift.GiftConfigParser;
import com.garvato.core.gift.IGiftCore;
import com.garvato.core.live.livedata.HomeItemInfo;
import com.garvato.core.media.HardwareDecodeManager;
import com.garvato.core.mobilelive.IMobileLiveView;
import com.garvato.core.noble.NobleInfo;
import com.garvato.core.noble.NobleService;
import com.garvato.core.pay.PayConfig;
import com.garvato.core.pay.PayUtils;
import com.garvato.core.role.RoleUtils;
import com.garvato.core.roleschangefeedback.RolesChangeFeedbackUtils;
import com.garvato.core.signin.SignInCore;
import com.garvato.core.statistic.AudioLoadStat;
import com.garvato.core.statistic.VideoClickJoinChannelTimecost;
import com.garvato.core.statistic.VideoLoadTimecost;

import java.util.List;
import java.util.Vector;

/**
 * 直播的core的实现。
 */
public class LiveCoreImpl extends AbstractBaseCore implements IMobileLiveView {

    public LiveCoreImpl() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    //ylink 获取模板选择器
    @Override
    public UniversalChannelApi getTemplateSelectorInstance() {
        // Hands out the selector from TemplateSelector.getInstance() as the ylink template API,
        // rather than building one here.
        return TemplateSelector.getInstance();
    }

    @Override
    public int getMinBallot() {
        // Reads a static field kept by WebViewControl, so the value is only as current as the last
        // write to that field.
        return WebViewControl.screenWidth;
    }

    @Override
    public int getMaxBallot() {
        // Returns the long screen side stored in WebViewControl, not a ballot count.
        return WebViewControl.screenLongSide;
    }

    @Override
    public float getRatio() {
        // Returns the display density stored in WebViewControl.
        return WebViewControl.density;
    }

    @Override
    public boolean isInstalled(Context context) {
        // True only for a LiveTemplateActivity or a subclass of it. Any other activity, an
        // application context or null gives false.
        return context instanceof LiveTemplateActivity;
    }

    @Override
    public AbsStatusFragment getStatusFragment(long uid, boolean isAudioChannel) {
        // Builds a new fragment on every call, so each caller gets its own instance for that uid
        // and channel type.
        return NoMobileLivePersonalReplayDataFragment.newInstance(uid, isAudioChannel);
    }

    //私聊组件
    @Override
    public BasePopupComponent getPopupComponent() {
        return new PrivateChatComponent();
    }

    //设置默认组件集合
    @Override
    public void setPopupComponents(SparseArray<ChannelComponent> components) {
        // Passes the caller's array to ComponentRegistry.putDefaultComponents, which decides how
        // the array is used.
        ComponentRegistry.putDefaultComponents(components);
    }

    //借用一个Web组件
    @Override
    public BasePopupComponent getSecondaryPopup() {
        return new LampWebFragment();
    }


    @Override
    public void showShareDialog(Activity activity, String content) {
        // The activity must be a FragmentActivity, otherwise the cast throws ClassCastException
        // before anything is shown. The popup is always LikeLampRenewFragment, under the fixed
        // tag.
        ViewUtils.showPopup(activity, ((FragmentActivity) activity).getSupportFragmentManager(),  LikeLampRenewFragment.class,"LIKELAMP_RENEW_FRAGMENT");
    }

    /**
     * 创建任务的TaskPanel
     * @param  channelFragmentView 频道Fragment
     */
    @Override
    public TaskPanelListener createStartTaskView(Activity activity, RelativeLayout channelFragmentView) {
        // Builds a new progress view bound to the given activity and channel layout each time, so
        // the caller owns its lifetime.
        return new RechargeTaskProgressView(activity, channelFragmentView);
    }

    /**
     * 任务特效
     */
    @Override
    public TaskEffectView getStartTaskUi() {
        return new StartTaskManager();
    }

    /**
     * 印象信息组件
     */
    @Override
    public BasePopupComponent getPopupForChannel(long ssid) {
        // Builds the component through the factory for the given ssid, giving a new component per
        // call.
        return AnchorImpressionComponent.newInstance(ssid);
    }

    /**
     * 更新频道模板配置
     * @param sharename
     */
    @Override
    public void onSharedName(String sharename) {
        // An unknown sharename returns null here, so the general template config is used instead.
        // For example, a sharename with no entry still installs the general config rather than
        // leaving the previous one.
        TemplateConfig templateConfig = TemplateConfigs.getTemplateConfig(sharename);
        if(templateConfig == null) {
            templateConfig = TemplateConfigs.getGeneralTemplateConfig();
        }
        MLogger.info(this, "[robin][setTemplateConfigForBasicChannel] templateConfig = " + templateConfig);
        // The holder is shared, so this replaces the config seen by every later reader.
        TemplateConfigHolder.getInstance().setTemplateConfig(templateConfig);

    }

    @Override
    public boolean isSameChannel(String sharename, String businessType) {
        TemplateConfig templateConfig = TemplateConfigs.getTemplateConfig(sharename);
        // The && binds tighter than ||, so this needs a config with a non-null businessId and then
        // either a businessId of "mobilelive" or a businessType of "1". With businessId "x" and
        // businessType "1" the result is true. With no config it is always false.
        return templateConfig != null && templateConfig.businessId != null
                && (templateConfig.businessId.equals("mobilelive")
                || !TextUtils.isEmpty(businessType) && "1".equals(businessType));
    }

    @Override
    public void registerLiveData(HomeItemInfo homeItemInfo) {
        // Only item types 1, 4 and 8 start the three load timers, keyed by sid and ssid. A null
        // item or any other type starts nothing.
        if(homeItemInfo != null && (homeItemInfo.type ==1 || homeItemInfo.type == 4 || homeItemInfo.type == 8 )){
            StatTaskScheduler.getInstance().get(VideoLoadTimecost.class).beginWithSid(homeItemInfo.sid, homeItemInfo.ssid);
            StatTaskScheduler.getInstance().get(AudioLoadStat.class).beginWithSid(homeItemInfo.sid, homeItemInfo.ssid);
            StatTaskScheduler.getInstance().get(VideoClickJoinChannelTimecost.class).beginWithSid(homeItemInfo.sid, homeItemInfo.ssid);
        }
    }

    @Override
    public boolean isPortrait() {
        // The answer comes from the hardware-decode capability check, not from any screen
        // orientation state.
        return HardwareDecodeManager.capableHardwareDecode();
    }

    @Override
    public void setDrawerEnabled(boolean enabled) {
        // Passes the flag to the hardware-decode state check. No drawer is touched here.
        HardwareDecodeManager.checkHardwareDecodeIllegalState(enabled);
    }

    @Override
    public boolean isLandscape() {
        // The answer is HardwareDecodeManager's decision on whether to use hardware decoding.
        return HardwareDecodeManager.shouldUseHardwareDecode();
    }

    @Override
    public String getAppId() {
        // Reads the app id held by the PayConfig singleton.
        return PayConfig.getInstance().getAppId();
    }

    @Override
    public IFirstRechargeView getFirstRechargeUi() {
        return new FirstRechargeBanner();
    }

    @Override
    public RechargeWebCallback getShortcutRechargeUi(boolean open, int beansCount) {
        return ShortCutRechargeController.newWebInstance(open,beansCount);
    }

    @Override
    public ITrueloveEntrance getTrueLoveUi() {
        return new TreasureNewMainEntrance();
    }

    @Override
    public void removeChannel(long uid) {
        // The CoreManager lookups in this class are null-checked, so a core that is not
        // registered makes the call do nothing.
        if(CoreManager.getCore(SignInCore.class) != null) {
            CoreManager.getCore(SignInCore.class).requestSignHistory(uid);
        }
    }

    @Override
    public boolean isShowingGuide() {
        // Reads the requesting flag on the RolesChangeFeedbackUtils singleton. It reflects the
        // last value written through setInteractive or by other users of that singleton.
        return RolesChangeFeedbackUtils.getInstance().getRequesting();
    }

    @Override
    public void setInteractive(boolean isSucc) {
        // Writes the same shared flag that isShowingGuide reads.
        RolesChangeFeedbackUtils.getInstance().setRequesting(isSucc);
    }

    @Override
    public String buildUrl(String unipayChargePageType, String ppinfoJsonString, String returnurl) {
        return PayUtils.buildPayUrl(unipayChargePageType, ppinfoJsonString, returnurl);
    }

    @Override
    public int getLimitedCount(int identity, boolean restrict) {
        // Returns an icon resource id for the identity, not a count.
        return IdentityIcons.getIdentityIconRes(identity, restrict);
    }

    @Override
    public boolean isBound(String nickBaseName) {
        return CoreManager.getCore(NobleService.class).isNobleNickValid(nickBaseName);
    }

    @Override
    public void setFlag(String clickTypeMe, boolean isSucc) {
        if(CoreManager.getCore(NobleService.class) != null) {
            CoreManager.getCore(NobleService.class).setNobleFlag("click_type_me", true);
        }
    }

    @Override
    public NobleInfo getNobleInfo(long uid) {
        // Stays null when NobleService is not registered or has no info for the uid.
        // getBadgeDrawable depends on that null.
        NobleInfo noblenfo = null;
        if(CoreManager.getCore(NobleService.class) != null) {
            noblenfo = CoreManager.getCore(NobleService.class).getNobleInfo(uid);
        }
        return noblenfo;
    }

    @Override
    public void refreshNoble(long uid) {
        if(CoreManager.getCore(NobleService.class) != null) {
            CoreManager.getCore(NobleService.class).cancelNobleWatch(uid);
        }
    }

    @Override
    public void onUidsReceived(Vector<Uint32> uids, long anchorUID, long sid) {
        if(CoreManager.getCore(NobleService.class) != null) {
            // Uses the legacy request form, which takes a Vector together with the anchor uid.
            // onFansListReceived uses the newer form.
            CoreManager.getCore(NobleService.class).requestNobleInfosLegacy(uids, anchorUID, sid);
        }
    }

    @Override
    public void onFansListReceived(long sid, List<Uint32> uids,int isOwner) {
        if(CoreManager.getCore(NobleService.class) != null) {
            CoreManager.getCore(NobleService.class).requestNobleInfos(sid, uids, isOwner);
        }
    }

    @Override
    public Drawable getAvatarDrawable(long uid) {
        // Returns RoleUtils' admin icon for the uid.
        return RoleUtils.getAdminIcon(uid);
    }

    @Override
    public Drawable getBadgeDrawable(long uid) {
        // Stays null unless noble info exists and maps to a positive resource id. For example, a
        // level that maps to 0 yields no drawable.
        Drawable drawable = null;
        NobleInfo noblenfo = getNobleInfo(uid);

        if(noblenfo != null) {
            UserInfoApi userInfo = CoreApiManager.getInstance().getApi(UserInfoApi.class);
            int resId = userInfo.getNobleIconResourId(noblenfo.level);
            if(resId > 0) {
                // getContext() comes from AbstractBaseCore and supplies the resources used to load
                // the badge.
                drawable = getContext().getResources().getDrawable(resId);
            }
        }
        return drawable;
    }

    @Override
    public void selectChannel(long uid) {
        if(CoreManager.getCore(HeartService.class) != null) {
            CoreManager.getCore(HeartService.class).queryUserInfo(uid);
        }
    }

    @Override
    public GiftConfigItemBase getGiftConfig(int index) {
        return GiftConfigParser.getInstance().getGiftItem(index);
    }

    @Override
    public void hideRecharge() {
        if(CoreManager.getCore(IGiftCore.class) != null) {
            // Calling hideRecharge opens the gift panel through IGiftCore when that core is
            // registered.
            CoreManager.getCore(IGiftCore.class).showGiftPanel();
        }
    }

    @Override
    public void updateBallot(int chooseBallot, long sendGiftBallot, int sendBalanceBallot) {
        if(CoreManager.getCore(IGiftCore.class) != null) {
            // Forwards the three values to IGiftCore's gift-sent handler in the same order.
            CoreManager.getCore(IGiftCore.class).onGiftSent(chooseBallot, sendGiftBallot, sendBalanceBallot);
        }
    }

    @Override
    public void updateCountdown(int selectbeanCount, long selectGiftCount, int selectGiftBeanCount, int beanCount) {
        if(CoreManager.getCore(IGiftCore.class) != null) {
            // Forwards the four values to IGiftCore's gift-broadcast handler in the same order.
            CoreManager.getCore(IGiftCore.class).onGiftBroadcast(selectbeanCount, selectGiftCount, selectGiftBeanCount, beanCount);
        }
    }

    @Override
    public void resetState(){
        // Removes the shared video info view from the stage. showGuide adds the same instance
        // back.
        ChannelMediaVideoInfoView.getInstance().removeFromStage();
    }

    @Override
    public void showGuide() {
        ChannelMediaVideoInfoView.getInstance().addToStage();
    }



}
