/*
 * Supplies the share action for the function menu and keeps live show status requests tied to
 * channel joins. init registers this object for core events, looks up the share API, asks for the
 * live show status of the current top mic id when already in an auto-joined channel, and registers
 * the menu callback. The first nonzero status reply in each init/release cycle schedules one
 * repeat of that request a second later. release unregisters the object, clears the callback,
 * cancels the pending task and resets the once flag. The menu callback builds a share URL and
 * hands it, with the top mic id, to IBasicFunctionClient listeners.
 */
package com.yy.live.module.sharemodule;

import com.yy.live.constants.UriConfig;
import com.yy.mobile.ui.basicfunction.uicore.IBasicFunctionClient;
import com.yy.mobile.ui.basicfunction.uicore.IBasicFunctionCore;
import com.yy.mobile.util.SafeHandler;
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
import com.garvato.core.user.UserInfo;

public class ShareController {

    public static final String SCREENSHOT_URL_KEY = "channel_screenshot_url";
    private String stateCode = "00";
    private String programId = "";
    private UserInfo userInfo;
    /**
     * Lets only the first nonzero status post delayedShareTask; release sets it back to true.
     */
    private boolean isFirst = true;


    private SafeHandler handler = new SafeHandler();

    private BasicFunctionApi shareApi;

    public boolean shareEnabled = false;

    private IBasicFunctionCore.ActionCallBack shareListener = new IBasicFunctionCore.ActionCallBack() {
        @Override
        public void onMenuAction() {
            // Null before init, or when the API lookup found nothing; the menu action then only
            // logs.
            if (shareApi == null) {
                MLogger.error("myf", "share info is null");
                return;
            }
            long topSid = CoreManager.getChannelController().getCurrentTopMicId();
            String shareUrl = "";
            // An auto-joined channel uses the API's share URL with the top mic id and live info
            // pid, and tpl fixed at 1.
            if (CoreManager.getChannelController().isAutoJoin()) {
                shareUrl = shareApi.getShareUrl() + shareApi.getCurrentTopMicId() + "/"
                        + shareApi.getMobileLiveInfoPid() + "?tpl=1";
            } else {
                // Otherwise the URL is built from the top mic id, top and sub channel ids and the
                // channel tag as tpl. For example, top mic 5, top sid 10, sub sid 20 and tag 3
                // give UriConfig.shareUrl + "5/10/20?tpl=3".
                shareUrl = UriConfig.shareUrl + shareApi.getCurrentTopMicId() + "/" + CoreManager.getChannelController().getCurrentChannelInfo().topSid +
                        "/" + CoreManager.getChannelController().getCurrentChannelInfo().subSid + "?tpl=" + CoreManager.getChannelController().getChannelTag();
            }
            // Clients are notified by method name, with the controller's top mic id and the built
            // URL.
            CoreManager.notifyClients(IBasicFunctionClient.class, "onRequestLiveShare", topSid, shareUrl);
        }
    };

    private Runnable delayedShareTask = new Runnable() {
        @Override
        public void run() {
            // Checked again when the task runs, because the channel may have been left or changed
            // during the one-second delay.
            if (CoreManager.getChannelController().getChannelState() == ChannelState.In_Channel && CoreManager.getChannelController().isAutoJoin()) {
                long topSid = CoreManager.getChannelController().getCurrentTopMicId();
                CoreManager.getCore(MobileLiveCore.class).requestLiveShowStatus(topSid);
            }
        }
    };

    public void init() {
        // Must happen before the join and status events can reach this object's handlers.
        CoreManager.addClient(this);
        shareApi = CoreApiManager.getInstance().getApi(BasicFunctionApi.class);
        if (CoreManager.getChannelController().getChannelState() == ChannelState.In_Channel && CoreManager.getChannelController().isAutoJoin()) {
            long topSid = CoreManager.getChannelController().getCurrentTopMicId();
            CoreManager.getCore(MobileLiveCore.class).requestLiveShowStatus(topSid);
        }
        // Registered after shareApi is looked up, so a menu action after init sees the API if the
        // lookup succeeded.
        CoreManager.getCore(IBasicFunctionCore.class).setFunctionMenuCallBack(shareListener);
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onJoinChannelSuccess(ChannelInfo channelInfo) {
        // While in the channel, every join re-registers the callback; status is requested only for
        // auto-joined channels.
        if (CoreManager.getChannelController().getChannelState() == ChannelState.In_Channel) {
            CoreManager.getCore(IBasicFunctionCore.class).setFunctionMenuCallBack(shareListener);
            if (CoreManager.getChannelController().isAutoJoin()) {
                long topSid = CoreManager.getChannelController().getCurrentTopMicId();
                CoreManager.getCore(MobileLiveCore.class).requestLiveShowStatus(topSid);
            }
        }
    }

    @CoreEvent(clientClass = IMobileLiveClient.class)
    public void onRequestLiveShowStatus(int liveStatus, MobileLiveInfo mobileLiveInfo) {
        // A zero status does nothing. Of the nonzero replies, only the first posts the task; for
        // example, statuses 0, 1, 1 post it once.
        if (liveStatus != 0) {
            if (isFirst) {
                isFirst = false;
                if (handler != null) {
                    handler.postDelayed(delayedShareTask, 1000);
                }
            }
        }
    }

    public void release() {
        CoreManager.removeClient(this);
        // The cast selects the ActionCallBack parameter type for the null argument.
        CoreManager.getCore(IBasicFunctionCore.class).setFunctionMenuCallBack((IBasicFunctionCore.ActionCallBack) null);
        if (handler != null) {
            // Cancels a re-request that has not run yet, so it cannot fire after release.
            handler.removeCallbacks(delayedShareTask);
        }
        // Lets a later init and status reply post the delayed task again.
        isFirst = true;
    }

}
