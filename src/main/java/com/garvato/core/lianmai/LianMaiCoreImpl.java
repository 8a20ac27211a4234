/*
 * Runs a channel's mic-link feature. It builds request protocols and sends them through the ent
 * core, then handles server replies in onReceive and failed sends in onError, passing each outcome
 * to UI clients through notifyClients. Per-user link records live in lianMaiState.lianMaiInfos,
 * keyed "uid_tcid_scid". They are created by check replies or by a successful drag to the mic
 * queue, pruned against mic lists, and marked by notifyInviteeState. Auth results are kept in
 * lastAuthResult and in per-user CommonPrefs entries, which decide how the next auth query is
 * built. Runnables on a main-looper handler cancel an unanswered invite after 15 seconds and a
 * drag-to-mic attempt after 5 seconds.
 */
package com.garvato.core.lianmai;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.ui.basicfunction.uicore.IBasicFunctionClient;
import com.yy.mobile.ui.lianmai.LianMaiCountDownTimer;
import com.yy.mobile.util.SafeHandler;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPrefs;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.basechannel.ExtendedChannelController;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.IChannelMicStateClient;
import com.garvato.core.channel.micinfo.MicInfo;
import com.garvato.core.ent.DefaultRetryPolicy;
import com.garvato.core.ent.EntError;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.RetryPolicy;
import com.garvato.core.ent.protos.ProtoHeaderBase;
import com.garvato.core.jsonp.IEntJSONPService;
import com.garvato.core.media.IMediaClient;
import com.garvato.core.media.LiveConfig;
import com.garvato.core.media.MediaControl;
import com.garvato.core.media.MobileLiveTranscodingInfo;
import com.garvato.core.media.VideoStreamInfo;
import com.garvato.core.mobilelive.IMobileLiveClient;
import com.garvato.core.mobilelive.MobileLiveTranscodingReq;
import com.garvato.core.mobilelive.model.ModelManager;
import com.garvato.core.statistic.StatisticApi;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LianMaiCoreImpl extends AbstractBaseCore implements ILianMaiManager, ILianMaiTransManager {
    public static final String TAG = "LianMaiCoreImpl";
    /**
     * The invite timeout posted by notifyLianMaiStart. Only one is kept: each new invite removes
     * the previous posting before replacing it, and clear() removes it when the channel is left.
     */
    private Runnable mRunnable;
    /**
     * Bound to the main looper, so the timeout runnables, and the Toasts they show, run on the UI
     * thread.
     */
    private SafeHandler handler;

    /**
     * These base names are prefixed with the current user id by getAuthTimeKey, getAuthKey and
     * getAuthSecretKey, so each account keeps its own cached auth time, auth flag and secret.
     */
    public static final String PREF_AUTH_TIME_KEY = "PREF_VIEWER_LIANMAI_AUTH_TIME";
    public static final String PREF_AUTH_KEY = "PREF_VIEWER_LIANMAI_AUTH";
    public static final String PREF_AUTH_SECRET_KEY = "PREF_VIEWER_LIANMAI_AUTH_KEY";

    /**
     * State of this user as an invitee. It tracks whether an invite is open, the inviter uid taken
     * from the server notice (in inviteTime), whether incoming invites are allowed, and the idle
     * flag from the check reply.
     */
    private LianMaiInviteState viewerState;
    /**
     * Shared link state. It holds the per-user record map, the current record, the accepted
     * invitee uid, the apply and invite switches, the apply count and the pending drag-to-mic uid
     * and time.
     */
    private LianMaiSession lianMaiState;
    /**
     * True while an apply sent by this user is outstanding. It is set by a successful apply reply
     * and cleared on failure, timeout, switch-off or an invite from the top mic. isCheckingAuth
     * reads it to decide whether a cancel must be sent.
     */
    private boolean lianMaiPending = false;
    private boolean lianMaiSwitchOn = false;
    private String sessionKey;
    /**
     * Uid of the last apply request. cancelLianMai sends a cancel only while this is nonzero and
     * then resets it to 0, so one apply produces at most one cancel.
     */
    private long pendingApplyUid = 0;
    /**
     * Mirrors lianMaiPending whenever updatePendingState is called with its second argument true.
     * onInviteLianMai clears the pending flag without touching this one.
     */
    private boolean lianMaiAuthChecked = false;
    /**
     * One-shot flag set by refreshLianMaiMode. The next setInviteEnabled call consumes it and tags
     * that request with "isManual" = "1".
     */
    private boolean manualSwitch = false;
    /**
     * Set from the "isManual" field of the latest auth reply. isUnTransMode consumes it.
     */
    private boolean manualSwitchChanged = false;

    /**
     * The last auth query result. It is reset to null on channel join and on a change of the
     * channel's tuoren setting, and stays null until the reply arrives.
     * updateCurrentChannelMicQueue checks it for null before using it.
     */
    public LianMaiNotifyEvent lastAuthResult;
    /**
     * Set through setApplyNotify by onMediaVideoArrive. onMediaVideoStop sends the exit notice
     * only while this is true.
     */
    private boolean shouldExitTransChannel = false;
    private boolean transChannelAllowed = false;
    private boolean transMatchingActive = false;
    /**
     * These four values are saved by onLianMaiEvent so that clearTransState can replay the same
     * arguments when switching trans-channel media off.
     */
    private int transChannelType;
    private long transTopSid;
    private long transSubSid;
    private int transFlags;

    /**
     * Created by enableApplySwitch, started by disableApplySwitch and cancelled by resetApplyList.
     * Until enableApplySwitch runs it is null, and the other two calls do nothing.
     */
    private LianMaiCountDownTimer applyCountDown;
    /**
     * Timeout for a drag-to-mic attempt. It is created once and reused for every later attempt.
     */
    private Runnable applyTimeoutTask;
    /**
     * Cached low-memory result and whether it has been computed yet. checkLowMemDevice fills both
     * the first time isMultiMicEnabled is called.
     */
    private boolean lowMemDevice;
    private boolean lowMemChecked;

    public LianMaiCoreImpl() {
        handler = new SafeHandler(Looper.getMainLooper());
        // addClient lets the @CoreEvent methods of this object receive events. registerProtocols
        // lets the ent core decode the response classes matched in onReceive.
        CoreManager.addClient(this);
        LianmaiProtocols.registerProtocols();
        lianMaiState = new LianMaiSession();
        viewerState = new LianMaiInviteState();
    }

    /**
     * Dispatches by service id, then by command id. Every branch checks both the command id and
     * the concrete class before casting, so a protocol whose id matches but whose class differs is
     * ignored.
     */
    @CoreEvent(clientClass = IEntClient.class)
    public void onReceive(ProtoHeaderBase protocol) {
        if (protocol == null) {
            return;
        }
        if (protocol.getAppId().equals(LianmaiProtocols.ServiceIds.SID_LIANMAI)) {
            if (protocol.getSubAppId().equals(LianmaiProtocols.PLianMaiRes.commandId) && (protocol instanceof LianmaiProtocols.PLianMaiRes)) {
                LianmaiProtocols.PLianMaiRes pLianMaiRes = (LianmaiProtocols.PLianMaiRes) protocol;
                MLogger.info(TAG, "onReceive: pLianMaiRes  = " + pLianMaiRes);
                // Result 0 is the handled success case; noticeByServer then selects server-issued
                // notices over replies relayed between the two users.
                if (pLianMaiRes.result.longValue() == 0) {
                    if (CoreManager.getAuthCore().isLogined()) {
                        long uid = CoreManager.getAuthCore().getUserId();
                        // Builds the code passed to onServerRespond. As invitee with type 1:
                        // respond 0 gives 2, respond 1 gives 3 and respond 2 gives 4. As inviter
                        // with type 1 and respond 2 it gives 1. Any other combination leaves 0,
                        // and the event is still sent.
                        if (pLianMaiRes.noticeByServer.longValue() == 1) {
                            int multiMicType = 0;
                            if (uid == pLianMaiRes.invitee.longValue()) {// notify myself
                                if (1 == pLianMaiRes.type.longValue()) {
                                    if (0 == pLianMaiRes.respond.longValue()) {
                                        viewerState.inviteSent = true;
                                        // The inviter uid is stored here. stopInviteTimer later
                                        // uses it as the inviter when sending this user's cancel,
                                        // and getLianMaiTcid returns it.
                                        viewerState.inviteTime = pLianMaiRes.inviter.longValue();
                                        multiMicType = 2;
                                    } else if (1 == pLianMaiRes.respond.longValue()) {
                                        multiMicType = 3;
                                    } else if (2 == pLianMaiRes.respond.longValue()) {
                                        viewerState.inviteSent = false;
                                        multiMicType = 4;
                                    }
                                }
                            } else if (uid == pLianMaiRes.inviter.longValue()) {
                                // A type 1, respond 2 notice to the inviter is a cancel. The
                                // invitee record is reset to state 0 and the channel controller is
                                // told to update the sub-channel role.
                                if (1 == pLianMaiRes.type.longValue() && 2 == pLianMaiRes.respond.longValue()) {
                                    notifyInviteeState(0, pLianMaiRes.invitee.longValue(), pLianMaiRes.tcid.longValue(), pLianMaiRes.scid.longValue());
                                    removeMicInvite(pLianMaiRes.tcid.longValue(), pLianMaiRes.invitee.longValue(), pLianMaiRes.inviter.longValue());
                                    multiMicType = 1;
                                }
                            }
                            notifyClients(ILianMaiClient.class, "onServerRespond", multiMicType, pLianMaiRes.inviter.longValue(), pLianMaiRes.invitee.longValue(), pLianMaiRes.tcid.longValue(), pLianMaiRes.scid.longValue());
                        } else {
                            if (uid == pLianMaiRes.invitee.longValue()) { // notify invitee
                                // Type 0 is the invite sent by notifyLianMaiStart. If invites are
                                // allowed (see isAllowMic), it goes to the UI. Otherwise a respond
                                // 1, which the log labels a refusal, is sent back at once with an
                                // empty message.
                                if (0 == pLianMaiRes.type.longValue()) {
                                    if (viewerState.inviteEnabled) {
                                        notifyClients(ILianMaiClient.class, "onInviteLianMai", pLianMaiRes.inviter.longValue(), pLianMaiRes.invitee.longValue(), pLianMaiRes.tcid.longValue(), pLianMaiRes.scid.longValue());
                                    } else {
                                        String middleMessage = "";
                                        MLogger.info(TAG, "refuse onInviteLianMai for mIsAllowMic:" + viewerState.inviteEnabled);
                                        startLianMaiWithMessage(CoreManager.getAuthCore().getUserId(), pLianMaiRes.inviter.longValue(), pLianMaiRes.invitee.longValue(), pLianMaiRes.tcid.longValue(), pLianMaiRes.scid.longValue(), 1,
                                                middleMessage);
                                    }
                                } else if (1 == pLianMaiRes.type.longValue() && 2 == pLianMaiRes.respond.longValue()) {
                                    viewerState.inviteSent = false;
                                    notifyClients(ILianMaiClient.class, "onCancelLianMai", pLianMaiRes.inviter.longValue(), pLianMaiRes.invitee.longValue(), pLianMaiRes.tcid.longValue(),
                                            pLianMaiRes.scid.longValue());
                                }
                            } else if (uid == pLianMaiRes.inviter.longValue() && 1 == pLianMaiRes.type.longValue()) {// notify inviter
                                if (2 == pLianMaiRes.respond.longValue()) {
                                    notifyInviteeState(0, pLianMaiRes.invitee.longValue(), pLianMaiRes.tcid.longValue(), pLianMaiRes.scid.longValue());
                                    notifyClients(ILianMaiClient.class, "onCancelLianMai", pLianMaiRes.inviter.longValue(), pLianMaiRes.invitee.longValue(), pLianMaiRes.tcid.longValue(),
                                            pLianMaiRes.scid.longValue());
                                    removeMicInvite(pLianMaiRes.tcid.longValue(), pLianMaiRes.invitee.longValue(), pLianMaiRes.inviter.longValue());
                                } else {
                                    // This local value shadows the field of the same name. Respond
                                    // 0 maps to 2, respond 1 to 0 and any other respond to 1; for
                                    // example respond 3 gives 1. On respond 0 the invitee uid is
                                    // saved in sessionId, so startInviteTimer can later cancel the
                                    // link.
                                    int transChannelType;
                                    if (pLianMaiRes.respond.longValue() == 0) {
                                        transChannelType = 2;
                                        lianMaiState.sessionId = pLianMaiRes.invitee.longValue();
                                        onLianMaiAuthResult(pLianMaiRes.tcid.longValue(), pLianMaiRes.invitee.longValue(), pLianMaiRes.inviter.longValue());
                                    } else {
                                        transChannelType = pLianMaiRes.respond.longValue() == 1 ? 0 : 1;
                                    }
                                    notifyInviteeState(transChannelType, pLianMaiRes.invitee.longValue(), pLianMaiRes.tcid.longValue(), pLianMaiRes.scid.longValue());
                                    // startLianMaiWithInfo always sends the message under
                                    // "errcode". A missing or empty value is reported as "0", so a
                                    // refusal sent with an empty message reaches the UI as "0".
                                    String errCode = pLianMaiRes.extendInfo.get("errcode");
                                    if (TextUtils.isEmpty(errCode)) {
                                        errCode = "0";
                                    }
                                    notifyClients(ILianMaiClient.class, "onInviteeRespondLianMai", pLianMaiRes.inviter.longValue(), pLianMaiRes.invitee.longValue(), pLianMaiRes.tcid.longValue(),
                                            pLianMaiRes.scid.longValue(), pLianMaiRes.respond.longValue(), errCode);
                                }
                            }
                        }
                    }

                } else if (pLianMaiRes.result.longValue() == 1) {
                    if (CoreManager.getAuthCore().isLogined()) {
                        long uid = CoreManager.getAuthCore().getUserId();
                        if (pLianMaiRes.respond.longValue() == 0) {
                            if (uid == pLianMaiRes.invitee.longValue()) {// notify myself
                                viewerState.inviteSent = false;
                                notifyClients(ILianMaiClient.class, "onServerRespond", 4, pLianMaiRes.inviter.longValue(), pLianMaiRes.invitee.longValue(), pLianMaiRes.tcid.longValue(),
                                        pLianMaiRes.scid.longValue());
                            }
                        } else if (pLianMaiRes.respond.longValue() == 2) {
                            if (uid == pLianMaiRes.invitee.longValue()) {
                                // notify myself
                                viewerState.inviteSent = false;
                                notifyClients(ILianMaiClient.class, "onServerRespond", 4, pLianMaiRes.inviter.longValue(), pLianMaiRes.invitee.longValue(), pLianMaiRes.tcid.longValue(),
                                        pLianMaiRes.scid.longValue());
                            } else if (uid == pLianMaiRes.inviter.longValue()) {// notify inviter
                                notifyInviteeState(0, pLianMaiRes.invitee.longValue(), pLianMaiRes.tcid.longValue(), pLianMaiRes.scid.longValue());
                                notifyClients(ILianMaiClient.class, "onServerRespond", 1, pLianMaiRes.inviter.longValue(), pLianMaiRes.invitee.longValue(), pLianMaiRes.tcid.longValue(),
                                        pLianMaiRes.scid.longValue());
                            }
                        }
                    }
                }
            } else if (protocol.getSubAppId().equals(LianmaiProtocols.PCheckLianMaiRes.commandId) && (protocol instanceof LianmaiProtocols.PCheckLianMaiRes)) {
                LianmaiProtocols.PCheckLianMaiRes pCheckLianMaiRes = (LianmaiProtocols.PCheckLianMaiRes) protocol;
                MLogger.info(TAG, "onReceive: PCheckLianMaiRes  = " + pCheckLianMaiRes);
                if (CoreManager.getAuthCore().getUserId() == pCheckLianMaiRes.uid.longValue()) {
                    boolean isIdle = (pCheckLianMaiRes.result.longValue() == 0);
                    lianMaiState.isIdle = isIdle;
                    viewerState.isIdle = isIdle;
                }
                String key = buildKey(pCheckLianMaiRes.uid.longValue(), pCheckLianMaiRes.tcid.longValue(), pCheckLianMaiRes.scid.longValue());
                LianMaiInfo info = toLianMaiInfo(pCheckLianMaiRes);
                lianMaiState.lianMaiInfos.put(key, info);
                notifyClients(ILianMaiClient.class, "onCheckLianMaiAuth", pCheckLianMaiRes.result.longValue(), pCheckLianMaiRes.uid.longValue(), pCheckLianMaiRes.tcid.longValue(),
                        pCheckLianMaiRes.scid.longValue());
            } else if (protocol.getSubAppId().equals(LianmaiProtocols.PQueryLianmaiAuthExResp.commandId) && (protocol instanceof LianmaiProtocols.PQueryLianmaiAuthExResp)) {
                LianmaiProtocols.PQueryLianmaiAuthExResp pQueryLianmaiAuthResp = (LianmaiProtocols.PQueryLianmaiAuthExResp) protocol;
                MLogger.info(TAG, "onReceive: PQueryLianmaiAuthExResp  = " + pQueryLianmaiAuthResp);
                lastAuthResult = new LianMaiNotifyEvent();
                lastAuthResult.result = pQueryLianmaiAuthResp.result.intValue();
                lastAuthResult.anchorUid = pQueryLianmaiAuthResp.anchorUid.longValue();
                lastAuthResult.uid = pQueryLianmaiAuthResp.reqUid.longValue();
                lastAuthResult.tcid = pQueryLianmaiAuthResp.tcid.longValue();
                lastAuthResult.scid = pQueryLianmaiAuthResp.scid.longValue();
                String viewerAuthResult = pQueryLianmaiAuthResp.extendInfo.get("checkViewerAuthResult");
                String anchorAuthResult = pQueryLianmaiAuthResp.extendInfo.get("checkAnchorAuthResult");
                lastAuthResult.isMicOn = "0".equals(anchorAuthResult);
                // With no viewer result, which is the case when setLianMaiAuth sent "-1", the
                // cached per-user flag is reused. Any explicit result refreshes the cache and its
                // timestamp, and shouldQueryAuth then skips the viewer check for the next 30
                // minutes.
                if (StringUtils.isNullOrEmpty(viewerAuthResult)) {
                    lastAuthResult.isVideoOn = CommonPrefs.getInstance().getBoolean(getAuthKey(), false);
                } else if ("0".equals(viewerAuthResult)) {
                    lastAuthResult.isVideoOn = true;
                    CommonPrefs.getInstance().putBoolean(getAuthKey(), true);
                    CommonPrefs.getInstance().putLong(getAuthTimeKey(), Calendar.getInstance().getTime().getTime());
                    // The secret is written only when present, so a reply without one keeps the
                    // stored value. setCurrentTcid sends this value as its key, and
                    // shouldQueryAuth forces a viewer check while it is absent.
                    String key = pQueryLianmaiAuthResp.extendInfo.get("secretCode");
                    if (!StringUtils.isNullOrEmpty(key)) {
                        CommonPrefs.getInstance().putString(getAuthSecretKey(), key);
                    }
                } else {
                    lastAuthResult.isVideoOn = false;
                    CommonPrefs.getInstance().putBoolean(getAuthKey(), false);
                    CommonPrefs.getInstance().putLong(getAuthTimeKey(), Calendar.getInstance().getTime().getTime());
                    String key = pQueryLianmaiAuthResp.extendInfo.get("secretCode");
                    if (!StringUtils.isNullOrEmpty(key)) {
                        CommonPrefs.getInstance().putString(getAuthSecretKey(), key);
                    }
                }
                String manual = pQueryLianmaiAuthResp.extendInfo.get("isManual");
                if ("1".equals(manual)) {
                    manualSwitchChanged = true;
                } else {
                    manualSwitchChanged = false;
                }
                // The switch turns on only if the reply succeeded, the anchor allows it, the
                // reply's channel ids equal the current channel, the anchor is the current top
                // mic, and isMultiMicEnabled() returns false. Any other outcome, including a
                // repeat, sends false. This class also handles onLianMaiSwitchChanged, and on
                // false it cancels a pending apply.
                if (pQueryLianmaiAuthResp.result.intValue() == 0 && lastAuthResult.isMicOn && lastAuthResult.scid == CoreManager.getChannelController().getCurrentChannelInfo().subSid
                        && lastAuthResult.tcid == CoreManager.getChannelController().getCurrentChannelInfo().topSid && lastAuthResult.anchorUid == CoreManager.getChannelController().getCurrentTopMicId()
                        && !isMultiMicEnabled()) {
                    setMultiMicEnabled(true);
                    notifyClients(IBasicFunctionClient.class, "onLianMaiSwitchChanged", true, lastAuthResult);
                } else {
                    setMultiMicEnabled(false);
                    notifyClients(IBasicFunctionClient.class, "onLianMaiSwitchChanged", false, lastAuthResult);
                }
            }
        } else if (protocol.getAppId().equals(LianmaiProtocols.ServiceIds.SID_APPLY)) {
            // Only a successful list for this user in the current channel is forwarded. A success
            // for another user or channel produces no event, and a failure sends a null list. Each
            // entry needs a numeric "uid", because Long.parseLong throws otherwise.
            if (protocol.getSubAppId().equals(LianmaiProtocols.PGetApplyListRsp.commandId) && (protocol instanceof LianmaiProtocols.PGetApplyListRsp)) {
                LianmaiProtocols.PGetApplyListRsp pGetLianMaiApplyListRes = (LianmaiProtocols.PGetApplyListRsp) protocol;
                MLogger.info(TAG, "onReceive: PGetApplyListRsp  = " + pGetLianMaiApplyListRes);
                if (pGetLianMaiApplyListRes.result.intValue() == 0) {
                    long uid = CoreManager.getAuthCore().getUserId();
                    ChannelInfo channel = CoreManager.getChannelController().getCurrentChannelInfo();
                    // getCurrentChannelInfo() is dereferenced without a null check here and in the
                    // channel comparison below.
                    MLogger.info(TAG, " uid = " + uid + " " + channel.toString());
                    if (CoreManager.getAuthCore().isLogined() && uid == pGetLianMaiApplyListRes.uid.longValue() && channel.topSid == pGetLianMaiApplyListRes.cid.longValue()
                            && channel.subSid == pGetLianMaiApplyListRes.sid.longValue()) {
                        List<LianMaiApplyInfo> infos = new ArrayList<>();
                        for (int i = 0; i < pGetLianMaiApplyListRes.applyList.size(); i++) {
                            Map<String, String> map = pGetLianMaiApplyListRes.applyList.get(i);
                            LianMaiApplyInfo info = new LianMaiApplyInfo();
                            info.uid = Long.parseLong(map.get("uid"));
                            info.nick = map.get("nick");
                            info.logoUrl = map.get("logo");
                            info.noble = map.get("noble");
                            infos.add(info);
                        }
                        notifyClients(ILianMaiClient.class, "onLianMaiApplyList", pGetLianMaiApplyListRes.result.longValue(), infos);
                    }

                } else {
                    notifyClients(ILianMaiClient.class, "onLianMaiApplyList", pGetLianMaiApplyListRes.result.longValue(), null);
                }
            } else if (protocol.getSubAppId().equals(LianmaiProtocols.PNotifyApplyListInfo.commandId) && (protocol instanceof LianmaiProtocols.PNotifyApplyListInfo)) {
                LianmaiProtocols.PNotifyApplyListInfo pNotifyLianMaiApplyInfo = (LianmaiProtocols.PNotifyApplyListInfo) protocol;
                MLogger.info(TAG, "onReceive: PNotifyApplyListInfo  = " + pNotifyLianMaiApplyInfo);
                ChannelInfo channel = CoreManager.getChannelController().getCurrentChannelInfo();
                // Apply-count notices are handled only while isTransChannel() holds. The count is
                // stored and forwarded only when this user is the anchor of the current channel,
                // but the statistic is reported for every notice received in trans mode.
                if (isTransChannel()) {
                    if (CoreManager.getAuthCore().isLogined() && CoreManager.getAuthCore().getUserId() == pNotifyLianMaiApplyInfo.anchorId.longValue() && channel.topSid == pNotifyLianMaiApplyInfo.tid.longValue()
                            && channel.subSid == pNotifyLianMaiApplyInfo.sid.longValue()) {
                        lianMaiState.applyCount = pNotifyLianMaiApplyInfo.num.intValue();
                        notifyClients(ILianMaiClient.class, "notifyApplyNumber", pNotifyLianMaiApplyInfo.num.intValue());
                    }
                    CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51029", "0005");
                }
            } else if (protocol.getSubAppId().equals(LianmaiProtocols.PGetMySwitchExRsp.commandId) && (protocol instanceof LianmaiProtocols.PGetMySwitchExRsp)) {
                LianmaiProtocols.PGetMySwitchExRsp pGetLianMaiSwitchRsp = (LianmaiProtocols.PGetMySwitchExRsp) protocol;
                MLogger.info(TAG, "onReceive: PGetMySwitchRsp  = " + pGetLianMaiSwitchRsp);
                if (pGetLianMaiSwitchRsp.result.longValue() == 0) {
                    if (CoreManager.getAuthCore().isLogined() && CoreManager.getAuthCore().getUserId() == pGetLianMaiSwitchRsp.uid.longValue()) {
                        // switcher 1 enables applying and sysSwitcher 1 marks the invite side
                        // active. Both feed isMultiMicConnecting and isMultiMicConnected, and
                        // through them isTransChannel.
                        lianMaiState.applyEnabled = (pGetLianMaiSwitchRsp.switcher.longValue() == 1);
                        lianMaiState.inviteActive = (pGetLianMaiSwitchRsp.sysSwitcher.longValue() == 1);
                        notifyClients(ILianMaiClient.class, "onLianMaiApplySwitchChanged", lianMaiState.applyEnabled);
                        Property property = new Property();
                        property.putString("key1", pGetLianMaiSwitchRsp.switcher.toString());
                        CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getCore(IAuthCore.class).getUserId(), "51029", "0012", property);
                    }
                }
            } else if (protocol.getSubAppId().equals(LianmaiProtocols.PGetMySwitchRsp.commandId) && (protocol instanceof LianmaiProtocols.PGetMySwitchRsp)) {
                LianmaiProtocols.PGetMySwitchRsp pSetLianMaiSwitchRsp = (LianmaiProtocols.PGetMySwitchRsp) protocol;
                MLogger.info(TAG, "onReceive: PSetMySwitchRsp  = " + pSetLianMaiSwitchRsp);
                if (pSetLianMaiSwitchRsp.result.longValue() == 0) {
                    // Only applyEnabled is updated here; inviteActive keeps its value. A failed
                    // result for this user is reported as a switch-setting failure, matching
                    // onError's handling of PSetMySwitchReq.
                    if (CoreManager.getAuthCore().isLogined() && CoreManager.getAuthCore().getUserId() == pSetLianMaiSwitchRsp.uid.longValue()) {
                        lianMaiState.applyEnabled = (pSetLianMaiSwitchRsp.switcher.longValue() == 1);
                        notifyClients(ILianMaiClient.class, "onLianMaiApplySwitchChanged", lianMaiState.applyEnabled);
                    }
                } else {
                    if (CoreManager.getAuthCore().isLogined() && CoreManager.getAuthCore().getUserId() == pSetLianMaiSwitchRsp.uid.longValue()) {
                        notifyClients(ILianMaiClient.class, "onSetLianMaiApplySwitchFailure");
                    }
                }
            } else if (protocol.getSubAppId().equals(LianmaiProtocols.PApplyLianMaiRsp.commandId) && (protocol instanceof LianmaiProtocols.PApplyLianMaiRsp)) {
                LianmaiProtocols.PApplyLianMaiRsp pApplyLianMaiRes = (LianmaiProtocols.PApplyLianMaiRsp) protocol;
                MLogger.info(TAG, "onReceive: PApplyLianMaiRsp  = " + pApplyLianMaiRes);
                LianMaiResultEvent result = new LianMaiResultEvent();
                result.result = pApplyLianMaiRes.result.intValue();
                result.uid = pApplyLianMaiRes.uid.longValue();
                result.tcid = pApplyLianMaiRes.tcid.longValue();
                result.scid = pApplyLianMaiRes.scid.longValue();

                // Success needs login, result 0 and this user's uid. setApplyEnabled then sets
                // both the pending flag and lianMaiAuthChecked. In every other case both are
                // cleared and the UI receives false with the reply's fields.
                if (CoreManager.getAuthCore().isLogined() && result.result == 0 && result.uid == CoreManager.getAuthCore().getUserId()) {
                    setApplyEnabled(true);
                    notifyClients(ILianMaiClient.class, "onLianMaiAppRsp", true, result);
                } else {
                    setApplyEnabled(false);
                    notifyClients(ILianMaiClient.class, "onLianMaiAppRsp", false, result);
                }
            }
        }
    }

    /**
     * Handles requests that the ent core reports as failed, matched by request class. Unlike
     * onReceive, pto is used without a null check.
     */
    @CoreEvent(clientClass = IEntClient.class)
    public void onError(ProtoHeaderBase pto, EntError error) {
        if (pto.getAppId().equals(LianmaiProtocols.ServiceIds.SID_LIANMAI)) {
            if (pto.getSubAppId().equals(LianmaiProtocols.PLianMaiReq.commandId) && (pto instanceof LianmaiProtocols.PLianMaiReq)) {
                LianmaiProtocols.PLianMaiReq pLianMaiReq = (LianmaiProtocols.PLianMaiReq) pto;
                MLogger.warn(TAG, "onError: PLianMaiReq  = " + pLianMaiReq);
                long uid = CoreManager.getAuthCore().getUserId();
                // Only failed cancels (type 1, respond 2) are handled, and failed invites or other
                // responses produce nothing. A failed cancel by the inviter shows a Toast. A
                // failed cancel by the invitee clears the open-invite flag and sends code 4, as
                // onReceive does for failed cancels.
                if (pLianMaiReq.type.longValue() == 1) {
                    if (pLianMaiReq.respond.longValue() == 2) {
                        if (uid == pLianMaiReq.inviter.longValue()) {
                            Toast.makeText(getContext(), "", Toast.LENGTH_SHORT).show();
                        } else if (uid == pLianMaiReq.invitee.longValue()) {// notify invitee
                            viewerState.inviteSent = false;
                            notifyClients(ILianMaiClient.class, "onServerRespond", 4, pLianMaiReq.inviter.longValue(), pLianMaiReq.invitee.longValue(), pLianMaiReq.tcid.longValue(),
                                    pLianMaiReq.scid.longValue());
                        }
                    }
                }
            } else if (pto.getSubAppId().equals(LianmaiProtocols.PQueryLianmaiAuthExReq.commandId) && (pto instanceof LianmaiProtocols.PQueryLianmaiAuthExReq)) {
                LianmaiProtocols.PQueryLianmaiAuthExReq req = (LianmaiProtocols.PQueryLianmaiAuthExReq) pto;
                MLogger.info(TAG, "onReceive: PQueryLianmaiAuthExReq  = " + req);
                // A failed auth query produces result -1 with the other fields left at their
                // defaults, and turns the switch off.
                LianMaiNotifyEvent authResult = new LianMaiNotifyEvent();
                authResult.result = -1;
                setMultiMicEnabled(false);
                notifyClients(IBasicFunctionClient.class, "onLianMaiSwitchChanged", false, authResult);
            }

        } else if (pto.getAppId().equals(LianmaiProtocols.ServiceIds.SID_APPLY)) {
            if (pto.getSubAppId().equals(LianmaiProtocols.PGetApplyListReq.commandId) && (pto instanceof LianmaiProtocols.PGetApplyListReq)) {
                LianmaiProtocols.PGetApplyListReq pGetLianMaiApplyListReq = (LianmaiProtocols.PGetApplyListReq) pto;
                MLogger.warn(TAG, "onReceive: PGetApplyListReq  = " + pGetLianMaiApplyListReq);
                if (CoreManager.getAuthCore().isLogined() && CoreManager.getAuthCore().getUserId() == pGetLianMaiApplyListReq.uid.longValue()) {
                    // A failed list request for this user is reported with result 1 and a null
                    // list, the same shape as a failed reply in onReceive.
                    notifyClients(ILianMaiClient.class, "onLianMaiApplyList", 1, null);

                }
            } else if (pto.getSubAppId().equals(LianmaiProtocols.PSetMySwitchReq.commandId) && (pto instanceof LianmaiProtocols.PSetMySwitchReq)) {
                LianmaiProtocols.PSetMySwitchReq pSetLianMaiSwitchReq = (LianmaiProtocols.PSetMySwitchReq) pto;
                MLogger.warn(TAG, "onReceive: PSetMySwitchReq  = " + pSetLianMaiSwitchReq);

                if (CoreManager.getAuthCore().isLogined() && CoreManager.getAuthCore().getUserId() == pSetLianMaiSwitchReq.uid.longValue()) {
                    notifyClients(ILianMaiClient.class, "onSetLianMaiApplySwitchFailure");
                }
            } else if (pto.getSubAppId().equals(LianmaiProtocols.PApplyLianMaiReq.commandId) && (pto instanceof LianmaiProtocols.PApplyLianMaiReq)) {
                LianmaiProtocols.PApplyLianMaiReq pApplyLianMaiReq = (LianmaiProtocols.PApplyLianMaiReq) pto;
                // A failed apply clears the pending flags before the UI hears of it, so
                // isCheckingAuth reports false and no cancel follows for it.
                setApplyEnabled(false);
                MLogger.info(TAG, "onReceive: PApplyLianMaiReq  = " + pApplyLianMaiReq);
                LianMaiResultEvent result = new LianMaiResultEvent();
                result.result = -1;
                notifyClients(ILianMaiClient.class, "onLianMaiAppRsp", false, result);
            }
        }
    }

    /**
     * Sets whether incoming invites reach the UI. When this is false, onReceive answers invites
     * itself with respond 1.
     */
    @CoreEvent(clientClass = ILianMaiClient.class)
    public void isAllowMic(boolean isAllowMic) {
        MLogger.info(TAG, "set isAllowMic:" + isAllowMic);
        viewerState.inviteEnabled = isAllowMic;
    }

    /**
     * The record's authorized flag is true only for result 0, the same test onReceive uses for the
     * idle flag. The reply's extendInfo map reference is stored as is.
     */
    private LianMaiInfo toLianMaiInfo(LianmaiProtocols.PCheckLianMaiRes info) {
        LianMaiInfo result = new LianMaiInfo();
        result.uid = info.uid.longValue();
        result.tcid = info.tcid.longValue();
        result.scid = info.scid.longValue();
        result.extendInfo = info.extendInfo;
        result.isMultiMicAuth = info.result.longValue() == 0;
        return result;
    }

    /**
     * Record key, for example uid 5 in channel 100 and sub-channel 200 gives "5_100_200". All
     * lookups must build keys the same way to match.
     */
    private String buildKey(long uid, long tcid, long scid) {
        return uid + "_" + tcid + "_" + scid;
    }

    /**
     * Used for a successful drag to the mic queue, where there is no check reply. The record is
     * authorized directly and has no extendInfo.
     */
    private LianMaiInfo buildLianMaiInfo(ChannelInfo channel, long uid, boolean result) {
        LianMaiInfo info = new LianMaiInfo();
        info.uid = uid;
        info.tcid = channel.topSid;
        info.scid = channel.subSid;
        info.extendInfo = null;
        info.isMultiMicAuth = result;
        return info;
    }

    /**
     * Sends a type 0 invite as inviter, marks the invitee record as state 1, then arms a 15-second
     * timeout. The timeout reads the record again when it fires, so a reply that changes the state
     * first stops the automatic cancel.
     */
    @Override
    public void notifyLianMaiStart(long uid, long inviter, long invitee, long tcid, long scid) {
        LianmaiProtocols.PLianMaiReq req = new LianmaiProtocols.PLianMaiReq();
        req.uid = new Uint32(uid);
        req.type = new Uint32(0);
        req.inviter = new Uint32(inviter);
        req.invitee = new Uint32(invitee);
        req.tcid = new Uint32(tcid);
        req.scid = new Uint32(scid);
        MLogger.info(TAG, "wallen " + req.toString());
        CoreManager.getEntCore().send(req, new DefaultRetryPolicy(5000, 0, 0.5f, false));

        // notifyInviteeState removes the record when the invitee is not on the mic queue. In that
        // case the timeout finds no record and does nothing.
        notifyInviteeState(1, invitee, tcid, scid);
        if (mRunnable != null) {
            handler.removeCallbacks(mRunnable);
        }
        mRunnable = new Runnable() {

            @Override
            public void run() {
                // Still in state 1 after 15 seconds means no reply has moved the record. A respond
                // 2 cancel is sent as inviter, the record goes back to 0 and a Toast is shown.
                if (lianMaiState.lianMaiInfos.get(buildKey(invitee, tcid, scid)) != null
                        && lianMaiState.lianMaiInfos.get(buildKey(invitee, tcid, scid)).multiMicType == 1) {
                    MLogger.info(TAG, "LianMaiCoreImpl timeout");
                    startLianMai(uid, inviter, invitee, tcid, scid, 2);
                    notifyInviteeState(0, invitee, tcid, scid);
                    Toast.makeText(getContext(), "", Toast.LENGTH_SHORT).show();

                }

            }
        };
        handler.postDelayed(mRunnable, 15000);
    }

    @Override
    public void startLianMai(long uid, long inviter, long invitee, long tcid, long scid, int respond) {
        String middleMessage = "";
        startLianMaiWithInfo(uid, inviter, invitee, tcid, scid, respond, middleMessage, null);
    }

    @Override
    public void startLianMaiWithMessage(long uid, long inviter, long invitee, long tcid, long scid, int respond, String message) {
        startLianMaiWithInfo(uid, inviter, invitee, tcid, scid, respond, message, null);
    }

    /**
     * Sends a type 1 response. In onReceive, respond 0 is handled as acceptance, 1 as refusal and
     * 2 as cancellation. The message is always put under "errcode", with null sent as an empty
     * string, and a null policy is replaced by the default one.
     */
    @Override
    public void startLianMaiWithInfo(long uid, long inviter, long invitee, long tcid, long scid, int respond, String message, RetryPolicy policy) {
        LianmaiProtocols.PLianMaiReq req = new LianmaiProtocols.PLianMaiReq();
        req.uid = new Uint32(uid);
        req.type = new Uint32(1);
        req.respond = new Uint32(respond);
        req.inviter = new Uint32(inviter);
        req.invitee = new Uint32(invitee);
        req.tcid = new Uint32(tcid);
        req.scid = new Uint32(scid);
        req.extendInfo.put("errcode", message == null ? "" : message);
        MLogger.info(TAG, "wallen " + req.toString());
        CoreManager.getEntCore().send(req, policy == null ? new DefaultRetryPolicy(5000, 0, 0.5f, false) : policy);
    }

    /**
     * Requests the check reply that onReceive turns into a record. After the reply, hasLianMaiAuth
     * returns true whatever the result, and isInviteValid reflects the result.
     */
    @Override
    public void resetLianMai(long uid, long tcid, long scid) {
        LianmaiProtocols.PCheckLianMaiReq req = new LianmaiProtocols.PCheckLianMaiReq();
        req.uid = new Uint32(uid);
        req.tcid = new Uint32(tcid);
        req.scid = new Uint32(scid);
        MLogger.info(TAG, "wallen " + req.toString());
        CoreManager.getEntCore().send(req, new DefaultRetryPolicy(5000, 0, 0.5f, false));
    }

    /**
     * JSONP_URI is a static field, so this assignment applies to every MobileLiveTranscodingReq
     * sent afterward, not only to this request.
     */
    @Override
    public void resetState() {
        MLogger.info(TAG, "queryIsAllowMic");
        MobileLiveTranscodingReq req = new MobileLiveTranscodingReq();
        MobileLiveTranscodingReq.JSONP_URI = "/mobtranscode/isAllowMicMob";
        CoreManager.getCore(IEntJSONPService.class).sendJSONP(req);
    }

    /**
     * Requests a check for each listed uid that has no record, then drops records for everyone not
     * listed in the current channel. An empty list removes all records. Records requested here
     * appear only when their replies arrive.
     */
    @Override
    public void setLianMaiUids(List<Long> listUid) {
        long tcid = CoreManager.getCore(ChannelController.class).getCurrentChannelInfo().topSid;
        long scid = CoreManager.getCore(ChannelController.class).getCurrentChannelInfo().subSid;
        Set<String> set = new HashSet<String>();
        for (Long uid : listUid) {
            if (!hasLianMaiAuth(uid.longValue(), tcid, scid)) {
                resetLianMai(uid.longValue(), tcid, scid);
            }
            set.add(buildKey(uid.longValue(), tcid, scid));
        }
        removeStaleEntries(set);
    }

    /**
     * Same pruning as setLianMaiUids but driven by mic entries. The lookup and the check request
     * go through the manager registered in CoreManager rather than through this object.
     */
    @Override
    public void setMicInfoList(List<MicInfo> infos) {
        long tcid = CoreManager.getCore(ChannelController.class).getCurrentChannelInfo().topSid;
        long scid = CoreManager.getCore(ChannelController.class).getCurrentChannelInfo().subSid;
        ILianMaiManager manager = CoreManager.getCore(ILianMaiManager.class);
        Set<String> set = new HashSet<String>();
        for (MicInfo mic : infos) {
            if (!manager.hasLianMaiAuth(mic.uid, tcid, scid)) {
                manager.resetLianMai(mic.uid, tcid, scid);
            }
            set.add(buildKey(mic.uid, tcid, scid));
        }
        removeStaleEntries(set);
    }

    /**
     * Tests only that a record exists; isInviteValid reads whether the record is authorized.
     */
    @Override
    public boolean hasLianMaiAuth(long uid, long tcid, long scid) {
        return lianMaiState.lianMaiInfos != null && lianMaiState.lianMaiInfos.containsKey(buildKey(uid, tcid, scid));
    }

    /**
     * Removal goes through the iterator, because removing from the map while iterating its key set
     * directly would throw ConcurrentModificationException.
     */
    private void removeStaleEntries(Set<String> key) {
        if (lianMaiState.lianMaiInfos != null) {
            for (Iterator<String> iterator = lianMaiState.lianMaiInfos.keySet().iterator(); iterator.hasNext(); ) {
                if (!key.contains(iterator.next())) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * False when there is no record, otherwise the authorized flag from the check reply or the
     * drag success.
     */
    @Override
    public boolean isInviteValid(long uid, long tcid, long scid) {
        return hasLianMaiAuth(uid, tcid, scid) ? lianMaiState.lianMaiInfos.get(buildKey(uid, tcid, scid)).isMultiMicAuth : false;
    }

    /**
     * State 2 is set when an invitee accepts (respond 0 in onReceive).
     */
    @Override
    public boolean isInvitee(long uid, long tcid, long scid) {
        return hasLianMaiAuth(uid, tcid, scid) ? lianMaiState.lianMaiInfos.get(buildKey(uid, tcid, scid)).multiMicType == 2 : false;
    }

    /**
     * Returns 0 when there is no record, the same value a reset or cancelled record carries.
     */
    @Override
    public int getMicType(long uid, long tcid, long scid) {
        return hasLianMaiAuth(uid, tcid, scid) ? lianMaiState.lianMaiInfos.get(buildKey(uid, tcid, scid)).multiMicType : 0;
    }

    /**
     * Marks one invitee's record with a state and makes it the current record. If the uid is not
     * on the mic queue the record is removed first, so the current record becomes null. For
     * example, an invitee who left the queue leaves getApplyNumber returning 0. The UI event is
     * sent in every case.
     */
    private void notifyInviteeState(int multiMicType, long uid, long tcid, long scid) {
        if (!isInCurrentMicList(uid)) {
            lianMaiState.lianMaiInfos.remove(buildKey(uid, tcid, scid));
        }
        LianMaiInfo info = lianMaiState.lianMaiInfos.get(buildKey(uid, tcid, scid));
        if (info != null) {
            info.multiMicType = multiMicType;
        }
        lianMaiState.currentInfo = info;
        notifyClients(ILianMaiClient.class, "onInviteeLianMaiStateChanged", multiMicType, uid, tcid, scid);
    }

    /**
     * Keeps only records of the listed uids and requests no checks. If the current record was
     * pruned, it is cleared and the UI gets state 0 for that uid.
     */
    @Override
    public void setInviteUids(List<Long> listUid) {
        long tcid = CoreManager.getCore(ChannelController.class).getCurrentChannelInfo().topSid;
        long scid = CoreManager.getCore(ChannelController.class).getCurrentChannelInfo().subSid;
        Set<String> key = new HashSet<String>();
        for (Long uid : listUid) {
            key.add(buildKey(uid.longValue(), tcid, scid));
        }
        removeStaleEntries(key);
        if (lianMaiState.currentInfo != null && !lianMaiState.lianMaiInfos.containsValue(lianMaiState.currentInfo)) {
            long uid = lianMaiState.currentInfo.uid;
            lianMaiState.currentInfo = null;
            notifyClients(ILianMaiClient.class, "onInviteeLianMaiStateChanged", 0, uid, tcid, scid);
        }
    }

    private boolean isInCurrentMicList(long uid) {
        List<Long> currentMicList = CoreManager.getChannelController().getMicQueueUids();
        // A null or empty queue counts as not on the mic, which also makes notifyInviteeState
        // remove the record.
        return currentMicList != null && currentMicList.size() > 0 ? currentMicList.contains(uid) : false;
    }

    /**
     * True after a server notice with respond 0 to this user as invitee; a cancel or a failed
     * reply clears it.
     */
    @Override
    public boolean isLianMaiActive() {
        return viewerState.inviteSent;
    }

    /**
     * Returns the inviter uid stored from the last server invite notice, despite the method name.
     */
    @Override
    public long getLianMaiTcid() {
        return viewerState.inviteTime;
    }

    // 是否支持连麦
    @Override
    public boolean isLianMaiConnected() {
        // Returns false when transcode info exists but has no trans mic entries. Otherwise,
        // including when there is no transcode info, it returns true only if a current channel
        // exists and lowMemDevice is false. The field is read directly, so it is false until
        // checkLowMemDevice has run.
        boolean isTranscodeOpen = false;
        MobileLiveTranscodingInfo transcodingInfo = CoreManager.getMediaCore().getTranscodeInfo();
        if (transcodingInfo != null && !transcodingInfo.hasTransMicInfos()) {
            MLogger.info(TAG, "isLianMaiOpen false, micTransInfo:" + CoreManager.getMediaCore().getTranscodeInfo());
            isTranscodeOpen = false;
        } else {
            ChannelInfo subInfo = CoreManager.getCore(ChannelController.class).getCurrentChannelInfo();
            if (subInfo != null)
                isTranscodeOpen = !lowMemDevice;
        }
        return isTranscodeOpen;
    }

    // Low-memory device check, evaluated once.
    @Override
    public boolean isMultiMicEnabled() {
        // The value returned is the cached low-memory result, not the lianMaiSwitchOn flag that
        // setMultiMicEnabled writes.
        if (!lowMemChecked) {
            lowMemDevice = checkLowMemDevice();
        }
        return lowMemDevice;
    }

    @Override
    public boolean isInviting() {
        // True when either the text limit or the guest limit of the current channel is active.
        return CoreManager.getCore(ChannelController.class).isTextLimitedNow() || CoreManager.getCore(ChannelController.class).isGuestLimitedNow();
    }

    @Override
    public void startInviteTimer() {
        // As inviter, sends a respond 2 cancel to the invitee saved in sessionId for the current
        // channel. This happens only while a current record exists.
        if (lianMaiState.currentInfo != null) {
            MLogger.info(TAG, "cancelLianMaiByInviter");
            long uid = CoreManager.getAuthCore().getUserId();
            startLianMai(uid, uid, lianMaiState.sessionId, CoreManager.getCore(ChannelController.class).getCurrentChannelInfo().topSid, CoreManager.getCore(ChannelController.class).getCurrentChannelInfo().subSid, 2);
        }
    }

    @Override
    public void stopInviteTimer() {
        MLogger.info(TAG, "cancelLianMaiByInvitee");
        // As invitee, sends a respond 2 cancel to the inviter saved from the server notice, with
        // no check that an invite is open.
        long uid = CoreManager.getAuthCore().getUserId();
        startLianMai(uid, viewerState.inviteTime, uid, CoreManager.getCore(ChannelController.class).getCurrentChannelInfo().topSid, CoreManager.getCore(ChannelController.class).getCurrentChannelInfo().subSid, 2);
    }

    @Override
    public boolean isMicOn() {
        // The idle flag from this user's latest check reply.
        return lianMaiState.isIdle;
    }

    @Override
    public boolean isApplySwitchOn() {
        // Logging out or leaving the mic queue forces the viewer idle flag to true, and the flag
        // stays true until the next check reply for this user.
        if (!CoreManager.getAuthCore().isLogined() || !isInCurrentMicList(CoreManager.getAuthCore().getUserId())) {
            viewerState.isIdle = true;
        }
        return viewerState.isIdle;
    }

    @Override
    public LianMaiInfo getLianMaiInfo() {
        // Never returns null; callers get a fresh empty record when none is current.
        return lianMaiState.currentInfo == null ? new LianMaiInfo() : lianMaiState.currentInfo;
    }

    @Override
    public int getApplyNumber() {
        // The current record's state, or 0 when there is none. onNotifyStopCurrentLive reacts to 1
        // and 2.
        return lianMaiState.currentInfo != null ? lianMaiState.currentInfo.multiMicType : 0;
    }

    @Override
    public void setLianMaiNick(String nick) {
        // The nick is kept in sessionKey, which clear() resets to null.
        sessionKey = nick;
    }

    @Override
    public String getLianMaiNick() {
        return sessionKey;
    }

    // //////////////////////// 处理消息///////////////////////////

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void leaveCurrentChannel(ChannelInfo subInfo) {
        // clear() runs first, but it does not reset lianMaiPending or pendingApplyUid, so the
        // pending-apply cancel below still sees them. The switch-off event carries result 104, the
        // same code updateCurrentChannelMicQueue uses.
        clear();

        if (isLianMaiEnabled()) {
            if (isCheckingAuth()) {
                if (CoreManager.getAuthCore().isLogined()) {
                    setApplyEnabled(false);
                    resetApplyList();
                    cancelLianMai();
                }
            }
            if (CoreManager.getAuthCore().isLogined()) {
                LianMaiNotifyEvent out = new LianMaiNotifyEvent();
                out.result = 104;
                setMultiMicEnabled(false);
                notifyClients(IBasicFunctionClient.class, "onLianMaiSwitchChanged", false, out);
            }
        }
    }

    /**
     * Resets the viewer and link state, removes the invite timeout and ends trans matching. It
     * leaves lastAuthResult, the pending-apply fields, applyTimeoutTask and the saved trans
     * parameters untouched.
     */
    private void clear() {
        if (handler != null) {
            if (mRunnable != null) {
                handler.removeCallbacks(mRunnable);
            }
        }
        viewerState.clear();
        lianMaiState.clear();
        sessionKey = null;
        transMatchingActive = false;
    }

    /**
     * 判断设备是否低内存。
     *
     * @return true:是低内存 false:不是低内存
     */
    private synchronized boolean checkLowMemDevice() {
        // Starts as low-memory, so API levels below 18, or an exception, keep true. On API 18 the
        // device is low-memory at 1073741824 bytes (1 GiB) or less. Above 18 the same limit
        // applies only when the manufacturer comparison matches, otherwise the result is false.
        // getMemoryInfo runs outside the try block.
        boolean isLowMemDevice = true;
        ActivityManager am = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        try {
            MLogger.info(TAG, "Build.VERSION.SDK_INT =" + Build.VERSION.SDK_INT);
            if (Build.VERSION.SDK_INT >= 18) {
                if (Build.VERSION.SDK_INT == 18) {
                    isLowMemDevice = mi.totalMem > (1024L * 1024L * 1024L) ? false : true;
                    MLogger.info(TAG, "mi.totalMem =" + mi.totalMem);
                } else if (Build.VERSION.SDK_INT > 18) {
                    // 1024 * 1024 * 1024 is 1073741824, which still fits in an int and is widened
                    // to long for the comparison with totalMem.
                    isLowMemDevice = Build.MANUFACTURER.equals("") ? mi.totalMem <= 1024 * 1024 * 1024 : false;
                    MLogger.info(TAG, "mi.totalMem =" + mi.totalMem);
                }
            }
        } catch (Exception e) {
            MLogger.error(TAG, e);
        }
        MLogger.info(TAG, "" + isLowMemDevice);
        // Set only after the computation, so concurrent callers are serialized by synchronized. A
        // failed computation is still cached.
        lowMemChecked = true;
        return isLowMemDevice;
    }

    @Override
    public LianMaiNotifyEvent getLianMaiStatus() {
        // Null after a channel join until the auth reply arrives.
        return lastAuthResult;
    }

    /**
     * Called when an invitee accepts. The cast assumes the registered ChannelController is an
     * ExtendedChannelController, and a different type throws ClassCastException.
     */
    @Override
    public void onLianMaiAuthResult(long topSid, long invitee, long inviter) {
        ((ExtendedChannelController) CoreManager.getCore(ChannelController.class)).updateSubChannelState(topSid, invitee, inviter);
    }

    /**
     * Called on invite cancels, with the same cast requirement as onLianMaiAuthResult.
     */
    private void removeMicInvite(long topSid, long invitee, long inviter) {
        ((ExtendedChannelController) CoreManager.getCore(ChannelController.class)).updateSubChannelRole(topSid, invitee, inviter);
    }

    @Override
    public void notifyStateChanged() {
        // Queries this user's switch state; onJoinChannelSuccess sends it when the link is
        // supported and the model type is 1.
        LianmaiProtocols.PGetMySwitchReq req = new LianmaiProtocols.PGetMySwitchReq();
        req.uid = new Uint32(CoreManager.getAuthCore().getUserId());
        MLogger.info(TAG, "wallen queryLianMaiSwitch " + req.toString());
        CoreManager.getEntCore().send(req, new DefaultRetryPolicy(5000, 0, 0.5f, false));
    }

    @Override
    public void setInviteEnabled(boolean isOpen) {
        LianmaiProtocols.PSetMySwitchReq req = new LianmaiProtocols.PSetMySwitchReq();
        req.uid = new Uint32(CoreManager.getAuthCore().getUserId());
        // isOpen true sends switcher 1. "isManual" is "1" only once after refreshLianMaiMode, and
        // later calls send "0" until it is called again. A failed send is reported through onError
        // as a switch-setting failure.
        req.switcher = (isOpen ? new Uint32(1) : new Uint32(0));
        if (manualSwitch) {
            req.extendInfo.put("isManual", "1");
            manualSwitch = false;
        } else {
            req.extendInfo.put("isManual", "0");
        }
        MLogger.info(TAG, "wallen changeLianMaiSwitch (0:open,1:close)" + req.toString());
        CoreManager.getEntCore().send(req, new DefaultRetryPolicy(5000, 0, 0.5f, false));
    }

    @Override
    public void refreshLianMaiMode() {
        // Only arms the flag; nothing is sent until the next setInviteEnabled call.
        manualSwitch = true;
    }

    /**
     * @return whether the last auth response was flagged as manual; the flag is reset on read
     */
    @Override
    public boolean isUnTransMode() {
        // Two calls after a manual reply return true, then false; the flag comes back only with
        // the next auth reply.
        boolean ret = false;
        if (manualSwitchChanged) {
            ret = true;
            manualSwitchChanged = false;
        }
        return ret;
    }

    @Override
    public void cancelLianMaiTimeout() {
        // Requests this user's apply list. The reply goes to onLianMaiApplyList, and a failed send
        // reports result 1 with a null list.
        LianmaiProtocols.PGetApplyListReq req = new LianmaiProtocols.PGetApplyListReq();
        req.uid = new Uint32(CoreManager.getAuthCore().getUserId());
        MLogger.info(TAG, "wallen queryLianMaiApplyList " + req.toString());
        CoreManager.getEntCore().send(req, new DefaultRetryPolicy(5000, 0, 0.5f, false));
    }

    @Override
    public void setMicUids(List<Uint32> uids) {
        // The given list is put into the request as is, to delete those users' applies.
        LianmaiProtocols.PDeleteApplyReq req = new LianmaiProtocols.PDeleteApplyReq();
        req.uids = uids;
        MLogger.info(TAG, "wallen deleteApplys " + req.toString());
        CoreManager.getEntCore().send(req, new DefaultRetryPolicy(5000, 0, 0.5f, false));
    }

    @Override
    public boolean isTransChannel() {
        // Requires both the connected conditions and the apply switch; it gates handling of
        // apply-count notices.
        return isMultiMicConnected() && isMultiMicConnecting();
    }

    @Override
    public boolean isMultiMicConnecting() {
        return lianMaiState.applyEnabled;
    }

    @Override
    public boolean isMultiMicConnected() {
        // All four conditions must hold: link supported on this device, invite side active, text
        // limit on and model type 1.
        return isLianMaiConnected() && lianMaiState.inviteActive && CoreManager.getCore(ChannelController.class).isTextLimitedNow()
                && ModelManager.getInstance().getModelType() == 1;
    }

    @Override
    public int getMultiMicType() {
        // Returns the apply count from the last matching notice.
        return lianMaiState.applyCount;
    }

    @Override
    public void setCurrentScid(long uid) {
        MLogger.info(TAG, "acceptLianMaiApply uid " + uid);
        // getMicQueueUids must not return null here, unlike in isInCurrentMicList, which checks
        // for it.
        List<Long> currentMicList = CoreManager.getChannelController().getMicQueueUids();

        ChannelInfo subInfo = CoreManager.getChannelController().getCurrentChannelInfo();
        long myUid = CoreManager.getAuthCore().getUserId();
        // A uid already on the mic queue is invited directly. Otherwise the uid and time are
        // saved, a 5-second timeout is armed and the user is dragged to the queue;
        // channelMicStateDragAddMic finishes the attempt when the drag is confirmed.
        if (currentMicList.contains(uid)) {
            notifyLianMaiStart(myUid, myUid, uid, subInfo.topSid, subInfo.subSid);
            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51029", "0008");
        } else {
            MLogger.info(TAG, "acceptLianMaiApply sessMicTuorenReq uid " + uid);
            lianMaiState.lastActionTime = System.currentTimeMillis();
            lianMaiState.lastTickTime = uid;
            // Any earlier posting is removed before reposting, so only the newest attempt can time
            // out. The runnable itself is created once and reused.
            if (null != applyTimeoutTask) {
                handler.removeCallbacks(applyTimeoutTask);
            }

            if (applyTimeoutTask == null) {
                applyTimeoutTask = new Runnable() {
                    @Override
                    public void run() {
                        MLogger.info(TAG, "channelMicStateDragAddMic timeout");
                        // The timeout clears the pending drag, so a confirmation that comes later
                        // no longer matches.
                        lianMaiState.lastActionTime = 0;
                        lianMaiState.lastTickTime = 0;
                        notifyClients(ILianMaiClient.class, "onLianMaiMicTuorenResult", false);
                    }
                };
            }
            handler.postDelayed(applyTimeoutTask, 1000 * 5);

            CoreManager.getChannelController().dragToMicQueue(uid);
        }
    }

    @CoreEvent(clientClass = IChannelMicStateClient.class)
    public void channelMicStateDragAddMic(ChannelInfo info, long uid, long adminUid) {
        MLogger.info(TAG, "channelMicStateDragAddMic = " + uid + " adminUid " + adminUid);
        long myUid = CoreManager.getAuthCore().getUserId();
        // Accepts only a confirmation for the saved uid that has not timed out. The record is
        // stored as authorized before notifyLianMaiStart, so that call finds a record to mark as
        // state 1.
        if (uid == lianMaiState.lastTickTime && !lianMaiState.isTimedOut()) {
            String key = buildKey(lianMaiState.lastTickTime, info.topSid, info.subSid);
            LianMaiInfo lianMaiInfo = buildLianMaiInfo(info, lianMaiState.lastTickTime, true);
            lianMaiState.lianMaiInfos.put(key, lianMaiInfo);
            handler.removeCallbacks(applyTimeoutTask);
            notifyLianMaiStart(myUid, myUid, lianMaiState.lastTickTime, info.topSid, info.subSid);
            MLogger.info(TAG, "onLianMaiMicTuorenResult success");
            notifyClients(ILianMaiClient.class, "onLianMaiMicTuorenResult", true);
            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51029", "0008");
        }

    }

    @CoreEvent(clientClass = IChannelMicStateClient.class)
    public void onMicTuorenFailure(long uid, long tid, long sid) {
        MLogger.info(TAG, "onMicTuorenFailure failure adminUid " + uid + "" + tid + "" + sid);
        long myUid = CoreManager.getAuthCore().getUserId();
        ChannelInfo subInfo = CoreManager.getChannelController().getCurrentChannelInfo();
        // A failure for this user in the current channel ends a live attempt: the timeout is
        // removed, the saved drag is cleared and the UI gets false. Any other failure event only
        // shows a Toast.
        if (CoreManager.getAuthCore().isLogined() && myUid == uid && subInfo.topSid == tid) {
            if (!lianMaiState.isTimedOut()) {
                handler.removeCallbacks(applyTimeoutTask);
                lianMaiState.lastActionTime = 0;
                lianMaiState.lastTickTime = 0;
                notifyClients(ILianMaiClient.class, "onLianMaiMicTuorenResult", false);
            }
        } else {
            Toast.makeText(getContext(), "", Toast.LENGTH_SHORT).show();
        }
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void updateCurrentChannelMicQueue(List<Long> uids, long currentTopMicId, long anchorUid, boolean tuorenMode) {
        MLogger.info(TAG, "updateCurrentChannelMicQueue : " + uids + " " + currentTopMicId + " " + anchorUid + " " + tuorenMode);
        if (isLianMaiEnabled()) {
            // The switch turns on only with a non-empty queue, a positive anchor equal to the
            // cached auth anchor, both video and mic auth on, and isMultiMicEnabled() false.
            // Otherwise it is turned off with result 104, which includes every queue update before
            // the auth reply arrives.
            if (uids != null && uids.size() > 0 && anchorUid > 0 && lastAuthResult != null && anchorUid == lastAuthResult.anchorUid && lastAuthResult.isVideoOn
                    && lastAuthResult.isMicOn && !isMultiMicEnabled()) {
                setMultiMicEnabled(true);
                notifyClients(IBasicFunctionClient.class, "onLianMaiSwitchChanged", true, lastAuthResult);
            } else {
                LianMaiNotifyEvent authResult = new LianMaiNotifyEvent();
                authResult.result = 104;
                setMultiMicEnabled(false);
                notifyClients(IBasicFunctionClient.class, "onLianMaiSwitchChanged", false, authResult);
            }
        }
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onJoinChannelSuccess(ChannelInfo channel) {
        MLogger.info(TAG, "onJoinChannelSuccess : " + channel);
        // The switch query goes out before the guard below and is routed through the registered
        // manager.
        if (CoreManager.getCore(ILianMaiManager.class).isLianMaiConnected() && ModelManager.getInstance().getModelType() == 1) {
            CoreManager.getCore(ILianMaiManager.class).notifyStateChanged();
        }
        if (!isLianMaiEnabled()) {
            return;
        }
        // The old result is dropped before the new query, so queue updates in between turn the
        // switch off. shouldQueryAuth decides whether the viewer part is checked again.
        lastAuthResult = null;
        if (channel != null && !isMultiMicEnabled()) {
            setLianMaiAuth(shouldQueryAuth(), channel.topSid, channel.subSid);
        }
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onChannelTuoRenChanged(ChannelInfo channel) {
        MLogger.info(TAG, "onChannelTuoRenChanged : " + channel);
        if (!isLianMaiEnabled()) {
            return;
        }
        // Same refresh as on join but requires login and sends no switch query.
        lastAuthResult = null;
        if (CoreManager.getAuthCore().isLogined() && channel != null && !isMultiMicEnabled()) {
            setLianMaiAuth(shouldQueryAuth(), channel.topSid, channel.subSid);
        }
    }

    /**
     * Always true, so the guards that call it never return early.
     */
    public boolean isLianMaiEnabled() {
        return true;
    }

    private boolean shouldQueryAuth() {
        // Requires a viewer check when more than 30 minutes (1800000 ms) have passed since the
        // stored time, or when no secret is stored. A missing time reads as 0, so it always
        // triggers. At 10 minutes with a stored secret the result is false.
        Date now = Calendar.getInstance().getTime();
        long lastTime = CommonPrefs.getInstance().getLong(getAuthTimeKey(), 0);
        return (now.getTime() - lastTime) > (1000 * 60 * 30) ? true : CommonPrefs.getInstance().getString(getAuthSecretKey()) == null;
    }

    private String getAuthTimeKey() {
        // For user 42 this gives "42_PREF_VIEWER_LIANMAI_AUTH_TIME"; the two following keys are
        // built the same way.
        return CoreManager.getAuthCore().getUserId() + "_" + PREF_AUTH_TIME_KEY;
    }

    private String getAuthKey() {
        return CoreManager.getAuthCore().getUserId() + "_" + PREF_AUTH_KEY;
    }

    private String getAuthSecretKey() {
        return CoreManager.getAuthCore().getUserId() + "_" + PREF_AUTH_SECRET_KEY;
    }

    @Override
    public void setCurrentTcid(long uid) {
        MLogger.info(TAG, "applyLianMai : " + uid);
        if (!isLianMaiEnabled()) {
            return;
        }
        // Saved so that cancelLianMai can cancel this apply. The stored secret goes in the request
        // as its key. The reply is handled by the PApplyLianMaiRsp branch and a failed send by
        // onError.
        pendingApplyUid = uid;
        LianmaiProtocols.PApplyLianMaiReq req = new LianmaiProtocols.PApplyLianMaiReq();
        req.uid = new Uint32(uid);
        req.key = CommonPrefs.getInstance().getString(getAuthSecretKey());
        MLogger.info(TAG, "" + req.toString());
        CoreManager.getEntCore().send(req, new DefaultRetryPolicy(5000, 0, 0.5f, false));
    }

    @Override
    public void cancelLianMai() {
        MLogger.info(TAG, "cancelLianMai()");
        // Does nothing when no apply is recorded; after sending, the uid is reset so a second call
        // sends nothing.
        if (pendingApplyUid != 0) {
            LianmaiProtocols.PCancelMyApplyReq req = new LianmaiProtocols.PCancelMyApplyReq();
            req.uid = new Uint32(pendingApplyUid);
            MLogger.info(TAG, "" + req.toString());
            CoreManager.getEntCore().send(req, new DefaultRetryPolicy(5000, 0, 0.5f, false));
            pendingApplyUid = 0;
        }
    }

    @CoreEvent(clientClass = IMobileLiveClient.class)
    public void onNotifyStopCurrentLive() {
        MLogger.info(this, "onNotifyStopCurrentLive");
        // Runs only while the current record is inviting (1) or accepted (2), and then cancels it
        // as inviter through startInviteTimer.
        if (getApplyNumber() == 2 || getApplyNumber() == 1) {
            MLogger.info(this, "onNotifyStopCurrentLive : stopped");
            CoreManager.getCore(ILianMaiManager.class).startInviteTimer();
        }

    }

    @Override
    public void setLianMaiAuth(boolean shouldQeuryAuth, long tcid, long scid) {
        MLogger.info(TAG, "queryLianmaiAuth : " + shouldQeuryAuth + " " + tcid + " " + scid);
        LianmaiProtocols.PQueryLianmaiAuthExReq req = new LianmaiProtocols.PQueryLianmaiAuthExReq();
        req.tcid = new Uint32(tcid);
        req.scid = new Uint32(scid);
        // The anchor check is always requested. The viewer check is "1" when requested and "-1"
        // otherwise, and in that case the reply carries no viewer result and the cached flag is
        // reused.
        req.extendInfo.put("checkAnchorAuth", "1");
        if (shouldQeuryAuth) {
            req.extendInfo.put("checkViewerAuth", "1");
        } else {
            req.extendInfo.put("checkViewerAuth", "-1");
        }
        MLogger.info(TAG, "" + req.toString());
        CoreManager.getEntCore().send(req, new DefaultRetryPolicy(5000, 1, 0.5f, false));
    }

    @CoreEvent(clientClass = ILianMaiClient.class)
    public void onLianMaiTimeout() {
        MLogger.info(TAG, "onLianMaiTimeout() : timeout");
        // Only an outstanding apply is cancelled and announced. The pending flags are cleared in
        // every case.
        if (isCheckingAuth()) {
            cancelLianMai();
            Toast.makeText(getContext(), "主播未回应您的连麦申请", Toast.LENGTH_LONG).show();
        }
        setApplyEnabled(false);
    }

    @CoreEvent(clientClass = ILianMaiClient.class)
    public void onInviteLianMai(long topSid, long inviter, long invitee, long scid) {
        MLogger.info(TAG, "onInviteLianMai : " + topSid + " " + inviter + " " + invitee + " " + scid);
        // onReceive sends this event with arguments inviter, invitee, tcid, scid in that order.
        // When the first one equals the current top mic, the pending flag is cleared while
        // lianMaiAuthChecked is kept, and the countdown is cancelled.
        if (CoreManager.getChannelController().getCurrentTopMicId() == topSid) {
            updatePendingState(false, false);
            resetApplyList();
        }
    }

    @CoreEvent(clientClass = IBasicFunctionClient.class)
    public void onLianMaiSwitchChanged(boolean isShow, LianMaiNotifyEvent result) {
        MLogger.info(TAG, "onLianMaiSwitchChanged : isShow = " + isShow);
        // Only a switch-off acts: a pending apply is cancelled if logged in, then the switch flag
        // and both pending flags are cleared and the countdown is cancelled. A switch-on is
        // ignored.
        if (!isShow) {
            if (isCheckingAuth()) {
                if (CoreManager.getAuthCore().isLogined()) {
                    cancelLianMai();
                }
            }
            setMultiMicEnabled(false);
            setApplyEnabled(false);
            resetApplyList();
        }

    }

    @CoreEvent(clientClass = IMediaClient.class)
    public void onMediaVideoArrive(VideoStreamInfo videoinfo, List<VideoStreamInfo> infolist) {
        MLogger.info(TAG, "onMediaVideoArrive : " + videoinfo + "streamList size = " + (infolist == null ? 0 : infolist.size()));
        // A null or empty stream list changes nothing. Otherwise one stream with isConnectorLive 1
        // starts trans-channel linking, and a list with none ends it.
        if (infolist != null && infolist.size() > 0) {
            boolean shouldStartTransChannelLianMai = false;
            for (VideoStreamInfo info : infolist) {
                if (info.isConnectorLive == 1) {
                    shouldStartTransChannelLianMai = true;
                } else {
                    shouldStartTransChannelLianMai = shouldStartTransChannelLianMai || false;
                }
            }
            MLogger.info(TAG, "onMediaVideoArrive : shouldStartTransChannelLianMai " + shouldStartTransChannelLianMai);
            if (shouldStartTransChannelLianMai) {
                setApplyNotify(true);
                notifyClients(IMobileLiveClient.class, "onTransChannelLianMaiStart");
            } else {
                setApplyNotify(false);
                notifyClients(IMobileLiveClient.class, "onTransChannelLianMaiExit");
            }
        }
    }

    @CoreEvent(clientClass = IMediaClient.class)
    public void onMediaVideoStop(VideoStreamInfo videoinfo) {
        MLogger.info(TAG, "onMediaVideoStop : shouldExitTransChannelLianMai " + shouldExitTransChannel);
        // Sends the exit only after a start was recorded, so a stop without a matching start
        // produces no exit event.
        if (shouldExitTransChannel) {
            setApplyNotify(false);
            notifyClients(IMobileLiveClient.class, "onTransChannelLianMaiExit");
        }
    }

    @Override
    public void enableApplySwitch() {
        // Creates a 10-minute (600000 ms) countdown with 1-second ticks but does not start it;
        // disableApplySwitch starts it.
        applyCountDown = new LianMaiCountDownTimer(10 * 60 * 1000, 1000);
    }

    @Override
    public void disableApplySwitch() {
        if (applyCountDown != null) {
            applyCountDown.start();
        }
    }

    @Override
    public void resetApplyList() {
        if (applyCountDown != null) {
            applyCountDown.cancel();
        }
    }

    @Override
    public boolean isCheckingAuth() {
        // Returns the apply-pending flag set by the apply reply.
        return lianMaiPending;
    }

    @Override
    public void setApplyEnabled(boolean applyEnabled) {
        // Sets both the pending flag and lianMaiAuthChecked to the same value.
        updatePendingState(applyEnabled, true);
    }

    private void updatePendingState(boolean pending, boolean tuorenMode) {
        // With the second argument false, only the pending flag changes; onInviteLianMai relies on
        // this.
        lianMaiPending = pending;
        if (tuorenMode) {
            setTuorenMode(lianMaiPending);
        }
    }

    @Override
    public boolean isFirstLianMai() {
        return lianMaiSwitchOn;
    }

    @Override
    public void setMultiMicEnabled(boolean multiMicEnabled) {
        // Only stores the flag read by isFirstLianMai; isMultiMicEnabled does not read it.
        lianMaiSwitchOn = multiMicEnabled;
    }

    @Override
    public void setTuorenMode(boolean tuorenMode) {
        lianMaiAuthChecked = tuorenMode;
    }

    @Override
    public boolean isLianMaiReady() {
        return lianMaiAuthChecked;
    }

    @Override
    public boolean isInviteResponded() {
        return transChannelAllowed;
    }

    @Override
    public void onLianMaiEvent(int eventType, long subHandleInterval, long timeout, int mediaType) {
        MLogger.info(TAG, "startTransChannelLianMai : " + eventType + " " + subHandleInterval + " " + timeout + " " + mediaType);
        // The arguments are saved under the trans field names before media is switched on, so
        // clearTransState can switch the same link off. The cast assumes the media core is a
        // MediaControl.
        this.transChannelType = eventType;
        this.transTopSid = subHandleInterval;
        this.transSubSid = timeout;
        this.transFlags = mediaType;
        ((MediaControl) CoreManager.getMediaCore()).switchTransChannelLianMai(eventType, subHandleInterval, timeout, mediaType, true);

    }

    @Override
    public void onLianMaiRespond(int eventType, long subHandleInterval, long timeout, int mediaType) {
        // Switches the given link off without changing the saved parameters.
        MLogger.info(TAG, "exitTransChannelLianMai : " + eventType + " " + subHandleInterval + " " + timeout + " " + mediaType);
        ((MediaControl) CoreManager.getMediaCore()).switchTransChannelLianMai(eventType, subHandleInterval, timeout, mediaType, false);

    }

    @Override
    public void setTransEnabled(boolean isTransEnabled) {
        // Only stores the flag read by isInviteResponded.
        transChannelAllowed = isTransEnabled;
    }

    @Override
    public boolean isMicOpened() {
        // Returns the flag that onMediaVideoStop checks.
        return shouldExitTransChannel;
    }

    @Override
    public void setApplyNotify(boolean isNotify) {
        shouldExitTransChannel = isNotify;
    }

    @Override
    public void clearTransState() {
        // Replays the saved parameters to switch media off, removes the metadata entry stored
        // under byte key 83 and pushes the updated live config. It then zeroes the saved values
        // and ends matching. If onLianMaiEvent never ran, the replay uses zeros.
        MLogger.info(TAG, "transChannelLianMaiReset()");
        onLianMaiRespond(transChannelType, transTopSid, transSubSid, transFlags);
        CoreManager.getMediaCore().getLiveConfig().sdkMetaData.remove(Byte.valueOf((byte) 83));
        CoreManager.getMediaCore().updateSdkLiveConfig();
        transChannelType = 0;
        transTopSid = 0;
        transSubSid = 0;
        transFlags = 0;
        transMatchingActive = false;
    }

    @Override
    public void toTransChannelLianMaiMode() {
        MLogger.info(TAG, "toTransChannelLianMaiMode()");
        // Only notifies clients; no state here changes.
        notifyClients(ILianMaiClient.class, "toTransChannelLianMaiMode");
    }

    @Override
    public void toUnTransChannelLianMaiMode() {
        MLogger.info(TAG, "toUnTransChannelLianMaiMode()");
        notifyClients(ILianMaiClient.class, "toUnTransChannelLianMaiMode");
    }

    @Override
    public void onLianMaiCleanup() {
        // Only notifies clients that matching has started; the matching flag is set separately
        // through setMicAllowed.
        MLogger.info(TAG, "stratTransChannelLianMaiMatching()");
        notifyClients(ILianMaiClient.class, "onTranTransChannelLianMaiMatchingStart");

    }

    @Override
    public void setMicAllowed(boolean isAllowed) {
        // Read by isTransMode; clear() and clearTransState reset it to false.
        transMatchingActive = isAllowed;
    }

    @Override
    public boolean isTransMode() {
        return transMatchingActive;
    }

}
