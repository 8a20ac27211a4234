/*
 * Module form of the share menu logic. init stores the activity and share API, asks for live show
 * status when already in an auto-joined channel, and registers the menu callback.
 * onJoinChannelSuccess repeats the registration and the request on each join. The first nonzero
 * status reply posts one delayed re-request through the base module's handler. onDispose clears
 * the callback, cancels that task, drops the listener and activity, and resets the once flag. The
 * menu callback needs both the activity and the share API; it builds a share URL and passes it,
 * with the top mic id, to IBasicFunctionClient listeners.
 */
package com.yy.live.module.sharemodule;

import android.app.Activity;

import com.yy.live.basic.ELBasicModule;
import com.yy.live.basic.ELModuleContext;
import com.yy.live.constants.UriConfig;
import com.yy.mobile.ui.basicfunction.uicore.IBasicFunctionClient;
import com.yy.mobile.ui.basicfunction.uicore.IBasicFunctionCore;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.BasicFunctionApi;
import com.garvato.core.CoreEvent;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.CoreManager;
import com.garvato.core.mobilelive.IMobileLiveClient;
import com.garvato.core.mobilelive.MobileLiveInfo;
import com.garvato.core.mobilelive.MobileLiveCore;

public class ShareModule extends ELBasicModule {

    /**
     * Lets only the first nonzero status post shareRunnable; onDispose sets it back to true.
     */
    private boolean isFirst = true;

    private Activity activity;

    private BasicFunctionApi shareApi;

    private IBasicFunctionCore.ActionCallBack shareListener = new IBasicFunctionCore.ActionCallBack() {
        @Override
        public void onMenuAction() {
            // activity is set in init and cleared in onDispose, so an action after dispose, or
            // without a share API, only logs.
            if (activity != null && shareApi != null) {
                long topSid = CoreManager.getChannelController().getCurrentTopMicId();
                String shareUrl = "";
                if (CoreManager.getChannelController().isAutoJoin()) {
                    // An auto-joined channel uses the API's share URL, top mic id and live info
                    // pid, with tpl fixed at 1.
                    shareUrl = shareApi.getShareUrl() + shareApi.getCurrentTopMicId() + "/"
                            + shareApi.getMobileLiveInfoPid() + "?tpl=1";
                } else {
                    // Otherwise the channel info's templateid becomes tpl. For example, top mic 5,
                    // top sid 10, sub sid 20 and template 7 give UriConfig.shareUrl +
                    // "5/10/20?tpl=7".
                    shareUrl = UriConfig.shareUrl + shareApi.getCurrentTopMicId() + "/" + CoreManager.getChannelController().getCurrentChannelInfo().topSid +
                            "/" + CoreManager.getChannelController().getCurrentChannelInfo().subSid + "?tpl=" + CoreManager.getChannelController().getCurrentChannelInfo().templateid;
                }
                CoreManager.notifyClients(IBasicFunctionClient.class, "onRequestLiveShare", topSid, shareUrl);
            } else {
                MLogger.error("myf", "share info is null");
            }

        }
    };

    @Override
    public void init(ELModuleContext context, String moduleKey) {
        super.init(context, moduleKey);
        activity = context.getComponent().getActivity();
        shareApi = CoreApiManager.getInstance().getApi(BasicFunctionApi.class);
        // Status is requested at init only when already in an auto-joined channel; other cases
        // wait for a join event.
        if (CoreManager.getChannelController().getChannelState() == ChannelState.In_Channel && CoreManager.getChannelController().isAutoJoin()) {
            long topSid = CoreManager.getChannelController().getCurrentTopMicId();
            CoreManager.getCore(MobileLiveCore.class).requestLiveShowStatus(topSid);
        }
        // shareListener is nulled in onDispose, so after dispose no later init registers a
        // callback.
        if (shareListener != null) {
            CoreManager.getCore(IBasicFunctionCore.class).setFunctionMenuCallBack(shareListener);
        }
    }

    @Override
    public void onOrientationChanges(boolean isLandscape) {

    }

    @Override
    public void onDispose() {
        super.onDispose();
        // The cast selects the ActionCallBack parameter type for the null argument.
        CoreManager.getCore(IBasicFunctionCore.class).setFunctionMenuCallBack((IBasicFunctionCore.ActionCallBack) null);
        if (getHandler() != null) {
            // Cancels a pending one-second re-request so that it cannot run after dispose.
            getHandler().removeCallbacks(shareRunnable);
        }
        // With the listener gone, later join events skip re-registering the menu callback.
        shareListener=null;
        isFirst = true;
        activity = null;

    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onJoinChannelSuccess(ChannelInfo channelInfo) {
        if (CoreManager.getChannelController().getChannelState() == ChannelState.In_Channel) {
            // Skipped after onDispose, because shareListener is then null.
            if (shareListener != null) {
                CoreManager.getCore(IBasicFunctionCore.class).setFunctionMenuCallBack(shareListener);
            }

            if (CoreManager.getChannelController().isAutoJoin()) {
                long topSid = CoreManager.getChannelController().getCurrentTopMicId();
                CoreManager.getCore(MobileLiveCore.class).requestLiveShowStatus(topSid);
            }
        }
    }

    @CoreEvent(clientClass = IMobileLiveClient.class)
    public void onRequestLiveShowStatus(int liveStatus, MobileLiveInfo mobileLiveInfo) {
        // A zero status does nothing. Only the first nonzero reply posts shareRunnable, and only
        // when the base handler exists.
        if (liveStatus != 0) {
            if (isFirst) {
                isFirst = false;
                if (getHandler() != null) {
                    getHandler().postDelayed(shareRunnable, 1000);
                }
            }
        }
    }

    /**
     * Re-requests status after the delay only while still in an auto-joined channel. Its reply
     * posts nothing new, since isFirst is already false.
     */
    private Runnable shareRunnable = new Runnable() {
        @Override
        public void run() {
            if (CoreManager.getChannelController().getChannelState() == ChannelState.In_Channel && CoreManager.getChannelController().isAutoJoin()) {
                long topSid = CoreManager.getChannelController().getCurrentTopMicId();
                CoreManager.getCore(MobileLiveCore.class).requestLiveShowStatus(topSid);
            }
        }
    };

}
