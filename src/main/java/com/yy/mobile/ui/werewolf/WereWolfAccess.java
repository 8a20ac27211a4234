/*
 * Shows or hides a werewolf game entry button in the live room's plugin area. init stores the
 * context, registers for core events and asks for the game status, but only in channels that
 * SensitiveFilterConfig reports as supported. A status of 1 builds the views once and hands them
 * to the plugin center, while any other status removes them by the same class-name key. Tapping
 * the button opens the interaction tab, after an OK/cancel dialog when the current user holds the
 * top mic. release unregisters and drops view and context references.
 */
package com.yy.mobile.ui.werewolf;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.ui.chatemotion.uicore.SensitiveFilterConfig;
import com.yy.mobile.ui.utils.DensityUtils;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.mobilelive.model.ModelManager;
import com.garvato.core.plugincenter.IPluginCenterClient;
import com.garvato.core.werewolf.IWereWolfClient;
import com.garvato.core.werewolf.WereWolfCore;
import com.garvato.liveapi.plugincenter.PluginLayout;

/**
 * @Description 狼人杀入口
 */
public class WereWolfAccess {

    /**
     * Sent with addPluginView so the plugin center can order this entry among others.
     */
    private int priority = 30;

    /**
     * Key used in both addPluginView and removePluginView, so the two calls must send the same
     * value.
     */
    private static final String ACCESS_CLASS_NAME = "com.yy.mobile.ui.werewolf.WereWolfAccess";
    private Context context;

    private ImageView entryButton;

    private RelativeLayout containerView;

    private PluginLayout pluginView;

    private DialogLinkManager dialogLinkManager;
    public WereWolfAccess() {
    }

    public void init(Context context,String markId) {
        // The context is set before registering and checking status, because onLRSStatusRsp builds
        // views only while context is non-null.
        this.context = context;
        CoreManager.addClient(this);
        checkWereWolfStatus();
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * Unregistering first stops later events, and clearing context makes any late status reply
     * skip view creation.
     */
    public void release() {
        CoreManager.removeClient(this);
        if(dialogLinkManager!=null){
            dialogLinkManager.dismissDialog();
        }
        context = null;
        containerView = null;
        entryButton = null;
        pluginView = null;
    }

    public void onOrientationChanges(boolean landscape) {
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onJoinChannelSuccess(ChannelInfo info) {
        // Channel support depends on the current channel's ids, so status is checked again after
        // each successful join.
        checkWereWolfStatus();
    }

    @CoreEvent(clientClass = IWereWolfClient.class)
    public void onLRSStatusRsp(int status) {
        // Only status 1 shows the entry; every other value removes it.
        if (status == 1) {
            if (context != null) {
                initView();
                // initView reuses views it already built, so repeated status 1 replies hand the
                // same views to the plugin center again.
                CoreManager.notifyClients(IPluginCenterClient.class,"addPluginView",ACCESS_CLASS_NAME,priority,containerView,pluginView);
            }
        } else {
            CoreManager.notifyClients(IPluginCenterClient.class,"removePluginView",ACCESS_CLASS_NAME);
        }
    }


    private void initView() {
        if (containerView == null) {
            containerView = new RelativeLayout(context);
            containerView.setBackgroundResource(R.drawable.werewolf_bg);
            containerView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

            entryButton = new ImageView(context);
            entryButton.setImageResource(R.drawable.werewolf_btn_selector);

            entryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NavigationUtilApi apiLive = CoreApiManager.getInstance().getApi(NavigationUtilApi.class);
                    if(apiLive != null){
                        ChannelController channelController = CoreManager.getCore(ChannelController.class);
                        // If the current user holds the top mic, leaving interrupts their live
                        // broadcast, so a confirmation dialog comes first.
                        if(channelController.getCurrentTopMicId() == CoreManager.getAuthCore().getUserId()){
                            // Created lazily once and reused; release dismisses it.
                            if(dialogLinkManager == null) {
                                dialogLinkManager = new DialogLinkManager(context);
                            }
                            dialogLinkManager.showOkCancelDialog("当前操作会中断直播是否继续", true, new DialogLinkManager.OkCancelDialogListener() {
                                @Override
                                public void onOk() {
                                    // On confirm, reports an error to ModelManager with code 0
                                    // before navigating.
                                    ModelManager.getInstance().onError(0,"点击狼人杀入口");
                                    jumpToInteractTab();
                                }
                                @Override
                                public void onCancel() {

                                }
                            });
                        }else{
                            jumpToInteractTab();
                        }
                    }
                }
            });

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // 5 dp is converted to pixels with the app context, keeping the button just above the
            // container's bottom edge.
            lp.bottomMargin = DensityUtils.dip2px(AppConfig.getInstance().getAppContext(), 5.0F);
            containerView.addView(entryButton, lp);
        }

        if (pluginView == null) {
            pluginView = new PluginLayout();
            PluginLayout.LayoutConfig landLayout = new PluginLayout.LayoutConfig();
            // Pins the plugin to the bottom-right, 53 dp above the bottom edge.
            landLayout.bottomMargin = DensityUtils.dip2px(AppConfig.getInstance().getAppContext(), 53.0F);
            landLayout.alignBottom = true;
            landLayout.alignRight = true;

            PluginLayout.LayoutConfig portraitLayout = new PluginLayout.LayoutConfig();
            portraitLayout.bottomMargin = landLayout.bottomMargin;
            portraitLayout.alignBottom = true;
            portraitLayout.alignRight = true;

            pluginView.landscapeLayout = landLayout;
            pluginView.portraitLayout = landLayout;
        }
    }

    private void checkWereWolfStatus() {
        // Status is only requested for supported channels. Otherwise no reply comes, so an entry
        // built earlier is removed here.
        if (CoreManager.getCore(SensitiveFilterConfig.class).isChannelSupported(CoreManager.getChannelController().getCurrentChannelInfo().topSid, CoreManager.getChannelController().getCurrentChannelInfo().subSid)) {
            CoreManager.getCore(WereWolfCore.class).getLRSStatus();
        } else if (containerView != null) {
            CoreManager.notifyClients(IPluginCenterClient.class,"removePluginView",ACCESS_CLASS_NAME);
        }
    }

    private void jumpToInteractTab(){
        NavigationUtilApi apiLive = CoreApiManager.getInstance().getApi(NavigationUtilApi.class);
        // Casts context to Activity, so init must be given an Activity; apiLive is not
        // null-checked here, only in the click handler that calls this.
        apiLive.toInteractTab((Activity)context,"TAB_BIZ_WEREWOLF");
    }


}
