/*
 * Routes every request to enter a live channel. It either hands a ChannelPrepareActivity Intent to
 * MobileLiveJumpHelper, or joins the channel through the core controller and launches
 * WaitingLiveActivity. The universalToChannel overloads funnel into universalToChannelInner, which
 * may first show a confirm dialog when the user is already in another channel. From there the
 * request goes to joinChannelDelayed, which waits 650 ms while the switching flag is set, and then
 * to startWaitingLive. startChannelByIds records the last target on the instance, and
 * onRequestLiveShowStatus reads it to rejoin the anchor's new channel.
 */
package com.yy.mobile.ui.ylink;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;

import com.yy.mobile.ui.LinkConfirmDialogPresenter;
import com.yy.mobile.ui.LiveActivityNavigator;
import com.yy.mobile.ui.mobilelive.WaitingLiveActivity;
import com.yy.mobile.ui.utils.dialog.LiveDialogManager;
import com.yy.mobile.util.SafeHandler;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.ylink.pluginmanager.PluginConfigInfo;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.live.template.LiveTemplateCore;
import com.garvato.core.mobilelive.IMobileLiveClient;
import com.garvato.core.mobilelive.IMobileLiveView;
import com.garvato.core.mobilelive.MobileLiveCore;
import com.garvato.core.mobilelive.MobileLiveInfo;
import com.garvato.core.mobilelive.MobileLiveProtocol;
import com.garvato.core.pluginsconfig.PluginConfigManager;

import java.util.HashMap;

public class TemplateSelector implements UniversalChannelApi {

    public static final String TAG = "TemplateSelector";

    private static TemplateSelector sInstance;
    /**
     * Set only through setChannelSwitching and read by isChannelBusy. It starts false, so joins
     * run at once until a caller marks a switch in progress.
     */
    private boolean pendingDelay = false;//频道切换中

    /**
     * Last target written by startChannelByIds. onRequestLiveShowStatus compares mUid and mSid
     * against the anchor info and reuses mTemplateId, mFrom and mExtendInfo for the rejoin.
     */
    private String mTemplateId;
    private long mUid;
    private long mSsid;
    private long mSid;
    private String mFrom;
    private HashMap<String,String> mExtendInfo;


    /**
     * Bound to the main looper, so a delayed startWaitingLive runs on the UI thread whatever
     * thread asked for the join.
     */
    private SafeHandler mHandler = new SafeHandler(Looper.getMainLooper());

    /**
     * Created lazily under a class lock. The constructor is public, so other instances can exist,
     * each with its own pendingDelay and target fields.
     */
    public static TemplateSelector getInstance() {
        if (sInstance == null) {
            synchronized (TemplateSelector.class) {
                if (sInstance == null) {
                    sInstance = new TemplateSelector();
                }
            }
        }

        return sInstance;
    }

    public TemplateSelector() {
        super();
    }
    /**
     * Type 2 marks a by-uid entry: cid, scid and from are all empty strings.
     */
    @Override
    public void startChannelByUid(Context context, long uid, HashMap<String,String> extendInfo) {
        startPrepare(context, "", "", uid, 2, "", extendInfo);
    }

    /**
     * Type 1 marks a by-id entry with uid 0.
     */
    @Override
    public void universalToChannel(Context context, String cid, String scid, String from,HashMap<String,String> extendInfo) {
        /**
         * 用于模板切换统一的入口
         */
        startPrepare(context, cid, scid, 0, 1, from,extendInfo);
    }

    /**
     * Builds the ChannelPrepareActivity Intent with the argument_* extras but does not start it
     * itself; it only hands the Intent to MobileLiveJumpHelper.navigateToChannel. A null context
     * does nothing, and extendInfo is attached only when it is non-null.
     */
    private void startPrepare(Context context, String cid, String scid, long uid,
                              int type, String from, HashMap<String,String> extendInfo) {

        if (null != context) {
            Intent data = new Intent(context, ChannelPrepareActivity.class);
            data.putExtra("argument_cid", cid);
            data.putExtra("argument_scid", scid);
            data.putExtra("argument_from", from);
            data.putExtra("argument_uid", uid);
            data.putExtra("argument_type", type);
            if (extendInfo != null) {
                data.putExtra("argument_extendInfo", extendInfo);
            }
            boolean isMobileLiveOpening = MobileLiveJumpHelper.navigateToChannel(context, cid, scid, uid, data);

            if (isMobileLiveOpening) {
                MLogger.info(TAG, "[dev][gotoChannelPrepare] checkMobileLiveOpenDialog  is return ");
                return;
            }

        }

    }


