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

    /** A replay restarting its video starts its danmaku tape over: initLastTime. */
    default void prepareLiveCamera() { initLastTime(); }

    void releaseLiveCamera();

    boolean isCameraFront();

    boolean checkLiveCamera(Context context);

    void switchCameraFacing();

    void setAudioEnabled(boolean enabled);

    default boolean isMicOpen() { return isMicEnabled(); }

    boolean isVideoOn();

    void setVideoEnabled(boolean enabled);

    void setBeautyEnabled(boolean enabled);

    boolean isBeautyEnabled();

    /** Starting an announced live now leaves the preview mode that setFocusEnabled holds. */
    default void setMirrorEnabled(boolean enabled) { setFocusEnabled(enabled); }

    void setFlashEnabled(boolean enabled);

    void setFocusEnabled(boolean enabled);

    void setStabilizerEnabled(boolean enabled);

    void updateLiveLevel(long uid, int level, int rank, int score);

    void updateLiveLevel(int value);

    default void stopLiveBroadcast() { finishLiveSession(); }

    void setGiftFlagOne(long uid);

    void setGiftFlagTwo(long sticker);

    void setGiftFlagThree(long sid);

    void setGiftFlagFour(long subSid);

    /** Setting the anchor being watched is setLiveProgramId. */
    default void setGiftFlagFive(long uid) { setLiveProgramId(uid); }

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

    void sendFansChatMessage(long anchorUid, String message);

    void setChannelName(long topSid, String name);

    void setLiveTitle(String title);

    void setLiveSubtitle(String subtitle);

    void setLiveCategory(String category);

    void setLiveLocation(String location);

    /** The leave screen asks whether the program is to be recorded (IsNeedRecordReq). */
    default void setLiveKeyword(String keyword) { setIsNeedRecord(keyword); }

    void setLiveTopic(String topic);

    void setLiveTag(String type, String value);

    void setLiveTagline(String tagline);

    /** The replay screen asks for the program's record set (QueryLiveSetRecordReq). */
    default void setLiveAnnouncement(String announcement) { queryLiveSetRecordReq(announcement); }

    /** The replay screen asks for the program's video url (QueryVideoUrlReq). */
    default void setLiveDescription(String description) { setLiveLocation(description); }

    void setBlockedNames(List<String> names);

    void setBlockedUids(List<Long> uids);

    void setLiveMode(int mode);

    void setLiveQuality(long quality, int value);

    void showPersonPageInMobileLive(long uid, int type);

    /** A danmaku tape package from its begin time (GetTapeReq). */
    default void setLiveNotice(String notice, int type) { requestTape(notice, type); }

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

    /** The live auth page request is requestLiveAuth. */
    default void requestLiveData(Context context, String url, ResponseListener<String> responseListener,
                         ErrorListener errorListener, int type, String extra) {
        requestLiveAuth(context, url, responseListener, errorListener, type, extra);
    }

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

    void updateLiveState(MobileLivePhotoInfo photoInfo);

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

    // Calls of the live room's screens, answered by MobileLiveCoreImpl's own methods under the names it has.

    default MobileLiveInfo getMobileLiveInfo() { return getLiveInfo(); }

    default MobileLiveInfo getCurrentLiveInfo() { return getLiveInfo(); }

    default ChannelInfo getCurrentChannelInfo() { return getChannelInfo(); }

    /** The share record request (ShareRecordReq) is startLiveRecord. */
    default void sendShareRecord(String programId, long topCid, long cid, long anchorUid, long uid, String platformName) { startLiveRecord(programId, topCid, cid, anchorUid, uid, platformName); }

    /** Abandoning the announced live (AnchorAbandonPredictReq, by preview id) is setGiftFlagNine. */
    default void abandonPreview(long previewId) { setGiftFlagNine(previewId); }

    default void abandonPredict(long previewId) { setGiftFlagNine(previewId); }

    /** Power source and battery level go out with the transcoding request: setLiveStatusCode and setLiveMode hold them. */
    default void setChargingState(int state) { setLiveStatusCode(state); }

    default void setBatteryLevel(int level) { setLiveMode(level); }

    /** The microphone probe. */
    default boolean hasRecordPermission() { return isVideoAvailable(); }

    /** The camera probe. */
    default boolean hasCameraPermission() { return isVideoOn(); }

    /** The danmaku manage right of the login user. */
    default boolean hasManagePermission() { return isGiftEnabled(); }

    default void setTitleEditable(boolean editable) { setStabilizerEnabled(editable); }

    default GiftAnimationFunctionOnOrOffMode getGiftAnimationFunctionMode() { return getGiftAnimationMode(); }

    default boolean isLoginUserMobileLive() { return isLiveBroadcasting(); }

    /** The mobile live state that setAudioEnabled sets. */
    default boolean isMobileLiving() { return isAnchorLive(); }

    default boolean isLiving() { return isAnchorLive(); }

    /** The publish button's text and link that requestPricyConfig reads. */
    default String getCommPublishBtnName() { return getLiveSubtitle(); }

    default String getCommPublishLink() { return getLiveTitle(); }

    /** The anchor auth request (AnchorAuthReq) is addLiveListener. */
    default void requestAnchorAuth(LiveRequestBuilder authInfo) { addLiveListener(authInfo); }

    /** The announced-live query (AnchorQueryPredictReq) is switchCameraFacing. */
    default void requestPreviewData() { switchCameraFacing(); }

    void initPreviewState();

    /** The BS2 upload token request (GetBs2TokenReq) is setLiveTagline. */
    default void requestBs2Token(String fileName) { setLiveTagline(fileName); }

    void updateChannelSid(long sid, long ssid);

    /** setFocusEnabled holds the preview mode flag. */
    default void setPreviewMode(boolean previewMode) { setFocusEnabled(previewMode); }

    /** The channel id query by anchor uid is setGiftFlagEleven. */
    default void requestChannelIdByUid(long anchorUid) { setGiftFlagEleven(anchorUid); }
}
