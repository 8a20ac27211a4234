/*
 * Wraps one native media session and turns each public call into a MediaInvoke event, which
 * handleInvoke sends to HandleInvokeEvent along with the handle kept in context; a native result
 * of 1 usually means success. Channel identity moves through prepare, which records uid, sids and
 * cookie under the object lock, and then through join, switchSubChannel, leave and Unprepare;
 * release ends the handle. Most audio effect and volume calls bypass the invoke path and call
 * native methods that take no handle. A CameraClient exists only from videoLivePrepare or
 * videoLivePrepareCustom until videoLiveClose, and camera, filter and event work is posted to
 * callerThreadHandler.
 */
package com.duowan.mobile.mediaproxy;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;

import com.duowan.mobile.Constant;
import com.duowan.mobile.utils.Logger;
import com.norletix.video.CameraEventListener;
import com.norletix.video.DataCallback;
import com.norletix.video.EncodedFrame;
import com.norletix.video.VideoStats.StatsReporter;
import com.norletix.video.MediaVideoImp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import yy.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * [通道命令]
 */
public class ChannelSession {

    public static final int kServerListAdd = 1;
    public static final int kServerListRemove = 2;
    public static final int kServerListRenew = 0;
    public static final int kVideoLiveQualityHigh = 2;
    public static final int kVideoLiveQualityLow = 0;
    public static final int kVideoLiveQualityMedium = 1;

    /**
     * Handler supplied by the creator; every Runnable in this class is posted to it, so deferred
     * camera changes, media events and posted invokes run on its thread in the order they were
     * posted.
     */
    private Handler callerThreadHandler = null;

    // void *[通道]
    private long context = 0;
    /**
     * True only after a prepare whose native call returned 1; Unprepare and a prepare with a null
     * cookie clear it.
     */
    private boolean isPrepared = false;
    /**
     * Identity from the last prepare, later changed by switchSubChannel; prepare compares each new
     * request against these, and leave sends them before zeroing them.
     */
    private long mUid = 0;
    private long mSid = 0;
    private long mSubSid = 0;

    /**
     * Holds the caller's array by reference, not a copy; prepare compares its contents with the
     * next cookie.
     */
    private byte[] mCookie = null;

    /*
     * Video
     */
    private CameraClient camera = null;
    /**
     * Optional reporter; when set, onCatchError forwards link-error messages to it.
     */
    private StatsReporter mStatWrap = null;
    AudioManager audiomanager;

    /**
     * The native session is created by a createInfo invoke, and the value it returns becomes the
     * handle used by all later invokes.
     */
    public ChannelSession(Handler callerThreadHandler, int sdkVebType) {
        this.callerThreadHandler = callerThreadHandler;

        try {
           // The create event itself is sent with handle 0, because context is not set until this
           // call returns.
           this.context = handleInvoke(MediaInvoke.createInfo(sdkVebType));
        } catch (Exception e) {
           // Catching Exception does not cover Errors, but handleInvoke already absorbs an
           // UnsatisfiedLinkError and returns 0, so that case also ends in the zero check below.
           context = 0;
           Logger.info(this, "[call] channelsession Reload mediaLibrary failed!");
        }
        
        if (context == 0L) {
            Logger.error(this, "[call] channelsession create failed");
        }
    }

    /**
     * Sends the release event with the current handle and then zeroes it; camera and the prepared
     * identity are not touched here, so videoLiveClose and Unprepare are separate steps.
     */
    public void release() {
        Logger.info(this, "[call] channelsession release");
        handleInvoke(MediaInvoke.releaseInfo());
        context = 0;
    }

    /**
     * Reports whether a camera existed to act on, not whether the encoder started; returns false
     * before videoLivePrepare and after videoLiveClose.
     */
    public boolean resumeEncode() {
        if (camera != null) {
            camera.startVideoEncoder();
            return true;
        }
        return false;
    }

    /**
     * Mirror of resumeEncode; it acts only on the camera's encoder and sends nothing to the native
     * session.
     */
    public boolean pauseEncode() {
        if (camera != null) {
            camera.stopVideoEncoder();
            return true;
        }
        return false;
    }

    /**
     * A subSid of 0 is replaced by topSid, so join(7, 100, 0) sends joinInfo(true, 7, 100, 100).
     * The native result is ignored, and the stored identity fields are not updated.
     */
    public void join(long mUid, long topSid, long subSid) {
        if (subSid == 0) {
            Logger.info(this, "channelsession join sid:%d %d", topSid, subSid);
            subSid = topSid;
        }

        handleInvoke(MediaInvoke.joinInfo(true, mUid, topSid, subSid));
    }

    /**
     * 退出频道
     */
    public void leave(long uid, long topsid, long subSid) {
        // Logs and sends the identity stored by prepare and switchSubChannel, with false as the
        // joinInfo flag; the three parameters are not read.
        Logger.info(this, "channelsession leave, uid:%d, sid:%d, subSid:%d.", mUid, mSid, mSubSid);

        handleInvoke(MediaInvoke.joinInfo(false, mUid, mSid, mSubSid));

        // isPrepared is left as it is, so a later prepare with any nonzero uid or sid finds the
        // zeroed identity different and calls Unprepare before preparing again.
        synchronized (this) {
            mUid = 0;
            mSid = 0;
            mSubSid = 0;
            mCookie = null;
        }
    }

