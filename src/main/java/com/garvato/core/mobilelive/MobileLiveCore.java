/*
 * Declares the broadcast core: getters for live, channel, counter and permission state, and
 * setters for titles, camera, flash, quality and preview. It also declares request methods for
 * replays, predictions, fan actions, transcoding, channel joins and the mic queue.
 * MobileLiveBaseModel drives part of its lifecycle: it calls sendHeartbeat on a repeating timer,
 * finishLiveSession on a gated stop request and releaseLiveResources on immediate stops and
 * teardown. That model also reads isAnchorLive and getLiveInfo to decide whether a server event
 * concerns the current broadcast. The request methods return nothing, so any result must reach
 * callers by other means.
 */
package com.garvato.core.mobilelive;

import android.content.Context;
import android.graphics.Bitmap;

import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.ui.meidabasicvideoview.MediaVideoViewSite;
import com.garvato.core.CoreMarker;
import com.garvato.core.basechannel.MultiKickInfo;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelLoginUserPowerInfo;
import com.garvato.core.channel.ChannelState;

import java.util.List;

/**
 * Entry point for the broadcast's state, camera, gift and mic-queue controls. The models below
 * never hold a reference to it; they look it up through CoreManager.getCore on every use.
 */
public interface MobileLiveCore extends CoreMarker {
    /**
     * Log tag naming the implementation class, inherited by every implementer of this interface.
     */
    public static final String TAG = "MobileLiveCoreImpl";

    MediaVideoViewSite getVideoView();

    /**
     * MobileLiveBaseModel.leaveCurrentChannel reads cid from this result without a null check, so
     * it must be non-null while a model is alive.
     */
    MobileLiveInfo getLiveInfo();

    ChannelInfo getChannelInfo();

    long getVirtualUserCount();

    ChannelState getChannelState();

    String getCommPublishLink();

    String getCommPublishBtnName();

    int getForbidCountdown();

    long getLiveOnlineCount();

    boolean isPreviewMode();

    boolean isSendMsgAllowed();

    boolean isTitleEditable();

    /**
     * When this is false, MobileLiveBaseModel.onAnchorStopLiveBroad ignores every stop-broadcast
     * result from the server.
     */
    boolean isAnchorLive();

    boolean isLiveBroadcasting();

    void refreshLiveInfo();

    void startLiveHeartbeat();

    void stopLiveHeartbeat();

    void startLive(long anchorUid, long subSid, int width);

    /**
     * MobileLiveBaseModel.stopAfterRequest calls this at most once per 5000 ms; later requests
     * inside that window skip it.
     */
    void finishLiveSession();

    void initLiveCamera(Context context);

    void releaseLiveCamera();

    boolean isCameraFront();

    boolean checkLiveCamera(Context context);

    void queryPredict();

    void setAnchorLive(boolean live);

    boolean hasCameraPermission();

    void showControlBar(boolean show);

    void notifyReplayPlayOrPause(boolean isHide);

    boolean isBeautyEnabled();

    void setFlashEnabled(boolean enabled);

    void setPreviewMode(boolean enabled);

    void setTitleEditable(boolean editable);

    void queryUserReplays(long anchorId, int start, int count, int order);

    void updateLiveLevel(int value);

    void queryReplayNum(long anchorUid);

    void requestLiveShowStatus(long anchorUid);

    void requestVirtualUserList(long anchorUid);

    void sendFansLeaveLive(long anchorUid);

    void setReplayDuration(long seconds);

    void setReplayCurrentTime(long videoCurrentTime);

    void notifyBallotCount(long ballotCount);

    void abandonPredict(long uid);

    void unmuteUser(long uid);

    void requestChannelIdByUid(long anchorUid);

    void queryIsGoldSinger(long anchorUid);

    void setLiveCoverBitmap(Bitmap bitmap);

    void queryLeaveReplayInfo(String pid, long anchorId, long uid);

    void setVideoView(MediaVideoViewSite view);

    void sendFansChatMessage(long anchorUid, String message);

    void startPredict(long uid, String programId);

    void setCommPublishLink(String title);

