/*
 * Runs the go-live flow for a user whose turn has come on a channel's mic queue: it shows a
 * prompt, sends an anchor-auth request and reacts to the result. One shared instance holds weak
 * references to the calling context and dialog, plus the request parameters captured by
 * showAnchorAuthDialog or showAnchorAuthJianqian. While the prompt is open, a mic-queue listener
 * closes it if the user is no longer first in the queue. Before each auth request the instance
 * registers itself as a client so that onGetAnchorAuth gets the result, and a delayed runnable
 * unregisters it after 8 seconds if nothing arrives. A zero result opens the live room, and any
 * other result goes to showDialogFailed, which offers leaving the mic.
 */
package com.yy.mobile.ui.anchorauthdialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.Toast;

import com.duowan.mobile.R;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.yy.mobile.util.SafeHandler;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPrefs;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.live.livedata.LocationInfo;
import com.garvato.core.mic.IMicClient;
import com.garvato.core.mobilelive.IMobileLiveClient;
import com.garvato.core.mobilelive.IMobileLiveView;
import com.garvato.core.mobilelive.LiveRequestBuilder;
import com.garvato.core.mobilelive.MobileLiveConstants;
import com.garvato.core.mobilelive.MobileLiveCore;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.utils.ClientNotifier;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 *	主播start live allowed to open window
 */
public class AnchorAuthDialog{
    private static final String TAG = "AnchorAuthDialogUtil";

    /**
     * Time of the last accepted show call, in SystemClock.elapsedRealtime milliseconds. Both show
     * methods read and set it for a shared 2000 ms debounce, and it starts at 0, so the first call
     * passes once the device has been up 2 seconds.
     */
    private long time = 0;
    /**
     * Weak references, so the long-lived singleton does not keep an Activity or dialog alive. The
     * close paths set them back to null, and onGetAnchorAuth drops its result when contextRef is
     * null or cleared.
     */
    private WeakReference<Context> contextRef;
    private WeakReference<DialogLinkManager> dialogRef;

    /**
     * Request parameters saved at show time and read later, when onOk builds the
     * LiveRequestBuilder and when onGetAnchorAuth or the failure dialog navigates with topSid and
     * subSid.
     */
    private String mLocation;
    private String mTitle;
    private String lastTimestamp;
    private String mPhotoUrl;
    private String recentLiveId;
    private boolean createAndBind;
    private long topSid;
    private long subSid;
    private long channelType;
    //主线程Handler，用于延迟任务
    private SafeHandler uiHandler = new SafeHandler(Looper.getMainLooper());

    /**
     * Lazily created shared instance. addClient and removeClient are always passed getInstance(),
     * so results only reach this object; objects made with the public constructor get no events.
     */
    private static AnchorAuthDialog instance = null;
    public static AnchorAuthDialog getInstance() {
        if(instance == null) {
            synchronized (AnchorAuthDialog.class) {
                if(instance == null) {
                    instance = new AnchorAuthDialog();
                }
            }
        }
        return instance;
    }

    /**
     * listening for queue list object
     */
    Object micQueueListener = new Object(){

        /**
         * @param micQueueList mic queue
         * @param topSid cid
         * @param subSid sub cid
         * @param ctrlUids
         */
        @CoreEvent(clientClass = IChannelLinkClient.class)
        public void updateCurrentChannelMicQueue(List<Long> micQueueList, long topSid, long subSid, boolean ctrlUids){
            //如果是空/非空但自己不在第一个麦上（自己下麦了），则结束等待对话框
            if(micQueueList==null||micQueueList.size()<=0||
                (CoreManager.getAuthCore().isLogined()&&micQueueList!=null&&micQueueList.size()>0&&micQueueList.get(0)!=
                        CoreManager.getAuthCore().getUserId())){
                // The listener is removed only when a prompt is actually showing; otherwise it
                // stays registered. Example: with user 7 logged in and queue [42, 7], the head 42
                // is not 7, so an open prompt is dismissed. An empty or null queue dismisses it
                // too.
                if(dialogRef != null && dialogRef.get() != null && dialogRef.get().isDialogShowing()){
                    dialogRef.get().dismissDialog();
                    MLogger.info(TAG,"updateCurrentChannelMicQueue dismissDialog and removeClient object");
                    CoreManager.removeClient(micQueueListener);//这个对象用完后从框架卸载，也就是不再监听回调了
                }
            }
        }
    };

