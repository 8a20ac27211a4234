/*
 * Hosts a landscape, full-screen mobile live show screen built from a channel template session,
 * and reacts to live, channel, mic and invite events from core services. onCreate reads intent
 * extras, then either runs the subclass prepare step or goes straight to onPrepareFinish, and then
 * binds the template session so it sends back presses and finish requests back into this activity.
 * Back presses pass through a stack of weakly held listeners before the default handling, and one
 * registered interrupter can veto finish, while handleFinish skips that check. Once the live has
 * started, stopping the activity schedules a live notification, which resuming or destroying
 * cancels. Stop events pick, by reason code, whether to open the leave screen, show a dialog or
 * just close.
 */
package com.yy.mobile.ui.mshowlive;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.ui.LiveActivityNavigator;
import com.yy.mobile.ui.LiveBaseActivity;
import com.yy.mobile.ui.basicchanneltemplate.BackPressedDispatcher;
import com.yy.mobile.ui.basicchanneltemplate.BackPressedListener;
import com.yy.mobile.ui.basicchanneltemplate.ChannelTemplateSession;
import com.yy.mobile.ui.basicchanneltemplate.ChannelTemplateSessionManager;
import com.yy.mobile.ui.basicchanneltemplate.FinishHandler;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.behavior.MobileLiveBasicInfoComponentBehavior;
import com.yy.mobile.ui.mobilelive.LiveReplayInfo;
import com.yy.mobile.ui.mobilelive.MobileLiveLeaveActivity;
import com.yy.mobile.ui.notify.LiveNotifier;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.yy.mobile.ui.utils.dialog.LiveDialogManager.InputDialogListener;
import com.yy.mobile.ui.windows.IWindowClient;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.basechannel.MultiKickInfo;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.IChannelMicStateClient;
import com.garvato.core.gift.IGiftCore;
import com.garvato.core.mobilelive.IMobileLiveClient;
import com.garvato.core.mobilelive.IMobileLiveInvitePushClient;
import com.garvato.core.mobilelive.MobileLiveCore;
import com.garvato.core.mobilelive.MobileLiveCoreImpl;
import com.garvato.core.mobilelive.MobileLiveConstants;
import com.garvato.core.mobilelive.MobileLiveInfo;
import com.garvato.core.mobilelive.MobileLiveInviteList;
import com.garvato.core.mobilelive.MobileLivePrefs;
import com.garvato.core.mobilelive.MobileLiveType;
import com.garvato.core.mobilelive.model.ModelManager;
import com.garvato.core.sensitivewords.ISensitiveWordsCore;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.user.UserCore;
import com.yy.mobile.util.pref.CommonPrefs;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.ui.plugincenter.PluginConfigInitializer;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Stack;

/**
 * 移动直播的活动。模板化。
 *
 */
