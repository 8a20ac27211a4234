/*
 * Runs the shop button, its tip bubbles and the goods web panel inside a live room's button
 * container, driven by core events that CoreManager delivers after init registers the instance
 * with addClient. Channel and mic-queue events ask BusinessService to refresh goods for the
 * top-mic user, and the goods and shelves replies then create or show the shop button and push tip
 * bubbles. isHost splits behaviour: hosts open the OnlineBusinessWebView panel and viewers open a
 * ShopsComponent dialog. The flags topMicJoined, topMicReady, isFreeMode and hiddenByFreeMode
 * carry state from one event to the next. onDestroy unregisters the instance and tears down the
 * panel, the bubbles and any open dialog.
 */
package com.yy.mobile.ui.onlinebusiness;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.entlive.R;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.ui.basicfunction.uicore.IBasicFunctionClient;
import com.yy.mobile.ui.chatemotion.uicore.FairChatContract;
import com.yy.mobile.ui.chatemotion.uicore.IChatEmotionClient;
import com.yy.mobile.ui.commontip.core.ICommonTipClient;
import com.yy.mobile.ui.onlinebusiness.core.IOLBusinessClient;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.BaseFragmentApi;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.business.BusinessGoodsInfo;
import com.garvato.core.business.BuyerBean;
import com.garvato.core.business.BusinessService;
import com.garvato.core.business.IBusinessClient;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.channel.micinfo.IChannelMicClient;
import com.garvato.core.channel.micinfo.MicInfo;
import com.garvato.core.gift.IGiftCore;
import com.garvato.core.lianmai.ILianMaiManager;
import com.garvato.core.lianmai.LianMaiNotifyEvent;
import com.garvato.core.statistic.StatisticApi;

import java.util.ArrayList;
import java.util.List;

public class OnlineBusinessAccess {
    /**
     * Key broadcast with onHideOtherTips when this class shows a bubble; onHideOtherTips here
     * ignores this key, so its own broadcast never hides its own bubble.
     */
    public final static String TIPS_KEY="businessTips";
    private Context context;
    /**
     * Parent of the shop button and bubbles: either the caller's layout or a full-size child
     * layout that init adds to it.
     */
    private RelativeLayout liveButtonContainer;
    private View shopsButton;
    /**
     * Host-side goods web panel, created once in init.
     */
    private OnlineBusinessWebView accessPanel;
    /**
     * Bubble controller, created lazily by createTipsView on the first tip.
     */
    private ShopBubbleController tipsView;
    private boolean isLandscape = false;
    private boolean isHost = true;
    /**
     * Set once a goods request has gone out for the current channel; leaveCurrentChannel clears it
     * so the next join can request again.
     */
    private boolean topMicJoined = false;
    /**
     * Cached button positions; the left params get their margins recomputed on every
     * getLeftLayoutParams call, the right ones are fixed.
     */
    private RelativeLayout.LayoutParams leftParams;
    private RelativeLayout.LayoutParams rightParams;

    /**
     * isFreeMode and hiddenByFreeMode together let updateCurrentChannelInfo re-show only a button
     * that free mode itself hid.
     */
    private boolean isFreeMode = false;
    private boolean hiddenByFreeMode = false;
    /**
     * Goes false whenever goods were requested with uid 0 because no top mic was known; a host's
     * onAudienceQueryTopMicInfo then retries with a real uid.
     */
    private boolean topMicReady = true;   //是否已经 请求过 麦序

    /**
     * Horizontal offset received in onLeftMargin; it is added to the viewer's left margin and
     * passed to the bubble controller.
     */
    private int leftMargin=0;
    private int mode;
    /**
     * Only the five-argument constructor creates this, and onOffShelvesBC skips its dialog while
     * it is null.
     */
    private DialogLinkManager dialogManager;