    //请求发出后若超时仍未收到回调，则停止监听开播回调
    private Runnable dismissRunnable = new Runnable() {
        // Posted 8000 ms after an auth request. Unregistering the singleton means a result that
        // arrives later never reaches onGetAnchorAuth. onGetAnchorAuth removes this runnable, so
        // it fires only if no result came in time.
        @Override
        public void run() {
            CoreManager.removeClient(AnchorAuthDialog.getInstance());
        }
    };

    public AnchorAuthDialog(){

    }

    /**
     * show anchor auth dialog
     * @param context
     * @param location current geographical location
     * @param title
     * @param lastTimestamp
     * @param photoURL
     * @param recentLiveId
     * @param createAndBind creating channel binding others channel (if this value is true binding preside over the channel)
     * @param cid cliones channel cid
     * @param subsid clones channel subsid
     * @param ctype clones channel ctype
     */
    public void showAnchorAuthDialog(Context context, String location, String title, String lastTimestamp,
                                     String photoURL, String recentLiveId, boolean createAndBind, long cid, long subsid, long ctype){

        // A null context returns before the debounce time is updated, so it does not block the
        // next call.
        if (context == null){
            MLogger.info(TAG,"onGetAnchorAuth context is return");
            return;
        }

        long curTime = SystemClock.elapsedRealtime();//使用系统启动时间（不被系统时间修改影响）
        // Example: a call accepted at 10000 ms makes a call at 11500 ms return here, since 1500 <
        // 2000, while a call at 12100 ms proceeds. elapsedRealtime ignores wall-clock changes.
        if (curTime - time < 2000){
            //防多次点击，可能重复show dialog
            MLogger.info(TAG,"onGetAnchorAuth is return");
            return;
        }

        //重新处理新的回调前，先移除之前的延迟关闭回调
        uiHandler.removeCallbacks(dismissRunnable);
        //重新处理新的回调前，先卸载旧的回调关联
        CoreManager.removeClient(getInstance());
        //重新注册麦序变化的监听
        CoreManager.removeClient(micQueueListener);
        // Removing before adding keeps the mic-queue listener registered only once across repeated
        // prompts.
        CoreManager.addClient(micQueueListener);

        // Closes any prompt from an earlier call before its references are replaced below.
        if (dialogRef != null && dialogRef.get() != null && dialogRef.get().isDialogShowing()){
            dialogRef.get().dismissDialog();
        }

        if (dialogRef != null){
            dialogRef = null;
        }

        if (contextRef != null){
            contextRef = null;
        }

        // The timestamp is updated only after the null check has passed, so the debounce counts
        // accepted calls only.
        time = curTime;
        contextRef  = new WeakReference<>(context);
        mLocation = location;
        mTitle = title;
        this.lastTimestamp = lastTimestamp;
        mPhotoUrl = photoURL;
        this.recentLiveId = recentLiveId;
        this.createAndBind = createAndBind;
        this.topSid = cid;
        this.subSid = subsid;
        this.channelType = ctype;

        MLogger.info(TAG,"onGetAnchorAuth isCreateAndBind = " + createAndBind +
                " cid = " + cid + " subsid = " + subsid + " ctype= "+ ctype);

        //显示手机直播规则
        String content = "开播默认同意遵守《Acme娱乐主播违规管理方法》";
        // Colours only the bracketed rules title inside the message. indexOf finds it because the
        // same literal is part of content. With SPAN_EXCLUSIVE_INCLUSIVE, text inserted right
        // after the title would take the colour, while text inserted before it would not.
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        //ForegroundColorSpan 为文字前景色， BackgroundColorSpan为文字背景色
        int start = content.indexOf("《Acme娱乐主播违规管理方法》");
        int end = start + "《Acme娱乐主播违规管理方法》".length();
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#74C7FF")),
                start,
                end,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        final DialogLinkManager dialogManager = new DialogLinkManager(contextRef.get());
        dialogRef  = new WeakReference<>(dialogManager);
        // contextRef was just built from the non-null parameter, which is still held here, and the
        // manager is held by a local, so neither get() can be null yet.
        dialogManager.showOkExitDialog("已经轮到你直播啦，请尽快开播!", builder,"开始直播",false,
                false,new DialogLinkManager.OkExitDialogListener() {
                    @Override
                    public void onExit() {
                        // Declining the prompt sends no auth request. It only tells mic clients to
                        // show a go-live hint, clears both references and stops listening to the
                        // mic queue.
                        MLogger.info(TAG, "onGetAnchorAuth onExit");

                        //通知麦序客户端
                        CoreManager.getCore(ClientNotifier.class).notifyClients(IMicClient.class,
                                "notifyAnchorImMediateOPlayer", "点我可以开播哦！");

                        contextRef =null;
                        if (dialogRef != null && dialogRef.get() != null && dialogRef.get().isDialogShowing()){
                            dialogRef.get().dismissDialog();
                        }
                        dialogRef = null;

                        CoreManager.removeClient(micQueueListener);
                    }

                    @Override
                    public void onMessageClick() {
                        //直播规则
                        if (contextRef != null && contextRef.get() != null && CoreManager.getCore(IMobileLiveView.class) != null && CoreManager.getCore(IMobileLiveView.class).isInstalled(contextRef.get())){
                            // Opens the rules page only when the live-view core is present and
                            // reports itself installed for this context. The cast assumes that
                            // context is an Activity.
                            NavigationUtils.toJSSupportedWebView((Activity)contextRef.get(),
                                    contextRef.get().getString(R.string.mobile_live_rules_url));
                        }
                    }

                    @Override
                    public void onCancel() {
                        // Cancelling undoes the same state as onExit, but sends no hint to mic
                        // clients.
                        CoreManager.removeClient(micQueueListener);

                        MLogger.info(TAG, "onGetAnchorAuth onCancel");
                        contextRef =null;
                        if (dialogRef != null && dialogRef.get() != null && dialogRef.get().isDialogShowing()){
                            dialogRef.get().dismissDialog();
                        }
                        dialogRef = null;
                    }

                    @Override
                    public void onOk() {
                        //准备开播
                        CoreManager.removeClient(micQueueListener);

                        MLogger.info(TAG, "onGetAnchorAuth onOk");

                        // The mic listener is already removed at this point. Without camera
                        // permission the method returns after a toast, with no request sent, and
                        // the references stay set.
                        if(!CoreManager.getCore(MobileLiveCore.class).hasCameraPermission()){
                            Toast.makeText(AppConfig.getInstance().getAppContext(), "您未开启摄像头权限", Toast.LENGTH_LONG).show();
                            return;
                        }

                        // The timeout is armed and the singleton registered before the request is
                        // sent, so a fast reply still reaches onGetAnchorAuth. Removing the
                        // callback first keeps only one pending timeout.
                        uiHandler.removeCallbacks(dismissRunnable);
                        uiHandler.postDelayed(dismissRunnable, 8000);
                        CoreManager.addClient(AnchorAuthDialog.getInstance());

                        LocationInfo info = new LocationInfo();
                        info.addr = mLocation;//地理位置
                        MLogger.info(TAG, "showAnchorAuthDialog requestAnchorAuthReq mLocation = " + mLocation +
                                " mTitle = "+mTitle + " mLastTimesTamp = " + lastTimestamp +
                                " mPhotoUrl = " + mPhotoUrl + " mRecentLiveId = " + recentLiveId +
                                " mCreateAndBind = " + createAndBind +
                                " mTopsid = " + topSid + " mSubsid = " + mTitle + " mSubsid = " + channelType);
                        // Built from the fields saved by showAnchorAuthDialog, not from its
                        // parameters, so it uses the values of the latest accepted call.
                        LiveRequestBuilder builderRequest = new LiveRequestBuilder(info,mTitle,lastTimestamp,mPhotoUrl)
                                .withChannelId(channelType)
                                .withLocation(recentLiveId)
                                .withHidden(createAndBind)
                                .withSids(topSid,subSid);
                        CoreManager.getCore(MobileLiveCore.class).requestAnchorAuth(builderRequest);

                        // The statistic is sent only if the context is still reachable after the
                        // request.
                        if(contextRef != null && contextRef.get() != null){
                            reportAuthStatistic(contextRef.get());
                        }
                    }

                });
    }