    /**
     * Uses uid 0, no screenshot URL and mobile live path -1.
     */
    @Override
    public void universalToChannel(Context context, long sid, long ssid, String from, String templateId, HashMap<String,String> extendInfo) {
        MLogger.info(TAG, "[dev][universalToChannel] sid = " + sid + " ssid =" + ssid
                + " from = " + from + " tempalteId = " + templateId  +" extendInfo = "+extendInfo);
        universalToChannelInner(context, sid, ssid, 0, from, templateId, null, -1,extendInfo);
    }

    /**
     * Same defaults as the overload above, except that the uid is passed through.
     */
    @Override
    public void universalToChannel(Context context, long sid, long ssid, long uid, String from, String templateId,HashMap<String,String> extendInfo) {
        MLogger.info(TAG, "[dev][universalToChannel] sid = " + sid + " ssid =" + ssid +" uid=" + uid
                + " from = " + from + " tempalteId = " + templateId  +" extendInfo = "+extendInfo);
        universalToChannelInner(context, sid, ssid, uid, from, templateId, null, -1,extendInfo);
    }

    @Override
    public void universalToChannel(Context context, long sid, long ssid, long uid, String from,
                                   String templateId, String screenshotUrl, int mobileLivePath,
                                   HashMap<String,String> extendInfo) {
        MLogger.info(TAG, "[dev][universalToChannel] sid = " + sid + " ssid =" + ssid +" uid=" + uid
                + " from = " + from + " tempalteId = " + templateId + " screenShootUrl=" + screenshotUrl
                + " toMobileLivePath=" + mobileLivePath  +" extendInfo = "+extendInfo);
        universalToChannelInner(context, sid, ssid, uid, from, templateId, screenshotUrl,
                mobileLivePath,extendInfo);
    }

    private void universalToChannelInner(Context context, final long sid, final long ssid, final long uid,
                                         final String from, final String templateId, final String screenshotUrl,
                                         final int mobileLivePath,final HashMap<String,String> extendInfo) {
        MLogger.info(TAG, "[dev][universalToChannelInner] sid = " + sid + " ssid =" + ssid +" from = " + from + " templateId = " + templateId +" extendInfo = "+extendInfo);
        // The confirm step is considered only when the core reports the user already in a channel
        // and the request did not come from ChannelPrepareActivity; otherwise the join goes ahead
        // straight away.
        if (ChannelState.In_Channel == CoreManager.getChannelController().getChannelState() && !(context instanceof ChannelPrepareActivity)) {
            //不是从prepareActivity进入的
            ChannelInfo channelInfo = CoreManager.getChannelController().getCurrentChannelInfo();
            // Both ids must differ from the current channel for a dialog to be tried. For example,
            // with current topSid 100 and subSid 200, a request for sid 100 and ssid 300 matches
            // on sid, so there is no dialog and the join proceeds directly. A null channel info
            // also skips the dialog.
            if (channelInfo != null && sid != channelInfo.topSid && ssid != channelInfo.subSid) {
                //判断弹窗 -> 直接跳转页面
                if (showJoinConfirm(context, sid, ssid, uid, from, templateId, screenshotUrl, mobileLivePath,extendInfo)) {
                    // When the dialog is shown, joining is left to its callback; a false result
                    // falls through to the immediate join below.
                    return;
                }
            }
        }
        joinChannelDelayed(context, sid, ssid, uid, from, templateId, screenshotUrl, mobileLivePath,extendInfo);
    }