    /**
     * Leaves mode at 0 and dialogManager null.
     */
    public OnlineBusinessAccess(Context context, RelativeLayout liveButtonContainer,boolean isNewContainer, boolean isHost) {
        MLogger.debug(this, "wwd OnLineBusinessAccess init");
        init(context,liveButtonContainer,isNewContainer,isHost);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * mode is stored before init runs; dialogManager is created after init.
     */
    public OnlineBusinessAccess(Context context, RelativeLayout liveButtonContainer, boolean isNewContainer, boolean isHost, int mode) {
        MLogger.debug(this, "wwd OnLineBusinessAccess init");
        this.mode = mode;
        init(context,liveButtonContainer,isNewContainer,isHost);
        dialogManager = new DialogLinkManager(context);
    }


    /**
     * Registers for core events before anything else. With isNewContainer a MATCH_PARENT
     * RelativeLayout is added to the given layout, and every view this class adds goes into that
     * layer instead.
     */
    private void init(Context context, RelativeLayout liveButtonContainer,boolean isNewContainer, boolean isHost) {
        CoreManager.addClient(this);
        this.isHost = isHost;
        this.context = context;
        if(isNewContainer){
            RelativeLayout container=new RelativeLayout(context);
            liveButtonContainer.addView(container,new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
            this.liveButtonContainer=container;
        }else {
            this.liveButtonContainer = liveButtonContainer;
        }
        // checkLandscape reads context, so context has to be assigned before this call.
        isLandscape = checkLandscape();
        accessPanel = new OnlineBusinessWebView(context, this.liveButtonContainer);

        // Outside free mode, goods are requested at once. With a known top-mic uid the request
        // uses it and topMicJoined is set; with uid 0 a request for 0 is sent, topMicReady is
        // cleared and topMicJoined stays false, so a host's onJoinChannelSuccess requests again.
        if (CoreManager.getChannelController().getCurrentChannelInfo().channelMode != ChannelInfo.ChannelMode.Free_Mode) {
            if(!topMicJoined) {
                if (CoreManager.getChannelController().getCurrentTopMicId() != 0) {
                    topMicJoined = true;
                    CoreManager.getCore(BusinessService.class).refreshGoodsByIds(CoreManager.getChannelController().getCurrentTopMicId(), isHost, CoreManager.getChannelController().getCurrentChannelInfo().topSid);
                } else {
                    topMicReady = false;
                    CoreManager.getCore(BusinessService.class).refreshGoodsByIds(0, isHost, CoreManager.getChannelController().getCurrentChannelInfo().topSid);
                }
            }
        }
        // While the chat send state or gift combo is enabled, the whole container starts hidden;
        // onChatInputSwitch toggles it later.
        if(CoreManager.getCore(FairChatContract.class).isSendEnabled()||CoreManager.getCore(IGiftCore.class).isComboEnabled()){
            this.liveButtonContainer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * For viewers, BusinessService loading is enabled only while the shop button is visible. The
     * button moves to bottom-right in landscape and bottom-left in portrait, and the bubble
     * controller and panel receive the same flag.
     */
    public void onOrientationChanges(boolean isLandscape) {
        this.isLandscape = isLandscape;
        if(!isHost && shopsButton !=null) {
            if (shopsButton.getVisibility() == View.VISIBLE) {
                CoreManager.getCore(BusinessService.class).setLoadingEnabled(true);
            } else {
                CoreManager.getCore(BusinessService.class).setLoadingEnabled(false);
            }
        }
        if (isLandscape) {
            if (shopsButton != null) {
                shopsButton.setLayoutParams(getRightLayoutParams());
            }
        } else {
            if (shopsButton != null) {
                shopsButton.setLayoutParams(getLeftLayoutParams());
            }
        }
        if(tipsView !=null){
            tipsView.onOrientationChanges(isLandscape);
        }
        if (accessPanel != null) {
            accessPanel.onOrientationChanges(isLandscape);
        }
    }

    /**
     * Reloads the panel URL only when the panel is already showing.
     */
    public void onResume() {
        MLogger.debug(this, "wwd OnLineBusinessAccess onResume");
        if (accessPanel != null) {
            if (accessPanel.isShowing()) {
                accessPanel.refreshUrl();
            }
        }
    }

    public void onPause() {
        MLogger.debug(this, "wwd OnLineBusinessAccess onPause");
    }

    /**
     * The instance is unregistered first, so no event reaches views that are being torn down.
     * context is still needed to look up the viewer dialog, so it is cleared last. Loading is
     * switched off and business types are reloaded, as in leaveCurrentChannel.
     */
    public void onDestroy() {
        MLogger.debug(this, "wwd onDestroy");
        CoreManager.removeClient(this);
        if(tipsView!=null){
            tipsView.onDestroy();
        }
        if(context !=null) {
            // Casts context to FragmentActivity; the tag is the one showShopsDialog uses when it
            // shows the dialog.
            Fragment fragment = ((FragmentActivity) context).getSupportFragmentManager().findFragmentByTag(ShopsComponent.class.toString());
            if (fragment != null && fragment.getActivity() != null) {
                ((DialogFragment) fragment).dismissAllowingStateLoss();
            }
        }
        CoreManager.getCore(BusinessService.class).setLoadingEnabled(false);
        CoreManager.getCore(BusinessService.class).loadBusinessTypes();

        if (accessPanel != null) {
            accessPanel.onDestroy();
        }
        // After this, checkLandscape returns false and anything that inflates or shows a dialog
        // has no context.
        if(context !=null){
            context=null;
        }
    }

    /**
     * Creates bottom-left params once and recomputes the margins on every call. Viewers get
     * leftMargin plus the pixel value of 44dp, so leftMargin 0 gives just the 44dp offset. Hosts
     * get 238dp when isFirstLianMai is true and 192dp otherwise. The bottom margin is always 8dp.
     */
    private RelativeLayout.LayoutParams getLeftLayoutParams() {
        if (leftParams == null) {
            leftParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            leftParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        }
        if(!isHost){
            leftParams.leftMargin=leftMargin+ 1*(int)ScreenUtils.dpToPx(44.0f, AppConfig.getInstance().getAppContext());
        }else {
            if(CoreManager.getCore(ILianMaiManager.class).isFirstLianMai()){
                leftParams.leftMargin=(int)ScreenUtils.dpToPx(238.0f, AppConfig.getInstance().getAppContext());
            }else {
                leftParams.leftMargin=(int)ScreenUtils.dpToPx(192.0f, AppConfig.getInstance().getAppContext());
            }

        }
        leftParams.bottomMargin = (int) ScreenUtils.dpToPx(8.0f, AppConfig.getInstance().getAppContext());
        return leftParams;
    }

    /**
     * Bottom-right placement with fixed 54dp right and 8dp bottom margins, computed only on the
     * first call.
     */
    private RelativeLayout.LayoutParams getRightLayoutParams() {
        if (rightParams == null) {
            rightParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rightParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rightParams.rightMargin = (int) ScreenUtils.dpToPx(54.0f, AppConfig.getInstance().getAppContext());
            rightParams.bottomMargin = (int) ScreenUtils.dpToPx(8.0f, AppConfig.getInstance().getAppContext());
        }
        return rightParams;
    }

    /**
     * Hosts open the web panel in list mode, with false and empty uri and item id. For viewers the
     * static isShopsShowing flag blocks a second dialog while one is open; a statistics action is
     * reported before the dialog shows, and its tag lets onDestroy and onOffShelvesBC find it.
     */
    private void showShopsDialog() {
        if (isHost) {
            if (accessPanel != null) {
                accessPanel.show(false, "", "", isLandscape);
            }
        } else {
            if (!ShopsComponent.isShopsShowing) {
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(),"51707","0011");
                ShopsComponent.isShopsShowing = true;
                ShopsComponent fragment = isLandscape ? ShopsComponent.newInstanceByLandspace() : ShopsComponent.newInstanceByPortrait();
                fragment.show(((FragmentActivity) context).getSupportFragmentManager(), ShopsComponent.class.toString());
            }
        }
    }

    /**
     * Returns false when context is null, for example after onDestroy.
     */
    protected boolean checkLandscape() {
        if (context != null && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        }
        return false;
    }

    /**
     * Host only: operate 1 opens the panel on the given uri and item, and operate 2 opens it in
     * list mode. Viewers and any other operate value are ignored.
     */
    @CoreEvent(clientClass = IOLBusinessClient.class)
    public void openGoodsInfoWebByToast(String uri, String itemId, int operate) {
        if (operate == 1 && isHost) {
            if (accessPanel != null) {
                accessPanel.show(true, uri, itemId, isLandscape);
            }
        } else if (operate == 2 && isHost) {
            if (accessPanel != null) {
                accessPanel.show(false, "", "", isLandscape);
            }
        }
    }

    /**
     * Ignored until the shop button exists and is not INVISIBLE. Only operate 1 pushes a goods
     * bubble, looked up by pid and itemId, but the panel's recommend update receives every operate
     * value.
     */
    @CoreEvent(clientClass = IBusinessClient.class)
    public void onReceiveGoodsSubscribeMsg(int pid, String itemId, int operate) {
        MLogger.debug(this, "wwd onReceiveGoodsSubscribeMsg(String itemId,int Operate)");
        if (shopsButton == null || shopsButton.getVisibility() == View.INVISIBLE) {
            return;
        }
        if (operate == 1) {
            createTipsView();
            showTip(1, pid, itemId, null);
        }
        if (accessPanel != null) {
            accessPanel.updateRecommend(pid, itemId, operate);
        }
    }

    /**
     * Uses the same button guard. A non-empty buyer list becomes one buyers bubble; pid -1 and the
     * empty item id go unused for that tip type.
     */
    @CoreEvent(clientClass = IBusinessClient.class)
    public void onReceiveUserBrowseGoodsMsg(List<BuyerBean> beas) {
        MLogger.debug(this, "wwd nReceiveUserBrowseGoodsMsg(List<BuyerBean> beas)");
        if (shopsButton == null || shopsButton.getVisibility() == View.INVISIBLE) {
            return;
        }
        if (beas != null && beas.size() > 0) {
            createTipsView();
            showTip(2, -1, "", beas);
        }
    }

    /**
     * Unlike init, only hosts send a request here. topMicJoined is set even for viewers and for
     * uid-0 requests, so each channel join triggers at most one request until leaveCurrentChannel
     * resets the flag.
     */
    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onJoinChannelSuccess(ChannelInfo channelInfo) {
        MLogger.debug(this, "wwd onLineBusiness onJoinChannelSuccess");
        if (CoreManager.getChannelController().getCurrentChannelInfo().channelMode != ChannelInfo.ChannelMode.Free_Mode) {
            if(!topMicJoined) {
                topMicJoined = true;
                if (isHost) {
                    if (CoreManager.getChannelController().getCurrentTopMicId() != 0) {
                        CoreManager.getCore(BusinessService.class).refreshGoodsByIds(CoreManager.getChannelController().getCurrentTopMicId(), isHost, CoreManager.getChannelController().getCurrentChannelInfo().topSid);
                    } else {
                        topMicReady = false;
                        CoreManager.getCore(BusinessService.class).refreshGoodsByIds(0, isHost, CoreManager.getChannelController().getCurrentChannelInfo().topSid);
                    }
                }
            }
        }
    }

    /**
     * Clearing topMicJoined lets the next onJoinChannelSuccess request goods again. A showing
     * bubble is hidden and its queue reset, and the button is hidden instead of removed, so
     * showShopsButton can reuse it.
     */
    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void leaveCurrentChannel(ChannelInfo info) {
        MLogger.debug(this, "wwd onLineBusiness leaveCurrentChannel!");
        topMicJoined = false;
        if(tipsView !=null && tipsView.isShowing()) {
                tipsView.hideBubble();
                tipsView.reset();

        }
        if (shopsButton != null) {
            shopsButton.setVisibility(View.INVISIBLE);
        }
        CoreManager.getCore(BusinessService.class).loadBusinessTypes();
    }


    /**
     * Builds the controller once with the margin, orientation and role in effect at that moment;
     * later changes reach it through setBubbleOffsetX and onOrientationChanges.
     */
    private void createTipsView() {
        if (tipsView == null) {
            tipsView = new ShopBubbleController(context,liveButtonContainer, leftMargin, isLandscape, isHost);
        }
    }

    /**
     * Must run after createTipsView because it dereferences tipsView. A goods tip copies fields
     * from BusinessService's record for pid and itemId and is dropped when no record exists. A
     * buyers tip takes the last buyer's nick and the list size: buyers [A, B, C] give userName C
     * and buyerCount 3.
     */
    private void showTip(int type, int pid, String itemId, List<BuyerBean> beas) {
        final GoodsTipInfo tip = new GoodsTipInfo();
        tip.type = type;
        if (type == GoodsTipInfo.TYPE_GOODS) {
            BusinessGoodsInfo goods = CoreManager.getCore(BusinessService.class).getGoodsInfo(pid, itemId);
            if (goods != null) {
                tip.picUrl = goods.picUrl;
                tip.price = goods.price;
                tip.title = goods.title;
                tip.shareUrl = goods.pidLink;
                tip.pid = goods.pid;
                tip.itemId = goods.itemId;
                tip.taoToken = goods.taoToken;
                tip.mallType = goods.mallType;
            } else {
                MLogger.info(this, "wwd 强推商品不在商品列表里!");
                return;
            }
        }
        // beas is read only for TYPE_BUYERS; goods callers pass null, and the type check comes
        // first, so the null list is never touched.
        if (type == GoodsTipInfo.TYPE_BUYERS && beas.size() > 0) {
            tip.userName= beas.get(beas.size()-1).nick;
            tip.buyerCount = beas.size();

        }
        // One bubble shows at a time. If none is showing, this tip shows now and other tip sources
        // are told to hide theirs under TIPS_KEY; otherwise the controller queues it.
        if(!tipsView.isShowing()) {
            tipsView.showBubble(tip);
            tipsView.showForItem(tip.itemId,tip.mallType);
            // hide other tips
            CoreManager.notifyClients(ICommonTipClient.class,"onHideOtherTips",TIPS_KEY);
        }else {
            tipsView.addPendingBubble(tip);
        }
        // Applies the same hide rule as init and showShopsButton: while chat send state or gift
        // combo is on, the container stays invisible.
        if(CoreManager.getCore(FairChatContract.class).isSendEnabled()||CoreManager.getCore(IGiftCore.class).isComboEnabled()){
            if(liveButtonContainer.getVisibility()==View.VISIBLE){
                liveButtonContainer.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * When free mode starts while in a channel, a visible button is hidden and the change is
     * recorded. The button comes back only when free mode ends and this method was the one that
     * hid it; a button that was already hidden stays hidden both ways.
     */
    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void updateCurrentChannelInfo(ChannelInfo channelInfo) {
        MLogger.debug(this, "wwd updateCurrentChannelInfo(ChannelInfo channelInfo)");
        if (CoreManager.getChannelController().getChannelState() == ChannelState.In_Channel
                && CoreManager.getChannelController().getCurrentChannelInfo().channelMode == ChannelInfo.ChannelMode.Free_Mode) {
            MLogger.debug(this, "wwd channel is free mode");
            isFreeMode = true;
            if (shopsButton != null && shopsButton.getVisibility() == View.VISIBLE) {
                hiddenByFreeMode = true;
                shopsButton.setVisibility(View.INVISIBLE);
            }
        } else if (isFreeMode && hiddenByFreeMode) {
            isFreeMode = false;
            hiddenByFreeMode = false;
            if (shopsButton != null) {
                shopsButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * For a host, a known top mic marks topMicReady. On code 1, hosts call cancelOrder with value
     * 2 for the top mic in the current top and sub channel, and viewers set the top mic's goods
     * state to 2. Any other code hides the button.
     */
    @CoreEvent(clientClass = IBusinessClient.class)
    public void onReceiveBusinessPermission(int code) {
        MLogger.info(this, "wwd onReceiveBusinessPermission(int code) " + code);
        if (CoreManager.getChannelController().getCurrentTopMicId() != 0 && isHost && !topMicReady) {
            topMicReady = true;
        }
        if (code == 1) {
            if (isHost) {
                CoreManager.getCore(BusinessService.class).cancelOrder(CoreManager.getChannelController().getCurrentTopMicId(), CoreManager.getChannelController().getCurrentChannelInfo().topSid, CoreManager.getChannelController().getCurrentChannelInfo().subSid, 2);
            } else {
                if (CoreManager.getCore(BusinessService.class) != null) {
                    CoreManager.getCore(BusinessService.class).setGoodsState(CoreManager.getChannelController().getCurrentTopMicId(), 2);
                }
            }
        } else {
            if (shopsButton != null) {
                shopsButton.setVisibility(View.INVISIBLE);
            }
        }
    }


    /**
     * Keeps goods with status 1 and num above 0; for example, three items where one has status 0
     * and one has num 0 leave one, which is enough to show the button. When nothing is kept the
     * button is hidden. sid and subSid serve as pid and itemId for the bubble lookup. infos must
     * not be null.
     */
    @CoreEvent(clientClass = IBusinessClient.class)
    public void onReceiveGoodsResposeLiveRoom(List<BusinessGoodsInfo> infos, int sid, String subSid, int status, long uid) {
        MLogger.debug(this, "wwd getData success LiveRoom ");
        List<BusinessGoodsInfo> tempInfos = new ArrayList<>();
        for (BusinessGoodsInfo goodsInfo : infos) {
            if (goodsInfo.status == 1 && goodsInfo.num > 0) {
                tempInfos.add(goodsInfo);
            }
        }
        if (tempInfos.size() == 0) {
            if (shopsButton != null) {
                shopsButton.setVisibility(View.INVISIBLE);
            }
        } else {
            if (tempInfos.size() > 0) {
                showShopsButton();
            }
            if (shopsButton != null) {
                createTipsView();
                showTip(GoodsTipInfo.TYPE_GOODS, sid, subSid, null);
            }
        }

    }


    /**
     * A non-empty list is stored in BusinessService and shows the button; in landscape, other
     * clients are first told to move the live button by 50dp. An empty list changes nothing, so a
     * button that is already shown stays. goodsInfos must not be null.
     */
    @CoreEvent(clientClass = IBusinessClient.class)
    public void onReceiveShelvesList(List<BusinessGoodsInfo> goodsInfos, long topSid) {
        if (goodsInfos.size() > 0) {
            if (isLandscape) {
                CoreManager.notifyClients(IOLBusinessClient.class, "moveMobileLiveButton", false, (int) ScreenUtils.dpToPx(50.0f, AppConfig.getInstance().getAppContext()));
            }
            CoreManager.getCore(BusinessService.class).setGoodsList(goodsInfos);
            showShopsButton();
        }
    }

    /**
     * Casts context to Activity; does nothing when no BaseFragmentApi is registered.
     */
    private void showLoginDialog(String tips) {
        if (CoreApiManager.getInstance().getApi(BaseFragmentApi.class) != null) {
            (CoreApiManager.getInstance().getApi(BaseFragmentApi.class)).showLoginDialogWithText((Activity) context, tips);
        }
    }


    /**
     * Skipped in free mode. Before the button exists, goods are refreshed for info.uid.
     * Afterwards, an unknown top mic (id 0) sends a request for 0 and clears topMicReady, and a
     * known one refreshes for info.uid. sid is passed as the channel in every case.
     */
    @CoreEvent(clientClass = IChannelMicClient.class)
    public void onMicQueueChanged(long sid, long subChannelId, MicInfo info) {
        if (CoreManager.getChannelController().getCurrentChannelInfo().channelMode == ChannelInfo.ChannelMode.Free_Mode) {
            return;
        }
        if (shopsButton == null) {
            MLogger.info(this, "wwd 麦序变化 电商图标未创建!");
            CoreManager.getCore(BusinessService.class).refreshGoodsByIds(info.uid, isHost, sid);
            return;
        }
        if (CoreManager.getChannelController().getCurrentTopMicId() == 0) {
            topMicReady = false;
            CoreManager.getCore(BusinessService.class).refreshGoodsByIds(0, isHost, sid);
            return;
        }


        if (CoreManager.getChannelController().getCurrentTopMicId() != 0) {
            CoreManager.getCore(BusinessService.class).refreshGoodsByIds(info.uid, isHost, sid);
        }
    }

    /**
     * A null list is ignored, free mode exits early and an empty list clears topMicReady. With
     * entries and a known top mic, a host whose earlier request used uid 0 retries with the first
     * entry's uid. Otherwise, when the sub channel differs from a positive top channel id,
     * topMicReady is cleared, and a visible button is hidden while goods refresh for the first
     * entry's uid.
     */
    @CoreEvent(clientClass = IChannelMicClient.class)
    public void onAudienceQueryTopMicInfo(List<MicInfo> queryTopMicInfos) {
        if(null == queryTopMicInfos)
            return;

        MLogger.info(this, "wwd onAudienceQueryTopMicInfo(List<MicTopInfo> micTopInfos) " + queryTopMicInfos.size());
        if (CoreManager.getChannelController().getCurrentChannelInfo().channelMode == ChannelInfo.ChannelMode.Free_Mode) {
            return;
        }

        if(queryTopMicInfos.size() >0)
        {
          if (CoreManager.getChannelController().getCurrentTopMicId() != 0) {
            // Set false after the retry, so the same call does not also hide the button and send a
            // second request.
            boolean ischecked = true;
            if (!topMicReady && isHost) {
               topMicReady = true;
               CoreManager.getCore(BusinessService.class).refreshGoodsByIds(queryTopMicInfos.get(0).uid, isHost, CoreManager.getChannelController().getCurrentChannelInfo().topSid);
               ischecked = false;
            }

            if(hasDifferentSubChannel()&&ischecked)
            {
                topMicReady = false;
                if (shopsButton != null && shopsButton.getVisibility() == View.VISIBLE) {
                    shopsButton.setVisibility(View.INVISIBLE);
                    CoreManager.getCore(BusinessService.class).refreshGoodsByIds(queryTopMicInfos.get(0).uid, isHost, CoreManager.getChannelController().getCurrentChannelInfo().topSid);
                }
            }
        }
      }else
        {
          topMicReady = false;
        }

    }

    /**
     * The first call inflates the button, wires its click handler and places it. Landscape uses
     * the right params and portrait hosts use the left params. Portrait viewers only notify
     * moveMobileLiveButtonLeft, and the button stays detached until onLeftMargin adds it. Later
     * calls only make the button visible again.
     */
    private void showShopsButton() {
        if (shopsButton == null) {
            // Inflated with no parent, so the layout params come from the addView call that
            // follows.
            shopsButton = LayoutInflater.from(context).inflate(R.layout.layout_ol_business_btn, null);
            shopsButton.setOnClickListener(new View.OnClickListener() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onClick(View v) {
                    MLogger.debug(this, "wwd shopsBtn is Clicked!");
                    // Logged-out users get a login prompt. Logged-in users first report a stat
                    // carrying the top channel id and top-mic id, then get the host panel or the
                    // viewer dialog.
                    if (!CoreManager.getAuthCore().isLogined()) {
                        showLoginDialog("请先登录");
                    } else {
                        Property property=new Property();
                        property.putString("key1", Long.toString(CoreManager.getChannelController().getCurrentChannelInfo().topSid));
                        property.putString("key2", Long.toString(CoreManager.getChannelController().getCurrentTopMicId()));
                        CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager
                                .getCore(IAuthCore.class).getUserId(),"51707","0015",property);
                        showShopsDialog();
                    }

                }
            });
            // The viewer-portrait case is checked first; the landscape branch then covers hosts
            // and viewers alike.
            if (!isHost && !isLandscape) {
                CoreManager.notifyClients(IOLBusinessClient.class, "moveMobileLiveButtonLeft");
            } else if (isLandscape) {
                liveButtonContainer.addView(shopsButton, getRightLayoutParams());
            } else {
                liveButtonContainer.addView(shopsButton, getLeftLayoutParams());
            }
        } else {
            shopsButton.setVisibility(View.VISIBLE);
        }
        if(CoreManager.getCore(FairChatContract.class).isSendEnabled()||CoreManager.getCore(IGiftCore.class).isComboEnabled()){
            liveButtonContainer.setVisibility(View.INVISIBLE);
        }

    }



    /**
     * Stores the offset that getLeftLayoutParams adds for viewers, shifts the bubble to it and
     * forces the portrait bubble layout. shopsButton must already be inflated: it is attached on
     * the first call and re-laid out on later ones.
     */
    @CoreEvent(clientClass = IOLBusinessClient.class)
    public void onLeftMargin(int leftMargin){
        this.leftMargin=leftMargin;
        MLogger.info(this, "wwd playType AnchorPlatFormatMarginLeft="+leftMargin);

        if(tipsView!=null) {
            tipsView.setBubbleOffsetX(this.leftMargin);
            tipsView.onOrientationChanges(false);
        }
        if(liveButtonContainer.indexOfChild(shopsButton)==-1) {
            liveButtonContainer.addView(shopsButton, getLeftLayoutParams());
        }else {
            shopsButton.setLayoutParams(getLeftLayoutParams());
        }
    }

    /**
     * True only for a positive top channel id that differs from the sub channel: topSid 100 with
     * subSid 200 gives true, and topSid 0 gives false.
     */
    private boolean hasDifferentSubChannel() {
        return CoreManager.getChannelController().getCurrentChannelInfo().topSid > 0 &&
                CoreManager.getChannelController().getCurrentChannelInfo().topSid != CoreManager.getChannelController().getCurrentChannelInfo().subSid;
    }

    /**
     * Hides and resets the showing bubble only when another source broadcast a different key.
     */
    @CoreEvent(clientClass = ICommonTipClient.class)
    public void onHideOtherTips(String tipKey){
        if(!TIPS_KEY.equals(tipKey)) {
            if (tipsView != null&& tipsView.isShowing()) {
                    tipsView.hideBubble();
                    tipsView.reset();
            }
        }
    }

    /**
     * context must be a FragmentActivity. Only a visible shop dialog is dismissed. Viewers mark
     * the top mic id's goods state as 2 and, when dialogManager exists, see msg with an OK
     * button that does nothing.
     */
    @CoreEvent(clientClass = IBusinessClient.class)
    public void onOffShelvesBC(String msg){
       // Looks up the viewer dialog by the same tag showShopsDialog uses.
       Fragment fragment = ((FragmentActivity) context).getSupportFragmentManager().findFragmentByTag(ShopsComponent.class.toString());
        if(fragment!=null && fragment instanceof DialogFragment&& fragment.isVisible()){
            ((DialogFragment)fragment).dismissAllowingStateLoss();
        }
        if(!isHost) {
            CoreManager.getCore(BusinessService.class).setGoodsState(CoreManager.getChannelController().getCurrentTopMicId(),2);
            if(dialogManager!=null) {
                dialogManager.showOkDialog(msg, new DialogLinkManager.OkDialogListener(){
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onOk() {

                    }
                });
            }
        }
    }


    /**
     * Opening the chat input hides the container and closing it shows it again; only VISIBLE and
     * INVISIBLE are swapped, so a GONE container is left as it is.
     */
    @CoreEvent(clientClass = IChatEmotionClient.class)
    public void onChatInputSwitch(boolean open){
        if(!open){
            if(liveButtonContainer!=null)
            {
                if(liveButtonContainer.getVisibility()==View.INVISIBLE) {
                    liveButtonContainer.setVisibility(View.VISIBLE);
                }
            }
        }else {
            if(liveButtonContainer!=null)
            {
                if(liveButtonContainer.getVisibility()==View.VISIBLE) {
                    liveButtonContainer.setVisibility(View.INVISIBLE);
                }

            }
        }

    }

    //打开关闭连麦 时  调整打开关闭连麦图标的位置 只针对主播
    @CoreEvent(clientClass = IBasicFunctionClient.class)
    public void onLianMaiSwitchChanged(boolean isOpen,LianMaiNotifyEvent info){
       // Only hosts in portrait with an existing button are affected: opening sets 238dp and
       // closing sets 192dp, the same values getLeftLayoutParams uses. Landscape, viewers or a
       // missing button change nothing.
       int distance=0;
        boolean needChagneMargin=false;
      if(isHost){
          if(isOpen&&shopsButton!=null&&!isLandscape){
              distance=238;
              needChagneMargin=true;
          }else if(!isOpen&&shopsButton!=null&&!isLandscape)
          {
              distance=192;
              needChagneMargin=true;
          }
          if(needChagneMargin&&distance>0) {
              if(leftParams==null){
                  // The margin set next is followed by a getLeftLayoutParams call that recomputes
                  // the host margin from isFirstLianMai, so that flag decides the final value.
                  leftParams=getLeftLayoutParams();
              }
              leftParams.leftMargin=(int)ScreenUtils.dpToPx(distance,AppConfig.getInstance().getAppContext());
              shopsButton.setLayoutParams(getLeftLayoutParams());
              // The bubble is adjusted only when link-mic opens while a bubble is showing.
              if(tipsView!=null){
                  if(tipsView.isShowing()&&isOpen){
                      tipsView.adjustLeftMargin();
                  }

              }
          }
      }
    }
}
