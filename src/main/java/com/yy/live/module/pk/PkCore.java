/*
 * Implements PkApi as a core that holds three flags and hands PK actions to the link-mic and
 * seat-queue cores. The constructor registers it with CoreManager so its CoreEvent handlers run.
 * Joining or leaving a channel resets all three flags, leaving also clears the revenue API, and
 * chat-emotion events keep the chat-input flag current. Start and end calls go to the
 * ILianMaiManager core cast to ILianMaiTransManager. Sticker state changes go to the
 * MobileLiveInviteList core cast to MobileLiveSeatQueue.
 */
package com.yy.live.module.pk;

import com.yy.mobile.http.ProgressInfo;
import com.yy.mobile.http.ProgressListener;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.liveapi.pk.PkApi;
import com.yy.mobile.liveapi.revenue.RevenueApi;
import com.yy.mobile.ui.chatemotion.uicore.IChatEmotionClient;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.lianmai.ILianMaiManager;
import com.garvato.core.lianmai.ILianMaiTransManager;
import com.garvato.core.mobilelive.IMobileLiveStickerClient;
import com.garvato.core.mobilelive.MobileLiveInviteList;
import com.garvato.core.mobilelive.MobileLiveSeatQueue;
import com.garvato.core.mobilelive.StickerInfo;

public class PkCore extends AbstractBaseCore implements PkApi {
    public static String TAG = "PkCoreImpl";
    private boolean isPkActive = false;
    private boolean isLinkMicActive = false;
    private boolean isChatInputShowing = false;

    public PkCore() {
        // Registration routes the channel and chat-emotion events below to this object; without it
        // the flags are never reset.
        CoreManager.addClient(this);
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onJoinChannelProgress(long sid, long ssid, int step) {
        //reset pk
        isPkActive = false;
        isLinkMicActive = false;
        isChatInputShowing = false;
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void leaveCurrentChannel(ChannelInfo channelInfo) {
        // reset pk
        isPkActive = false;
        isLinkMicActive = false;
        isChatInputShowing = false;
        // clear revenue
        if (CoreApiManager.getInstance().getApi(RevenueApi.class) != null) {
            CoreApiManager.getInstance().getApi(RevenueApi.class).clear();
        }
    }

    @CoreEvent(clientClass = IChatEmotionClient.class)
    public void onChatEmotionComponentDismiss() {
        MLogger.info(TAG, "[onChatEmotionComponentDismiss]");
        // Dismissing the emotion component clears the flag, whatever the last broadcast set.
        isChatInputShowing = false;
    }

    @CoreEvent(clientClass = IChatEmotionClient.class)
    public void onShowChatInputBroadcast(boolean visible) {
        MLogger.info(TAG, "[onShowChatInputBroadcast]");
        isChatInputShowing = visible;
    }

    @Override
    public void setPkEnabled(boolean enabled) {
        isPkActive = enabled;
    }

    @Override
    public boolean isPkMode() {
        return isPkActive;
    }

    /**
     * Passes the event to the link-mic manager first, then switches it to trans-channel mode; the
     * cast requires the ILianMaiManager core to also implement ILianMaiTransManager.
     */
    @Override
    public void startPk(int code, long anchor1Uid, long anchor2Uid, int id) {
        ((ILianMaiTransManager) CoreManager.getCore(ILianMaiManager.class)).onLianMaiEvent(code, anchor1Uid, anchor2Uid, id);
        ((ILianMaiTransManager) CoreManager.getCore(ILianMaiManager.class)).toTransChannelLianMaiMode();
    }

    /**
     * Mirrors startPk: reports the response, leaves trans-channel mode, then clears the trans
     * state, in that order.
     */
    @Override
    public void endPk(int code, long anchor1Uid, long anchor2Uid, int score) {
        ((ILianMaiTransManager) CoreManager.getCore(ILianMaiManager.class)).onLianMaiRespond(code, anchor1Uid, anchor2Uid, score);
        ((ILianMaiTransManager) CoreManager.getCore(ILianMaiManager.class)).toUnTransChannelLianMaiMode();
        ((ILianMaiTransManager) CoreManager.getCore(ILianMaiManager.class)).clearTransState();
    }

    /**
     * downloadState drives a small state machine. Value 1 starts a request, 2 only logs while a
     * request is in flight, and 3 occupies and then locks the seat. Null info or any other value
     * does nothing.
     */
    @Override
    public void addPkInfo(StickerInfo info) {
        if (info != null) {
            switch (info.downloadState) {
                case 1:
                    MLogger.info(TAG, "Face Sticker STICKER_STATE_UNDOWNLOAD");
                    removePkInfo(info);
                    // Setting 2 before sending sends a repeat call during the pending request into
                    // the log-only branch, so the request is not sent twice.
                    info.downloadState = 2;
                    CoreManager.getCore(MobileLiveInviteList.class).sendInvite(info, new ResponseListener
                            () {
                        @Override
                        public void onResponse(Object response) {
                            MLogger.error(TAG, "Face Sticker Download success");
                            // On success the state becomes 4 and the seat is freed in the queue.
                            info.downloadState = 4;
                            ((MobileLiveSeatQueue) CoreManager.getCore(MobileLiveInviteList.class)).freeSeat
                                    (info);
                        }
                    }, new ErrorListener() {
                        @Override
                        public void onErrorResponse(RequestError error) {
                            MLogger.error(TAG, "Face Sticker Download error : " + error);
                            // On error the state returns to 1, so a later addPkInfo call sends the
                            // request again.
                            info.downloadState = 1;
                        }
                    }, new ProgressListener() {
                        @Override
                        public void onProgress(ProgressInfo progressInfo) {

                        }
                    });
                    break;
                case 2:
                    MLogger.info(TAG, "Face Sticker STICKER_STATE_DOWNLOADING");
                    break;
                case 3:
                    MLogger.info(TAG, "Face Sticker STICKER_STATE_DOWNLOADED");
                    removePkInfo(info);
                    // After the seat is occupied, the state becomes 4 and the seat is locked.
                    info.downloadState = 4;
                    ((MobileLiveSeatQueue) CoreManager.getCore(MobileLiveInviteList.class)).lockSeat(info);
                    break;
            }
        }
    }
    @Override
    public void resetPk() {
        ((ILianMaiTransManager) CoreManager.getCore(ILianMaiManager.class)).onLianMaiCleanup();
    }

    /**
     * Calls occupySeat on the seat queue for this sticker; addPkInfo calls it before changing a
     * state of 1 or 3.
     */
    @Override
    public void removePkInfo(StickerInfo info) {
        ((MobileLiveSeatQueue) CoreManager.getCore(MobileLiveInviteList.class)).occupySeat(info);
    }

    /**
     * Clears every seat first, then tells IMobileLiveStickerClient listeners through the method
     * name string cancelFaceSticker.
     */
    @Override
    public void exitPk() {
        ((MobileLiveSeatQueue) CoreManager.getCore(MobileLiveInviteList.class)).clearSeats();
        CoreManager.notifyClients(IMobileLiveStickerClient.class, "cancelFaceSticker");
    }

    /**
     * Returns the flag written by setPkVisible and reset on channel join or leave.
     */
    @Override
    public boolean isPkInviting() {
        return isLinkMicActive;
    }

    @Override
    public void setPkVisible(boolean visible) {
        isLinkMicActive = visible;
    }

    /**
     * Returns the chat-input flag set by onShowChatInputBroadcast and cleared by dismiss and
     * channel events.
     */
    @Override
    public boolean isPkWaiting() {
        return isChatInputShowing;
    }

}
