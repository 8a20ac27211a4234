/*
 * Base activity for live screens that registers with CoreManager as an auth, connectivity and
 * core-event client and adds shared status views, toasts, dialogs and mic-invite handling on top
 * of DialogBaseActivity. onCreate registers the client and builds the dialog manager. onResume and
 * onPause flip a static foreground flag and a per-instance resumed flag, and each posts a
 * statistics task. onDestroy unregisters the client and clears handler callbacks, dialogs and the
 * auth controller. Status fragments are swapped into one container under a shared tag. Mic and
 * lianmai events are gated on resumed, logged-in state and the channel mic queue before showing
 * dialogs or starting anchor auth.
 */
package com.yy.mobile.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.duowan.mobile.entlive.R;
import com.yy.live.basic.ELModudleConfig;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.ui.basicchanneltemplate.component.BasePopupComponent;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.auth.AnchorAuthController;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.auth.AnchorAuthControllerImpl;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.auth.AuthResultListener;
import com.yy.mobile.ui.common.LoadingFragment;
import com.yy.mobile.ui.common.NetworkErrorFragment;
import com.yy.mobile.ui.common.NoDataFragment;
import com.yy.mobile.ui.common.NoMobileLiveFragment;
import com.yy.mobile.ui.common.ReloadFragment;
import com.yy.mobile.ui.entmoduleconfig.ModuleConfigItem;
import com.yy.mobile.ui.entmoduleconfig.ModuleConfigProvider;
import com.yy.mobile.ui.utils.ToastUtil;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.yy.mobile.ui.utils.dialog.LiveDialogManager;
import com.yy.mobile.ui.widget.StatusLayout;
import com.yy.mobile.ui.ylink.LiveTemplateActivity;
import com.yy.mobile.util.KeyboardUtils;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.SafeHandler;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.asynctask.ScheduledTaskExecutor;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.valid.ValidUtils;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.BaseActivityApi;
import com.yy.mobile.ylink.bridge.coreapi.BasicFunctionApi;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.AccountInfo;
import com.garvato.core.auth.DynamicAuthPrompt;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.channel.IChannelMicStateClient;
import com.garvato.core.channel.micinfo.MicInfo;
import com.garvato.core.channel.micinfo.MicInfoCore;
import com.garvato.core.lianmai.ILianMaiClient;
import com.garvato.core.lianmai.ILianMaiManager;
import com.garvato.core.lianmai.ILianMaiTransManager;
import com.garvato.core.live.livedata.LocationInfo;
import com.garvato.core.media.MediaCore;
import com.garvato.core.mic.IMicClient;
import com.garvato.core.mobilelive.AnchorAuthResult;
import com.garvato.core.mobilelive.IMobileLiveClient;
import com.garvato.core.mobilelive.LiveRequestBuilder;
import com.garvato.core.mobilelive.MobileLiveCore;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.user.UserCore;
import com.garvato.core.user.UserInfo;
import com.garvato.core.utils.IConnectivityClient;
import com.garvato.core.utils.IConnectivityCore;

import java.util.List;

public class LiveBaseActivity extends DialogBaseActivity implements LifecycleHost, KickOffAwareHost, IAuthClient, IConnectivityClient {
    /**
     * Tag shared by every status fragment. Each show method replaces the container's content under
     * this tag, so hideStatus removes whichever fragment was shown last.
     */
    private static final String STATUS_TAG = "STATUS_TAG";
    /**
     * Main-looper handler returned by getHandler. The invite auto-dismiss runnable is posted here,
     * and onDestroy removes every pending callback.
     */
    private SafeHandler mHandler = new SafeHandler(Looper.getMainLooper());
    /**
     * Assigned in onCreate and nulled in onDestroy, so getContext returns null after destruction.
     */
    private Context mContext;
    /**
     * Session value from the most recent onLoginSucceed.
     */
    private long mUid;
    /**
     * Single Toast reused by the toast overloads, so a new message replaces the text of the
     * current one; cancelled in onPause.
     */
    private Toast mToast;
    /**
     * Created in onCreate, recreated lazily by getDialogLinkManager when null, and dismissed then
     * nulled in onDestroy.
     */
    private LiveDialogManager dialogManager;
    /**
     * Set on each qualifying onServerRespond; the controller held here is destroyed in onDestroy.
     */
    private AnchorAuthController authClient;
    /**
     * Static, so it holds the state of whichever LiveBaseActivity instance last resumed or paused.
     * It is read by isForeground and onOpenWebPopWindow.
     */
    private static boolean foreground = false;
    /**
     * Per-instance flag that is true between onResume and onPause; isActivityResumed and several
     * event handlers gate UI on it.
     */
    private boolean resumed;