    /**
     * 强制加入频道弹窗 -> 真正的进入频道，留给延时执行
     */
    private boolean showJoinConfirm(final Context context, final long sid, final long ssid, final long uid,
                                    final String from, final String templateId, final String screenshotUrl,
                                    final int mobileLivePath, final HashMap<String,String> extendInfo) {
        LinkConfirmDialogPresenter linkDialogHelper = new LinkConfirmDialogPresenter(createDialog(context));
        linkDialogHelper.setCallback(new LinkConfirmDialogPresenter.ActionCallback() {
            @Override
            public void onAction(int actionType) {
                // Only action 1 joins; any other action drops the request.
                if (actionType == 1) {
                    joinChannelDelayed(context, sid, ssid, uid, from, templateId, screenshotUrl, mobileLivePath,extendInfo);
                }
            }

        });
        // This result decides whether universalToChannelInner stops here or joins at once.
        return linkDialogHelper.showLinkConfirmDialog();
    }

    private LiveDialogManager createDialog(Context context) {
        return new LiveDialogManager(context);
    }

    private void joinChannelDelayed(final Context context, final long sid, final long ssid, final long uid,
                                    final String from, final String templateId, final String screenshotUrl,
                                    final int mobileLivePath, final HashMap<String,String> extendInfo) {

        // A null or empty templateId becomes "0" before it reaches the core join, the Intent and
        // the plugin lookup.
        String tempalteIdByCheck = (TextUtils.isEmpty(templateId) ? "0" : templateId);

        //频道切换中则延时进入
        if (isChannelBusy()) {
            // The busy flag is read only at this point. The posted join runs after 650 ms whether
            // or not the flag has been cleared by then.
            final String templateIdForDelay = tempalteIdByCheck;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startWaitingLive(context, sid, ssid, uid, from, templateIdForDelay, screenshotUrl, mobileLivePath,extendInfo);
                }
            }, 650);
        } else {
            startWaitingLive(context, sid, ssid, uid, from, tempalteIdByCheck, screenshotUrl, mobileLivePath,extendInfo);
        }
    }

    //是否正在切换频道
    @Override
    public boolean isChannelBusy() {
        return pendingDelay;
    }

    /**
     * 设置频道切换中状态
     */
    @Override
    public void setChannelSwitching(boolean pendingDelay) {
        this.pendingDelay = pendingDelay;
    }

    private void startWaitingLive(final Context context, final long sid, final long ssid, final long uid,
                                  final String from, final String templateId, final String screenshotUrl,
                                  final int mobileLivePath, final HashMap<String,String> extendInfo)  {

        // The core join is issued before the activity starts, and startChannelByIds below also
        // runs first, so the shared plugin name is set before WaitingLiveActivity opens.
        CoreManager.getChannelController().joinChannel(sid, ssid, templateId,from,extendInfo);
        Intent intent = new Intent(context, WaitingLiveActivity.class);
        // NEW_TASK plus CLEAR_TASK clears the target task's existing activities before this one
        // starts, and lets a non-Activity context launch it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra(ChannelKeys.KEY_SID, sid);
        intent.putExtra(ChannelKeys.KEY_SSID, ssid);
        intent.putExtra(ChannelKeys.KEY_FROM, from);
        intent.putExtra(ChannelKeys.KEY_SCREENSHOT_URL, screenshotUrl);
        intent.putExtra(ChannelKeys.KEY_MOBILE_LIVE_PATH, mobileLivePath);
        intent.putExtra(ChannelKeys.KEY_ANCHOR_UID, uid);
        intent.putExtra(ChannelKeys.KEY_TEMPLATE_ID, templateId);
        if(extendInfo != null){
            intent.putExtra(ChannelKeys.KEY_EXTEND_INFO,extendInfo);

        }

        startChannelByIds(templateId,sid,ssid,uid,from,extendInfo);
        // The marker counts only when the key "ChannelPrepareActivity" maps to that same string.
        if (extendInfo != null && extendInfo.containsKey("ChannelPrepareActivity") && "ChannelPrepareActivity".equals(extendInfo.get("ChannelPrepareActivity"))) {
            // Removing the marker changes the caller's map, which is the same object saved as
            // mExtendInfo. A later rejoin from onRequestLiveShowStatus therefore passes the map
            // without the marker.
            extendInfo.remove("ChannelPrepareActivity");
            // 带有该标记时直接启动，跳过转场
            context.startActivity(intent);
        } else {
            LiveActivityNavigator.startAnimatedLiveRoomActivity(context, intent);
        }
    }

    /**
     * 移动直播状态回调
     */
    @CoreEvent(clientClass = IMobileLiveClient.class)
    public void onRequestLiveShowStatus(int result, MobileLiveInfo info) {
        // Unregisters itself before anything else, so it handles one status callback per
        // registration with CoreManager.
        CoreManager.removeClient(this);
        MLogger.info(TAG, "[dev][onRequestLiveShowStatus] result:" + result + ", info:" + info + " @" + this.hashCode());
        // For the channel-check result this only logs, and only when MobileLiveCore reports
        // No_Channel. The Unknown and non-live cases below also only log.
        if (result == MobileLiveProtocol.ResultCode.CHANNEL_CHECK_CODE.intValue()) {
            if (CoreManager.getCore(MobileLiveCore.class).getChannelState() == ChannelState.No_Channel) {
                MLogger.info(TAG, "[dev][onRequestLiveShowStatus] getmChannelState() == ChannelState.No_Channel");
            }
        } else if (info != null && info.state == MobileLiveInfo.State.Unknown) {
            MLogger.info(TAG, "[dev][onRequestLiveShowStatus] info.state == MobileLiveInfo.State.Unknown");
        } else if (info != null && info.state == MobileLiveInfo.State.Live) {
            // The headline is set only for a non-null, non-empty programId.
            if (info.programId != null && !info.programId.equals("")) {
                CoreManager.getCore(MobileLiveCore.class).setLiveHeadline(info.programId);
            }
            // Rejoins only when the live anchor is the uid last passed to startChannelByIds and
            // that anchor is now in another channel; info.cid is used as both sid and ssid. For
            // example, with mUid 5 and mSid 100, info with anchorUid 5 and cid 200 gives
            // joinChannel(200, 200, ...), while cid 100 gives no join.
            if (mUid == info.anchorUid && info.cid != mSid) {
                MLogger.info(TAG, "[dev][onRequestLiveShowStatus] joinChannel  cid = " + info.cid + " mSid = " + mSid);
                CoreManager.getChannelController().joinChannel(info.cid, info.cid, mTemplateId, mFrom,mExtendInfo);
            }

        } else {
            MLogger.info(TAG, "[dev][onRequestLiveShowStatus] info == null || info.state != MobileLiveInfo.State.Live");
        }
    }

    @Override
    public void startChannelByIds(String templateId, long sid, long ssid, long uid, String from, HashMap<String,String> extendInfo) {
        // Saved before the plugin lookup so that onRequestLiveShowStatus can later rejoin with the
        // same template, from and extend info.
        mSid = sid;
        mSsid = ssid;
        mUid = uid;
        mTemplateId = templateId;
        mFrom = from;
        mExtendInfo = extendInfo;
        PluginConfigInfo.BasePluginConfigInfo plugin = PluginConfigManager.getInstance().getPlugin(mTemplateId, sid, ssid);
        MLogger.info(TAG, "[dev][preToChannel] is templateId = " + templateId
                + " sid = " + sid
                + " ssid = " + ssid
                + " from = " + from
                + " extendInfo = "+extendInfo
                + " info = " + plugin);
        // When no plugin config exists for this template and channel, the shared name is cleared
        // with null.
        if (plugin == null) {
            MLogger.info(TAG, "[dev][preToChannel] doing pre jobs "
                    + "before joining channel info =  null" + " " + " templateId = " + templateId);
            CoreManager.getCore(IMobileLiveView.class).onSharedName(null);
        } else {
            // A plugin that is not ready is rewritten to "general" on the returned config object
            // itself, before its name is shared.
            if(!isTemplateReady(plugin.plugin))
                plugin.plugin = "general";
            CoreManager.getCore(IMobileLiveView.class).onSharedName(plugin.plugin);
        }
    }

    /**
     * Only "social" and "pk" are checked against LiveTemplateCore, each with its own id; any other
     * plugin name counts as ready.
     */
    private boolean isTemplateReady(String plugin) {
        //social和pk模板需检查是否可用，其余模板直接可用
        if (plugin.equals("social"))
            return new LiveTemplateCore().isTemplateActive(196609);
        if (plugin.equals("pk"))
            return new LiveTemplateCore().isTemplateActive(196610);
        return true;
    }
}
