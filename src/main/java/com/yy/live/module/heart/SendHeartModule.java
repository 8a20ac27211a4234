/*
 * Adds a send-heart entry to the left slide menu through IBasicFunctionCore when the module
 * initialises and again after each successful channel join. Tapping it shows SendHeartFragment
 * when the user is logged in, or a login dialog otherwise, then reports a statistic and closes the
 * slide menu. The fragment goes into the module's first view group and is found again by its tag,
 * so repeated taps reuse one instance. onDispose drops the menu item and removes the action
 * registered under SEND_MODULE_NAME.
 */
package com.yy.live.module.heart;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.duowan.mobile.entlive.R;
import com.yy.live.basic.ELBasicModule;
import com.yy.live.basic.ELModuleContext;
import com.yy.mobile.ui.basicfunction.FunctionAction;
import com.yy.mobile.ui.basicfunction.data.ContentViewProvider;
import com.yy.mobile.ui.basicfunction.uicore.IBasicFunctionCore;
import com.yy.mobile.ui.profile.uicore.IProfileBasicClient;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.BaseFragmentApi;
import com.yy.mobile.ylink.bridge.coreapi.LoginApi;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.statistic.StatisticApi;

/**
 * 送爱心模块
 */
public class SendHeartModule extends ELBasicModule {


    /**
     * Doubles as the menu item's actionTag and as the key that onDispose uses to remove it.
     */
    private static final String SEND_MODULE_NAME = "sendModule";
    private String fragmentTag = "sendHeartFragment";
    private ViewGroup container;
    private boolean sendEnabled = false;
    private FunctionAction basicFunctionItem;
    private View menuItemView;//送爱心入口，显示在左滑菜单中

    @Override
    public void init(ELModuleContext ELModuleContext, String args) {
        super.init(ELModuleContext, args);
        // The first view group is the fragment's host; showSendFragment adds the fragment using
        // this view's id.
        container = ELModuleContext.getViewGroup(0);
        updateSlideMenuItem();
    }

    @Override
    public void onOrientationChanges(boolean isLandscape) {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDispose() {
        super.onDispose();
        basicFunctionItem = null;
        CoreManager.getCore(IBasicFunctionCore.class).removeActionInfo(SEND_MODULE_NAME);
    }

    @CoreEvent(clientClass = IProfileBasicClient.class)
    public void openPersonalFragment() {
    }

    /**
     * 显示送爱心页面
     */
    private void showSendFragment() {
        // Returns without doing anything when there is no parent fragment, the activity is
        // invalid, or the parent's child manager is null; the transaction itself still uses the
        // activity's support fragment manager.
        if (parentFragment == null || !checkActivityValid() || parentFragment.getChildFragmentManager() == null) {
            return;
        }
        FragmentManager manager = activity.getSupportFragmentManager();
        Fragment fragment = manager.findFragmentByTag(fragmentTag);
        FragmentTransaction transaction = manager.beginTransaction();

        // A detached fragment is reattached, one never added is added into the container under the
        // tag, and an added but hidden one is shown; if it is already added and visible, the
        // commit is empty.
        if (fragment == null) {
            fragment = Fragment.instantiate(activity, SendHeartFragment.class.getCanonicalName());
        }
        if (fragment.isDetached()) {
            transaction.attach(fragment);
        } else {
            if (!fragment.isAdded()) {
                transaction.add(container.getId(), fragment, fragmentTag);
            } else {
                if (fragment.isHidden()) {
                    transaction.show(fragment);
                }
            }
        }

        // Allowing state loss avoids the IllegalStateException thrown when committing after the
        // state is saved, but the change may be lost if the activity is restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 左滑菜单中送爱心ITEM更新</br>进入频道时也会更新
     */
    private void updateSlideMenuItem() {
        // The item and its view are built once; later calls, such as after a channel join,
        // register the same instance again.
        if (basicFunctionItem == null) {
            basicFunctionItem = new FunctionAction();
            basicFunctionItem.position = 1;
            basicFunctionItem.index = 5;
            basicFunctionItem.actionTag = SEND_MODULE_NAME;
            menuItemView = LayoutInflater.from(activity).inflate(R.layout.view_heart_slide_menu_biz_item, null);
            menuItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Logged in opens the fragment, and a present LoginApi without login shows the
                    // dialog; with no LoginApi neither happens, yet the statistic report and menu
                    // hiding below run in all three cases.
                    if (CoreApiManager.getInstance().getApi(LoginApi.class) != null && CoreApiManager.getInstance().getApi(LoginApi.class).isLogined()) {
                        showSendFragment();
                    } else if (CoreApiManager.getInstance().getApi(LoginApi.class) != null) {
                        CoreApiManager.getInstance().getApi(BaseFragmentApi.class).showLoginDialogWithText(activity, "请先登录");
                    }
                    CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getAuthCore().getUserId(), "51032", "0004");
                    CoreManager.getCore(IBasicFunctionCore.class).hideSlideFunctions();
                }
            });
            // The provider hands back the same inflated view every time it is asked.
            basicFunctionItem.data = new ContentViewProvider() {
                @Override
                public View getContentView() {
                    return menuItemView;
                }
            };
        }
        CoreManager.getCore(IBasicFunctionCore.class).addActionInfo(basicFunctionItem);
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onJoinChannelSuccess(ChannelInfo channelInfo) {
        MLogger.debug(this, "[onJoinChannelSuccess],channelInfo.channelType==" + channelInfo.channelType);
        // Runs the same registration as init, so the entry is added again on each channel join.
        updateSlideMenuItem();
    }

}