    /**
     * Runs on ScheduledTaskExecutor rather than inside onResume. Any throwable from the statistics
     * report is caught and logged instead of being propagated.
     */
    private Runnable onResumeTask = new Runnable() {
        @Override
        public void run() {
            try {
                StatisticApi statisticApi = CoreManager.getCore(StatisticApi.class);
                IAuthCore authApi = CoreManager.getCore(IAuthCore.class);
                statisticApi.reportActivityStat(authApi.getUserId(), LiveBaseActivity.this);
            } catch (Throwable e) {
                MLogger.errorWithStack(this, "LiveBaseActivity onResume", e);
            }
        }
    };

    /**
     * Reports the page pause to the statistics core; posted from onPause with zero delay.
     */
    private Runnable onPauseTask = new Runnable() {
        @Override
        public void run() {
            StatisticApi statisticApi = CoreManager.getCore(StatisticApi.class);
            statisticApi.reportPagePause(LiveBaseActivity.this);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so any getContext call reached during superclass setup
        // already returns this activity.
        mContext = this;
        super.onCreate(savedInstanceState);

        // Registers this instance as a CoreManager client. onDestroy removes it again, so both
        // sides must be kept together.
        CoreManager.addClient(this);

        dialogManager = new LiveDialogManager(mContext);

        // Module registration happens only in debuggable builds.
        if (AppConfig.getInstance().isDebuggable()) {
            initEntModules();
        }
        MLogger.verbose(this, "LiveBaseActivity onCreate");
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Rebuilds the manager when it is null, for example after onDestroy has cleared it, so callers
     * always get an instance.
     */
    @Override
    public LiveDialogManager getDialogLinkManager() {
        if (dialogManager == null) {
            dialogManager = new LiveDialogManager(mContext);
        }
        return dialogManager;
    }


    /**
     * Replaces the global module list with a fresh Modules instance, then adds one
     * ModuleConfigItem per name. For example, a module named foo is registered as
     * com.yy.live.module.foo with true as the third argument.
     */
    private void initEntModules() {
        ELModudleConfig.elModules = new ELModudleConfig.Modules();
        for (String module : ELModudleConfig.elModules.moduleNames) {
            ModuleConfigItem item = new ModuleConfigItem(module, "com.yy.live.module." + module, true);
            CoreManager.getCore(ModuleConfigProvider.class).addModule(item);
        }

    }

    @Override
    protected void onResume() {
        // Both flags are set before super.onResume, so code reached from the superclass resume
        // already sees them as true.
        foreground = true;
        resumed = true;
        foreground = true;
        // An exception from super.onResume is logged and swallowed, so the statistics task below
        // is still posted.
        try {
            super.onResume();
        } catch (Throwable th) {
            MLogger.errorWithStack(this, "super.onResume()", th);
        }
        // Zero delay on the shared executor, so the report runs after this callback instead of
        // inside it.
        ScheduledTaskExecutor.getInstance().postDelayed(onResumeTask, 0L);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Answers from the static flag, meaning it reflects the last instance to resume or pause, not
     * a particular activity.
     */
    public static boolean isForeground() {
        return foreground;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Cleared after super.onPause. From here on, resumed-gated handlers such as onLoginFail
        // and the invite events stop showing UI.
        resumed = false;
        foreground = false;
        ScheduledTaskExecutor.getInstance().postDelayed(onPauseTask, 0L);

        // Cancels any toast this activity left on screen, so it does not stay visible after
        // pausing.
        if (mToast != null) {
            mToast.cancel();
        }
        KeyboardUtils.hideSoftInput(this);
    }

    @Override
    public Handler getHandler() {
        return mHandler;
    }

    public void toast(int resid) {
        toast(resid, Toast.LENGTH_SHORT);
    }

    /**
     * The first call creates the Toast with the given duration; later calls only change its text,
     * so duration has no effect once mToast exists. If no Toast exists yet and getContext is null,
     * as after onDestroy, nothing is shown.
     */
    public void toast(int resid, int duration) {
        if (mToast == null) {
            if (getContext() == null) {
                return;
            }
            mToast = Toast.makeText(getContext(), resid, duration);
        } else {
            mToast.setText(resid);
        }
        mToast.show();
    }

    public void toast(String message) {
        toast(message, Toast.LENGTH_SHORT);
    }

    /**
     * Same reuse rule as the resource overload, applied to a String message.
     */
    public void toast(String message, int duration) {
        if (mToast == null) {
            if (getContext() == null) {
                return;
            }
            mToast = Toast.makeText(getContext(), message, duration);
        } else {
            mToast.setText(message);
        }
        mToast.show();
    }

    /**
     * Null by default. Subclasses can override it to give the reload, no-data and network-error
     * fragments a click listener.
     */
    @Override
    public View.OnClickListener getLoadListener() {
        return null;
    }

    @Override
    public View.OnClickListener getNoMobileLiveDataListener() {
        return null;
    }

    @Override
    public View.OnClickListener getLoadMoreListener() {
        return null;
    }

    /**
     * Delegates with zero top and bottom margins.
     */
    @Override
    public void showLoading() {
        showLoading(0, 0);
    }

    @Override
    public void showLoading(View content) {
        showLoading(content, 0, 0);
    }

    @Override
    public void showReload() {
        showReload(0, 0);
    }

    @Override
    public void showNoData() {
        showNoData(0, 0);
    }

    @Override
    public void showNoData(int resId, CharSequence content) {

    }

    @Override
    public void showNoData(View content, int resId, CharSequence data) {

    }

    @Override
    public void showNoDataWithBtn(int resId, String content, String btnText, View.OnClickListener listener) {

    }

    /**
     * Each status method follows the same steps. It returns early if the activity is finishing or
     * destroyed, looks up the status_layout container, and replaces its content with a fresh
     * fragment under STATUS_TAG. commitAllowingStateLoss lets the transaction run even after
     * onSaveInstanceState, at the cost of the change not being kept in saved state.
     */
    @Override
    public void showLoading(int topMargin, int bottomMargin) {
        if (!checkActivityValid()) {
            return;
        }
        View view = findViewById(R.id.status_layout);
        // A missing container, or one without a positive id, means the layout has no status area,
        // so the request is only logged.
        if (view == null || view.getId() <= 0) {
            MLogger.error(this, "xuwakao, had not set layout id ");
            return;
        }
        LoadingFragment fragment = LoadingFragment.newInstance(topMargin, bottomMargin);
        getSupportFragmentManager().beginTransaction().replace(view.getId(), fragment, STATUS_TAG).commitAllowingStateLoss();
    }

    @Override
    public void showLoading(View content, int topMargin, int bottomMargin) {

    }


    @Override
    public void showReload(int topMargin, int bottomMargin) {
        if (!checkActivityValid()) {
            return;
        }
        View view = findViewById(R.id.status_layout);
        if (view == null || view.getId() <= 0) {
            MLogger.error(this, "xuwakao, had not set layout id ");
            return;
        }
        ReloadFragment fragment = ReloadFragment.newInstance(topMargin, bottomMargin);
        // The listener is null unless a subclass overrides getLoadListener.
        fragment.setListener(getLoadListener());
        getSupportFragmentManager().beginTransaction().replace(view.getId(), fragment, STATUS_TAG).commitAllowingStateLoss();
    }

    @Override
    public void showReload(View content, int topMargin, int bottomMargin) {

    }

    @Override
    public void showNoData(int icon, int msgDataResId) {
        if (!checkActivityValid()) {
            return;
        }
        View view = findViewById(R.id.status_layout);
        if (view == null || view.getId() <= 0) {
            MLogger.error(this, "xuwakao, had not set layout id ");
            return;
        }
        NoDataFragment fragment;
        // A non-positive message resource selects the default NoDataFragment and ignores icon.
        // Otherwise the string is resolved here: showNoData(icon, R.string.x) passes
        // getString(R.string.x).
        if (msgDataResId <= 0) {
            fragment = NoDataFragment.newInstance();
        } else {
            fragment = NoDataFragment.newInstance(icon, getString(msgDataResId));
        }
        fragment.setListener(getLoadListener());
        getSupportFragmentManager().beginTransaction().replace(view.getId(), fragment, STATUS_TAG).commitAllowingStateLoss();
    }

    @Override
    public void showNoData(View content, int icon, int msgDataResId) {

    }

    @Override
    public void showNetworkErr() {
        if (!checkActivityValid()) {
            return;
        }
        View view = findViewById(R.id.status_layout);
        if (view == null || view.getId() <= 0) {
            MLogger.error(this, "xuwakao, had not set layout id ");
            return;
        }
        NetworkErrorFragment fragment = NetworkErrorFragment.newInstance();
        fragment.setListener(getLoadListener());
        getSupportFragmentManager().beginTransaction().replace(view.getId(), fragment, STATUS_TAG).commitAllowingStateLoss();
    }

    @Override
    public void showNoMobileLiveData() {
        if (!checkActivityValid()) {
            return;
        }
        View view = findViewById(R.id.status_layout);
        if (view == null || view.getId() <= 0) {
            MLogger.error(this, "xuwakao, had not set layout id ");
            return;
        }
        NoMobileLiveFragment fragment = NoMobileLiveFragment.newInstance();
        // Uses the separate no-mobile-live listener rather than getLoadListener.
        fragment.setListener(getNoMobileLiveDataListener());
        getSupportFragmentManager().beginTransaction().replace(view.getId(), fragment, STATUS_TAG).commitAllowingStateLoss();
    }

    @Override
    public void hideStatus() {
        // Looks up the current status fragment by the shared tag and does nothing if none is
        // attached.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(STATUS_TAG);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void showPageError(int msgResId) {
        if (!checkActivityValid()) {
            return;
        }
        // Page-level status lives in the parent of R.id.loading_more, not in the status_layout
        // container. The cast assumes that parent is a StatusLayout.
        View view = findViewById(R.id.loading_more);
        if (view == null) {
            MLogger.error(this, "xuwakao, showReload more is NULL");
            return;
        }
        ((StatusLayout) view.getParent()).showRetry(msgResId, getLoadMoreListener());
    }

    @Override
    public void showPageError(View content, int msgResId) {

    }

    @Override
    public void showPageLoading() {
        if (!checkActivityValid()) {
            return;
        }
        View view = findViewById(R.id.loading_more);
        if (view == null) {
            MLogger.error(this, "xuwakao, showReload more is NULL");
            return;
        }
        ((StatusLayout) view.getParent()).showLoading();
    }

    @TargetApi(17)
    public boolean checkActivityValid() {
        return !isFinishing() && (Build.VERSION.SDK_INT < 17 || !isDestroyed());
    }

    public IAuthCore.LoginState getLoginState() {
        return CoreManager.getAuthCore().getLoginState();
    }

    public boolean isLogined() {
        return CoreManager.getAuthCore().isLogined();
    }

    public void showLoginDialog() {
        showLoginDialogWithText("登录更精彩，免费送鲜花");
    }

    public void showLoginDialogWithText(String text) {
        // The dialog itself comes from the BaseActivityApi bridge obtained through CoreApiManager.
        CoreApiManager.getInstance().getApi(BaseActivityApi.class).showLoginDialogWithText(this, text);
    }

    @Override
    public void onLoginStateChange(IAuthCore.LoginState state) {

    }

    @Override
    public void onLoginSucceed(long session) {
        mUid = session;
        if (isResumed()) {
            if (CoreManager.getAuthCore().getThirdPartyLoginType().equals(IAuthCore.ThirdType.None)) {
                CoreManager.getCore(StatisticApi.class).reportLogin(CoreManager.getAuthCore().getUserId(), 5, CoreManager.getAuthCore().getLoginIp(), CoreManager.getAuthCore().getLoginPort());
            } else if (CoreManager.getAuthCore().getThirdPartyLoginType().equals(IAuthCore.ThirdType.QQ)) {
                CoreManager.getCore(StatisticApi.class).reportLogin(CoreManager.getAuthCore().getUserId(), 7, CoreManager.getAuthCore().getLoginIp(), CoreManager.getAuthCore().getLoginPort());
            } else if (CoreManager.getAuthCore().getThirdPartyLoginType().equals(IAuthCore.ThirdType.SINA)) {
                CoreManager.getCore(StatisticApi.class).reportLogin(CoreManager.getAuthCore().getUserId(), 9, CoreManager.getAuthCore().getLoginIp(), CoreManager.getAuthCore().getLoginPort());
            } else if (CoreManager.getAuthCore().getThirdPartyLoginType().equals(IAuthCore.ThirdType.WECHAT)) {
                CoreManager.getCore(StatisticApi.class).reportLogin(CoreManager.getAuthCore().getUserId(), 8, CoreManager.getAuthCore().getLoginIp(), CoreManager.getAuthCore().getLoginPort());
            } else if (CoreManager.getAuthCore().getThirdPartyLoginType().equals(IAuthCore.ThirdType.MI)) {

            }
        }
    }


    @Override
    public void onLoginFail(CoreError error, IAuthCore.ThirdType type) {
        // Nothing is shown unless this instance is resumed.
        if (!isActivityResumed(this)) {
            return;
        }
        // When error.message is empty, a zero code with no network becomes a network toast, and
        // any other case shows an OK dialog built from a prefix, the message and the error code. A
        // non-empty message is shown as is in an OK dialog.
        if (!StringUtils.isNotEmpty(error.message)) {
            if (error.code == 0 && !isNetworkAvailable()) {
                toast(R.string.str_network_not_capable);
                return;
            }
            getDialogLinkManager().showOkDialog((CharSequence) ("登录失败:" + error.message + "\n错误码:" + error.code), true, true, (DialogLinkManager.OkDialogListener) null);
            return;
        }
        getDialogLinkManager().showOkDialog(error.message, true, null, true);
    }

    protected boolean isActivityResumed(Activity activity) {
        // Checks the argument only for null and otherwise answers from this instance's resumed
        // flag.
        return activity != null && resumed;
    }

    @Override
    public void onLoginAccountChanged(long now, long old) {

    }

    @Override
    public void onLogout() {
    }

    @Override
    public void onKickOff(byte[] reason, int code) {

    }

    @Override
    public void onRequestAllAccounts(List<AccountInfo> accountInfos, CoreError e) {

    }

    @Override
    public void onDynamicToken(DynamicAuthPrompt dap) {

    }

    @Override
    public void onDynamicTokenErr(CoreError error) {

    }

    @Override
    public void onRefreshPicCode(boolean isSuccess, String reqId, int codeType, String codeData, boolean isNeedCheckCode) {

    }

    @Override
    public void onSmsUpNotReceived() {

    }

    @Override
    public void onSmsCodeDown(int requestType, int codeType, String mobileNumber, @Nullable DynamicAuthPrompt dynamicAuthPrompt, boolean isSuccess) {

    }

    @Override
    public void onCheckMobileRegister(boolean isRegistered, int ares, String mobile) {

    }

    @Override
    public void onVerifySmsCode(boolean isSuccess, int ares, String errorMsg) {

    }

    @Override
    public void onLoginAccountOnAnonymous(boolean result) {

    }

    @Override
    public void onLoginFailSessionEnd(CoreError error) {

    }

    @Override
    public void onLoginSucceedFrom(long uid, String act) {

    }

    public boolean isNetworkAvailable() {
        return NetworkUtils.isNetworkAvailable(this);
    }

    @Override
    public void onConnectivityChange(IConnectivityCore.ConnectivityState oldState, IConnectivityCore.ConnectivityState newState) {

    }

    /**
     * Shows the warning through ToastUtil rather than the reused mToast. Returning availability
     * lets callers write if (!checkNetToast()) return;.
     */
    public boolean checkNetToast() {
        boolean isNetWorkAvailable = isNetworkAvailable();
        if (!isNetWorkAvailable) {
            ToastUtil.showToastRes(getContext(), R.string.str_network_not_capable);
        }
        return isNetWorkAvailable;
    }

    @Override
    protected void onDestroy() {
        // super.onDestroy runs first. The try block removes all handler callbacks and messages (a
        // null token matches everything) and dismisses the dialog, logging any failure so the
        // unregistering below still happens.
        super.onDestroy();
        try {
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
            if (dialogManager != null) {
                dialogManager.dismissDialog();
            }
        } catch (Exception e) {
            MLogger.errorWithStack(this, "onDestroy dismiss dialog error.", e);
        }
        // Pairs with addClient in onCreate.
        CoreManager.removeClient(this);
        if (mContext != null) {
            mContext = null;
        }
        if (dialogManager != null) {
            dialogManager = null;
        }
        if (authClient != null) {
            authClient.destroy();
        }

        MLogger.verbose(this, "LiveBaseActivity onDestroy");
    }


    @CoreEvent(clientClass = IChannelMicStateClient.class)
    public void channelMicMutiInvite(final ChannelInfo info, final long micUid) {
        if (isLogined() && CoreManager.getCore(ILianMaiManager.class).isLianMaiActive()) {//当前在连麦
            MLogger.info(this, "channelMicMutiInvite isAudienceLianMai micUid=" + micUid);
            CoreManager.getCore(ChannelController.class).setUserMicDisabled(micUid, true);
        } else if (checkActivityValid() && resumed && isLogined() && !CoreManager.getCore(ILianMaiManager.class).isLianMaiActive()) {
            MLogger.info(this, "channelMicMutiInvite not isAudienceLianMai micUid=" + micUid);
            String name = "首麦";
            // The first-mic holder's name is used only when its uid equals micUid; a blank name
            // falls back to the default label.
            MicInfo micInfo = CoreManager.getCore(MicInfoCore.class).getFirstMicInfo();
            if (micInfo != null && micInfo.uid == micUid) {
                name = ValidUtils.isBlank(micInfo.name) ? "首麦" : micInfo.name;
            }

            // Remembers the open invite until either button resets it to 0;
            // updateCurrentChannelMicQueue checks it.
            pendingMicUid = micUid;

            // Only one invite dialog is kept: a visible previous one is dismissed and replaced by
            // a new DialogLinkManager.
            if (micInviteDialog != null && micInviteDialog.isDialogShowing()) {
                micInviteDialog.dismissDialog();
            }
            micInviteDialog = new DialogLinkManager(this);
            micInviteDialog.showOkCancelGravityDialogDefault(name + "邀请你同TA一起连麦", "接受", "拒绝", false, false, new DialogLinkManager.OkCancelDialogListener() {

                @Override
                public void onOk() {
                    pendingMicUid = 0;
                    CoreManager.getCore(ChannelController.class).setUserMicDisabled(micUid, true);
                }

                @Override
                public void onCancel() {
                    pendingMicUid = 0;
                    CoreManager.getCore(ChannelController.class).setUserMicDisabled(micUid, false);
                }
            });
        }
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void updateCurrentChannelMicQueue(List<Long> list, long topId, long subId, boolean isRecord) {

        final long uid = CoreManager.getAuthCore().getUserId();

        MLogger.info(this, "updateCurrentChannelMicQueue  uid " + uid + " micList " + list);

        //对话框存在且已下麦时关闭
        if (isActivityResumed(this) && isLogined() && dialogManager != null && dialogManager.isDialogShowing() && !isOnMicList(uid)) {
            dialogManager.dismissDialog();
        }

        if (isActivityResumed(this) && isLogined() && micInviteDialog != null && micInviteDialog.isDialogShowing()
                && (!isOnMicList(uid) || (pendingMicUid != 0 && !isOnMicList(pendingMicUid)))) {
            micInviteDialog.dismissDialog();
        }

    }

    @CoreEvent(clientClass = ILianMaiClient.class)
    public void onCancelLianMai(final long inviter, final long invitee, final long topId, final long subId) {
        if (isActivityResumed(this) && isLogined() && CoreManager.getAuthCore().getUserId() == invitee) {
            if (dialogManager != null && dialogManager.isDialogShowing()) {
                dialogManager.dismissDialog();
            }
        }
    }

    @CoreEvent(clientClass = ILianMaiClient.class)
    public void onServerRespond(int type, long inviter, long invitee, long topId, long subId) {
        MLogger.info(this, "onServerRespond type:" + type + ", inviter:" + inviter + ", invitee:" + invitee + ", topcid:" + topId + ", subcid:" + subId);
        if (isActivityResumed(this) && isLogined() && CoreManager.getAuthCore().getUserId() == invitee) {
            if (2 == type) {
                // Elapsed realtime in milliseconds as text; 123456789 ms becomes "123456789".
                String nick = String.valueOf(SystemClock.elapsedRealtime());
                CoreManager.getCore(ILianMaiManager.class).setLianMaiNick(nick);

                LiveRequestBuilder builder = new LiveRequestBuilder(new LocationInfo(), "", nick, "")
                        .withLandscape(true).withSids(topId, subId);
                // Each qualifying response creates a new controller stored in the field, which is
                // what onDestroy destroys.
                authClient = new AnchorAuthControllerImpl(this);
                authClient.setAuthResultListener(new AuthResultListener() {
                    @Override
                    public void onAuthResult(AnchorAuthResult authResult) {
                        handleAnchorAuthResult(authResult);
                    }
                });
                authClient.requestAuth(builder);
            }
        }
    }

    /**
     * A non-zero result code stops the invite timer. On success, the user must be in a channel
     * whose top sid equals the auth cid. If either check fails, an OK dialog explains why; if both
     * pass, the live template activity opens with template_type 6.
     */
    private void handleAnchorAuthResult(AnchorAuthResult authResult) {
        if (authResult.authResultCode != 0) {
            CoreManager.getCore(ILianMaiManager.class).stopInviteTimer();
        } else {
            boolean isInChannel = CoreManager.getCore(ChannelController.class).getChannelState() == ChannelState.In_Channel;
            boolean currentChannelIsAuthChannel = CoreManager.getCore(ChannelController.class).getCurrentChannelInfo().topSid == authResult.getAuthCid();
            MLogger.info(this, "onGetAnchorAuth ok isInchannel:" + isInChannel + " currentChannelIsAuthChannel:" + currentChannelIsAuthChannel);
            if (!isInChannel) {
                getDialogLinkManager().showOkDialog("接受连麦失败，当前不在频道内", new DialogLinkManager.OkDialogListener() {
                    @Override
                    public void onOk() {
                        getDialogLinkManager().dismissDialog();
                    }
                });
            } else if (!currentChannelIsAuthChannel) {
                getDialogLinkManager().showOkDialog("接受连麦失败，接受连麦频道不是当前频道", new DialogLinkManager.OkDialogListener() {
                    @Override
                    public void onOk() {
                        getDialogLinkManager().dismissDialog();
                    }
                });
            } else {
                Intent intent = new Intent(getContext(), LiveTemplateActivity.class);
                intent.putExtra("template_type", 6);
                LiveActivityNavigator.startAnimatedLiveRoomActivity(getContext(), intent);
            }
        }
    }


    @CoreEvent(clientClass = ILianMaiClient.class)
    public void onInviteLianMai(final long inviter, final long invitee, final long topId, final long subId) {
        MLogger.info(this, "onInviteLianMai isphoneLow =" + CoreManager.getCore(ILianMaiManager.class).isMultiMicEnabled());
        if (CoreManager.getCore(ILianMaiManager.class).isMultiMicEnabled()) {
            CoreManager.getCore(ILianMaiManager.class).startLianMaiWithMessage(CoreManager.getAuthCore().getUserId(), inviter, invitee, topId, subId, 1, "1");
        } else if (CoreManager.getMediaCore().isMediaBusy()) {
            CoreManager.getCore(ILianMaiManager.class).startLianMaiWithMessage(CoreManager.getAuthCore().getUserId(), inviter, invitee, topId, subId, 1, "");
        } else {
            if (!isActivityResumed(this)) {
                return;
            }
            if (isLogined() && CoreManager.getAuthCore().getUserId() == invitee) {
                if (isOnMicList(invitee)) {
                    String name = "";
                    UserInfo info = CoreManager.getCore(UserCore.class).getUserInfo(inviter);
                    if (info != null) {
                        // A non-empty reserve1 takes precedence over nickName. With no cached user
                        // info, the name stays empty.
                        name = TextUtils.isEmpty(info.reserve1) ? info.nickName : info.reserve1;
                    }
                    dialogManager.showOkCancelGravityDialogDefault(name + "向你发起连麦申请", "接受", "拒绝", false, false, new DialogLinkManager.OkCancelDialogListener() {
                        @Override
                        public void onOk() {
                            MLogger.info(this, "onInviteLianMai ok clicked");
                            // Each button rechecks login, invitee identity and queue membership,
                            // because the state can change while the dialog is open.
                            if (isLogined() && CoreManager.getAuthCore().getUserId() == invitee) {
                                if (isOnMicList(invitee)) {
                                    // With camera permission, channel media is released,
                                    // startLianMai is called with 0 and the mic is allowed.
                                    // Without it, an OK dialog explains the failure, and its OK
                                    // button calls startLianMai with 1 instead.
                                    if(CoreManager.getCore(MobileLiveCore.class).hasCameraPermission()) {
                                        CoreManager.getCore(MediaCore.class).releaseChannel();
                                        CoreManager.getCore(ILianMaiManager.class).startLianMai(CoreManager.getAuthCore().getUserId(), inviter, invitee, topId, subId, 0);
                                        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51017", "0006");
                                        if (CoreManager.getCore(ILianMaiManager.class).isLianMaiReady()) {
                                            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51029", "0009");
                                            CoreManager.getCore(ILianMaiManager.class).setTuorenMode(false);
                                        }
                                        ((ILianMaiTransManager)CoreManager.getCore(ILianMaiManager.class)).setMicAllowed(true);
                                    }else{
                                        dialogManager.showOkDialog(getString(R.string.mobile_live_camera_and_record_open_fail), false, false, new DialogLinkManager.OkDialogListener() {
                                            @Override
                                            public void onOk() {
                                                CoreManager.getCore(ILianMaiManager.class).startLianMai(CoreManager.getAuthCore().getUserId(), inviter, invitee, topId, subId, 1);
                                                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51017", "0007");
                                                if (CoreManager.getCore(ILianMaiManager.class).isLianMaiReady()) {
                                                    CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51029", "0009");
                                                    CoreManager.getCore(ILianMaiManager.class).setTuorenMode(false);
                                                }
                                            }
                                        });
                                    }
                                }
                            }
                        }

                        @Override
                        public void onCancel() {
                            MLogger.info(this, "onInviteLianMai cancel clicked");
                            if (isLogined() && CoreManager.getAuthCore().getUserId() == invitee) {
                                if (isOnMicList(invitee)) {
                                    CoreManager.getCore(ILianMaiManager.class).startLianMai(CoreManager.getAuthCore().getUserId(), inviter, invitee, topId, subId, 1);
                                }
                            }
                            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51017", "0007");
                        }
                    });
                    // A pending dismiss from an earlier invite is removed first, so the window
                    // restarts from this invite; the runnable is built once and reused.
                    if (dismissInviteRunnable != null) {
                        getHandler().removeCallbacks(dismissInviteRunnable);
                    }
                    if (dismissInviteRunnable == null) {
                        dismissInviteRunnable = new Runnable() {
                            @Override
                            public void run() {
                                if (dialogManager != null && dialogManager.isDialogShowing()) {
                                    dialogManager.dismissDialog();
                                }
                            }
                        };
                    }
                    // 15 * 1000 = 15000 ms before the main dialog is closed if still showing.
                    getHandler().postDelayed(dismissInviteRunnable, 15 * 1000);
                }
            }
        }
    }

    /**
     * Lazily built dismiss task shared by all lianmai invites; it closes dialogManager if showing.
     */
    private Runnable dismissInviteRunnable;
    /**
     * Uid of the mic invite whose dialog is open, with 0 meaning none is pending.
     */
    long pendingMicUid = 0;
    /**
     * Mic-invite dialogs use their own manager, kept apart from dialogManager.
     */
    DialogLinkManager micInviteDialog;

    /**
     * A null or empty queue yields false.
     */
    private boolean isOnMicList(long uid) {
        List<Long> list = CoreManager.getChannelController().getMicQueueUids();
        if (list != null && list.size() > 0 && list.contains(uid)) {
            return true;
        } else {
            return false;
        }
    }

    @CoreEvent(clientClass = IMicClient.class)
    public void notifyAnchorAuthTurnInfo(String showTitile, String showContent, String cancelTitile, String jumpUrl
            , String reportOccasion, boolean isNeedAuth, long cid, long subSid, long cType, boolean isAuthTurn) {
        MLogger.debug(this, "notifyAnchorAuthTurnInfo isForeground =" + foreground + " isResume = " + resumed
                + " ctype = " + cType + " cid = " + cid + " subsid = " + subSid);
        // Ignored unless the activity is valid and resumed.
        if (!checkActivityValid() || !resumed) {
            return;
        }

        // isAuthTurn chooses between the anchor auth dialog built from all the passed texts and
        // ids, and the failure dialog for the current user, cid and subSid.
        if (isAuthTurn) {
            CoreApiManager.getInstance().getApi(NavigationUtilApi.class).showAnchorAuthDialog(
                    this, showTitile, showContent, cancelTitile, jumpUrl, reportOccasion, isNeedAuth, cid, subSid, cType);
        } else {
            CoreApiManager.getInstance().getApi(NavigationUtilApi.class).showDialogFailed(this, CoreManager.getAuthCore().getUserId(), cid, subSid);
        }
    }

    @CoreEvent(clientClass = IMobileLiveClient.class)
    public void onOpenWebPopWindow(String url) {
        try {
            // Uses the static foreground flag. When it is set, the bridge's JS-capable popup
            // component is shown with the url stored under yyweburl: first attached with a tag
            // made unique by the current time, then given the bundle. When it is not set, the code
            // navigates to a full web view instead. Any throwable is logged.
            if (isForeground()) {
                Bundle bd = new Bundle();
                bd.putString("yyweburl", url);
                BasePopupComponent component = CoreApiManager.getInstance().getApi(BasicFunctionApi.class).getJsSupporttedComponentInstance();
                if (null != component) {
                    component.show(getSupportFragmentManager(), "tag-" + System.currentTimeMillis());
                    component.show(bd);
                }
            } else {
                //background running
                CoreApiManager.getInstance().getApi(NavigationUtilApi.class).toJSSupportedWebView(this, url);
            }
        } catch (Throwable t) {
            MLogger.error(this, t);
        }
    }

}