    /**
     * Returns true at once when already prepared for the same uid, channels and cookie. Otherwise
     * it unprepares any old identity, records the new one and sends prepareInfo; only a result of
     * 1 counts as prepared. fastfetch appears only in log lines.
     */
    public boolean prepare(long uid, long topSid, long subSid, byte[] cookie, int wanIp, int isp, int networkType,
            long imssi, int fastfetch) {
        // Applies the same subSid rule as join before the comparison, so prepare(1, 100, 0, ...)
        // matches a stored subSid of 100.
        if (subSid == 0) {
            Logger.info(this, "channelsession prepare sid:%d %d", topSid, subSid);
            subSid = topSid;
        }

        // A null cookie resets all state and returns false without reaching native code;
        // isPrepared is cleared here without an unprepare event being sent.
        if (cookie == null) {
            synchronized (this) {
                isPrepared = false;
                mUid = 0;
                mSid = 0;
                mSubSid = 0;
                mCookie = null;
            }

            Logger.error(this, "[call] channelsession prepare failed, cookie is invalid.fastfetch=%d", fastfetch);
            return false;
        }

        if (isPrepared()) {
            boolean bCookieEqual = true;

            // When no cookie is stored, the cookies count as equal. Arrays.toString compares
            // element by element, so {1,2} matches a separate {1,2} array but not {1,2,0}.
            if (mCookie != null) {
                bCookieEqual = Arrays.toString(mCookie).equals(Arrays.toString(cookie));
            }

            if (uid == mUid && topSid == mSid && subSid == mSubSid && bCookieEqual) {
                Logger.info(this, "[call] channelsession has prepare uid =%d,topSid=%d,subsid=%d,fastfetch=%d", uid,
                        topSid, subSid, fastfetch);
                return true;
            } else {
                Logger.info(
                        this,
                        "[call] channelsession has prepared but uinfo changed uid =%d %d,topSid=%d %d,subSid=%d %d, bCookieEqual %b fastfetch=%d",
                        uid, mUid, topSid, mSid, subSid, mSubSid, bCookieEqual, fastfetch);
                // 身份发生改变，挂掉上次的preload
                Unprepare();
            }
        }

        // The new identity is stored before the native call, so isPrepared reads true while
        // prepareInfo runs. A failure result then sets the flag back to false but leaves these
        // identity fields in place.
        synchronized (this) {
            isPrepared = true;
            mUid = uid;
            mSid = topSid;
            mSubSid = subSid;
            mCookie = cookie;
        }

        long result = handleInvoke(MediaInvoke.prepareInfo(uid, topSid, subSid, wanIp, isp, cookie, networkType, imssi));

        Logger.info(this,
                "[call] channelsession prepare uid =%d,topSid=%d,subsid=%d,wanIp=%d,mIsp=%d,networkType=%d,imssi=%d,result=%d,fastfetch=%d",
                uid, topSid, subSid, wanIp, isp, networkType, imssi, result, fastfetch);

        // Only exactly 1 is success; the 0 returned by handleInvoke for a missing library, or any
        // other code, leaves the session unprepared.
        isPrepared = (1 == result);
        return (1 == result);
    }

    public boolean isPrepared() {
        synchronized (this) {
            return isPrepared;
        }
    }