    void setCommPublishBtnName(String subtitle);

    void setLiveCategory(String category);

    void queryVideoUrl(String pid);

    void setLiveTopic(String topic);

    /**
     * Overload of queryVideoUrl that also passes a timestamp string.
     */
    void queryVideoUrl(String pid, String timestamp);

    void requestBs2Token(String tagline);

    void deleteReplayHistories(List<String> pidList);

    void queryUsersForbidStatus(List<Long> uids);

    void setBatteryLevel(int mode);

    void setLiveQuality(long quality, int value);

    void showPersonPageInMobileLive(long uid, int type);

    void queryRecordHistory(long anchorId, int start, int count);

    /**
     * The base model sends type 0, first 500 ms after construction inside a channel or after a
     * join, then every 5000 ms until the heartbeat is cancelled.
     */
    void sendHeartbeat(int type);

    void updateReplayBallotInfo(long videoCurrentTime, long ballotCount, int dataPackageDuration);

    void sendFansBallot(long anchorUid, long count);

    void leaveChannel();

    /**
     * Unlike joinChannel, this takes no MultiKickInfo.
     */
    void joinLiveChannel(long topSid, long subSid);

    void findLiveRecordWhite(long uid, long cid);

    void updateReplayTanmuInfo(long videoCurrentTime, MobileLiveTanmuInfo tanmuInfo);

    void resetLiveCache();

    void requestAnchorAuth(LiveRequestBuilder task);

    /**
     * Takes the same inputs as requestTranscodeResult, without useMacCodec and serverId.
     */
    void switchTranscodeResult(int width, int height, String scale, int bitrate, long uid, long cid, long subCid, int fps);

    void requestTranscodeResult(int width, int height, String scale, int bitrate, long uid, long cid, long subCid,
                                int fps, boolean useMacCodec, int serverId);

    void joinChannel(long topSid, long subSid, MultiKickInfo info);

    void setLiveType(MobileLiveType type);

    void setLiveParam(MobileLiveParam param);

    void sendLiveReport(String key, long uid, long topSid, long subSid, long value, String extra);

    void notifyAddLocalLike();

    GiftFunctionOnOrOffMode getGiftFunctionMode();

    GiftAnimationFunctionOnOrOffMode getGiftAnimationMode();

    boolean hasManagePermission();

    void setEditTextMode(EditTextMode mode);

    EditTextMode getEditTextMode();

    Bitmap getLiveFrameBitmap();

    void clearLiveFrame();

    void clearMicQueue();

    void refreshMicQueue();

    List<Long> getMicUidList();

    boolean hasPreviewStarted();

    MobileLiveType getLiveType();

    boolean isMobileLiveOn();

    /**
     * Called by both stopImmediately and destory of the base model, so one broadcast can see this
     * call more than once.
     */
    void releaseLiveResources();

    ChannelLoginUserPowerInfo getLoginUserPower();

    // What MobileLiveCoreImpl implements beyond the calls above.

    void setLiveAnchorUid(long anchorUid);

    void setLiveHeadline(String programId);

    void muteUser(long uid, int seconds);

    void startFindLocation(Context context, String url, ResponseListener<String> responseListener, ErrorListener errorListener, int requestCode, String tag);

    void requestTapeFansCount(String tapeKey);

    void initLastTime();

    void requestTape(String tapeKey, int beginTime);

    void setShareEnabled(boolean isShareEnabled);

    boolean isShareEnabledFlag();

    void uploadLivePhoto(MobileLivePhotoInfo photoInfo);

    void queryRecentLive();

    void queryLiveSetRecordReq(String programId);

    void cleanAllReplayInfo(String sponsorUid);

    void setCameraFacingFront(boolean facingFront);

    void setLiveSponsor(String sponsorUid);

    void replayReport();

    void replayReportFinish();

    boolean hasRecordPermission();

    void sendShareRecord(String programId, long topCid, long cid, long anchorUid, long uid, String channelId);

    void setIsNeedRecord(String programId);

    void setChargingState(int status);

    void initPreviewState();

    void updateChannelSid(long sid, long ssid);

}