    /**
     * Both branches send the same live-action report for the current user id, so the installed
     * check does not change what is reported.
     */
    private void reportAuthStatistic(Context context){
        if (context != null && CoreManager.getCore(IMobileLiveView.class) != null && CoreManager.getCore(IMobileLiveView.class).isInstalled(context)){
            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(),
                    "51003",
                    "0008");
        } else {
            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(),
                    "51003",
                    "0008");
        }
    }

    /**
     * when network complete
     * @param result
     * @param uid
     * @param sid
     * @param streamId
     * @param streamKey
     * @param channelType
     * @param sliceDuration
     */
    @CoreEvent(clientClass = IMobileLiveClient.class)
    public void onGetAnchorAuth(long result,long uid,String sid,String streamId, String streamKey, int channelType, int sliceDuration){
        // Called on the registered singleton when an auth result arrives.
        MLogger.info(TAG,"onGetAnchorAuth result = " + result + " cid = " + uid + " channelType = " + channelType);

        //界面收到了有效回调就可以移除延迟的Runnable
        uiHandler.removeCallbacks(dismissRunnable);
        CoreManager.removeClient(AnchorAuthDialog.getInstance());

        // If the prompt's context is gone, for example after onExit or onCancel or after it was
        // collected, the result is dropped.
        if (contextRef == null || contextRef.get() == null) {
            MLogger.info(TAG,"onGetAnchorAuth mContext is null");
            return;// 外界没开这个界面，就别整了
        }

        // Zero is treated as success. Any other value leads to the failure dialog, using the sids
        // saved at show time.
        if (result == 0){
            if (contextRef != null && contextRef.get() != null) {
                MLogger.info(TAG,"onGetAnchorAuth toMobileLiveWithCidAndCtype mTopsid = " + topSid + " mSubsid = " + subSid + " mCtype = " + this.channelType);
                // Navigates with the saved topSid and subSid, the streamKey from the result, and
                // the camera-facing preference, which defaults to true. The channelType passed
                // here is the event's int parameter, which shadows the field; the log line above
                // reads the field instead.
                NavigationUtils.toMobileLiveRoom(contextRef.get(),topSid,subSid,
                        2,
                        streamKey,
                        "",
                        CommonPrefs.getInstance().getBoolean(MobileLiveConstants.CAMERA_FACING_KEY,true),
                        channelType);//主播模式默认前置
                // The context is finished as an Activity only when the live-view core reports
                // itself installed for it.
                if (CoreManager.getCore(IMobileLiveView.class) != null && CoreManager.getCore(IMobileLiveView.class).isInstalled(contextRef.get())){
                    ((Activity)contextRef.get()).finish();
                }
            }
            // After a successful navigation, the references are cleared and any prompt still
            // showing is dismissed.
            contextRef =null;
            if (dialogRef != null && dialogRef.get() != null && dialogRef.get().isDialogShowing()){
                dialogRef.get().dismissDialog();
            }
            dialogRef = null;
        } else {
            if (contextRef != null && contextRef.get() != null) {
                //开播鉴权失败，提示下麦
                showDialogFailed(contextRef.get(), CoreManager.getAuthCore().getUserId(),topSid,subSid);
            }
        }
    }

    /**
     * Replaces the stored context and sids with its arguments, so later onMessageClick calls use
     * these values. It reuses the current dialog manager if it can still be reached, and otherwise
     * makes a new one. Which of two dialogs it shows depends on whether the live-view core is
     * installed.
     */
    public void showDialogFailed(Context context, long uid, long topsid, long subsid) {
        if (context == null){
            return;
        }
        contextRef =new WeakReference<>(context);
        topSid = topsid;
        subSid = subsid;

        if (contextRef != null && contextRef.get() == null){
            if (dialogRef != null && dialogRef.get() != null && dialogRef.get().isDialogShowing()){
                dialogRef.get().dismissDialog();
            }
            dialogRef = null;
            return;
        }

        // Captured once for the listeners below. They read its current channel when the stored
        // sids are zero and check its channel state on confirm.
        final ChannelController channelControllerCore = CoreManager.getChannelController();
        // Single-action variant, used when the live-view core is installed for this context.
        if (CoreManager.getCore(IMobileLiveView.class) != null && CoreManager.getCore(IMobileLiveView.class).isInstalled(contextRef.get())){
            DialogLinkManager dialogManager = dialogRef != null ? dialogRef.get() : null;
            if (dialogManager == null){
                dialogManager = new DialogLinkManager(contextRef.get());
                dialogRef = new WeakReference<>(dialogManager);
            }
            dialogManager.showOkExitDialog("轮麦提示",
                    buildVideoPermissionHint(),
                    "下麦",false, false, new DialogLinkManager.OkExitDialogListener() {
                @Override
                public void onExit() {
                    MLogger.info(TAG, "onGetAnchorAuth LiveTemplateActivity onCancel");
                    contextRef =null;
                    if (dialogRef != null && dialogRef.get() != null && dialogRef.get().isDialogShowing()){
                        dialogRef.get().dismissDialog();
                    }
                    dialogRef = null;
                }

                @Override
                public void onMessageClick() {
                    if (contextRef != null && contextRef.get() != null && contextRef.get() instanceof Activity){
                        // Uses the stored sids only when both are non-zero. Example: topSid 100
                        // and subSid 0 falls back to the current channel's sids.
                        if (subSid != 0 && topSid != 0){
                            NavigationUtils.toAnchorOpenLiveFailed((Activity)contextRef.get(),
                                    CoreManager.getAuthCore().getUserId(),
                                    topSid,
                                    subSid);
                        } else {
                            NavigationUtils.toAnchorOpenLiveFailed((Activity)contextRef.get(),
                                    CoreManager.getAuthCore().getUserId(),
                                    channelControllerCore.getCurrentChannelInfo().topSid,
                                    channelControllerCore.getCurrentChannelInfo().subSid);
                        }
                    }
                }

                @Override
                public void onOk() {
                    MLogger.info(TAG, "onGetAnchorAuth LiveTemplateActivity onOk");
                    // In this variant, confirming clears the channel cache and closes the dialog
                    // only while in a channel. Outside a channel the dialog state is left
                    // unchanged.
                    if(channelControllerCore.getChannelState() == ChannelState.In_Channel){
                        channelControllerCore.clearChannelCache();
                        contextRef =null;
                        if (dialogRef != null && dialogRef.get() != null && dialogRef.get().isDialogShowing()){
                            dialogRef.get().dismissDialog();
                        }
                        dialogRef = null;
                    }
                }

                @Override
                public void onCancel() {
                    MLogger.info(TAG, "onGetAnchorAuth LiveTemplateActivity onCancel");
                    contextRef =null;
                    if (dialogRef != null && dialogRef.get() != null && dialogRef.get().isDialogShowing()){
                        dialogRef.get().dismissDialog();
                    }
                    dialogRef = null;
                }
            });
        } else if (contextRef != null && contextRef.get() != null){
            //下麦操作
            DialogLinkManager dialogManager = dialogRef != null ? dialogRef.get() : null;
            if (dialogManager == null){
                dialogManager = new DialogLinkManager(contextRef.get());
                dialogRef = new WeakReference<>(dialogManager);
            }
            // Two-button form of the same hint. Its listener clears the references on every path,
            // not only when in a channel.
            dialogManager.showOkCancelDialog("轮麦提示", buildVideoPermissionHint(),
                    "进入直播间", "下麦",false, false,
                    new DialogLinkManager.OkExitDialogListener() {
                @Override
                public void onExit() {
                    MLogger.info(TAG, "onGetAnchorAuth onExit");
                    contextRef = null;
                    if (dialogRef != null && dialogRef.get() != null && dialogRef.get().isDialogShowing()){
                        dialogRef.get().dismissDialog();
                    }
                    dialogRef = null;
                }

                @Override
                public void onMessageClick() {
                    if (contextRef != null && contextRef.get() != null && contextRef.get() instanceof Activity){
                        if (subSid != 0 && topSid != 0){
                            NavigationUtils.toAnchorOpenLiveFailed((Activity)contextRef.get(),
                                    CoreManager.getAuthCore().getUserId(),
                                    topSid,
                                    subSid);
                        } else {
                            NavigationUtils.toAnchorOpenLiveFailed((Activity)contextRef.get(),
                                    CoreManager.getAuthCore().getUserId(),
                                    channelControllerCore.getCurrentChannelInfo().topSid,
                                    channelControllerCore.getCurrentChannelInfo().subSid);
                        }
                    }
                }

                @Override
                public void onOk() {
                    MLogger.info(TAG, "onGetAnchorAuth onOk");
                    // The channel cache is cleared only while in a channel, but the references are
                    // reset in every case.
                    if(channelControllerCore.getChannelState() == ChannelState.In_Channel){
                        channelControllerCore.clearChannelCache();
                    }
                    contextRef =null;
                    if (dialogRef != null && dialogRef.get() != null && dialogRef.get().isDialogShowing()){
                        dialogRef.get().dismissDialog();
                    }
                    dialogRef = null;
                }

                @Override
                public void onCancel() {
                    MLogger.info(TAG, "onGetAnchorAuth onCancel");
                    // This button re-enters the current channel with the controller's sids, tag
                    // and extra params. That happens only while in a channel with a reachable
                    // context and a live-view core. The references are then reset either way.
                    if(channelControllerCore.getChannelState() == ChannelState.In_Channel){
                        if (contextRef != null && contextRef.get() != null
                                && CoreManager.getCore(IMobileLiveView.class) != null){
                            CoreManager.getCore(IMobileLiveView.class).getTemplateSelectorInstance().universalToChannel(contextRef.get(),
                                    channelControllerCore.getCurrentChannelInfo().topSid,
                                    channelControllerCore.getCurrentChannelInfo().subSid,
                                    "",
                                    channelControllerCore.getChannelTag(),
                                    channelControllerCore.getExtraParams());
                        }
                    }
                    contextRef =null;
                    if (dialogRef != null && dialogRef.get() != null && dialogRef.get().isDialogShowing()){
                        dialogRef.get().dismissDialog();
                    }
                    dialogRef = null;
                }
            });
        }
    }

    /**
     * Builds the failure hint and colours only the "点此查看原因" part. Its start and end come from
     * indexOf on the same literal, in the same way as the rules message in showAnchorAuthDialog.
     */
    private SpannableStringBuilder buildVideoPermissionHint(){
        String content = "由于您当前没视频权限，建议下麦，点此查看原因。";
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        //ForegroundColorSpan 为文字前景色， BackgroundColorSpan为文字背景色
        int start = content.indexOf("点此查看原因");
        int end = start + "点此查看原因".length();
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#74C7FF")),
                start,
                end,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return builder;
    }

    /**
     * Sends the auth request right away, with no prompt. It shares the debounce, the timeout and
     * the result handling with the prompt path. It does not register the mic-queue listener.
     */
    public void showAnchorAuthJianqian(Context context, String location, String title, String lastTimestamp,
                                       String photoURL, String recentLiveId, boolean createAndBind, long cid, long subsid, long ctype){
        long curTime = SystemClock.elapsedRealtime();//使用系统启动时间（不被系统时间修改影响）
        if (curTime - time < 2000){
            //防多次点击，可能重复show dialog
            MLogger.info(TAG,"onGetAnchorAuth is return");
            return;
        }

        // The camera check comes before the timestamp update, so a call refused for missing
        // permission does not start the 2000 ms debounce.
        if(!CoreManager.getCore(MobileLiveCore.class).hasCameraPermission()){
            Toast.makeText(AppConfig.getInstance().getAppContext(), "您未开启摄像头权限", Toast.LENGTH_LONG).show();
            return;
        }

        //先卸载旧的回调关联
        CoreManager.removeClient(AnchorAuthDialog.getInstance());

        if (dialogRef != null && dialogRef.get() != null && dialogRef.get().isDialogShowing()){
            dialogRef.get().dismissDialog();
        }

        if (dialogRef != null){
            dialogRef = null;
        }

        if (contextRef != null){
            contextRef = null;
        }
        time = curTime;
        contextRef  = new WeakReference<>(context);
        mLocation = location;//地理位置
        mTitle = title;
        this.lastTimestamp = lastTimestamp;
        mPhotoUrl = photoURL;
        this.recentLiveId = recentLiveId;
        this.createAndBind = createAndBind;
        this.topSid = cid;
        this.subSid = subsid;
        this.channelType = ctype;

        MLogger.info(TAG, "showAnchorAuthjianqian onOk");

        MLogger.info(TAG, "showAnchorAuthJianqian requestAnchorAuthReq mLocation = " + mLocation +
                " mTitle = "+mTitle + " mLastTimesTamp = " + lastTimestamp +
                " mPhotoUrl = " + mPhotoUrl + " mRecentLiveId = " + recentLiveId +
                " mCreateAndBind = " + createAndBind +
                " mTopsid = " + topSid + " mSubsid = " + mTitle + " mSubsid = " + channelType);

        // Same order as in the prompt's onOk: the timeout is armed and the singleton registered
        // before the request goes out.
        uiHandler.removeCallbacks(dismissRunnable);
        uiHandler.postDelayed(dismissRunnable, 8000);
        CoreManager.addClient(AnchorAuthDialog.getInstance());

        LocationInfo info = new LocationInfo();
        info.addr = location;//地理位置
        // Builds the request from the method's own parameters rather than the saved fields,
        // although both hold the same values at this point.
        LiveRequestBuilder builderRequest = new LiveRequestBuilder(info,mTitle,lastTimestamp,mPhotoUrl)
                .withLocation(recentLiveId)
                .withHidden(createAndBind)
                .withSids(cid,subsid)
                .withChannelId(ctype);
        CoreManager.getCore(MobileLiveCore.class).requestAnchorAuth(builderRequest);
    }
}
