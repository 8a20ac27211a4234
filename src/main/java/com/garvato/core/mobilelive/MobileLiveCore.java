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
 * never hold a reference to it; they look it up through CoreManager3.getCore on every use.
 */
public interface MobileLiveCore extends CoreMarker {
    /**
     * The log tag text is the implementation's class name, not this interface's name.
     */
    public static final String TAG = "MobileLiveCoreImpl";

    MediaVideoViewSite getVideoView();

    /**
     * The base model compares this info's cid with a departing channel's topSid to decide whether
     * leaving that channel ends the broadcast.
     */
    MobileLiveInfo getLiveInfo();

    ChannelInfo getChannelInfo();

    long getLiveChannelId();

    ChannelState getChannelState();

    String getLiveTitle();

    String getLiveSubtitle();

    int getLiveStatus();

    long getLiveStartTime();

    boolean isLiveSubscribed();

    boolean isLiveStarted();

    boolean isLiveReady();

    /**
     * The base model ignores the server's stop-broadcast result unless this returns true.
     */
    boolean isAnchorLive();

    boolean isLiveBroadcasting();

    void refreshLiveInfo();

    void startLiveHeartbeat();

    void stopLiveHeartbeat();

    void startLive(long anchorUid, long subSid, int width);

    /**
     * The base model's stopAfterRequest calls this at most once in any five-second window.
     */
    void finishLiveSession();

    void initLiveCamera(Context context);

    void prepareLiveCamera();

    void releaseLiveCamera();

    boolean isCameraFront();

    boolean checkLiveCamera(Context context);

    void switchCameraFacing();

    void setAudioEnabled(boolean enabled);

    boolean isMicOpen();

    boolean isVideoOn();

    void setVideoEnabled(boolean enabled);

    void setBeautyEnabled(boolean enabled);

    boolean isBeautyEnabled();

    void setMirrorEnabled(boolean enabled);

    void setFlashEnabled(boolean enabled);

    void setFocusEnabled(boolean enabled);

    void setStabilizerEnabled(boolean enabled);

    void updateLiveLevel(long uid, int level, int rank, int score);

    void updateLiveLevel(int value);

    void stopLiveBroadcast();

    void setGiftFlagOne(long uid);

    void setGiftFlagTwo(long sticker);

    void setGiftFlagThree(long sid);

    void setGiftFlagFour(long subSid);

    void setGiftFlagFive(long uid);

    void setGiftFlagSix(long topSid);

    void setGiftFlagSeven(long cid);

    void setGiftFlagEight(long sid);

    void setGiftFlagNine(long subSid);

    void setGiftFlagTen(long uid);

    void setGiftFlagEleven(long sid);

    void setGiftFlagTwelve(long uid);

    void setLiveCoverBitmap(Bitmap bitmap);

    void updateLiveCover(String cover, long sid, long subSid);

    void setVideoView(MediaVideoViewSite view);

    void setAnchorNickname(long uid, String name);

    void setChannelName(long topSid, String name);

    void setLiveTitle(String title);

    void setLiveSubtitle(String subtitle);

    void setLiveCategory(String category);

    void setLiveLocation(String location);

    void setLiveKeyword(String keyword);

    void setLiveTopic(String topic);

    void setLiveTag(String type, String value);

    void setLiveTagline(String tagline);

    void setLiveAnnouncement(String announcement);

    void setLiveDescription(String description);

    void setBlockedNames(List<String> names);

    void setBlockedUids(List<Long> uids);

    void setLiveMode(int mode);

    void setLiveQuality(long quality, int value);

    void setLiveBitrate(long bitrate, int value);

    void setLiveNotice(String notice, int type);

    void updateLiveMode(long liveId, int width, int height);

    /**
     * The base model calls this with type 0 every five seconds after a channel is joined.
     */
    void sendHeartbeat(int type);

    void updateLiveChannelMode(long liveId, long subSid, int mode);

    void setMobileLiveChannel(long topSid, long subSid);

    void cancelLiveNotice();

    void onMicAdded(long liveId, long uid);

    void onMicRemoved(long liveId, long uid);

    void onMicStateUpdate(long topSid, MobileLiveTanmuInfo info);