    /**
     * Returns true without a native call when already unprepared. The flag is dropped under the
     * lock before the event is sent, so a second concurrent call takes the early return instead of
     * sending another unprepare. The identity fields are kept.
     */
    public boolean Unprepare() {
        synchronized (this) {
            if (!isPrepared) {
                Logger.error(this, "[call] channelsession Unprepare failed, channel session is not prepared");
                return true;
            }

            isPrepared = false;
        }

        Logger.info(this, "channelsession Unprepare uid:%d topSid:%d subSid:%d.", mUid, mSid, mSubSid);

        long result = handleInvoke(MediaInvoke.unPrepareInfo());
        if (1 == result) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Updates only the stored subSid, and does so even when the native call does not return 1; a
     * later prepare with the same top channel and this new subSid then counts as unchanged.
     */
    public boolean switchSubChannel(long subSid, long topsid) {
        synchronized (this) {
            mSubSid = subSid;
        }

        Logger.info(this, "[call] channelsession switchSubChannel subSid=%d,parentSid=%d", subSid, topsid);
        long result = handleInvoke(MediaInvoke.changeSubChannelInfo(subSid, topsid));
        if (1 == result) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * As in most invoke wrappers here, true means the native side returned exactly 1; a session
     * whose library failed to link gets 0 from handleInvoke, which reads as false.
     */
    public boolean switchChannelVoice(boolean bVoiceEnable) {
        long bret = handleInvoke(MediaInvoke.switchChannelVoiceInfo(bVoiceEnable));
        return (1 == bret);
    }

    public boolean diagnoseAudioIssue(int gapTime) {
        long code = handleInvoke(MediaInvoke.diagnoseAudioIssueInfo(gapTime));
        return (1 == code);
    }

    /**
     * A query: the native 1 or 0 becomes the boolean, so false also covers a failed call.
     */
    public boolean isChannelVoiceEnabled() {
        long bret = handleInvoke(MediaInvoke.isChannelVoiceEnabledInfo());
        return (1 == bret);
    }

    /**
     * 运行Mic采集
     */
    public boolean openMicphone() {
        // Mic state goes through the invoke channel with the session handle, while the volume and
        // effect calls further down use native methods that take no handle.
        long result = handleInvoke(MediaInvoke.openMicInfo());
        return (1 == result);
    }

    public boolean closeMicphone() {
        long result = handleInvoke(MediaInvoke.closeMicphoneInfo());
        return (1 == result);
    }

    public boolean isMicphoneOpened() {
        long result = handleInvoke(MediaInvoke.isMicphoneOpenedInfo());
        return (1 == result);
    }

    /**
     * Calls the native method directly, with no isInitialized check and no catch, so a link error
     * reaches the caller, unlike the guarded calls below.
     */
    public void StartAudioPreview() {
        NativeStartAudioPreview();
    }

    public void StopAudioPreview() {
        NativeStopAudioPreview();
    }

    public void SetNewNsEnable(boolean enable) {
        // 只记录日志，不下发到native层
        Logger.info(this, "[call] channelSession SetNewNsEnable %B", enable);
    }

    /**
     * The native result is ignored, and the log line is written after the invoke.
     */
    public void SetVADEnable(boolean enable) {
        handleInvoke(MediaInvoke.enableVadInfo(enable));
        Logger.info(this, "[call] channelSession SetVADEnable %B", enable);
    }

    /**
     * Pattern shared by the direct native calls below: check that MediaVideoImp reports the
     * library initialized, call the native method, and catch any Throwable. Every failure
     * therefore returns the default (false here) and only logs.
     */
    public boolean setSpeakerVolume(int nVolum) {
        boolean nRet = false;
        if (!MediaVideoImp.isInitialized()) {
            Logger.error(this, "[call] LoadLibarary failed, ChannelSession.setSpeakerVolume");
        } else {
            try {
                nRet = NativeSetSpeakerVolume(nVolum);
            } catch (Throwable e) {
                Logger.error(this, "[exception] Call JNI failed, ChannelSession.setSpeakerVolume");
            }
        }
        return nRet;
    }

    /**
     * The native method is void, so true only means the call returned without throwing.
     */
    public boolean setAudioAgcEnable(boolean enable) {
        boolean nRet = false;
        if (!MediaVideoImp.isInitialized()) {
            Logger.error(this, "[call] LoadLibarary failed, ChannelSession.setAudioAgcEnable");
        } else {
            try {
                NativeSetAgcEnable(enable);
                nRet = true;
            } catch (Throwable e) {
                Logger.error(this, "[exception] Call JNI failed, ChannelSession.setAudioAgcEnable");
            }
        }
        return nRet;
    }

    /**
     * Returns the native boolean; an uninitialized library or a thrown error also gives false,
     * which looks the same as a native refusal.
     */
    public boolean SetVirtualMicVolume(int nVolum) {
        boolean nRet = false;
        if (!MediaVideoImp.isInitialized()) {
            Logger.error(this, "[call] LoadLibarary failed, ChannelSession.SetVirtualMicVolume");
        } else {
            try {
                nRet = NativeSetVirtualMicVolume(nVolum);
            } catch (Throwable e) {
                Logger.error(this, "[exception] Call JNI failed, ChannelSession.SetVirtualMicVolume");
            }
        }
        return nRet;
    }

    /**
     * Same contract as SetVirtualMicVolume, using its own native method.
     */
    public boolean setVirtualSpeakerVolume(int nVolum) {
        boolean nRet = false;
        if (!MediaVideoImp.isInitialized()) {
            Logger.error(this, "[call] LoadLibarary failed, ChannelSession.setVirtualSpeakerVolume");
        } else {
            try {
                nRet = NativeSetVirtualSpeakerVolume(nVolum);
            } catch (Throwable e) {
                Logger.error(this, "[exception] Call JNI failed, ChannelSession.setVirtualSpeakerVolume");
            }
        }
        return nRet;
    }

    /**
     * Void setters like this one give the caller no sign of failure; when the library is missing
     * or the method cannot be linked, the log is the only trace.
     */
    public void EnableReverb(boolean enable) {
        if (!MediaVideoImp.isInitialized()) {
            Logger.error(this, "[call] LoadLibarary failed, ChannelSession.EnableReverb");
        } else {
            try {
                NativeEnableReverb(enable);
            } catch (Throwable e) {
                Logger.error(this, "[exception] Call JNI failed, ChannelSession.EnableReverb");
            }
        }
    }

    /**
     * No range check is made here; the int reaches native code unchanged.
     */
    public void SetBeatTrackDelay(int nDelayTime) {
        if (!MediaVideoImp.isInitialized()) {
            Logger.error(this, "[call] LoadLibarary failed, ChannelSession.SetBeatTrackDelay");
        } else {
            try {
                NativeSetBeatTrackDelay(nDelayTime);
            } catch (Throwable e) {
                Logger.error(this, "[exception] Call JNI failed, ChannelSession.SetBeatTrackDelay");
            }
        }
    }

    public void EnableBeatTrackCallBack(boolean enable) {
        if (!MediaVideoImp.isInitialized()) {
            Logger.error(this, "[call] LoadLibarary failed, ChannelSession.EnableBeatTrackCallBack");
        } else {
            try {
                NativeEnableBeatTrackCallBack(enable);
            } catch (Throwable e) {
                Logger.error(this, "[exception] Call JNI failed, ChannelSession.EnableBeatTrackCallBack");
            }
        }
    }

    public void EnableVoiceChanger(boolean enable) {
        if (!MediaVideoImp.isInitialized()) {
            Logger.error(this, "[call] LoadLibarary failed, ChannelSession.EnableVoiceChanger");
        } else {
            try {
                NativeEnableVoiceChanger(enable);
            } catch (Throwable e) {
                Logger.error(this, "[exception] Call JNI failed, ChannelSession.EnableVoiceChanger");
            }
        }
    }

    public void SetReverbMode(int protype) {
        if (!MediaVideoImp.isInitialized()) {
            Logger.error(this, "[call] LoadLibarary failed, ChannelSession.SetReverbMode");
        } else {
            try {
                NativeSetReverbMode(protype);
            } catch (Throwable e) {
                Logger.error(this, "[exception] Call JNI failed, ChannelSession.SetReverbMode");
            }
        }
    }

    /**
     * The semitone value is not clamped here, so negative or large values reach native code as
     * given.
     */
    public void SetVoiceChangeSemitone(int semitone) {
        if (!MediaVideoImp.isInitialized()) {
            Logger.error(this, "[call] LoadLibarary failed, ChannelSession.SetVoiceChangeSemitone");
        } else {
            try {
                NativeSetVoiceChangeSemitone(semitone);
            } catch (Throwable e) {
                Logger.error(this, "[exception] Call JNI failed, ChannelSession.SetVoiceChangeSemitone");
            }
        }
    }

    /**
     * The Ex effect methods call native entry points separate from the plain ones, so this class
     * never toggles one family when the other is set.
     */
    public void EnableReverbEx(boolean enable) {
        if (!MediaVideoImp.isInitialized()) {
            Logger.error(this, "[call] LoadLibarary failed, ChannelSession.EnableReverbEx");
        } else {
            try {
                NativeEnableReverbEx(enable);
            } catch (Throwable e) {
                Logger.error(this, "[exception] Call JNI failed, ChannelSession.EnableReverbEx");
            }
        }
    }

    public void EnableVoiceChangerEx(boolean enable) {
        if (!MediaVideoImp.isInitialized()) {
            Logger.error(this, "[call] LoadLibarary failed, ChannelSession.EnableVoiceChangerEx");
        } else {
            try {
                NativeEnableVoiceChangerEx(enable);
            } catch (Throwable e) {
                Logger.error(this, "[exception] Call JNI failed, ChannelSession.EnableVoiceChangerEx");
            }
        }
    }

    public void SetReverbExMode(int protype) {
        if (!MediaVideoImp.isInitialized()) {
            Logger.error(this, "[call] LoadLibarary failed, ChannelSession.SetReverbExMode");
        } else {
            try {
                NativeSetReverbExMode(protype);
            } catch (Throwable e) {
                Logger.error(this, "[exception] Call JNI failed, ChannelSession.SetReverbExMode");
            }
        }
    }

    public void SetVeoMode(int protype) {
        if (!MediaVideoImp.isInitialized()) {
            Logger.error(this, "[call] LoadLibarary failed, ChannelSession.SetVeoMode");
        } else {
            try {
                NativeSetVeoMode(protype);
            } catch (Throwable e) {
                Logger.error(this, "[exception] Call JNI failed, ChannelSession.SetVeoMode");
            }
        }
    }

    public void SetVoiceChangeSemitoneEx(int semitone) {
        if (!MediaVideoImp.isInitialized()) {
            Logger.error(this, "[call] LoadLibarary failed, ChannelSession.SetVoiceChangeSemitoneEx");
        } else {
            try {
                NativeSetVoiceChangeSemitoneEx(semitone);
            } catch (Throwable e) {
                Logger.error(this, "[exception] Call JNI failed, ChannelSession.SetVoiceChangeSemitoneEx");
            }
        }
    }

    public void EnableCaptureVolumeDisplay(boolean enable) {
        if (!MediaVideoImp.isInitialized()) {
            Logger.error(this, "[call] LoadLibarary failed, ChannelSession.EnableCaptureVolumeDisplay");
        } else {
            try {
                NativeEnableCaptureVolumeDisplay(enable);
            } catch (Throwable e) {
                Logger.error(this, "[exception] Call JNI failed, ChannelSession.EnableCaptureVolumeDisplay");
            }
        }
    }

    public void EnableRenderVolumeDisplay(boolean enable) {
        if (!MediaVideoImp.isInitialized()) {
            Logger.error(this, "[call] LoadLibarary failed, ChannelSession.EnableRenderVolumeDisplay");
        } else {
            try {
                NativeEnableRenderVolumeDisplay(enable);
            } catch (Throwable e) {
                Logger.error(this, "[exception] Call JNI failed, ChannelSession.EnableRenderVolumeDisplay");
            }
        }
    }

    public void EnableReleaseWhenCloseMic(boolean enable) {
        if (!MediaVideoImp.isInitialized()) {
            Logger.error(this, "[call] LoadLibarary failed, ChannelSession.EnableReleaseWhenCloseMic");
        } else {
            try {
                NativeEnableReleaseWhenCloseMic(enable);
            } catch (Throwable e) {
                Logger.error(this, "[exception] Call JNI failed, ChannelSession.EnableReleaseWhenCloseMic");
            }
        }
    }

    /**
     * 0 is both the failure value and a possible real range, so a caller cannot tell an unloaded
     * library from a zero result.
     */
    public int getSpeakerVolumeRange() {
        int range = 0;
        if (!MediaVideoImp.isInitialized()) {
            Logger.error(this, "[call] LoadLibarary failed, ChannelSession.getSpeakerVolumeRange");
        } else {
            try {
                range = NativeGetSpeakerVolumeRange();
            } catch (Throwable e) {
                Logger.error(this, "[exception] Call JNI failed, ChannelSession.getSpeakerVolumeRange");
            }
        }
        return range;
    }

    /**
     * Same 0 default as getSpeakerVolumeRange.
     */
    public int getSpeakerVolume() {
        int volume = 0;
        if (!MediaVideoImp.isInitialized()) {
            Logger.error(this, "[call] LoadLibarary failed, ChannelSession.getSpeakerVolume");
        } else {
            try {
                volume = NativeGetSpeakerVolume();
            } catch (Throwable e) {
                Logger.error(this, "[exception] Call JNI failed, ChannelSession.getSpeakerVolume");
            }
        }
        return volume;
    }

    /**
     * Returns the native boolean for bOpen; getLoudspeakerStatus below reads the state back and
     * also gives false on any failure.
     */
    public boolean setLoudspeakerStatus(boolean bOpen) {
        boolean nRet = false;
        if (!MediaVideoImp.isInitialized()) {
            Logger.error(this, "[call] LoadLibarary failed, ChannelSession.setLoudspeakerStatus");
        } else {
            try {
                nRet = NativeSetLoudspeakerStatus(bOpen);
            } catch (Throwable e) {
                Logger.error(this, "[exception] Call JNI failed, ChannelSession.setLoudspeakerStatus");
            }
        }
        return nRet;
    }

    public boolean getLoudspeakerStatus() {
        boolean nRet = false;
        if (!MediaVideoImp.isInitialized()) {
            Logger.error(this, "[call] LoadLibarary failed, ChannelSession.getLoudspeakerStatus");
        } else {
            try {
                nRet = NativeGetLoudspeakerStatus();
            } catch (Throwable e) {
                Logger.error(this, "[exception] Call JNI failed, ChannelSession.getLoudspeakerStatus");
            }
        }
        return nRet;
    }

    /**
     * Forwards message with fromID to the native session; the result is discarded.
     */
    public void signal2Media(int fromID, byte[] message) {
        handleInvoke(MediaInvoke.signal2MediaInfo(fromID, message));
    }

    // 当码流链路连接成功时调用
    public void onProtoLinkConnected(int protoId, long linkId) {
        // Link notices return nothing to the caller; the invoke result is dropped.
        handleInvoke(MediaInvoke.onProtoLinkConnectedInfo(protoId, linkId));
    }

    //当服务链路连接成功时调用
    public void onServiceLinkConnected() {
        handleInvoke(MediaInvoke.onServiceLinkConnectedInfo());
    }

    /**
     * sdkVideoView must be non-null, since getViewContext is called on it directly; what reaches
     * the session is the view's context value, not the Java object.
     */
    public boolean addVideoView(YVideoView sdkVideoView) {
        long result = 0;
        result = handleInvoke(MediaInvoke.addVideoViewInfo(sdkVideoView.getViewContext()));
        return (1 == result);
    }

    /**
     * A null view is tolerated and gives false without any native call.
     */
    public boolean removeVideoView(YVideoView sdkVideoView) {
        long result = 0;
        if (null != sdkVideoView) {
            result = handleInvoke(MediaInvoke.removeVideoViewInfo(sdkVideoView.getViewContext()));
        }
        return (1 == result);
    }

    /**
     * Same null handling as removeVideoView; the buffer is identified to native code by its
     * getContext value.
     */
    public boolean addRenderFrameBuffer(RenderFrameBuffer renderVideoFrameBuffer) {
        long result = 0;
        if (null != renderVideoFrameBuffer) {
            result = handleInvoke(MediaInvoke.addRenderFrameBufferInfo(renderVideoFrameBuffer.getContext()));
        }
        return (1 == result);
    }

    public boolean removeRenderFrameBuffer(RenderFrameBuffer renderVideoFrameBuffer) {
        long result = 0;
        if (null != renderVideoFrameBuffer) {
            result = handleInvoke(MediaInvoke.removeRenderFrameBufferInfo(renderVideoFrameBuffer.getContext()));
        }

        return (1 == result);
    }

    /**
     * The whole map for moduleId is sent in one invoke, and the result is ignored.
     */
    public void setConfigs(int moduleId, Map<Integer, Integer> mapConfigs) {
        handleInvoke(MediaInvoke.setConfigsInfo(moduleId, mapConfigs));
    }

    /**
     * The -1 second argument is fixed here; the long result is cast to int, and a failed invoke
     * reads as 0.
     */
    public int getConfig(int config) {
        return (int) handleInvoke(MediaInvoke.getConfigInfo(config, -1));
    }

    public int getRunningData(int moduleId) {
        return (int) handleInvoke(MediaInvoke.getRunningData(moduleId));
    }

    public void onNetworkStateChange(int states) {
        handleInvoke(MediaInvoke.onNetworkStateChangeInfo(states));
    }

    public void onServiceType(int servicetype) {
        handleInvoke(MediaInvoke.onServiceTypeInfo(servicetype));

    }

    public void notifyPlayStatus(long uid, long topsid, int bPlay) {
        handleInvoke(MediaInvoke.notifyPlayStatusInfo(uid, topsid, bPlay));
    }

    public void updateLbsWanIp(int privateIp, int bmsSrvRet) {
        handleInvoke(MediaInvoke.updateLbsWanIpInfo(privateIp, bmsSrvRet));
    }

    public void updateWifiInfo(int wifiLevel) {
        handleInvoke(MediaInvoke.updateWifiInfo(wifiLevel));
    }

    public boolean openVideoStream(long nUid, long nsid) {
        long bRet = handleInvoke(MediaInvoke.openVideoStreamInfo(nUid, nsid));
        return (bRet == 1);
    }

    public boolean closeVideoStream(long nUid, long nsid) {
        long bRet = handleInvoke(MediaInvoke.closeVideoStreamInfo(nUid, nsid));
        return (bRet == 1);
    }

    public void changeCodeRate(int codeRate, int closeTime) {
        handleInvoke(MediaInvoke.changeCodeRateInfo(codeRate, closeTime));
    }

    public void notifyRtmpStream(int streamOpt, boolean flag, Map<String, String> mParam) {
        handleInvoke(MediaInvoke.notifyRtmpStreamInfo(streamOpt, flag, mParam));
    }

    /**
     * Inner, non-static class, so every instance holds a reference to a ChannelSession and needs
     * one in order to be created. It is a plain mutable holder whose fields all start at 0.
     */
    public class VideoSPSInfo {
        public int appId = 0;
        public long streamId = 0;
        public int fps = 0;
        public int width = 0;
        public int height = 0;

        public VideoSPSInfo() {
        }
    }

    public void setRtmpPublishExtraParam(int AppId, Map<String, String> mParam) {
        handleInvoke(MediaInvoke.setPublishRtmpExtraParamInfo(AppId, mParam));
    }

    public void invokeRtmpServer(boolean isServer, boolean enable, Map<String, String> mMap) {
        handleInvoke(MediaInvoke.invokeRtmpServerInfo(isServer, enable, mMap));
    }

    public void operateRtmpClient(long sid, int type, Map<String, String> params) {
        handleInvoke(MediaInvoke.operateRtmpClientInfo(sid, type, params));
    }

    public void setExtraMetaData(Map<Byte, Integer> keyValueConfig) {
        handleInvoke(MediaInvoke.SetExtraMetaData(keyValueConfig));
    }

    /**
     * speakerState is folded into a flag: any positive value, for example 2, enables; 0 or a
     * negative value disables.
     */
    public boolean switchVoiceByUid(long uid, int speakerState) {
        long switchRet = handleInvoke(MediaInvoke.switchChannelVoiceByUidInfo(uid, (speakerState > 0)));
        return (switchRet == 1);
    }

    public void setExtraAnchorBroadcastData(Map<Integer, Integer> extraIntData,
            Map<Integer, String> extraStringData) {
        handleInvoke(MediaInvoke.setExtraAnchorBroadcastData(extraIntData, extraStringData));
    }

    public void onViewPlayEventNotify(long timeStamp, long statusTime, int nEvent, long reqAudioToDecodeTimeOut) {
        handleInvoke(MediaInvoke.viewPlayEvent(timeStamp, statusTime, nEvent, reqAudioToDecodeTimeOut));
    }
    
    public void onVideoRenderNotify(ArrayList<MediaInvoke.VideoRenderNotify> videoRenderArray) {
        handleInvoke(MediaInvoke.videoRenderEvent(videoRenderArray));
    }
    
    public void onCoefficientOfVariationOfRenderInterval(long uid, long sid, long subSid, double val) {
        handleInvoke(MediaInvoke.coefficientOfVariationOfRenderIntervalEvent(uid, sid, subSid, val));
    }

    /**
     * uids and strRecUrl must be non-null. The set is copied into a long array in its iteration
     * order, so a sorted {5, 9} becomes [5, 9], and an empty set sends an empty array. The URL is
     * sent as bytes in the platform default charset.
     */
    public boolean startVideoServerRecord(int nChlId, String strRecUrl, int active, Set<Long> uids) {
        long nResult = 0;
        long[] uid2s = new long[uids.size()];
        int i = 0;
        for (long item : uids) {
            uid2s[i++] = item;
        }
        nResult = handleInvoke(MediaInvoke.startVideoRecordInfo(nChlId, strRecUrl.getBytes(), active, uid2s));
        return (nResult == 1);
    }

    public boolean stopVideoServerRecord(int nChlId) {
        long nResult = 0;
        nResult = handleInvoke(MediaInvoke.stopVideoRecordInfo(nChlId));
        return (nResult == 1);
    }

    /**
     * Places the mark at offset 0,0 with origin code 3, the same code setVideoWaterMarkWithOrigin
     * uses for RightBottom.
     */
    public boolean setVideoWaterMark(byte[] buffer, int width, int height) {
        // 默认方式
        long result = handleInvoke(MediaInvoke.setVideoWaterMarkInfo(buffer, width, height, 0, 0, 3));
        return (1 == result);
    }

    public boolean setVideoWaterMarkWithOrigin(byte[] buffer, int width, int height, int xPos, int yPos,
            Constant.WaterMarkOrigin origin) {
        int nOrigin = 3;
        // Maps the origin enum to a native code: LeftTop 0, LeftBottom 1, RightTop 2, RightBottom
        // 3, and any other constant 3. A null origin throws NullPointerException at the switch.
        switch (origin) {
        case LeftTop:
            nOrigin = 0;
            break;
        case LeftBottom:
            nOrigin = 1;
            break;
        case RightTop:
            nOrigin = 2;
            break;
        case RightBottom:
            nOrigin = 3;
            break;
        default:
            nOrigin = 3;
        }

        long result = handleInvoke(MediaInvoke.setVideoWaterMarkInfo(buffer, width, height, xPos, yPos, nOrigin));
        return (1 == result);
    }

    /**
     * Applied only when a camera is created, so setting it after videoLivePrepare does not reach
     * the current camera.
     */
    CameraEventListener mVideoLiveCallback = null;

    public void setVideoLiveCallback(CameraEventListener listener) {
        mVideoLiveCallback = listener;
    }

    /**
     * Raised for the duration of a switchCamera invoke.
     */
    AtomicBoolean mSwitchingCamera = new AtomicBoolean(false);
    /**
     * Receives media events on the handler thread; may be null, in which case events are only
     * logged.
     */
    private DataCallback mCallback = null;

    /**
     * Posted to the handler thread and checked again there, because videoLiveClose can null camera
     * between posting and running. A filter set while no camera exists is dropped, not queued.
     */
    public void setGPUImageFilter(final GPUImageFilter filterName) {
        if (null != camera) {
            callerThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (camera != null) {
                        camera.setGPUImageFilter(filterName);
                    }
                }
            });
        }
    }
    
    /**
     * Same deferral as setGPUImageFilter; a null handler also skips the call.
     */
    public void switchGpuRender(final boolean bUseGPU) {
        if (camera != null && callerThreadHandler != null) {
            callerThreadHandler.post(new Runnable() {
    
                @Override
                public void run() {
                    if (camera != null) {
                        camera.switchRender(bUseGPU);
                    }
                }
    
            });
        }
    }

    /**
     * Any previous camera is released before a new CameraClient is built on the same handler, so
     * at most one camera is held. The Context parameter shadows the handle field, but handleInvoke
     * still reads the field.
     */
    public boolean videoLivePrepare(Context context, int quality) {
        if (null != camera) {
            camera.release();
            camera = null;
        }
        camera = new CameraClient(context, callerThreadHandler);
        if (mVideoLiveCallback != null) {
            camera.setStatusListener(mVideoLiveCallback);
        }
        // The camera object is kept even if videoLiveOpenInfo fails, and stays until
        // videoLiveClose or the next prepare.
        long result = handleInvoke(MediaInvoke.videoLiveOpenInfo(quality, 0));
        return (1 == result);
    }

    /**
     * Replaces the camera the same way as videoLivePrepare, with explicit encoder parameters
     * passed through unchecked.
     */
    public boolean videoLivePrepareCustom(Context context, int quality, int fps, int bitrate, int if_interval, int with,
            int height, int crf, int control) {
        if (null != camera) {
            camera.release();
            camera = null;
        }
        camera = new CameraClient(context, callerThreadHandler);
        if (mVideoLiveCallback != null) {
            camera.setStatusListener(mVideoLiveCallback);
        }
        long result = handleInvoke(MediaInvoke.videoLiveOpenCustomInfo(0, quality, fps, bitrate, if_interval, with,
                height, crf, control));

        return (1 == result);
    }

    /**
     * Sends the close event first, then detaches the listener and releases the camera. Unlike the
     * other invokes, success here is a native result of 0, not 1.
     */
    public boolean videoLiveClose() {
        long result = handleInvoke(MediaInvoke.videoLiveCloseInfo());
        if (null != camera) {
            camera.setStatusListener(null);
            camera.release();
            camera = null;
        }
        return (0 == result);
    }

    public boolean videoLiveStart(int liveType) {
        long result = handleInvoke(MediaInvoke.videoLiveStartInfo(liveType));
        return (1 == result);
    }

    public boolean videoLiveStop(int liveType) {
        long result = handleInvoke(MediaInvoke.videoLiveStopInfo(liveType));
        return (1 == result);
    }

    /**
     * livePanelId must be non-null; it is sent as bytes in the default charset.
     */
    public boolean setFlvParam(int id, long flvId, int width, int height, String livePanelId, int live_line,
            int logoPosition) {
        long result = handleInvoke(MediaInvoke.setFlvParam(id, flvId, width, height, livePanelId.getBytes(), live_line,
                logoPosition));
        return (1 == result);
    }

    /**
     * Here and in isZoomSupported, 0 or false stands for "no camera" as well as "no zoom".
     */
    public int getMaxZoom() {
        return (camera != null) ? camera.getMaxZoom() : 0;
    }

    public boolean changeVideoBroadCastGroup(int type, long groupLongID) {
        long result = handleInvoke(MediaInvoke.changeVideoBroadCastGroup(type, groupLongID));
        return (1 == result);
    }

    /**
     * The map parameter is named context and shadows the handle field inside this method;
     * handleInvoke still uses the field.
     */
    public boolean setChannelMetaData(int subId, long nUid, long nSid, boolean bEnable, Map<Long, MediaInvoke.ChannelMetaData> context)
    {
        long result = handleInvoke(MediaInvoke.setChannelMetaData(subId, nUid, nSid, bEnable, context));
        return (1 == result);
    }

    public boolean sidForward(int sidForwardType, long toPid, long toSid, int pktNum, boolean strongHtml) {
        long result = 0;
        result = handleInvoke(MediaInvoke.sidForward(sidForwardType, toPid, toSid, pktNum, strongHtml));
        return (1 == result);
    }

    public boolean isZoomSupported() {
        return (camera != null) ? camera.isZoomSupported() : false;
    }

    /**
     * Runs on the calling thread, unlike the posted filter and render changes.
     */
    public void setZoom(int zoomValue) {
        if (camera != null) {
            camera.setZoom(zoomValue);
        }
    }

    /**
     * Only kCameraTypeFront selects the front camera; any other value, such as kCameraTypeRear or
     * 5, sends false. While mSwitchingCamera is raised, another call returns false at once without
     * an invoke. CameraClient itself is not touched here.
     */
    public boolean switchCamera(int cameraType) {
        boolean bRet = false;
        if (!mSwitchingCamera.get()) {
            mSwitchingCamera.set(true);
            long nResult = handleInvoke(MediaInvoke.switchCameraInfo(cameraType == kCameraTypeFront));
            mSwitchingCamera.set(false);
            bRet = (nResult != 1) ? false : true;
        }
        return bRet;
    }

    public static final int kCameraTypeFront = 0;
    public static final int kCameraTypeRear = 1;

    /**
     * Only 1 turns the torch on; 0, 2 or any other value turns it off. Without a camera the result
     * is false and nothing is sent.
     */
    public boolean setCameraTorchMode(int cameraTorchMode) {
        boolean bRet = false;
        boolean mode = (cameraTorchMode == kCameraTorchModeTorchOn) ? true : false;
        if (camera != null) {
            bRet = camera.setTorch(mode);
        }
        return bRet;
    }

    /**
     * Returns false without a camera, the same as torch off.
     */
    public boolean getCameraTorchMode() {
        boolean bRet = false;
        if (camera != null) {
            bRet = camera.getTorch();
        }
        return bRet;
    }

    public static final int kCameraTorchModeTorchOff = 0;
    public static final int kCameraTorchModeTorchOn = 1;

    /**
     * Replaces any previous callback; events already posted go to whichever callback is set when
     * they run.
     */
    public void setChannelSessionCallback(DataCallback cb) {
        mCallback = cb;
    }

    /**
     * Hands the event type and payload to mCallback on the handler thread. The same array object
     * reaches the callback later, so changes made to it after this call are seen there.
     */
    public void handleMediaEvent(final int evtType, final byte[] evtData) {
        callerThreadHandler.post(new Runnable() {

            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.onData(evtType, evtData);
                } else {
                    Logger.info(this, "[callBack] bug in handleMediaEvent mChannelSessionCallback == null");
                }
            }
        });
    }

    /**
     * The invoke runs later on the handler thread instead of the caller's, and its result is
     * discarded.
     */
    public void handleAudioEncodeQuality(final int quality) {
        Logger.info(this, "[callBack] handleAudioEncodeQuality quality %d", quality);
        callerThreadHandler.post(new Runnable() {

            @Override
            public void run() {
                handleInvoke(MediaInvoke.changeAudioEncodeQuality(quality));
            }
        });
    }

    /**
     * Same deferral as handleAudioEncodeQuality.
     */
    public void handleAudioLinkMicSetting(final boolean isLinkMic) {
        Logger.info(this, "[callBack] handleAudioLinkMicSetting %B", isLinkMic);
        callerThreadHandler.post(new Runnable() {

            @Override
            public void run() {
                handleInvoke(MediaInvoke.handleAudioLinkMicSetting(isLinkMic));
            }
        });
    }

    /**
     * Maps the enum to a native scene code: the nine listed constants map to 0 through 3 and 5
     * through 9, and 4 goes to every other constant. For example,
     * kAudioSceneNormalDelayNormalFlowHighQualityBroadCast sends 5.
     */
    public boolean setAudioSceneMode(Constant.AudioSceneMode eCodeType) {
        int nCodeType = 4;
        switch (eCodeType) {
        case kAudioSceneLowDelayLowFlowSuperLowQualityVOIP:
            nCodeType = 0;
            break;
        case kAudioSceneLowDelayLowFlowLowQualityVOIP:
            nCodeType = 1;
            break;
        case kAudioSceneLowDelayNormalFlowMediumQualityVOIP:
            nCodeType = 2;
            break;
        case kAudioSceneLowDelayNormalFlowMediumQualityCommon:
            nCodeType = 3;
            break;
        case kAudioSceneNormalDelayNormalFlowHighQualityBroadCast:
            nCodeType = 5;
            break;
        case kAudioSceneNormalDelayNormalFlowHighQualityMusicBroadCast:
            nCodeType = 6;
            break;
        case kAudioSceneLowDelayLowFlowHighQualityHDVOIP:
            nCodeType = 7;
            break;
        case kAudioSceneLowDelayNormalFlowHighQualityHDVOIP:
            nCodeType = 8;
            break;
        case kAudioSceneNormalDelayNormalFlowSuperHighQualityBroadCast:
            nCodeType = 9;
            break;
        default:
            nCodeType = 4;
            break;
        }
        Logger.info(this, "ChannelSession.setAudioSceneMode %d", nCodeType);

        long result = handleInvoke(MediaInvoke.setAudioSceneMode(nCodeType));
        return (1 == result);

    }

    public void setAudioCodeType(int codeType) {
        // 空实现
    }

    public void setStatWrapper(StatsReporter statWrapper) {
        mStatWrap = statWrapper;
    }

    // 外部推流接口
    public boolean encodedVideoLiveStart(int iSourceType, int iFps, int iWidth, int iHeight, int iBitRate,
            int iKeyFrame, int iExternLive) {
        long nResult = handleInvoke(MediaInvoke.startEncodedVideoLive(iSourceType, iFps, iWidth, iHeight, iBitRate,
                iKeyFrame, iExternLive));
        return 1 == nResult;
    }

    public boolean encodedVideoLiveStop(int iExternalLive) {
        long nResult = handleInvoke(MediaInvoke.stopEncodedVideoLive(iExternalLive));
        return 1 == nResult;
    }

    /**
     * Bypasses handleInvoke and calls its own native entry with the session handle, unpacking the
     * frame's data, flags, timestamps and types. It returns the raw native result, or 0 after a
     * link error; encodedFrame must be non-null.
     */
    public long pushEncodedVideoData(EncodedFrame encodedFrame) {
        long nResult = 0;
        try {
            nResult = PushEncodedVideoData(context, encodedFrame.iData, encodedFrame.frameFlags, encodedFrame.iPts, encodedFrame.iDts, encodedFrame.iFrameType, encodedFrame.iEncodeType);
          }
          catch (UnsatisfiedLinkError e)
          {
            onCatchError("ChannelSession.pushEncodedVideoData", e);
          }
        return nResult;
    }

    public boolean encodedAudioLiveStart(int iCodeType, int iExternLive) {
        long nResult = handleInvoke(MediaInvoke.startEncodedAudioLive(iCodeType, iExternLive));
        return 1 == nResult;
    }

    public boolean encodedAudioLiveStop() {
        long nResult = handleInvoke(MediaInvoke.stopEncodedAudioLive());
        return 1 == nResult;
    }

    /**
     * Arguments are reordered for the invoke: pts, then flags, then the buffer.
     */
    public boolean pushEncodedAudioData(byte[] buff, int iLen, int iPts, int iFrameFlags) {
        long nResult = handleInvoke(MediaInvoke.pushEncodedAudioData(iPts, iFrameFlags, buff));
        return 1 == nResult;
    }

    /**
     * The invoke receives them in the order pts, iIsMic, buffer, length.
     */
    public boolean pushPcmAudioData(byte[] buff, int iIsMic, int iPts, int iLen) {
        long nResult = handleInvoke(MediaInvoke.pushPcmAudioData(iPts, iIsMic, buff, iLen));
        return 1 == nResult;
    }

    public void setReverbExParameter(float fRoomSize, float fDampng, float fWidth, float fWetLevel, float fDryLevel,
            float fPreDelay, float fAnchorLevel, float fPerformerLevel, float fMusicLevel) {
        handleInvoke(MediaInvoke.setReverbExParameter(fRoomSize, fDampng, fWidth, fWetLevel, fDryLevel, fPreDelay,
                fAnchorLevel, fPerformerLevel, fMusicLevel));
    }

    public void setReverbParameter(float fdrymix, float fwetmix, float froomsize, float fdamp, float fwidth,
            float fmode, float featherdamp) {
        handleInvoke(MediaInvoke.setReverbParameter(fdrymix, fwetmix, froomsize, fdamp, fwidth, fmode, featherdamp));
    }
    
    public boolean PushOuterAudioData(byte[] buff, int iPts, int iFrameFlags, int iLen) {
        long nResult = handleInvoke(MediaInvoke.PushOuterAudioData(buff, iPts, iFrameFlags, iLen));
        return (1 == nResult);
    }
    
    /**
     * Milliseconds from the monotonic System.nanoTime clock, whose origin is arbitrary, so only
     * differences mean anything. The int cast wraps once the value passes 2^31 - 1 ms, about 24.8
     * days: 2,147,483,648 ms becomes -2,147,483,648. getTickCountLong avoids this.
     */
    public int getTickCount() {
        return (int) (System.nanoTime() / 1000000L);
    }
    
    public static long getTickCountLong() {
        return System.nanoTime() / 1000000L;
    }
    
    /**
     * Cast to int; 0 also means a failed invoke.
     */
    public int getActuallyBitrate() {
        long nResult = handleInvoke(MediaInvoke.getActuallyBitrate());
        return (int) nResult;
    }
    
    public int getActuallyFps(){
        long nResult = handleInvoke(MediaInvoke.getActuallyFps());
        return (int) nResult;
    }

    /**
     * Returns the native result as an int rather than folding it into a boolean.
     */
    public int setBitrate(int nBitrateKbpsSet) {
        long nResult = handleInvoke(MediaInvoke.pushBitrate(nBitrateKbpsSet));
        return (int) nResult;
    }
    
    static private native long nGetTickCount();
    
    /**
     * Central path for every invoke: the event's type and byte payload go to HandleInvokeEvent
     * with the current handle. A null event returns 0 without a native call. A link error is
     * logged, reported and also returns 0, which callers read as failure; other Throwables are not
     * caught here.
     */
    public long handleInvoke(final MediaInvoke.MediaInvokeEvent obj) {
        long ret = 0;
        if (null != obj) {
            try {
                ret = HandleInvokeEvent(context, obj.evtType, obj.data);
            } catch (UnsatisfiedLinkError e) {
                onCatchError("ChannelSession.handleInvoke", e);
            }
        }
        return ret;
    }
    
    /**
     * A null message is logged and reported as the text null. Reporting happens under the object
     * lock, so it is serialized with the identity updates that also lock this.
     */
    public void onCatchError(String method, UnsatisfiedLinkError e)
    {
      String error = (e.getMessage() == null) ? "null" : e.getMessage();
      Logger.error(this, "[call] " + method + " Crash:" + error);
      if (mStatWrap != null)
        synchronized (this)
        {

            mStatWrap.reportMessage(error);
        }
    }

    /**
     * handle is the context field, and evtData is the byte payload built by MediaInvoke.
     */
    private native long HandleInvokeEvent(long handle, int evtType, byte[] evtData);
    private native void NativeStartAudioPreview();
    private native void NativeStopAudioPreview();
    private native void NativeSetNewNsEnable(boolean bEnable);

    private native void NativeSetAgcEnable(boolean bEnable);

    private native boolean NativeSetLoudspeakerStatus(boolean bOpen);

    private native boolean NativeGetLoudspeakerStatus();

    private native int NativeGetSpeakerVolumeRange();

    private native boolean NativeSetSpeakerVolume(int nVolum);

    private native int NativeGetSpeakerVolume();

    private native void NativeEnableReverb(boolean enable);

    private native void NativeSetBeatTrackDelay(int delayTime);

    private native void NativeEnableBeatTrackCallBack(boolean enable);

    private native void NativeEnableVoiceChanger(boolean enable);

    private native void NativeSetReverbMode(int mode);

    private native void NativeSetVoiceChangeSemitone(int semitone);

    private native void NativeEnableReverbEx(boolean enable);

    private native void NativeEnableVoiceChangerEx(boolean enable);

    private native void NativeSetReverbExMode(int mode);

    private native void NativeSetVeoMode(int mode);

    private native void NativeSetVoiceChangeSemitoneEx(int semitone);

    private native void NativeEnableCaptureVolumeDisplay(boolean enable);

    private native void NativeEnableRenderVolumeDisplay(boolean enable);

    private native void NativeEnableReleaseWhenCloseMic(boolean enable);

    private native boolean NativeSetVirtualMicVolume(int muteValue);

    private native boolean NativeSetVirtualSpeakerVolume(int muteValue);

    private native long PushEncodedVideoData(long handle, byte[] data, int iFrameFlags, int iPts, int iDts, int iFrameType, int iEncodeType);

    /**
     * All ping-result fields are forwarded unchanged in one invoke, and the result is discarded.
     */
    public void onMedia2SignalPingRes(int seq, long uid, long topSid, long subSid, long elapse, int costNano,
            int timeOutflag, int badLinkTimeOutFlag, int badLinkFlag, boolean isDynamicSchedule, boolean timeOutTag) {
        handleInvoke(MediaInvoke.media2SignalPingRes(seq, uid, topSid, subSid, elapse, costNano, timeOutflag,
                badLinkTimeOutFlag, badLinkFlag, isDynamicSchedule, timeOutTag));
    }

    /**
     * Unlike diagnoseAudioIssue, this discards the native result.
     */
    public void audioDiagnose(int gapTime) {
        handleInvoke(MediaInvoke.audioDiagnoseInfo(gapTime));
    }

    /**
     * The five figures are forwarded unchanged; no ordering among the minimum, default and maximum
     * bitrates is checked here.
     */
    public void updateEncoderInfo(int lossRate, int rtt, int defaultBitRate, int minBitrate, int maxBitrate) {
        handleInvoke(MediaInvoke.encoderUpdateInfo(lossRate, rtt, defaultBitRate, minBitrate, maxBitrate));
    }

    public void setPublishRtmpParam(Boolean enable, String url, String cdnType) {
        handleInvoke(MediaInvoke.setPublishRtmpParam(enable, url, cdnType));
    }

    /**
     * The long result is cast to int, and 0 means the invoke failed or native returned 0.
     */
    public int getPublishInitialBitRate(int videoWidth, int videoHeight) {
        return (int) handleInvoke(MediaInvoke.getPublishInitialBitRate(videoWidth, videoHeight));
    }

    /**
     * The layout map, keyed by Long, is handed over as given, together with the output size, frame
     * rate and bitrate.
     */
    public void setMixStreamConfig(int outputWidth, int outputHeight, int outputFPS, int outputBitrate,
            Map<Long, MediaInvoke.VideoLayout> videoLayout) {
        handleInvoke(MediaInvoke.setMixStreamConfig(outputWidth, outputHeight, outputFPS, outputBitrate, videoLayout));
    }
}