public abstract class MobileLiveMShowTemplateActivity extends LiveBaseActivity implements BackPressedDispatcher,
        FinishHandler {

    /**
     * Intent extra keys read in onCreate and mobileLiveStopped; the two descant keys are passed on
     * to the leave screen through setOffsetAndLimit.
     */
    public static final String CHANNEL_SID_EXTRA = "channel_sid";
    public static final String CHANNEL_SSID_EXTRA = "channel_ssid";
    public static final String CHANNEL_CTYPE_EXTRA = "channel_ctype";
    public static final String TEMPLATE_ID_EXTRA = "template_id";
    public static final String IS_PREVIEW_MODE_EXTRA  = "is_preview_mode";
    /**
     * Static, so it is shared by every instance: each onCreate overwrites it with that instance's
     * hashCode, and onDestroy stops the live heartbeat only if the destroyed instance is still the
     * most recently created one.
     */
    public static int creatorHashCode = 0;

    // descant_top_sid
    public static final String DESCANT_TOP_SID_EXTRA = "descant_top_sid";
    // descant_sub_sid
    public static final String DESCANT_SUB_SID_EXTRA = "descant_sub_sid";


    /**
     * Stays 0 until onPrepareFinish accepts a non-zero sid; ssid is 0 when the sid came straight
     * from the intent.
     */
    private long mSid;
    private long ssid;
    private int templateId;

    // 返回键堆栈
    private Stack<WeakReference<BackPressedListener>> backPressedStack = new Stack<WeakReference<BackPressedListener>>();
    /**
     * Session obtained in initTemplate; onDestroy clears it and the invite handler looks
     * components up in it, both guarding against null.
     */
    public ChannelTemplateSession template;
    public boolean previewMode;
    // 直播准备完成后，切到后台时显示直播通知
    private boolean liveStarted;
    /**
     * Held weakly, so an interrupter that nothing else references stops vetoing finish once
     * collected; a later addFinishInterrupter replaces the earlier one.
     */
    private WeakReference<FinishInterrupter> finishInterrupter;

    /**
     * Posted from onStop with a 500 ms delay and removed in onResume and onDestroy, so a stop
     * followed by a quick resume never shows the notification. It rechecks liveStarted and
     * activity validity because the activity may have changed state during the delay, and any
     * error is logged instead of being thrown on the handler thread.
     */
    private Runnable relaunchRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (checkActivityValid() && liveStarted) {
                    LiveNotifier.showLiveNotify(MobileLiveMShowTemplateActivity.this.getApplicationContext(),
                            MobileLiveMShowActivity.class);
                }
            } catch (Throwable t) {
                MLogger.error(this, t);
            }
        }
    };

    /**
     * Called from onCreate only in non-preview mode and only when the intent has no sid extra;
     * liveStarted is set only by onPrepareFinish.
     */
    public abstract void prepare();

    /**
     * 准备过程结束后调用
     * 
     * @param success
     *            准备过程是否成功
     * @param sid
     *            当前直播的Sid
     * @param ssid
     *            当前直播的Ssid
     */
    public void onPrepareFinish(boolean success, long sid, long ssid) {
        MLogger.info("MobileLiveMShowTemplateActivity", "onPrepareFinish: %b %d, %d", success, sid, ssid);

        // A failed prepare or a zero sid closes the screen. Because finish goes through the
        // interrupter, a veto leaves the activity open with liveStarted still false.
        if (!success || sid == 0) {
            finish();
            return;
        }

        mSid = sid;
        this.ssid = ssid;
            // Pushes the accepted ids to the live core before liveStarted is set, which turns on
            // the background notification logic in onStop and onResume.
            CoreManager.getCore(MobileLiveCore.class).updateChannelSid(mSid, this.ssid);
        liveStarted = true;


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_template);
        setupBackground();
        // 开启硬件加速
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // 设置横屏模式
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // Full-screen is set after setContentView and setupBackground; setupBackground has to
        // follow setContentView because it looks up the channel_template view.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // A missing extra counts as preview mode, in which neither prepare nor onPrepareFinish
        // runs and mSid stays 0.
        previewMode = getIntent().getBooleanExtra(IS_PREVIEW_MODE_EXTRA , true);
        MLogger.debug(this, "onCreate getIntent mPreviewMode = " + previewMode);
        if (!previewMode) { // 非预览模式下, 未传sid时先走准备流程
            if (!getIntent().hasExtra(CHANNEL_SID_EXTRA)) {
                prepare();
            } else {
                // When the sid comes in the intent, prepare is skipped; a missing value cannot
                // reach here because hasExtra was checked, so the -1 default is not used.
                onPrepareFinish(true, getIntent().getLongExtra(CHANNEL_SID_EXTRA, -1), 0);
            }
        }
        CoreManager.getCore(MobileLiveCore.class).setPreviewMode(previewMode);
        // The template index falls back to 8 when the extra is absent. The same id is used later
        // by isValidTemplateActivity to look the session up again.
        templateId = getIntent().getIntExtra(TEMPLATE_ID_EXTRA, 8);
        MLogger.debug(this, "onCreate getIntent sid = " + mSid + "; ssid = " + ssid);
        initTemplate(templateId);
        // Recorded after the template is applied; see the onDestroy check that compares against
        // it.
        creatorHashCode = hashCode();
        CoreManager.getCore(MobileLiveCore.class).setLiveType(MobileLiveType.MOBILE_LIVE_TYPE_MSHOW);
    }

    /**
     * Builds the title from the login user's reserve1 when it is non-empty, otherwise from
     * nickName. A name longer than 11 characters is cut to its first 9 plus "..." before the fixed
     * suffix; for example, a 12-character name becomes 9 characters, then "...", then the suffix.
     * An empty or null name, or any exception, gives the suffix alone.
     */
    private String getDefaultTitle() {
        String nick;
        if (TextUtils.isEmpty(CoreManager.getCore(UserCore.class).getLoginUserInfo().reserve1)) {
            nick = CoreManager.getCore(UserCore.class).getLoginUserInfo().nickName;
        } else {
            nick = CoreManager.getCore(UserCore.class).getLoginUserInfo().reserve1;
        }
        String defaultTitle;
        try {
            if (nick == null || nick.length() <= 0) {
                defaultTitle = "正在直播";
            } else {
                if (nick.length() > 11) {
                    nick = nick.substring(0, 9) + "...";
                }
                defaultTitle = nick + "正在直播";
            }
        } catch (Exception e) {
            MLogger.error(this, e);
            defaultTitle = "正在直播";
        }
        return defaultTitle;
    }

    private void initPluginCenter() {
        PluginConfigInitializer.getInstance().initDefaultProperties();
    }

    /**
     * 创建模板
     *
     * @param templateIndex
     */
    private void initTemplate(int templateIndex) {
        // 初始化展板默认配置
        initPluginCenter();

        // The session comes from a shared manager keyed by template index. Setting the dispatcher
        // and finish handler before applyTemplate means its components can register back listeners
        // and request finish from the start.
        ChannelTemplateSession template = ChannelTemplateSessionManager.getInstance().getSession(templateIndex);
        template.setBackPressedDispatcher(this);
        template.setFinishHandler(this);
        template.applyTemplate(getSupportFragmentManager());

        this.template = template;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Media pause, resume and stop are forwarded to the media core in step with the activity
        // lifecycle.
        CoreManager.getMediaCore().onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        CoreManager.getMediaCore().onResume();
        // Only a started live ever posts the notification runnable, so there is nothing to cancel
        // otherwise.
        if (liveStarted) {
            getHandler().removeCallbacks(relaunchRunnable);
            LiveNotifier.cancelLiveNotify(getApplicationContext());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        CoreManager.getMediaCore().onStop();
        if (liveStarted) {
            // Delayed by 500 ms so that a short stop and resume cancels the post before it runs.
            getHandler().postDelayed(relaunchRunnable, 500);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Combo gifts are stopped on every destroy; the heartbeat is stopped only when the shared
        // session is still bound to this activity's fragment manager and this instance is the
        // latest one created, so destroying an older instance leaves a newer instance's heartbeat
        // running.
        CoreManager.getCore(IGiftCore.class).stopComboGift();
        if (isValidTemplateActivity() && this.creatorHashCode == hashCode()) {
            CoreManager.getCore(MobileLiveCore.class).stopLiveHeartbeat();
        }

        if (template != null) {
            template.clear();
        }
        if (liveStarted) {
            getHandler().removeCallbacks(relaunchRunnable);
            LiveNotifier.cancelLiveNotify(getApplicationContext());
        }
    }

    /**
     * 设置背景
     */
    private void setupBackground() {
        // Radial gradient from a lighter grey centre to a near-black edge, with a radius taken
        // from the full-size decode width. setBackground exists only from API 16, so older devices
        // use the deprecated setter.
        GradientDrawable grad = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0xff555555,  0xff1a1a1a});
        grad.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        grad.setGradientRadius(DecodeOptions.getFullSizeRgb565Options().getSize().getWidth());
        if (Build.VERSION.SDK_INT >= 16) {
            findViewById(R.id.channel_template).setBackground(grad);
        } else {
            findViewById(R.id.channel_template).setBackgroundDrawable(grad);
        }
    }

    /**
     * True only when the session stored under templateId reports this activity's fragment manager,
     * which is how onDestroy tells whether the shared session still belongs to this instance.
     */
    public boolean isValidTemplateActivity() {
        ChannelTemplateSession currentSession = ChannelTemplateSessionManager.getInstance().getSession(templateId);
        return currentSession != null && currentSession.getFragmentManager() == getSupportFragmentManager();
    }

    // ---------- 返回键分发 ----------
    @Override
    public void onBackPressed() {
        // 处理返回键
        if (!backPressedStack.isEmpty()) {
            // Only the top listener is asked. Collected listeners are popped and the method calls
            // itself again, so dead entries are skipped until a live listener is found or the
            // stack empties, and the default back handling then runs.
            WeakReference<BackPressedListener> reference = backPressedStack.peek();
            BackPressedListener listener = reference.get();
            if (listener == null) {
                // 引用已经被销毁，回到上一个处理逻辑
                backPressedStack.pop();
                onBackPressed();
                return;
            }
            // 执行返回监听器
            if (listener.onBackPressed() && !listener.persist()) {
                // 监听器处理了返回键且不需常驻时，出栈
                backPressedStack.pop();
            }
        } else {
            // With no registered listeners the activity's normal back handling applies, which goes
            // through the overridden finish.
            super.onBackPressed();
        }
    }

    @Override
    public int careBackPressed(BackPressedListener listener) {
        // A null listener is not stored and gets -1, which cancel treats as a no-op token.
        if (listener == null) {
            return -1;
        }
        backPressedStack.push(new WeakReference<BackPressedListener>(listener));
        // The token is the listener's hashCode. For example, if A is pushed and returns token t,
        // cancel(t) pops A only while A is on top; if B was pushed after A, cancel(t) does nothing
        // and A stays registered.
        return listener.hashCode();
    }

    @Override
    public void cancel(int token) {
        // Cancel never searches below the top entry: a wrong token, an empty stack or a collected
        // top listener all leave the stack unchanged.
        if (token == -1) {
            return;
        }
        if (backPressedStack.isEmpty()) {
            return;
        }
        WeakReference<BackPressedListener> reference = backPressedStack.peek();
        BackPressedListener listener = reference.get();
        if (listener == null) {
            return;
        }
        if (listener.hashCode() != token) {
            return;
        }
        // 找到最上层栈而且匹配
        backPressedStack.pop();
    }

    @Override
    public void addFinishInterrupter(FinishInterrupter interrupter) {
        if (interrupter != null) {
            finishInterrupter = new WeakReference<FinishInterrupter>(interrupter);
        }
    }

    @Override
    public void finish() {
        // The interrupter runs first; returning true from onFinish keeps the activity open. With
        // no interrupter, or a collected one, finishing goes ahead.
        if (finishInterrupter != null) {
            FinishInterrupter fi = finishInterrupter.get();
            if (fi != null) {
                if (fi.onFinish()) {
                    // 阻止调用父类的finish
                    return;
                }
            }
        }
        super.finish();
    }

    @Override
    public void handleFinish() {
        // Closes directly without consulting the interrupter, so a template component can finish
        // even while an interrupter would veto a normal finish.
        super.finish();
    }

    // ---------- 事件接口 ----------

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onCurrentMultiKick(final MultiKickInfo et) {
        // The dialog cannot be dismissed without choosing. Cancelling leaves the channel and
        // reports an error to ModelManager with code 12; confirming rejoins the kick info's top
        // sid with sub sid 0 and passes the kick info along.
        getDialogLinkManager().showOkCancelDialog(getString(R.string.str_kick_other_client),
                false, new DialogLinkManager.OkCancelDialogListener() {
                    @Override
                    public void onCancel() {
                        MLogger.info("MobileLiveMShowTemplateActivity", "onCurrentMultiKick onCancel");

                        CoreManager.getCore(MobileLiveCore.class).leaveChannel();

                        ModelManager.getInstance().onError(12, "账号在其他端在频道已取消本端开播");
                    }

                    @Override
                    public void onOk() {
                        MLogger.info("MobileLiveMShowTemplateActivity", "onCurrentMultiKick onOk et.sid = " + et.getTopSid());

                        CoreManager.getCore(MobileLiveCore.class).joinChannel(et.getTopSid(),
                                0,
                                et);
                    }
                });
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onChannelRolesChangeFeedback(String feedback) {
        // The dialog is shown only while logged in; its OK listener is empty, so confirming just
        // closes it.
        if (CoreManager.getAuthCore().isLogined()) {
            getDialogLinkManager().showCustomOkDialog(
                    String.format(getString(R.string.str_changerole_anchor_feedback), feedback),
                    getString(R.string.str_changerole_anchor_feedback_ok),
                    0, true, new DialogLinkManager.OkDialogListener() {
                        @Override
                        public void onOk() {

                        }
                    });
        }
    }

    @CoreEvent(clientClass = IMobileLiveClient.class)
    public void mobileLiveStopped(int reason, String errMsg, long startTime, long updateTime, long duration,
            Map<String, String> extendInfo) {
        // Reason codes fall into groups that differ in how much replay data the leave screen gets.
        // liveInfo and replayInfo are declared inside earlier cases and only reassigned in later
        // ones, which works because the whole switch shares one scope, so moving or removing those
        // earlier cases breaks the later ones.
        switch (reason) {
            case -1:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 29:
                // In this group, both building the replay info and opening the leave screen happen
                // only while the activity is valid, with -1 as the third timing value and the
                // error leave reason.
                if (checkActivityValid()) {

                    MobileLiveInfo liveInfo = CoreManager.getCore(MobileLiveCore.class).getLiveInfo();
                    boolean isModel = ModelManager.getInstance().getModelType() == 2;

                    LiveReplayInfo replayInfo = new LiveReplayInfo(CoreManager.getAuthCore().getUserId())
                            .setTiming(startTime, duration, -1L,
                                    liveInfo.liveStartTime, updateTime)
                            .setTitleAndError(liveInfo.title, errMsg)
                            .setResult(isModel, MobileLiveLeaveActivity.LEAVE_REASON_ERROR)
                            .setLiveIdAndSid(liveInfo.cid, liveInfo.cid)
                            .setPlayInfo(false, liveInfo.programId == null ? "" : liveInfo.programId, "", "")
                            .setPaused(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                            .setOffsetAndLimit(getIntent().getLongExtra(DESCANT_TOP_SID_EXTRA, 0),
                                               getIntent().getLongExtra(DESCANT_SUB_SID_EXTRA, 0));

                    LiveActivityNavigator.toMobileLiveLeave(getContext(), replayInfo);
                    finish();
                }
                break;
            case 2:
            case 4:
            case 7:
            case 25:
                // This group passes only the descant ids, two flags and the error message, and
                // opens the leave screen even when the activity is no longer valid; only finish is
                // guarded.
                LiveReplayInfo replayInfo = new LiveReplayInfo(CoreManager.getAuthCore().getUserId())
                        .setOffsetAndLimit(getIntent().getLongExtra(DESCANT_TOP_SID_EXTRA, 0),
                                           getIntent().getLongExtra(DESCANT_SUB_SID_EXTRA, 0)).setFlags(true, true);
                replayInfo.errorMsg = errMsg;

                LiveActivityNavigator.toMobileLiveLeave(getContext(), replayInfo);

                if (checkActivityValid()) {
                    finish();
                }
                break;
            case 5:
            case 9:
            case 10:
            case 11:
                MLogger.info(this, "MobileLiveStopCommon : STOP_LIVE_BY_MULTI_KICK");
                // For these codes nothing is opened; the dialog can only be closed with OK, and
                // the activity finishes then, not when the event arrives.
                getDialogLinkManager().showOkDialog(getString(R.string.str_kicked_by_other_client),
                        false, false, new DialogLinkManager.OkDialogListener() {
                            @Override
                            public void onOk() {
                                MLogger.info(this, "STOP_LIVE_BY_MULTI_KICK : ok clicked");
                                if (checkActivityValid()) {
                                    finish();
                                }
                            }
                        });
                break;
            case 8:
                if (checkActivityValid()) {
                    finish();
                }
                break;
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
                // Same data as the first group, but with 0 as the third timing value and the
                // anchor-end leave reason, and the leave screen opens without a validity check.
                MobileLiveInfo liveInfo = CoreManager.getCore(MobileLiveCore.class).getLiveInfo();
                boolean isModel = ModelManager.getInstance().getModelType() == 2;
                replayInfo = new LiveReplayInfo(CoreManager.getAuthCore().getUserId())
                        .setTiming(startTime, duration, 0L, liveInfo.liveStartTime, updateTime)
                        .setTitleAndError(liveInfo.title, errMsg)
                        .setResult(isModel, MobileLiveLeaveActivity.LEAVE_REASON_ANCHOR_END)
                        .setLiveIdAndSid(liveInfo.cid, liveInfo.cid)
                        .setPlayInfo(false, liveInfo.programId == null ? "" : liveInfo.programId, "", "")
                        .setPaused(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                        .setOffsetAndLimit(getIntent().getLongExtra(DESCANT_TOP_SID_EXTRA, 0),
                                           getIntent().getLongExtra(DESCANT_SUB_SID_EXTRA, 0));

                LiveActivityNavigator.toMobileLiveLeave(getContext(), replayInfo);
                if (checkActivityValid()) {
                    finish();
                }
                break;
            case 1:
                replayInfo = new LiveReplayInfo(CoreManager.getAuthCore().getUserId()).setOffsetAndLimit(
                        getIntent().getLongExtra(DESCANT_TOP_SID_EXTRA, 0),
                        getIntent().getLongExtra(DESCANT_SUB_SID_EXTRA, 0)).setPaused(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
                // This case sends no live data, only the fixed no-live guest count, the error
                // message and the orientation flag.
                replayInfo.guestCount = MobileLiveLeaveActivity.NO_LIVE_COUNT;
                replayInfo.errorMsg = errMsg;

                LiveActivityNavigator.toMobileLiveLeave(getContext(), replayInfo);

                if (checkActivityValid()) {
                    finish();
                }
                break;
            case 32:
                if (checkActivityValid()) {
                    // The server message is shown as is and the activity finishes only after OK is
                    // pressed, with validity checked both before showing the dialog and on OK.
                    getDialogLinkManager().showCustomOkDialog(errMsg,
                            getString(R.string.str_i_know),
                            0, false, new DialogLinkManager.OkDialogListener() {
                                @Override
                                public void onOk() {
                                    if (checkActivityValid()) {
                                        finish();
                                    }
                                }
                            });
                }
                break;
            case 23:
            case 24:

                liveInfo = CoreManager.getCore(MobileLiveCore.class).getLiveInfo();
                isModel = ModelManager.getInstance().getModelType() == 2;
                // Builds the same data as the anchor-end group, but with the error leave reason
                // and a fixed message in place of errMsg.
                replayInfo = new LiveReplayInfo(CoreManager.getAuthCore().getUserId())
                        .setTiming(startTime, duration, 0L, liveInfo.liveStartTime, updateTime)
                        .setTitleAndError(liveInfo.title, "管理员将你从麦序移除，中断直播")
                        .setResult(isModel, MobileLiveLeaveActivity.LEAVE_REASON_ERROR)
                        .setLiveIdAndSid(liveInfo.cid, liveInfo.cid)
                        .setPlayInfo(false, liveInfo.programId == null ? "" : liveInfo.programId, "", "")
                        .setPaused(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                        .setOffsetAndLimit(getIntent().getLongExtra(DESCANT_TOP_SID_EXTRA, 0),
                                           getIntent().getLongExtra(DESCANT_SUB_SID_EXTRA, 0));
                LiveActivityNavigator.toMobileLiveLeave(getContext(), replayInfo);
                if (checkActivityValid()) {
                    finish();
                }
                break;
            default:
                if (checkActivityValid()) {
                    finish();
                }
                break;
        }

        // Runs after every branch, including dialogs still waiting for input: the stop time is
        // stored and the invite list refreshed whatever the reason.
        CommonPrefs.getInstance().putLong(MobileLiveConstants.STOP_TIME_KEY, System.currentTimeMillis());
        CoreManager.getCore(MobileLiveInviteList.class).refreshInvites();
    }

    @CoreEvent(clientClass = IMobileLiveInvitePushClient.class)
    public void onQueryPushPopStatusRsp(final int result, final int popStatus, final int leftTime, Map<String, String> extendInfo, final int style, final String styleName) {
        MLogger.info(this, "onQueryPushPopStatusRsp:result" + result + "pop_status " + popStatus + "left_time" + leftTime);

        // Only result 0 is handled in detail; for a non-zero result a failure toast is shown, and
        // only for style 2.
        if (result == 0) {
            if (popStatus == 1 && style == 1) {
                if (template != null) {
                    MobileLiveBasicInfoComponentBehavior infoBehavior = template.findComponentByInterface(MobileLiveBasicInfoComponentBehavior.class);
                    // For the automatic invite, an anchor the info component reports as having no
                    // fans gets no invite; if the template or component is missing, the check is
                    // skipped.
                    if (infoBehavior != null && infoBehavior.getFansNumber() <= 0) {
                        MLogger.info(this, "onQueryPushPopStatusRsp, no fans");
                        return;
                    }
                }
                // The static status text is preferred and the live title is the fallback; a title
                // over 16 characters is cut to 16 plus "...", so a 20-character title becomes 16
                // characters and "...".
                String title = MobileLiveCoreImpl.sStatusText;
                if (TextUtils.isEmpty(title)) {
                    title = CoreManager.getCore(MobileLiveCore.class).getLiveInfo().title;

                }
                MLogger.info(this, "onQueryPushPopStatusRsp, auto push invite title:" + title);
                if (title != null && title.length() > 16) {
                    title = title.substring(0, 16) + "...";
                }

                // A title with a highly sensitive word is only logged; otherwise it is stored as
                // the invite setting and the action is reported.
                if (CoreManager.getCore(ISensitiveWordsCore.class).containHighSensitiveWord(title)) {
                    MLogger.info(this, "onQueryPushPopStatusRsp:containHighSensitiveWord title:" + title);
                } else {
                    CoreManager.getCore(MobileLivePrefs.class).setSettingValue(title);
                    CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51302", "0023");
                }
            } else if ((popStatus == 1 && style == 2)) {
                // 弹输入框
                getDialogLinkManager().showStartLiveInviteInputDialog("开播邀请", styleName, "在直播什么？告诉粉丝们吧", "发送", true, true, true, new InputDialogListener() {
                    @Override
                    public boolean confirm(String str) {
                        // Empty or over-16 input returns false. A sensitive-word title also
                        // returns true, but stores nothing and only shows a toast.
                        String title = str.trim();
                        if (TextUtils.isEmpty(title)) {
                            return false;
                        } else if (title != null && title.length() > 16) {
                            toast("标题已超过16个字，请进行精简");
                            return false;
                        } else {
                            if (CoreManager.getCore(ISensitiveWordsCore.class).containHighSensitiveWord(title)) {
                                MLogger.info(this, "onQueryPushPopStatusRsp:containHighSensitiveWord" + title);
                                toast("邀请标题含有敏感词，请重新填写");
                            } else {
                                CoreManager.getCore(MobileLivePrefs.class).setSettingValue(title);
                                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51302", "0023");
                            }
                            return true;
                        }
                    }

                    @Override
                    public void cancel() {
                        // Dismissing the dialog turns the invite setting on without storing a
                        // title.
                        CoreManager.getCore(MobileLivePrefs.class).setSettingEnabled(true);
                    }
                });
            } else if (popStatus == 2 && style == 2) {
                // 弹toast
                if (leftTime < 60) {
                    toast(leftTime + "秒后可以再次发送开播邀请");
                } else {
                    // Integer division truncates: leftTime 150 gives 2 minutes, while anything
                    // under 60 is shown in seconds.
                    int mins = leftTime / 60;
                    toast(mins + "分钟后可以再次发送开播邀请");
                }
            }
        } else {
            if (style == 2) {
                toast("开播邀请发送失败，请稍后重新发送");
            }
        }

    }

    @CoreEvent(clientClass = IMobileLiveInvitePushClient.class)
    public void onAnchorLivePushRspRsp(final int result, Map<String, String> extendInfo) {
        // extendInfo is used directly in the log, so this handler expects a non-null map.
        MLogger.info(this, "onAnchorLivePushRspRsp : result=" + result + ", extendInfo : " + extendInfo.toString());
        if (result == 0) {
            // Only a zero result gives feedback; other results are logged only.
            toast("已发送开播邀请，两小时后可再次发送");
        }
    }

    @CoreEvent(clientClass = IChannelMicStateClient.class)
    public void channelMicStateDragAddMic(ChannelInfo info, long streamId, long passiveAnchorUid) {
        // Toasts only during a mobile live and only when the uid in the event is the current user.
        if (CoreManager.getChannelController().isMobileLive()) {
            if (passiveAnchorUid == CoreManager.getAuthCore().getUserId()) {
                toast("已将该用户添加到麦序");
            }
        }
    }

    @CoreEvent(clientClass = IChannelMicStateClient.class)
    public void channelMicStateMicKickLeave(ChannelInfo info, long kickedMicUid) {
        if (CoreManager.getChannelController().isMobileLive()) {
            if (kickedMicUid == CoreManager.getAuthCore().getUserId()) {
                toast("已将该用户从麦序中移除");
            }
        }
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Forwards the focus change to every IWindowClient subscriber by method name, so
        // subscribers must keep a method named onWindowFocusChangedCall taking a boolean.
        CoreManager.notifyClients(IWindowClient.class, "onWindowFocusChangedCall", hasFocus);
    }


}