    void resetLiveCache();

    void addLiveListener(LiveRequestBuilder task);

    void notifyLiveStatus(int code, int reason, String message, int duration, long liveId, long cid, long sid, int timestamp);

    void notifyLiveStatusExtended(int code, int reason, String message, int duration, long liveId, long cid, long sid,
                                  int timestamp, boolean flag, int quality);

    void joinChannel(long topSid, long subSid, MultiKickInfo info);

    void requestLiveData(Context context, String url, ResponseListener<String> responseListener,
                         ErrorListener errorListener, int type, String extra);

    void setLiveType(MobileLiveType type);

    void setLiveParam(MobileLiveParam param);

    void sendLiveReport(String key, long uid, long topSid, long subSid, long value, String extra);

    void clearGiftState();

    GiftFunctionOnOrOffMode getGiftFunctionMode();

    GiftAnimationFunctionOnOrOffMode getGiftAnimationMode();

    boolean isGiftEnabled();

    void setEditTextMode(EditTextMode mode);

    EditTextMode getEditTextMode();

    Bitmap getLiveFrameBitmap();

    void clearLiveFrame();

    void clearMicQueue();

    void refreshMicQueue();

    List<Long> getMicUidList();

    boolean isMicEnabled();

    void startMicSession();

    void stopMicSession();

    MobileLiveType getLiveType();

    boolean isMobileLiveOn();

    /**
     * Both stopImmediately and destory call this, so one teardown that goes through both calls it
     * twice.
     */
    void releaseLiveResources();

    ChannelLoginUserPowerInfo getLoginUserPower();

    // What MobileLiveCoreImpl implements beyond the calls above.

    void setLiveProgramId(long anchorUid);

    void setLiveHeadline(String programId);

    void setGiftFlagFive(long uid, int seconds);

    void requestLiveAuth(Context context, String url, ResponseListener<String> responseListener, ErrorListener errorListener, int requestCode, String tag);

    void requestTapeFansCount(String tapeKey);

    void initLastTime();

    void requestTape(String tapeKey, int beginTime);

    void setShareEnabled(boolean isShareEnabled);

    boolean isShareEnabledFlag();

    void updateLiveState(PhotoInfo2 photoInfo);

    void queryRecentLive();

    void queryLiveSetRecordReq(String programId);

    void cleanAllReplayInfo(String sponsorUid);

    void setCameraFacingFront(boolean facingFront);

    void setLiveSponsor(String sponsorUid);

    void replayReport();

    void replayReportFinish();

    boolean isVideoAvailable();

    void startLiveRecord(String programId, long topCid, long cid, long anchorUid, long uid, String channelId);

    void setIsNeedRecord(String programId);

    void setLiveStatusCode(int status);

    // What the live room's screens call by other names.

    default void setFrontCamera(boolean facingFront) { setCameraFacingFront(facingFront); }

    default void setShareSucceeded(boolean succeeded) { setShareEnabled(succeeded); }

    // Calls of the live room's screens that MobileLiveCoreImpl has no counterpart for yet.

    MobileLiveInfo getMobileLiveInfo();

    MobileLiveInfo getCurrentLiveInfo();

    ChannelInfo getCurrentChannelInfo();

    void sendShareRecord(String programId, long topCid, long cid, long anchorUid, long uid, String platformName);

    void abandonPreview(long previewId);

    void abandonPredict(long previewId);

    void setChargingState(int state);

    void setBatteryLevel(int level);

    boolean hasRecordPermission();

    boolean hasCameraPermission();

    boolean hasManagePermission();

    void setTitleEditable(boolean editable);

    GiftAnimationFunctionOnOrOffMode getGiftAnimationFunctionMode();

    boolean isLoginUserMobileLive();

    boolean isMobileLiving();

    boolean isLiving();

    String getCommPublishBtnName();

    String getCommPublishLink();

    void requestAnchorAuth(LiveRequestBuilder authInfo);

    void requestPreviewData();

    void initPreviewState();

    void requestBs2Token(String fileName);

    void updateChannelSid(long sid, long ssid);

    void setPreviewMode(boolean previewMode);

    void requestChannelIdByUid(long anchorUid);
}
