/*
 * Serves as the shared base for the app's screens. In onCreate each instance registers itself with
 * CoreManager as a client, and in onDestroy it removes itself. The client-interface methods and
 * @CoreEvent methods below are therefore the callbacks it receives: login and dynamic-token
 * checks, verification, pushes, notifications, broadcast cases, update checks, co-host (lian mai)
 * invitations and anchor authorisation. Most handlers show UI only after checkActivityValid,
 * isActivityValid or the resumed field pass, so a paused or finishing screen stays quiet. Status
 * views are swapped as a single fragment tagged STATUS_TAG inside the status_layout view. Timed
 * dialogs are closed by Runnables posted on getHandler(), and any pending one is removed before a
 * new post.
 */
package com.yy.mobile.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.R;
import com.yy.mobile.ui.anchorauthdialog.AnchorAuthDialog;
import com.yy.mobile.ui.common.AbsStatusFragment;
import com.yy.mobile.ui.common.LoadingFragment;
import com.yy.mobile.ui.common.NetworkErrorFragment;
import com.yy.mobile.ui.common.NoDataFragment;
import com.yy.mobile.ui.common.NoMobileLiveFragment;
import com.yy.mobile.ui.common.ReloadFragment;
import com.yy.mobile.ui.dialog.DialogManagerProxy;
import com.yy.mobile.ui.login.LoginActivity;
import com.yy.mobile.ui.login.ThirdPartyLoginHelper;
import com.yy.mobile.ui.notify.INotifyClient;
import com.yy.mobile.ui.notify.NotifyInfo;
import com.yy.mobile.ui.sharpgirls.SharpGirlUploadActivity;
import com.yy.mobile.ui.sharpgirls.SharpGirlUploadVideoActivity;
import com.yy.mobile.ui.splash.SplashActivity;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.utils.ToastUtil;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.yy.mobile.util.FileUtils;
import com.yy.mobile.ui.widget.StatusLayout;
import com.yy.mobile.ui.widget.dialog.CustomDialog;
import com.yy.mobile.ui.widget.dialog.DialogContent;
import com.yy.mobile.ui.widget.dialog.DialogHelper;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.KeyboardUtils;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.asynctask.ScheduledTaskExecutor;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.valid.ValidUtils;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.account.IBindYYAccountClient;
import com.garvato.core.auth.AccountInfo;
import com.garvato.core.auth.DynamicAuthPrompt;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.broadcast.broadcase.BroadcastCaseConstants;
import com.garvato.core.broadcast.broadcase.IBroadCastCaseClent;
import com.garvato.core.camera.ICameraClient;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.channel.IChannelMicStateClient;
import com.garvato.core.channel.ChannelNameListener;
import com.garvato.core.channel.ChannelLogoListener;
import com.garvato.core.channel.micinfo.MicInfo;
import com.garvato.core.channel.micinfo.MicInfoCore;
import com.garvato.core.ent.EntError;
import com.garvato.core.homekeyeventreceiver.IHomeKeyEventReceiverClient;
import com.garvato.core.lianmai.ILianMaiClient;
import com.garvato.core.lianmai.ILianMaiManager;
import com.garvato.core.live.livedata.LocationInfo;
import com.garvato.core.media.MediaCore;
import com.garvato.core.mic.IMicClient;
import com.garvato.core.mobilelive.IMobileLiveClient;
import com.garvato.core.mobilelive.LiveRequestBuilder;
import com.garvato.core.mobilelive.MobileLiveCore;
import com.garvato.core.performancemonitor.LooperMonitor;
import com.garvato.core.push.IPushClient;
import com.garvato.core.UrlConfig;
import com.garvato.core.setting.SettingClient;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.updateversion.IUpdateVersionClient;
import com.garvato.core.updateversion.UpdateCheckCore;
import com.garvato.core.user.UserCore;
import com.garvato.core.user.UserInfo;
import com.garvato.core.utils.IConnectivityClient;
import com.garvato.core.utils.IConnectivityCore;
import com.garvato.core.verification.IVerificationClient;
import com.garvato.core.verification.IVerificationCore;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

/**
 * Many client callbacks have empty bodies here, so a subclass overrides only the events it cares
 * about. The non-empty bodies are the default behaviour every subclass inherits unless it
 * overrides them.
 */
public class BaseActivity extends DialogBaseActivity implements LifecycleHost, INotifyClient, IAuthClient, IBroadCastCaseClent, IPushClient, IUpdateVersionClient, IConnectivityClient, IVerificationClient {
    /**
     * Every status fragment is added under this one tag, so each replace swaps out the previous
     * status view. hideStatus and onRestoreInstanceState use the tag to find whichever status
     * fragment is current.
     */
    private static final String STATUS_TAG = "STATUS_TAG";
    private static final String TAG = "BaseActivity";
    /**
     * Static and shared by all instances. Whichever instance ran onResume or onPause last decides
     * its value, so it says whether some BaseActivity is resumed rather than whether this one is.
     */
    private static boolean foreground;
    public static final String LOG_TAG = "BaseActivity";
    public static final String TO_LOGIN_AGAIN_KEY = "to_login_again";
    public static final int DIALOG_TYPE_NORMAL = 10;
    public static final int DIALOG_TYPE_SMS = 12;
    public static final int DIALOG_TYPE_PIC_CODE = 11;
    public static final int DIALOG_TYPE_TOKEN = 13;
    public static final LinkedList<WeakReference<Activity>> activityStack = new LinkedList<>();
    /**
     * Holds the last binding flag delivered to onBindYYAccount so subclasses can read it.
     */
    protected boolean binding;
    protected String defaultText = "";
    /**
     * Set to this at the start of onCreate and cleared in onDestroy. getContext() therefore
     * returns null before creation and after destruction, and toast, toTransUrls and the
     * verification navigation all depend on that value.
     */
    private Context mContext;
    /**
     * Built once by showLoginDialogWithText and reused. Its content object is kept in
     * loginDialogListener so onDestroy can dismiss the dialog through it.
     */
    private CustomDialog loginDialog;
    private DialogContent loginDialogListener;
    /**
     * A single toast reused by every toast overload, so a new message replaces the text of the
     * current one instead of queuing another. onPause cancels it.
     */
    private Toast mToast;
    /**
     * Created the first time showPicCodeLogin gets past its splash check. onPicCodeErr passes this
     * field as it is, so it is null there until that first call.
     */
    PicCodeDialogListener picCodeListener;
    /**
     * Set instead of showing a dialog when a verification prompt arrives while the splash screen
     * is on top. Nothing here launches it; it is only handed out through getNotSplash.
     */
    private Intent notSplashIntent = null;
    /**
     * Created on the first co-host invitation that passes all checks, and reused for later ones.
     * onDestroy dismisses it and sets it to null.
     */
    private DialogLinkManager lianMaiDialogManager;
    /**
     * Timeout that closes the co-host invitation dialog. It is created once, then removed and
     * posted again for each invitation.
     */
    private Runnable lianMaiDismissTask;
    /**
     * Posted with zero delay from onResume, so the activity statistic is reported by
     * ScheduledTaskExecutor rather than inside onResume. The catch makes sure a failing core
     * lookup or report is only logged.
     */
    private Runnable loginStateTask = new Runnable() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void run() {
            try {
                CoreManager.getCore(StatisticApi.class).reportActivityStat(CoreManager.getCore(IAuthCore.class).getUserId(), BaseActivity.this);
            } catch (Throwable th) {
                MLogger.error(this, "[casey] onResume", th);
            }
        }
    };
    /**
     * The pause counterpart of loginStateTask, posted the same way from onPause.
     */
    private Runnable pauseStatisticTask = new Runnable() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void run() {
            CoreManager.getCore(StatisticApi.class).reportPagePause(BaseActivity.this);
        }
    };
    /**
     * This instance's own resumed flag, set in onResume and cleared in onPause. showVerityDialog,
     * dismissDialog, onNotify, channelMicMutiInvite and notifyAnchorAuthTurnInfo check it before
     * touching dialogs.
     */
    private boolean resumed;
    /**
     * Pairs registerReceiver in onStart with unregisterReceiver in onStop. Repeated onStart calls
     * do not register the receiver twice, and onStop does not unregister a receiver that was never
     * registered.
     */
    private boolean receiverRegistered = false;

    public BaseActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Button callbacks for the picture-code login dialog opened by showPicCodeLogin and
     * onPicCodeErr. Confirm submits the code, cancel logs out, and refresh asks the auth core for
     * a new image.
     */
    public class PicCodeDialogListener implements DialogHelper.PicLoginCallback {
        public PicCodeDialogListener() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onConfirm(Dialog picDialog, EditText picCodeView) {
            // When there is no network, checkNetToast shows a toast and returns false, so the
            // dialog stays open and nothing is sent.
            if (BaseActivity.this.checkNetToast()) {
                String picCode = picCodeView.getText().toString().trim();
                if (TextUtils.isEmpty(picCode)) {
                    Toast.makeText(BaseActivity.this.mContext, "请输入验证码！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The dismiss listener is removed before dismissing, so whatever listener the
                // dialog carries does not run for this programmatic close.
                picDialog.setOnDismissListener(null);
                picDialog.dismiss();
                // After submitting, other auth clients are told to show a progress bar. The
                // matching onHideLoadingProgressbar is sent later from onDynamicToken or
                // onDynamicTokenErr once the core answers.
                CoreManager.getAuthCore().VerifyPicCode(picCode);
                CoreManager.notifyClients(IAuthClient.class, "onShowLoadingProgressbar", new Object[0]);
            }
        }

        @Override
        public void onCancel() {
            MLogger.info("BaseActivity", "cancel verify picture code", new Object[0]);
            // Cancelling the picture check abandons the whole login, not just the dialog.
            CoreManager.getAuthCore().logout();
        }

        @Override
        public void onRefresh(Dialog picDialog) {
            if (BaseActivity.this.checkNetToast()) {
                // On success the open dialog is updated with a null bitmap. The new picture
                // arrives later through onRefreshPicCode, which decodes it and calls the same
                // updatePicLoginDialog.
                if (CoreManager.getAuthCore().refreshPicCode()) {
                    BaseActivity.this.getDialogManager().updatePicLoginDialog(null, false);
                } else {
                    Toast.makeText(BaseActivity.this.mContext, "刷新失败,请重试!", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Button callbacks for the dialog opened by showVerityDialog. They talk to IVerificationCore,
     * not to the auth core used by the picture-code login.
     */
    private DialogHelper.PicLoginCallback verityDialogListener = new DialogHelper.PicLoginCallback() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onConfirm(Dialog dialog, EditText editText) {
            // Empty input only shows a hint and keeps the dialog open. Duration 0 is
            // Toast.LENGTH_SHORT.
            if (EmptyUtils.empty(editText.getText().toString())) {
                Toast.makeText(BaseActivity.this.getContext(), BaseActivity.this.getString(R.string.str_verity_null_tips), 0).show();
                return;
            }
            MLogger.info(this, "[verification].[showVerityDialog].[onConfirm]", new Object[0]);
            // The dialog is not closed here. It stays up until a dismissDialog call or the cancel
            // button.
            CoreManager.getCore(IVerificationCore.class).submitVerifyCode(editText.getText().toString());
        }

        @Override
        public void onCancel() {
            MLogger.info(this, "[verification].[showVerityDialog].[onCancel]", new Object[0]);
            BaseActivity.this.getDialogManager().dismissDialog();
        }

        @Override
        public void onRefresh(Dialog dialog) {
            MLogger.info(this, "[verification].[showVerityDialog].[onChangePic]", new Object[0]);
            CoreManager.getCore(IVerificationCore.class).changeImageCode();
        }
    };
    /**
     * Id of the most recent preview notice. showPreviewDialog writes it, dismissPreviewTask reads
     * it when the timeout fires, and onGetAnchorAuth logs it.
     */
    private long previewId;
    /**
     * Once onUpdateVersionActive sets it, it is never reset for this instance, and onTouchEvent
     * then swallows every down press this activity receives.
     */
    private boolean hasNewVersion = false;
    // Closes the preview dialog when the user does not answer in time
    private Runnable dismissPreviewTask = new Runnable() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        // Runs only when neither preview button was pressed within the 60000 ms (one minute) delay
        // set by showPreviewDialog. Both buttons remove it first.
        @Override
        public void run() {
            // This goes through this class's dismissDialog, which does nothing unless the activity
            // is valid and resumed. The toast and the abandon call below still run in that case.
            BaseActivity.this.dismissDialog();
            BaseActivity.this.toast("已默认放弃预告开播");
            MLogger.info(this, "removeDismissDialogCall.timeout.mPreviewId=" + BaseActivity.this.previewId, new Object[0]);
            // The task reads previewId when it runs. A newer preview removes the pending task
            // before posting its own, so the id read is the one this task was posted for.
            CoreManager.getCore(MobileLiveCore.class).abandonPredict(BaseActivity.this.previewId);
        }
    };
    /**
     * Uid whose mic invitation dialog is open; 0 means none. Both dialog buttons reset it to 0,
     * and updateCurrentChannelMicQueue checks it only when non-zero.
     */
    long micInviteUid = 0L;
    /**
     * Replaced by a new instance for each mic invitation after the previous dialog has been
     * dismissed.
     */
    DialogLinkManager micInviteDialogManager;
    /**
     * Last uid passed to onLoginSucceed.
     */
    private long uid;

    public Context getContext() {
        return this.mContext;
    }

    /**
     * Looked up from DialogManagerProxy.INSTANCE on every call, and no reference is kept in a
     * field. Callers that check it for null, such as onBroadCastCase, make a separate lookup.
     */
    public DialogHelper getDialogManager() {
        return DialogManagerProxy.INSTANCE.getDialogManager(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so getContext() already returns this while the superclass
        // is being created.
        this.mContext = this;
        super.onCreate(savedInstanceState);
        MLogger.info("BaseActivity", "activity onCreate: %s", this);
        // Starts delivery of core events to this instance. The matching removeClient is in
        // onDestroy, after the tracked dialogs are closed.
        CoreManager.addClient(this);
        UpdateCheckCore updateCheckCore = CoreManager.getCore(UpdateCheckCore.class);
        // The null check covers a core that is not available. When an update is pending, every
        // screen created from then on immediately opens the update screen.
        if (updateCheckCore != null && updateCheckCore.isUpdateNeeded()) {
            NavigationUtils.toMainUpdate(this, true);
        }
    }

    @Override
    protected void onResume() {
        // An exception from super.onResume is logged rather than thrown, so the foreground flags
        // are still set and the statistic is still posted.
        try {
            super.onResume();
        } catch (Throwable x) {
            MLogger.error(this, "super.onResume()", x);
        }
        MLogger.info("BaseActivity", "activity onResume: %s", this);
        // LooperMonitor.start() is called on every resume.
        LooperMonitor.start();
        foreground = true;
        this.resumed = true;
        // The delay is 0, so the report waits only for the executor's turn and not for any timer.
        ScheduledTaskExecutor.getInstance().postDelayed(this.loginStateTask, 0L);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MLogger.info("BaseActivity", "activity onPause: %s", this);
        // Cleared here and set in onResume. With two screens, the order of their pause and resume
        // calls decides the final value.
        foreground = false;
        this.resumed = false;
        ScheduledTaskExecutor.getInstance().postDelayed(this.pauseStatisticTask, 0L);
        // Cancelling keeps a message raised by this screen from staying over the next one.
        if (this.mToast != null) {
            this.mToast.cancel();
        }
        // The soft keyboard is hidden on every pause, whichever view had focus.
        KeyboardUtils.hideSoftKeyboard(this);
    }

    public static boolean isForeground() {
        return foreground;
    }

    public IAuthCore.LoginState getLoginState() {
        return CoreManager.getAuthCore().getLoginState();
    }

    /**
     * Listens for CLOSE_SYSTEM_DIALOGS, the broadcast Android sends when the home or recent-apps
     * key closes system dialogs. homeKeyReceiver turns it into core events.
     */
    @Override
    protected void onStart() {
        try {
            super.onStart();
            if (!this.receiverRegistered) {
                // The flag is set before registerReceiver. If that call throws, the catch logs it,
                // and onStop still tries the unregister, whose own exception is also caught.
                this.receiverRegistered = true;
                // homeKeyReceiver is a public non-final field, so it can be null. In that case
                // nothing is registered, but the flag is still set.
                if (this.homeKeyReceiver != null) {
                    registerReceiver(this.homeKeyReceiver, new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
                }
            }
        } catch (Throwable e) {
            MLogger.error(this, "mHomeKeyEventReceiver is registerReceiver e = " + e);
        }
    }

    @Override
    protected void onStop() {
        try {
            super.onStop();
            // The flag is cleared only after unregisterReceiver returns. If it throws, the flag
            // stays true and the next onStop tries again.
            if (this.receiverRegistered) {
                if (this.homeKeyReceiver != null) {
                    unregisterReceiver(this.homeKeyReceiver);
                }
                this.receiverRegistered = false;
            }
        } catch (Throwable e) {
            MLogger.error(this, "mHomeKeyEventReceiver is unregisterReceiver e = " + e);
        }
    }

    @Override
    protected void onDestroy() {
        // super.onDestroy runs before the cleanup, and the cleanup below does not depend on it.
        super.onDestroy();
        MLogger.info("BaseActivity", "activity onDestroy: %s", this);
        // The tracked dialogs are dismissed before the client is removed. A failure while
        // dismissing is logged and does not stop the cleanup below.
        try {
            if (this.loginDialogListener != null) {
                this.loginDialogListener.dismissDialog();
            }
            if (this.lianMaiDialogManager != null) {
                this.lianMaiDialogManager.dismissDialog();
            }
            if (this.micInviteDialogManager != null) {
                this.micInviteDialogManager.dismissDialog();
            }
        } catch (Exception e) {
            MLogger.error(this, "onDestroy dismiss dialog error.", e);
        }
        // After this call the core no longer delivers events to this instance, so late callbacks
        // do not touch a destroyed screen.
        CoreManager.removeClient(this);
        if (this.mContext != null) {
            // From here on getContext() returns null. toast then returns without showing anything,
            // unless mToast already exists.
            this.mContext = null;
        }
        if (this.lianMaiDialogManager != null) {
            // A pending lianMaiDismissTask checks for null before using this field, so when it
            // runs after this point it does nothing.
            this.lianMaiDialogManager = null;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // Re-attach click listeners to a restored status fragment
            Fragment statusFragment = getSupportFragmentManager().findFragmentByTag(STATUS_TAG);
            // Click listeners are not part of the saved fragment state, so they are set again on
            // the restored instance. A NoMobileLiveFragment gets the no-mobile-live listener; any
            // other AbsStatusFragment gets the load listener, matching what the show methods set
            // when they created them.
            if (statusFragment != null && statusFragment instanceof NoMobileLiveFragment) {
                ((NoMobileLiveFragment) statusFragment).setOnButtonClickListener(getNoMobileLiveDataListener());
            } else if (statusFragment != null && statusFragment instanceof AbsStatusFragment) {
                ((AbsStatusFragment) statusFragment).setOnButtonClickListener(getLoadListener());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2006 with a result intent carries the selected picture paths.
        if (requestCode == 2006 && data != null) {
            // Pictures picked for upload
            ArrayList<String> selectedPaths = data.getExtras().getStringArrayList("result_params_selected_paths");
            // The paths go to the picture upload screen with a theme colour and
            // params_picture_amount of 9.
            Intent uploadIntent = new Intent(this, SharpGirlUploadActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("params_theme_color_res_id", com.ixnofen.R.color.title_1931);
            bundle.putInt("params_picture_amount", 9);
            bundle.putStringArrayList("data", selectedPaths);
            uploadIntent.putExtras(bundle);
            startActivity(uploadIntent);
        } else if ((requestCode == 2007 || requestCode == 4002) && data != null) {
            // Video picked for upload
            Uri videoUri = data.getData();
            String videoPath = FileUtils.getPathFromUri(this, videoUri);
            String[] projection = {"duration"};
            // The duration is read from the content resolver for the picked item, projecting only
            // the duration column.
            Cursor cursor = getContentResolver().query(videoUri, projection, null, null, null);
            int duration = 0;
            if (cursor != null) {
                try {
                    // Any failure while reading falls back to a duration of 0. A missing column
                    // gives index -1, and an empty cursor fails the read after moveToFirst returns
                    // false. The finally block closes the cursor either way.
                    int columnIndex = cursor.getColumnIndex("duration");
                    cursor.moveToFirst();
                    duration = cursor.getInt(columnIndex);
                } catch (Exception e) {
                    duration = 0;
                } finally {
                    try {
                        cursor.close();
                    } catch (Exception ignored) {
                    }
                }
            }
            // When the path cannot be resolved or the file does not exist, nothing happens and no
            // message is shown.
            if (!EmptyUtils.empty(videoPath)) {
                File videoFile = new File(videoPath);
                if (videoFile.exists()) {
                    // 62914560 is 60 × 1024 × 1024 bytes. A file of exactly that size passes, and
                    // one byte more shows the size toast instead of opening the video upload
                    // screen.
                    if (videoFile.length() > 62914560L) {
                        Toast.makeText(this, "视频大小要小于60M", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent uploadIntent = new Intent(this, SharpGirlUploadVideoActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("params_theme_color_res_id", com.ixnofen.R.color.title_1931);
                        bundle.putString("fileurl", videoPath);
                        bundle.putInt("duration", duration);
                        uploadIntent.putExtras(bundle);
                        startActivity(uploadIntent);
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // An Exception thrown by the default back handling is logged and not rethrown.
            super.onBackPressed();
        } catch (Exception e) {
            MLogger.error(this, e);
        }
    }

    public void showLoginDialog() {
        showLoginDialogWithText("登录更精彩，免费送鲜花");
    }

    public void showLoginDialogWithText(String text) {
        // Nothing is shown once the activity is finishing or destroyed.
        if (checkActivityValid()) {
            // The dialog and its listener are built together on the first call. Later calls show
            // the same dialog again, so onDestroy's dismissal through loginDialogListener reaches
            // it.
            if (this.loginDialog == null) {
                this.loginDialogListener = new ThirdPartyLoginHelper(this);
                this.loginDialog = new CustomDialog(getContext(), this.loginDialogListener);
            }
            this.loginDialog.show();
        }
    }

    public void hideLoginDialog() {
        if (checkActivityValid() && this.loginDialog != null && this.loginDialog.isShowing()) {
            this.loginDialog.dismiss();
        }
    }

    public boolean isLoginDialogShow() {
        // False whenever the activity is finishing or destroyed, even if the dialog object still
        // reports that it is showing.
        return checkActivityValid() && this.loginDialog != null && this.loginDialog.isShowing();
    }

    public void showLoginDialog(long sid, long ssid) {
        // A new dialog bound to the given channel ids is built on every call and not stored.
        // hideLoginDialog, isLoginDialogShow and onDestroy never see it.
        new CustomDialog(getContext(), new ThirdPartyLoginHelper(this, sid, ssid)).show();
    }

    public boolean isLogined() {
        return CoreManager.getAuthCore().isLogined();
    }

    @Override
    public void onLoginStateChange(IAuthCore.LoginState state) {
    }

    @Override
    public void onLoginSucceed(long uid) {
        this.uid = uid;
        // Reporting happens only while isResumed() is true. When several screens are registered as
        // clients, only a resumed one reports.
        if (isResumed()) {
            // The third-party type picks the code passed to reportLogin: None 5, QQ 7, SINA 9,
            // WECHAT 8. MI and any other type report nothing.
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
        // A showing dialog whose popup id is 11 is closed once login succeeds. Dialogs with any
        // other id stay open.
        if (getDialogManager().isDialogShowing() && getDialogManager().getPopupId() == 11) {
            getDialogManager().dismissDialog();
        }
    }

    @Override
    public void onLoginSucceedFrom(long uid, String from) {
    }

    public Intent getNotSplash() {
        // Null until showPicCodeLogin or onDynamicToken builds the login intent while the splash
        // screen is on top.
        return this.notSplashIntent;
    }

    @Override
    public void onLoginAccountChanged(long oldUid, long newUid) {
    }

    @Override
    public void onLoginFail(CoreError error, IAuthCore.ThirdType thirdType) {
        // The failure is shown only while isResumed() is true; on a paused screen it is dropped.
        if (isActivityValid(this)) {
            // If the message contains a link, it is followed instead of being shown. Otherwise a
            // non-zero code, or zero with the network up, shows the message in a dialog; zero
            // while offline shows the network toast. Example: code 0 offline gives the toast, code
            // 0 online gives the dialog.
            if (StringUtils.hasHref(error.message)) {
                toTransUrls(error.message);
            } else if (error.code != 0 || isNetworkAvailable()) {
                showErrorDialog(error.message, true);
            } else {
                toast(com.ixnofen.R.string.str_network_not_capable);
            }
        }
    }

    /**
     * For a non-cancelable dialog, OK finishes the activity. For a cancelable one, no callback is
     * passed and both option flags are true. Example: showErrorDialog(msg, false) calls
     * showOkDialogWithOptions(msg, false, false, a callback that runs finish()).
     */
    protected void showErrorDialog(String message, boolean cancelable) {
        DialogHelper.OkCallback callback = null;
        if (!cancelable) {
            callback = new DialogHelper.OkCallback() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onOk() {
                    BaseActivity.this.finish();
                }
            };
        }
        getDialogManager().showOkDialogWithOptions(message, cancelable, cancelable, callback);
    }

    private void showBanDialog(String result) {
        MLogger.info(this, "popupBan content=" + result, new Object[0]);
        try {
            // The text is taken from erromsg.content. For example, {"erromsg":{"content":"X"}}
            // shows X. If parsing fails, the raw input is shown unchanged.
            result = new JSONObject(result).getJSONObject("erromsg").getString("content");
        } catch (Exception e) {
            MLogger.error(this, e);
        }
        // An empty result, either from the input or from the JSON field, is replaced by the
        // built-in ban text.
        if (TextUtils.isEmpty(result)) {
            result = "你的帐号已被封禁,请联系客服或登录安全中心了解被封禁的原因";
        }
        new DialogHelper(this.mContext, false, false).showHtmlOkDialog(result, false, null, true);
    }

    private String linkifyChannel(String result) {
        String channel = getString(R.string.str_10_channel);
        // replaceAll treats the resource string as a regular expression. The channel:10 href it
        // writes is the form parseHref and toTransUrls recognise, and a click on it opens channel
        // 10.
        return result.replaceAll(channel, "<a href=\"channel:10\">" + channel + "</a>");
    }

    private String linkifySafeCenter(String result) {
        String safeCenter = getString(R.string.str_safe_center);
        // Same approach as linkifyChannel, with the resource string as the pattern. The link is an
        // https address, which toTransUrls opens in a web view.
        return result.replaceAll(safeCenter, "<a href=\"https://account.example/security/index.do\">" + safeCenter + "</a>");
    }

    // True when this app's process is not in the foreground/visible, or the screen is locked
    private boolean isInBackgroundOrLocked() {
        String packageName = getPackageName();
        ActivityManager activityManager = (ActivityManager) getSystemService("activity");
        KeyguardManager km = (KeyguardManager) getSystemService("keyguard");
        if (activityManager != null) {
            // The first process whose name matches the package name, ignoring case, decides the
            // result. With no match, or without an ActivityManager, the method returns false.
            for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
                if (appProcess.processName.equalsIgnoreCase(packageName)) {
                    boolean inBackground = appProcess.importance != 100 && appProcess.importance != 200;
                    boolean locked = km.inKeyguardRestrictedInputMode();
                    return inBackground || locked;
                }
            }
        }
        return false;
    }

    @Override
    public void onLogout() {
    }

    @Override
    public void onKickOff(byte[] content, int kickType) {
    }

    @CoreEvent(clientClass = IBindYYAccountClient.class)
    public void onBindYYAccount(long yyUid, boolean binding) {
        MLogger.debug(this, "received notify:onBindYYAccount,binding=" + binding, new Object[0]);
        MLogger.info("BaseActivity", "className=" + getClass().getSimpleName(), new Object[0]);
        // Only stored here. The value is whatever the last bind event carried, for any subclass to
        // read.
        this.binding = binding;
    }

    protected boolean isActivityValid(Activity a) {
        // The argument is checked only for null; after that the result is this activity's
        // isResumed(). Every call in this class passes this.
        return a == null ? false : isResumed();
    }

    protected boolean isTopActivity(String activityName) {
        // getRunningTasks(1) returns at most the front task. An empty list gives false, otherwise
        // the top activity's class name is compared exactly.
        List<ActivityManager.RunningTaskInfo> topActivity = ((ActivityManager) getSystemService("activity")).getRunningTasks(1);
        return topActivity.size() > 0 && topActivity.get(0).topActivity.getClassName().equals(activityName);
    }

    private void showPicCodeLogin(Bitmap mbitmap) {
        if (isActivityValid(this)) {
            // On the splash screen no dialog is shown. A LoginActivity intent flagged with
            // TO_LOGIN_AGAIN_KEY is stored for getNotSplash instead.
            if (isTopActivity(SplashActivity.class.getName())) {
                MLogger.info("BaseActivity", "onPicCodeInLogin on SplashActivity, go to login activity", new Object[0]);
                this.notSplashIntent = new Intent(this, LoginActivity.class);
                this.notSplashIntent.putExtra(TO_LOGIN_AGAIN_KEY, true);
                return;
            }
            if (this.picCodeListener == null) {
                this.picCodeListener = new PicCodeDialogListener();
            }
            // A null bitmap, for example when the data could not be turned into an image, gives a
            // throttled toast and no dialog.
            if (mbitmap == null) {
                ToastUtil.showThrottled(this, "获取图片出错,请重试!");
                return;
            }
            DialogHelper dialog = getDialogManager();
            // An already open picture dialog is updated with the new image. Only when the update
            // reports false is a new dialog shown, using picCodeListener as its callbacks.
            if (!dialog.updatePicLoginDialog(mbitmap, false)) {
                MLogger.info(this, "onPicCodeInLogin", new Object[0]);
                dialog.showPicLoginDialog(getString(R.string.str_pic_login_tip), getString(com.ixnofen.R.string.btn_ok), getString(R.string.str_my_message_cancel), false, mbitmap, this.picCodeListener);
            }
        }
    }

    @Override
    public void onDynamicToken(final DynamicAuthPrompt dynamicAuthPrompt) {
        if (isActivityValid(this) && dynamicAuthPrompt != null) {
            // On the splash screen only the login intent is stored. The hide-progress notification
            // at the end of this block is not sent in that case.
            if (isTopActivity(SplashActivity.class.getName())) {
                MLogger.info("BaseActivity", "onDynamicToken on SplashActivity, go to login activity", new Object[0]);
                this.notSplashIntent = new Intent(this, LoginActivity.class);
                this.notSplashIntent.putExtra(TO_LOGIN_AGAIN_KEY, true);
            } else {
                // The strategy decides the next step: a token dialog (HWTOKEN), the phone token
                // screen (MOBTOKEN), the SMS-down screen (TOKEN), the SMS-up screen (VOICE), or
                // the picture-code dialog (PICCODE). An unknown strategy does nothing except send
                // the hide-progress notification.
                if (dynamicAuthPrompt.strategy == DynamicAuthPrompt.STRATEGY_HWTOKEN) {
                    MLogger.info("BaseActivity", "onDynamicToken : DynamicAuth.STRATEGY_HWTOKEN", new Object[0]);
                    getDialogManager().showDynamicTokenDialog(dynamicAuthPrompt.selectTitle, dynamicAuthPrompt.promptTitle, dynamicAuthPrompt.promptContent, false, new DialogHelper.TokenLoginCallback() {
                        {
                            if (Boolean.FALSE) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public void onConfirmToken(String pwd) {
                            // The strategy from the prompt is sent back with the password. Other
                            // auth clients then show a progress bar until the next token result.
                            CoreManager.getAuthCore().VerifyDynamicToken(dynamicAuthPrompt.strategy, pwd);
                            CoreManager.notifyClients(IAuthClient.class, "onShowLoadingProgressbar", new Object[0]);
                        }

                        @Override
                        public void onCancelLogin() {
                            MLogger.info("BaseActivity", "cancel onDynamicToken", new Object[0]);
                            CoreManager.getAuthCore().logout();
                        }
                    });
                } else if (dynamicAuthPrompt.strategy == DynamicAuthPrompt.STRATEGY_MOBTOKEN) {
                    // getContext() is null only after onDestroy, in which case the navigation is
                    // skipped.
                    if (getContext() != null) {
                        MLogger.info("BaseActivity", "onDynamicToken : DynamicAuth.STRATEGY_MOBTOKEN", new Object[0]);
                        NavigationUtils.toMobilePhoneTokenAuth(getContext());
                    }
                } else if (dynamicAuthPrompt.strategy == DynamicAuthPrompt.STRATEGY_TOKEN) {
                    if (getContext() != null) {
                        MLogger.info("BaseActivity", "onDynamicToken : STRATEGY_SMS_DOWN", new Object[0]);
                        NavigationUtils.toSMSDownVerification(getContext());
                    }
                } else if (dynamicAuthPrompt.strategy == DynamicAuthPrompt.STRATEGY_VOICE) {
                    if (getContext() != null) {
                        MLogger.info("BaseActivity", "onDynamicToken : STRATEGY_SMS_UP", new Object[0]);
                        NavigationUtils.toSMSUpVerification(getContext());
                    }
                } else if (dynamicAuthPrompt.strategy == DynamicAuthPrompt.STRATEGY_PICCODE) {
                    MLogger.info("BaseActivity", "onDynamicToken : STRATEGY_PICCODE", new Object[0]);
                    // The prompt data is decoded from base64 into a bitmap. showPicCodeLogin
                    // toasts instead of opening a dialog when the result is null.
                    showPicCodeLogin(StringUtils.base64ToBitmap(dynamicAuthPrompt.data));
                }
                // The hide is sent for every strategy, including ones that only navigate. It
                // balances the show sent when a token or code was submitted.
                CoreManager.notifyClients(IAuthClient.class, "onHideLoadingProgressbar", new Object[0]);
            }
        }
    }

    @Override
    public void onDynamicTokenErr(CoreError error) {
        MLogger.info("BaseActivity", "onDynamicTokenErr : " + error.code, new Object[0]);
        if (isActivityValid(this)) {
            // The error code picks the retry path: 2119 phone token, 2120 hardware token, 2122 SMS
            // code, 2124 picture code. Any other code only hides the progress bar.
            switch (error.code) {
                case 2119:
                    onMobTokenErr(error);
                    break;
                case 2120:
                    onHWTokenErr(error);
                    break;
                case 2122:
                    onSMSTokenErr(error);
                    break;
                case 2124:
                    onPicCodeErr(error);
                    break;
                default:
                    break;
            }
            CoreManager.notifyClients(IAuthClient.class, "onHideLoadingProgressbar", new Object[0]);
        }
    }

    public void onMobTokenErr(CoreError error) {
        MLogger.info("BaseActivity", "onMobTokenErr() called", new Object[0]);
        // Only a toast; the user retries from the phone token screen that was already opened.
        toast("手机安全中心令牌验证错误，请重试");
    }

    public void onHWTokenErr(CoreError error) {
        MLogger.info("BaseActivity", "onHWTokenErr() called", new Object[0]);
        // The token dialog is opened again with empty texts and true as the fourth argument.
        // Unlike onDynamicToken, the strategy sent on confirm is fixed to HWTOKEN.
        getDialogManager().showDynamicTokenDialog("", "", "", true, new DialogHelper.TokenLoginCallback() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onConfirmToken(String pwd) {
                CoreManager.getAuthCore().VerifyDynamicToken(DynamicAuthPrompt.STRATEGY_HWTOKEN, pwd);
                CoreManager.notifyClients(IAuthClient.class, "onShowLoadingProgressbar", new Object[0]);
            }

            @Override
            public void onCancelLogin() {
                MLogger.info("BaseActivity", "cancel onDynamicToken", new Object[0]);
                CoreManager.getAuthCore().logout();
            }
        });
    }

    public void onSMSTokenErr(CoreError error) {
        MLogger.info("BaseActivity", "onSMSTokenErr() called", new Object[0]);
        toast("短信验证码错误，请重试");
    }

    public void onPicCodeErr(CoreError error) {
        MLogger.info("BaseActivity", "onPicCodeErr() called", new Object[0]);
        // For this code the error message carries the new picture as base64. It is decoded and
        // shown in a new dialog, with true as the fourth argument.
        Bitmap bitmap = StringUtils.base64ToBitmap(error.message);
        getDialogManager().showPicLoginDialog(getString(R.string.str_pic_login_tip), getString(com.ixnofen.R.string.btn_ok), getString(R.string.str_my_message_cancel), true, bitmap, this.picCodeListener);
    }

    @Override
    public void onRefreshPicCode(boolean result, String base64Img, int code, String message, boolean isFirstShow) {
        if (isActivityValid(this)) {
            // On success the decoded image replaces the one in the open dialog, along with
            // isFirstShow. On failure the code and message are joined, for example code 5 with
            // message busy gives "5:busy", and shown as a throttled toast.
            if (result) {
                Bitmap bmp = StringUtils.base64ToBitmap(base64Img);
                getDialogManager().updatePicLoginDialog(bmp, isFirstShow);
                return;
            }
            ToastUtil.showThrottled(getContext(), code + ":" + message);
        }
    }

    @Override
    public void onSmsUpNotReceived() {
    }

    @Override
    public void onSmsCodeDown(int seqId, int errorCode, String data, @Nullable DynamicAuthPrompt dynamicAuthPrompt, boolean tokenCorrect) {
    }

    @Override
    public void onCheckMobileRegister(boolean isSuccess, int errorCode, String mobile) {
    }

    @Override
    public void onVerifySmsCode(boolean isSuccess, int errorCode, String mobile) {
    }

    @Override
    public void onLoginAccountOnAnonymous(boolean isAnonymous) {
    }

    /**
     * Logs out first, then reports the error the same way onLoginFail does. A screen that is not
     * resumed finishes instead of showing anything.
     */
    protected void handleSessionEnd(CoreError error) {
        MLogger.info("BaseActivity", "onLoginFailSessionEnd() called", new Object[0]);
        if (isActivityValid(this)) {
            CoreManager.getAuthCore().logout();
            if (StringUtils.hasHref(error.message)) {
                toTransUrls(error.message);
            } else if (error.code != 0 || isNetworkAvailable()) {
                showErrorDialog(error.message, true);
            } else {
                toast(com.ixnofen.R.string.str_network_not_capable);
            }
        } else {
            finish();
        }
    }

    public String parseHref(String error) {
        String result = null;
        // Splits on double quotes and returns the first piece that starts with http or channel:.
        // For the text go <a href=\"channel:10\">, the pieces are go <a href=\, channel:10\ and >;
        // the second matches, and its trailing backslash is dropped to give channel:10.
        String[] strs = error.split("\"");
        if (strs != null && strs.length > 0) {
            for (int i = 0; i < strs.length; i++) {
                if (strs[i].startsWith("http") || strs[i].startsWith("channel:")) {
                    result = strs[i];
                    break;
                }
            }
        }
        // No matching piece returns null. Only a single trailing backslash is removed.
        return (result == null || !result.endsWith("\\")) ? result : result.substring(0, result.length() - 1);
    }

    public void toTransUrls(String message) {
        // A null result from parseHref means there was no usable link, and nothing happens.
        String url = parseHref(message);
        if (url == null) {
            return;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            if (this.mContext instanceof Activity) {
                NavigationUtils.toJSSupportedWebView((Activity) this.mContext, url);
            }
        } else if (url.startsWith("channel:")) {
            // The text after channel: must parse as a long. channel:10 opens channel 10, passed as
            // both ids with the source code 90001. A non-number prints the stack trace and opens
            // nothing.
            String sub = url.substring(url.indexOf("channel:") + "channel:".length());
            long sid = 0;
            try {
                sid = Long.valueOf(sub).longValue();
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return;
            }
            NavigationUtils.toChannel(this.mContext, sid, sid, "90001");
        }
    }

    @Override
    public void onLoginFailSessionEnd(CoreError error) {
    }

    @Override
    public void onRequestAllAccounts(List<AccountInfo> list, CoreError error) {
    }

    /**
     * The three listener getters return null here. Status buttons and the page retry have no
     * action until a subclass overrides them.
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

    @Override
    public void showLoading() {
        // Zero icon and text ids let the status fragment use its own defaults.
        showLoading(0, 0);
    }

    @Override
    public void showLoading(View view) {
        showLoading(view, 0, 0);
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
    public void showLoading(int iconRes, int textRes) {
        // The status fragment needs a view with id status_layout in this activity's layout.
        // Without one, or with a non-positive id, the error is logged and no fragment is added.
        if (checkActivityValid()) {
            View statusContainer = findViewById(com.ixnofen.R.id.status_layout);
            if (statusContainer == null || statusContainer.getId() <= 0) {
                MLogger.error(this, "devlin, had not set layout id ", new Object[0]);
                return;
            }
            // commitAllowingStateLoss does not throw after the state has been saved. The change
            // may then be lost if the activity is recreated.
            getSupportFragmentManager().beginTransaction().replace(statusContainer.getId(), LoadingFragment.newInstance(iconRes, textRes), STATUS_TAG).commitAllowingStateLoss();
        }
    }

    @Override
    public void showLoading(View view, int iconRes, int textRes) {
    }

    @Override
    public void showReload(int iconRes, int textRes) {
        if (checkActivityValid()) {
            View statusContainer = findViewById(com.ixnofen.R.id.status_layout);
            if (statusContainer == null || statusContainer.getId() <= 0) {
                MLogger.error(this, "devlin, had not set layout id ", new Object[0]);
                return;
            }
            ReloadFragment reloadFragment = ReloadFragment.newInstance(iconRes, textRes);
            // The listener is set when the fragment is created. After recreation,
            // onRestoreInstanceState sets it again.
            reloadFragment.setOnButtonClickListener(getLoadListener());
            getSupportFragmentManager().beginTransaction().replace(statusContainer.getId(), reloadFragment, STATUS_TAG).commitAllowingStateLoss();
        }
    }

    @Override
    public void showReload(View view, int iconRes, int textRes) {
    }

    @Override
    public void showNoData(View view, int iconRes, int textRes) {
    }

    @Override
    public void showNoData(int iconRes, int textRes) {
        if (checkActivityValid()) {
            View statusContainer = findViewById(com.ixnofen.R.id.status_layout);
            if (statusContainer == null || statusContainer.getId() <= 0) {
                MLogger.error(this, "devlin, had not set layout id ", new Object[0]);
                return;
            }
            NoDataFragment noData = null;
            // A non-positive text id uses the fragment's default instance and ignores iconRes.
            // Example: showNoData() passes 0 and 0, so NoDataFragment.newInstance() is used.
            if (textRes <= 0) {
                noData = NoDataFragment.newInstance();
            } else {
                noData = NoDataFragment.newInstance(iconRes, getString(textRes));
            }
            noData.setOnButtonClickListener(getLoadListener());
            getSupportFragmentManager().beginTransaction().replace(statusContainer.getId(), noData, STATUS_TAG).commitAllowingStateLoss();
        }
    }

    @Override
    public void showNoData(View view, int iconRes, CharSequence errMag) {
    }

    @Override
    public void showNoData(int iconRes, CharSequence errMag) {
    }

    @Override
    public void showNoDataWithBtn(int iconRes, String errMsg, String btnTxt, View.OnClickListener onClicListener) {
    }

    @Override
    public void showNetworkErr() {
        if (checkActivityValid()) {
            View statusContainer = findViewById(com.ixnofen.R.id.status_layout);
            if (statusContainer == null || statusContainer.getId() <= 0) {
                MLogger.error(this, "devlin, had not set layout id ", new Object[0]);
                return;
            }
            NetworkErrorFragment errorFragment = NetworkErrorFragment.newInstance();
            errorFragment.setOnButtonClickListener(getLoadListener());
            getSupportFragmentManager().beginTransaction().replace(statusContainer.getId(), errorFragment, STATUS_TAG).commitAllowingStateLoss();
        }
    }

    @Override
    public void showNoMobileLiveData() {
        if (checkActivityValid()) {
            View statusContainer = findViewById(com.ixnofen.R.id.status_layout);
            if (statusContainer == null || statusContainer.getId() <= 0) {
                MLogger.error(this, "devlin, had not set layout id ", new Object[0]);
                return;
            }
            NoMobileLiveFragment errorFragment = NoMobileLiveFragment.newInstance();
            // This uses the no-mobile-live listener rather than getLoadListener, matching the
            // branch in onRestoreInstanceState.
            errorFragment.setOnButtonClickListener(getNoMobileLiveDataListener());
            getSupportFragmentManager().beginTransaction().replace(statusContainer.getId(), errorFragment, STATUS_TAG).commitAllowingStateLoss();
        }
    }

    @Override
    public void hideStatus() {
        // No validity check here. When no fragment carries STATUS_TAG, nothing happens.
        Fragment targetFragment = getSupportFragmentManager().findFragmentByTag(STATUS_TAG);
        if (targetFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(targetFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void showPageError(View view, int messageid) {
    }

    @Override
    public void showPageError(int messageid) {
        if (checkActivityValid()) {
            // The loading_more view's parent is cast to StatusLayout. The retry button uses
            // getLoadMoreListener.
            View loadingMore = findViewById(com.ixnofen.R.id.loading_more);
            if (loadingMore == null) {
                MLogger.error(this, "devlin, showReload more is NULL", new Object[0]);
                return;
            }
            ((StatusLayout) loadingMore.getParent()).showRetry(messageid, getLoadMoreListener());
        }
    }

    @Override
    public void showPageLoading() {
        if (checkActivityValid()) {
            // Same lookup as showPageError, but it switches the footer to its loading state
            // instead.
            View loadingMore = findViewById(com.ixnofen.R.id.loading_more);
            if (loadingMore == null) {
                MLogger.error(this, "devlin, showReload more is NULL", new Object[0]);
                return;
            }
            ((StatusLayout) loadingMore.getParent()).showLoading();
        }
    }

    @TargetApi(17)
    public boolean checkActivityValid() {
        // isDestroyed exists only from API 17. Below that, only isFinishing decides, so a
        // destroyed but not finishing activity still counts as valid there.
        return (isFinishing() || (Build.VERSION.SDK_INT >= 17 && isDestroyed())) ? false : true;
    }

    public boolean isNetworkAvailable() {
        return NetworkUtils.isNetworkAvailable(this);
    }

    @Override
    public void onConnectivityChange(IConnectivityCore.ConnectivityState oldState, IConnectivityCore.ConnectivityState newState) {
    }

    /**
     * Returns the network state, and shows the network toast as a side effect when it is false.
     * Callers stop their action on false.
     */
    public boolean checkNetToast() {
        boolean isAvailable = isNetworkAvailable();
        if (!isAvailable) {
            ToastUtil.showToastRes(getContext(), com.ixnofen.R.string.str_network_not_capable);
        }
        return isAvailable;
    }

    public void hideIME() {
        // Without a focused view there is no window token to hide from, so nothing happens.
        View view = getCurrentFocus();
        if (view != null) {
            hideIME(view);
        }
    }

    /**
     * The keyboard is hidden for the window the given view belongs to.
     */
    public void hideIME(View view) {
        ((InputMethodManager) getSystemService("input_method")).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * A null argument falls back to the focused view. When nothing has focus, the keyboard is not
     * shown.
     */
    public void showIME(View edit) {
        if (edit == null) {
            edit = getCurrentFocus();
            if (edit == null) {
                return;
            }
        }
        ((InputMethodManager) getSystemService("input_method")).showSoftInput(edit, 2);
    }

    public void toast(int msgId) {
        toast(msgId, 0);
    }

    public void toast(int msgId, int duration) {
        // The toast is created on first use with the given duration. Later calls only change its
        // text, so their duration is ignored. Example: toast("a", 1) then toast("b", 0) shows b
        // with duration 1.
        if (this.mToast == null) {
            // The null check applies only before the first toast exists. After onDestroy an
            // existing toast can still be shown.
            if (getContext() == null) {
                return;
            }
            this.mToast = Toast.makeText(getContext(), msgId, duration);
        } else {
            this.mToast.setText(msgId);
        }
        this.mToast.show();
    }

    public void toast(String msg) {
        toast(msg, 0);
    }

    public void toast(String msg, int duration) {
        // Same reuse rule as the int overload, and the two overloads share mToast.
        if (this.mToast == null) {
            if (getContext() == null) {
                return;
            }
            this.mToast = Toast.makeText(getContext(), msg, duration);
        } else {
            this.mToast.setText(msg);
        }
        this.mToast.show();
    }

    public <T> T findFragmentById(int id, Class<T> clz) {
        // The class argument is not used at runtime. The cast is unchecked, so a wrong type fails
        // with ClassCastException where the caller uses the result.
        return (T) getSupportFragmentManager().findFragmentById(id);
    }

    public <T> T findFragmentByTag(String tag, Class<T> clz) {
        return (T) getSupportFragmentManager().findFragmentByTag(tag);
    }

    @CoreEvent(clientClass = ICameraClient.class)
    public void alertCameraUploadMsg(String message) {
        // Both the shared foreground flag and this screen's own isResumed() must hold, so only the
        // visible screen shows the message.
        if (!isForeground() || !isResumed()) {
            return;
        }
        if (!TextUtils.isEmpty(message)) {
            toast(message);
        }
    }

    @CoreEvent(clientClass = ICameraClient.class)
    public void showCameraUploadLogin(String message) {
        // An empty message falls back to the default login prompt.
        if (isForeground() && isResumed()) {
            MLogger.info(this, "morgan-base showCameraUploadLogin=" + message, new Object[0]);
            if (TextUtils.isEmpty(message)) {
                showLoginDialog();
            } else {
                showLoginDialogWithText(message);
            }
        }
    }

    /**
     * Synchronized on this activity. It stores the id for the timeout task and shows a two-button
     * prompt that cannot be cancelled by back.
     */
    private synchronized void showPreviewDialog(final long id) {
        this.previewId = id;
        MLogger.info(this, "handlerMobileLive/ previewId= " + id, new Object[0]);
        getDialogManager().showOkCancelDialogTitled("您的预开播时间已到，是否现在开播？", "现在开播", "放弃预告", false, new DialogHelper.OkCancelCallback() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onCancel() {
                BaseActivity.this.removeDismissDialogCall();
                BaseActivity.this.getDialogManager().dismissDialog();
                // Cancel abandons the id captured by this dialog. The timeout task instead reads
                // previewId when it runs.
                CoreManager.getCore(MobileLiveCore.class).abandonPredict(id);
            }

            @Override
            public void onOk() {
                BaseActivity.this.removeDismissDialogCall();
                BaseActivity.this.getDialogManager().dismissDialog();
                // Going live needs the network and a login. Without a login, the login dialog
                // opens with the live-login tip instead.
                if (BaseActivity.this.checkNetToast()) {
                    if (CoreManager.getAuthCore().isLogined()) {
                        NavigationUtils.toCameraPerviewActivity(BaseActivity.this.getContext());
                    } else {
                        BaseActivity.this.showLoginDialogWithText(BaseActivity.this.mContext.getResources().getString(R.string.mobile_live_login_tip));
                    }
                }
            }
        });
        // Any pending timeout from an earlier preview is removed before the new one-minute timeout
        // is posted, so only one is ever pending.
        removeDismissDialogCall();
        getHandler().postDelayed(this.dismissPreviewTask, 60000L);
    }

    @CoreEvent(clientClass = IMobileLiveClient.class)
    public void onAnchorAbandonPredict(int result) {
        MLogger.info(this, "baseActivity onAnchorAbandonPredict/ result= " + result, new Object[0]);
    }

    /**
     * Used by both preview buttons and by showPreviewDialog. Removing a task that is not posted
     * does nothing.
     */
    private void removeDismissDialogCall() {
        MLogger.info(this, "removeDismissDialogCall..", new Object[0]);
        getHandler().removeCallbacks(this.dismissPreviewTask);
    }

    @Override
    public void onNotify(NotifyInfo info) {
        // Only type 1 with skiptype 8 on a resumed screen opens the preview prompt.
        if (info.type == 1 && info.skiptype == 8 && this.resumed) {
            try {
                // The id is everything after the last slash. For a/b/12345 it is 12345. Without a
                // slash, lastIndexOf gives -1, so the whole string is parsed. A non-number is
                // caught and logged.
                String id = info.skiplink.substring(info.skiplink.lastIndexOf("/") + 1);
                showPreviewDialog(Long.valueOf(id).longValue());
                MLogger.info(this, "onNotify/ start previewID=" + id, new Object[0]);
            } catch (Exception e) {
                MLogger.error(this, e);
            }
        }
    }

    @Override
    public void onUpdateVersionActive(int result, String currentVersion, boolean needUpdate) {
        MLogger.debug("jules", "onUpdateVersionActive-result " + result + " ---- currentVersion - " + currentVersion + " needUpdate----- " + needUpdate, new Object[0]);
        // Only true results act. The flag is set and the update screen opened; the result and
        // version are only logged.
        if (needUpdate) {
            this.hasNewVersion = true;
            NavigationUtils.toMainUpdate(this, true);
        }
    }

    @Override
    public void onUpdateVersionError(EntError error) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Action 0 is MotionEvent.ACTION_DOWN. After an update has been flagged, down presses that
        // reach this method are consumed, and every other event goes to the default handling.
        if (event.getAction() != 0 || !this.hasNewVersion) {
            return super.onTouchEvent(event);
        }
        return true;
    }

    @Override
    public void onHandlePush(Intent intent) {
        // Pushes are handled only while isResumed() is true. The NotifyInfo stored under info
        // decides the destination through its skiplink.
        if (isResumed()) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                NotifyInfo info = (NotifyInfo) bundle.get("info");
                MLogger.info("AppPushTest", "info:" + info, new Object[0]);
                if (info != null) {
                    MLogger.info("AppPushTest", info.skiplink, new Object[0]);
                    NavigationUtils.navTo(this, info.skiplink, Boolean.TRUE);
                }
            }
        }
    }

    @Override
    public void showVerityDialog(int dialogType, Bitmap verityImg) {
        // The dialog uses verityDialogListener, which submits to the verification core.
        if (checkActivityValid() && this.resumed) {
            getDialogManager().showVerificationDialog(null, null, null, dialogType, verityImg, this.verityDialogListener);
        }
    }

    @Override
    public void dismissDialog() {
        // Closes whatever the dialog helper is showing, but only on a valid, resumed screen. It is
        // also used by dismissPreviewTask.
        if (checkActivityValid() && this.resumed) {
            getDialogManager().dismissDialog();
        }
    }

    private boolean isInLianMaiList(long uid) {
        final List<Long> onlineUids = CoreManager.getChannelController().getMicQueueUids();
        // A null or empty queue counts as not queued.
        return onlineUids != null && onlineUids.size() > 0 && onlineUids.contains(Long.valueOf(uid));
    }

    @CoreEvent(clientClass = ILianMaiClient.class)
    public void onInviteLianMai(final long inviterUid, final long inviteeUid, final long topsid, final long subsid) {
        MLogger.info(this, "onInviteLianMai isphoneLow =" + CoreManager.getCore(ILianMaiManager.class).isMultiMicEnabled(), new Object[0]);
        // There are three paths. With multi-mic enabled, the invitation is answered at once with 1
        // and "1". With media busy, it is answered with 1 and an empty message. Otherwise a dialog
        // is shown, but only to the logged-in invitee who is in the mic queue, on a resumed
        // screen.
        if (CoreManager.getCore(ILianMaiManager.class).isMultiMicEnabled()) {
            CoreManager.getCore(ILianMaiManager.class).startLianMaiWithMessage(CoreManager.getAuthCore().getUserId(), inviterUid, inviteeUid, topsid, subsid, 1, "1");
        } else if (CoreManager.getMediaCore().isMediaBusy()) {
            CoreManager.getCore(ILianMaiManager.class).startLianMaiWithMessage(CoreManager.getAuthCore().getUserId(), inviterUid, inviteeUid, topsid, subsid, 1, "");
        } else if (isActivityValid(this) && isLogined() && CoreManager.getAuthCore().getUserId() == inviteeUid && isInLianMaiList(inviteeUid)) {
            if (this.lianMaiDialogManager == null) {
                this.lianMaiDialogManager = new DialogLinkManager((Activity) this);
            }
            UserInfo userInfo = CoreManager.getCore(UserCore.class).getUserInfo(inviterUid);
            String inviteNick = "";
            if (userInfo != null) {
                // reserve1 is shown when set, otherwise the nickname. An unknown inviter gives an
                // empty name before the fixed text.
                if (TextUtils.isEmpty(userInfo.reserve1)) {
                    inviteNick = userInfo.nickName;
                } else {
                    inviteNick = userInfo.reserve1;
                }
            }
            this.lianMaiDialogManager.showOkCancelGravityDialogDefault(inviteNick + "向你发起连麦申请", "接受", "拒绝", false, false, new DialogLinkManager.OkCancelDialogListener() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onOk() {
                    // The conditions are checked again on click, because the login or the mic
                    // queue may have changed while the dialog was open.
                    if (BaseActivity.this.isLogined() && CoreManager.getAuthCore().getUserId() == inviteeUid && BaseActivity.this.isInLianMaiList(inviteeUid)) {
                        // With camera permission, the channel media is released and startLianMai
                        // is called with 0. Without it, an error dialog is shown, and its OK calls
                        // startLianMai with 1 instead.
                        if (CoreManager.getCore(MobileLiveCore.class).hasCameraPermission()) {
                            CoreManager.getCore(MediaCore.class).releaseChannel();
                            CoreManager.getCore(ILianMaiManager.class).startLianMai(CoreManager.getAuthCore().getUserId(), inviterUid, inviteeUid, topsid, subsid, 0);
                            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51017", "0006");
                            // The readiness statistic is reported, and tuoren mode turned off,
                            // only when the manager already reports ready.
                            if (CoreManager.getCore(ILianMaiManager.class).isLianMaiReady()) {
                                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51029", "0009");
                                CoreManager.getCore(ILianMaiManager.class).setTuorenMode(false);
                                return;
                            }
                            return;
                        }
                        BaseActivity.this.lianMaiDialogManager.showOkDialog(BaseActivity.this.getString(R.string.mobile_live_camera_and_record_open_fail), false, false, new DialogLinkManager.OkDialogListener() {
                            {
                                if (Boolean.FALSE) {
                                    System.out.println(Hack.class);
                                }
                            }

                            @Override
                            public void onOk() {
                                CoreManager.getCore(ILianMaiManager.class).startLianMai(CoreManager.getAuthCore().getUserId(), inviterUid, inviteeUid, topsid, subsid, 1);
                                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51017", "0007");
                                if (CoreManager.getCore(ILianMaiManager.class).isLianMaiReady()) {
                                    CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51029", "0009");
                                    CoreManager.getCore(ILianMaiManager.class).setTuorenMode(false);
                                }
                            }
                        });
                    }
                }

                @Override
                public void onCancel() {
                    // startLianMai with 1 is sent only if the user is still the queued invitee.
                    // The statistic and the tuoren reset happen either way.
                    if (BaseActivity.this.isLogined() && CoreManager.getAuthCore().getUserId() == inviteeUid && BaseActivity.this.isInLianMaiList(inviteeUid)) {
                        CoreManager.getCore(ILianMaiManager.class).startLianMai(CoreManager.getAuthCore().getUserId(), inviterUid, inviteeUid, topsid, subsid, 1);
                    }
                    CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51017", "0007");
                    CoreManager.getCore(ILianMaiManager.class).setTuorenMode(false);
                }
            });
            // Removing before posting restarts the 15000 ms (15 second) window when a new
            // invitation replaces one still showing.
            if (this.lianMaiDismissTask != null) {
                getHandler().removeCallbacks(this.lianMaiDismissTask);
            }
            if (this.lianMaiDismissTask == null) {
                this.lianMaiDismissTask = new Runnable() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void run() {
                        // When the task runs after onDestroy, the null check makes it do nothing.
                        if (BaseActivity.this.lianMaiDialogManager != null && BaseActivity.this.lianMaiDialogManager.isDialogShowing()) {
                            BaseActivity.this.lianMaiDialogManager.dismissDialog();
                        }
                    }
                };
            }
            getHandler().postDelayed(this.lianMaiDismissTask, 15000L);
        }
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void updateCurrentChannelMicQueue(List<Long> micQueue, long oldTop, long newTop, boolean isUidUnchange) {
        long uid = CoreManager.getAuthCore().getUserId();
        MLogger.info(this, "updateCurrentChannelMicQueue  uid " + uid + " micList " + micQueue, new Object[0]);
        // The invitation dialog closes once the current user has left the mic queue. The event's
        // own list is not used; the queue is read again from the channel controller.
        if (isActivityValid(this) && isLogined() && this.lianMaiDialogManager != null && this.lianMaiDialogManager.isDialogShowing() && !isInLianMaiList(uid)) {
            this.lianMaiDialogManager.dismissDialog();
        }
        // The mic invitation dialog closes when the current user leaves the queue, or when a
        // recorded inviter (micInviteUid not 0) leaves it.
        if (isActivityValid(this) && isLogined() && this.micInviteDialogManager != null && this.micInviteDialogManager.isDialogShowing() && (!isInLianMaiList(uid) || (this.micInviteUid != 0 && !isInLianMaiList(this.micInviteUid)))) {
            this.micInviteDialogManager.dismissDialog();
        }
    }

    @CoreEvent(clientClass = ILianMaiClient.class)
    public void onCancelLianMai(long inviterUid, long inviteeUid, long topsid, long subsid) {
        // Closes the open invitation only for the invitee it was meant for.
        if (isActivityValid(this) && isLogined() && CoreManager.getAuthCore().getUserId() == inviteeUid && this.lianMaiDialogManager != null && this.lianMaiDialogManager.isDialogShowing()) {
            this.lianMaiDialogManager.dismissDialog();
        }
    }

    @CoreEvent(clientClass = ILianMaiClient.class)
    public void onServerRespond(int type, long inviter, long invitee, long topcid, long subcid) {
        MLogger.info(this, "onServerRespond type:" + type + ", inviter:" + inviter + ", invitee:" + invitee + ", topcid:" + topcid + ", subcid:" + subcid, new Object[0]);
        // Type 2 for the current invitee starts an anchor auth request. elapsedRealtime is used as
        // a nick that is stored in the manager and sent with the request. onGetAnchorAuth accepts
        // only a reply whose timestamp equals it.
        if (isActivityValid(this) && isLogined() && CoreManager.getAuthCore().getUserId() == invitee && 2 == type) {
            String nick = String.valueOf(SystemClock.elapsedRealtime());
            CoreManager.getCore(ILianMaiManager.class).setLianMaiNick(nick);
            // The request is built with an empty location, landscape mode and the top and sub
            // channel ids from the event.
            CoreManager.getCore(MobileLiveCore.class).requestAnchorAuth(new LiveRequestBuilder(new LocationInfo(), "", nick, "").withLandscape(true).withSids(topcid, subcid));
        }
    }

    @CoreEvent(clientClass = IChannelMicStateClient.class)
    public void channelMicMutiInvite(ChannelInfo newChannInfo, final long uid) {
        // While a co-host session is active, the mic is disabled for the uid without asking.
        // Otherwise a valid, resumed, logged-in screen asks first.
        if (isLogined() && CoreManager.getCore(ILianMaiManager.class).isLianMaiActive()) {
            MLogger.info(this, "channelMicMutiInvite isAudienceLianMai micUid=" + uid, new Object[0]);
            CoreManager.getCore(ChannelController.class).setUserMicDisabled(uid, true);
        } else if (checkActivityValid() && this.resumed && isLogined() && !CoreManager.getCore(ILianMaiManager.class).isLianMaiActive()) {
            MLogger.info(this, "channelMicMutiInvite not isAudienceLianMai micUid=" + uid, new Object[0]);
            String userName = "首麦";
            MicInfo mainMicInfo = CoreManager.getCore(MicInfoCore.class).getFirstMicInfo();
            // The first-mic name is used only when that mic belongs to the inviting uid and its
            // name is not blank. Otherwise the fixed fallback name is shown.
            if (!(mainMicInfo == null || mainMicInfo.uid != uid || ValidUtils.isBlank(mainMicInfo.name))) {
                userName = mainMicInfo.name;
            }
            this.micInviteUid = uid;
            // Any open invitation dialog is dismissed and replaced, so micInviteUid always refers
            // to the dialog on screen.
            if (this.micInviteDialogManager != null && this.micInviteDialogManager.isDialogShowing()) {
                this.micInviteDialogManager.dismissDialog();
            }
            this.micInviteDialogManager = new DialogLinkManager((Activity) this);
            this.micInviteDialogManager.showOkCancelGravityDialogDefault(userName + "邀请你同TA一起连麦", "接受", "拒绝", false, false, new DialogLinkManager.OkCancelDialogListener() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onOk() {
                    BaseActivity.this.micInviteUid = 0;
                    // Accept disables the uid's mic and decline enables it. Both clear
                    // micInviteUid first.
                    CoreManager.getCore(ChannelController.class).setUserMicDisabled(uid, true);
                }

                @Override
                public void onCancel() {
                    BaseActivity.this.micInviteUid = 0;
                    CoreManager.getCore(ChannelController.class).setUserMicDisabled(uid, false);
                }
            });
        }
    }

    @CoreEvent(clientClass = IMobileLiveClient.class)
    public void onGetAnchorAuth(long result, long cid, final String msg, String timeStamp, String programID, int programProfile, int continuePlayFlag) {
        if (isActivityValid(this) && isLogined()) {
            String mLastTimesTamp = CoreManager.getCore(ILianMaiManager.class).getLianMaiNick();
            MLogger.info(this, "onGetAnchorAuth/result=" + result + " msg =" + msg + " cid=" + cid + " lastTimesTamp=" + timeStamp + " mLastTimesTamp=" + mLastTimesTamp + "  programID=" + programID + " mPreviewId=" + this.previewId + " continueFlag=" + continuePlayFlag, new Object[0]);
            // Replies whose timestamp does not equal the nick stored by onServerRespond are
            // ignored, so only the request started from this flow is handled. An empty stored nick
            // matches nothing.
            if (!TextUtils.isEmpty(mLastTimesTamp) && mLastTimesTamp.equals(timeStamp)) {
                // Any non-zero result stops the invite timer before its specific handling.
                if (result != 0) {
                    CoreManager.getCore(ILianMaiManager.class).stopInviteTimer();
                }
                if (result == 0) {
                    // Success leads to the multi-mic live screen only when the user is in a
                    // channel and its top sid equals the authorised cid. Each other case shows its
                    // own failure dialog.
                    boolean isInchannel = CoreManager.getCore(ChannelController.class).getChannelState() == ChannelState.In_Channel;
                    boolean currentChannelIsAuthChannel = CoreManager.getCore(ChannelController.class).getCurrentChannelInfo().topSid == cid;
                    MLogger.info(this, "onGetAnchorAuth ok isInchannel:" + isInchannel + " currentChannelIsAuthChannel:" + currentChannelIsAuthChannel, new Object[0]);
                    if (isInchannel) {
                        if (currentChannelIsAuthChannel) {
                            NavigationUtils.toMobileLiveMultiMic(getContext(), cid);
                        } else {
                            getDialogLinkManager().showOkDialog("接受连麦失败，接受连麦频道不是当前频道", new DialogLinkManager.OkDialogListener() {
                                {
                                    if (Boolean.FALSE) {
                                        System.out.println(Hack.class);
                                    }
                                }

                                @Override
                                public void onOk() {
                                    BaseActivity.this.getDialogLinkManager().dismissDialog();
                                }
                            });
                        }
                    } else {
                        getDialogLinkManager().showOkDialog("接受连麦失败，当前不在频道内", new DialogLinkManager.OkDialogListener() {
                            {
                                if (Boolean.FALSE) {
                                    System.out.println(Hack.class);
                                }
                            }

                            @Override
                            public void onOk() {
                                BaseActivity.this.getDialogLinkManager().dismissDialog();
                            }
                        });
                    }
                } else if (result == 2) {
                    // Result 2 asks the user to bind a phone. A cancelable dialog uses msg, or the
                    // built-in tip when msg is empty, and OK opens the phone binding page.
                    getDialogManager().showOkCancelDialogTitled(TextUtils.isEmpty(msg) ? getString(R.string.mobile_live_bind_tip) : msg, getString(R.string.mobile_live_bind_tip_ok), getString(R.string.mobile_live_bind_tip_cancel), true, new DialogHelper.OkCancelCallback() {
                        {
                            if (Boolean.FALSE) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public void onOk() {
                            NavigationUtils.toBindPhoneNumberWebView(BaseActivity.this.getContext());
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                } else if (result == 100) {
                    // Results 100 and 4 are toasts; 3 and 6 show msg in an OK dialog. Result 5
                    // offers a rules page, 7 leads to real-name verification and 8 reports that
                    // verification is pending.
                    toast("请求超时!");
                } else if (result == 3) {
                    getDialogManager().showDefaultOkDialog(msg, new DialogHelper.OkCallback() {
                        {
                            if (Boolean.FALSE) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public void onOk() {
                            BaseActivity.this.getDialogManager().dismissDialog();
                        }
                    });
                } else if (result == 5) {
                    getDialogLinkManager().showNeedCenterOkCancelDialog(msg, "去了解", "知道了", false, false, new DialogLinkManager.OkCancelDialogListener() {
                        {
                            if (Boolean.FALSE) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public void onOk() {
                            NavigationUtils.toJSSupportedWebView(BaseActivity.this, "https://artist.example/star/notice/reviewRule.html");
                        }

                        @Override
                        public void onCancel() {
                        }
                    }, false);
                } else if (result == 6) {
                    getDialogManager().showDefaultOkDialog(msg, new DialogHelper.OkCallback() {
                        {
                            if (Boolean.FALSE) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public void onOk() {
                        }
                    });
                } else if (result == 4) {
                    toast(getString(R.string.mobile_live_get_channle_error));
                } else if (result == 7) {
                    try {
                        // Results 7 and 8 use their own DialogHelper rather than
                        // getDialogManager(). Any exception while building the dialog is logged
                        // and nothing is shown.
                        final DialogHelper forbidDialog = new DialogHelper(getContext());
                        forbidDialog.showColoredOkCancelDialog(getString(R.string.mobile_live_auth_realname_live_forbid), getString(R.string.mobile_live_auth_realname_canle), getResources().getColor(R.color.gray), getString(R.string.mobile_live_auth_realname_ok), 0, false, new DialogHelper.OkCancelCallback() {
                            {
                                if (Boolean.FALSE) {
                                    System.out.println(Hack.class);
                                }
                            }

                            @Override
                            public void onOk() {
                                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getAuthCore().getUserId(), "51304", "0002");
                                forbidDialog.dismissDialog();
                            }

                            @Override
                            public void onCancel() {
                                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getAuthCore().getUserId(), "51304", "0001");
                                forbidDialog.dismissDialog();
                                if (BaseActivity.this.isLogined()) {
                                    // Real-name verification needs a login; without one, the login
                                    // dialog opens with the live-login tip.
                                    NavigationUtils.toRealNameCertificateWebView(BaseActivity.this, CoreManager.getAuthCore().getUserId());
                                } else {
                                    BaseActivity.this.showLoginDialogWithText(BaseActivity.this.getString(R.string.mobile_live_login_tip));
                                }
                            }
                        });
                    } catch (Exception ex) {
                        MLogger.error(this, ex);
                    }
                } else if (result == 8) {
                    try {
                        final DialogHelper authPendingDialog = new DialogHelper(getContext());
                        authPendingDialog.showColorOkDialog(getString(R.string.mobile_live_auth_realname_live_forbiding), getString(R.string.mobile_live_auth_realnameing), getResources().getColor(R.color.gray), false, new DialogHelper.OkCallback() {
                            {
                                if (Boolean.FALSE) {
                                    System.out.println(Hack.class);
                                }
                            }

                            @Override
                            public void onOk() {
                                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getAuthCore().getUserId(), "51304", "0003");
                                authPendingDialog.dismissDialog();
                            }
                        });
                    } catch (Exception ex2) {
                        MLogger.error(this, ex2);
                    }
                } else if (TextUtils.isEmpty(msg)) {
                    toast(R.string.mobile_live_get_channle_error);
                } else {
                    getDialogManager().showDefaultOkDialog(msg, new DialogHelper.OkCallback() {
                        {
                            if (Boolean.FALSE) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public void onOk() {
                            BaseActivity.this.getDialogManager().dismissDialog();
                        }
                    });
                }
            }
        }
    }

    /**
     * Public and non-final, so onStart and onStop check it for null before registering or
     * unregistering.
     */
    public BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
        String reasonKey = "reason";
        String homeKeyReason = "homekey";
        String recentAppsReason = "recentapps";

        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.intent.action.CLOSE_SYSTEM_DIALOGS")) {
                String reason = intent.getStringExtra(this.reasonKey);
                // The reason extra homekey sends onHomePressed and recentapps sends
                // onHomeLongPressed to IHomeKeyEventReceiverClient. Any other reason, or none, is
                // ignored.
                if (TextUtils.equals(reason, this.homeKeyReason)) {
                    CoreManager.notifyClients(IHomeKeyEventReceiverClient.class, "onHomePressed", new Object[0]);
                } else if (TextUtils.equals(reason, this.recentAppsReason)) {
                    CoreManager.notifyClients(IHomeKeyEventReceiverClient.class, "onHomeLongPressed", new Object[0]);
                }
            }
        }
    };

    @Override
    public void onBroadCastCase(int nBroadCastCase, final HashMap<String, String> params) {
        // Clear-cache acts and returns at once. No-action and ignored cases do nothing.
        if (nBroadCastCase == BroadcastCaseConstants.CASE_CLEAR_CACHE.intValue()) {
            CoreManager.getCore(SettingClient.class).clearCache();
            return;
        }
        if (nBroadCastCase != BroadcastCaseConstants.CASE_NO_ACTION.intValue()) {
            if (nBroadCastCase == BroadcastCaseConstants.CASE_SHOW_DIALOG.intValue()) {
                String title = "";
                String content = "";
                // A missing title or content stays empty rather than null.
                if (params.containsKey("title")) {
                    title = params.get("title");
                }
                if (params.containsKey("content")) {
                    content = params.get("content");
                }
                if (checkActivityValid() && getDialogManager() != null) {
                    getDialogManager().showOkCancelTitleDialog(title, content, "确定", 0, "取消", 0, false, new DialogHelper.OkCancelCallback() {
                        {
                            if (Boolean.FALSE) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public void onOk() {
                            // OK navigates only when the case supplied an actionUrl. Cancel does
                            // nothing.
                            if (params.containsKey("actionUrl")) {
                                NavigationUtils.navTo(BaseActivity.this, params.get("actionUrl"));
                            }
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                }
            } else if (nBroadCastCase == BroadcastCaseConstants.CASE_UPDATE_CHANNEL_CONFIG.intValue()) {
                // A channel config update passes the two configured URLs to the channel name and
                // logo listeners.
                CoreManager.getCore(ChannelNameListener.class).onChannelNameChanged(UrlConfig.AppIdConfigUrl);
                CoreManager.getCore(ChannelLogoListener.class).onChannelLogoChanged(UrlConfig.SwitchInfoUrl);
            } else if (nBroadCastCase == BroadcastCaseConstants.CASE_IGNORED.intValue()) {
            }
        }
    }

    @CoreEvent(clientClass = IMicClient.class)
    public void notifyAnchorAuthTurnInfo(String title, String text, String btntext, String link, String alink, boolean isAuthor, long sid, long ssid, long topSid, boolean isFirst) {
        MLogger.debug(this, "notifyAnchorAuthTurnInfo isForeground =" + isForeground() + " isResume = " + this.resumed + " ctype = " + topSid + " cid = " + sid + " subsid = " + ssid, new Object[0]);
        // Shown only on a valid, resumed screen. isFirst selects the full anchor auth dialog;
        // otherwise the failure dialog is shown for the current user and channel.
        if (checkActivityValid() && this.resumed) {
            if (isFirst) {
                AnchorAuthDialog.getInstance().showAnchorAuthDialog(this, title, text, btntext, link, alink, isAuthor, sid, ssid, topSid);
            } else {
                AnchorAuthDialog.getInstance().showDialogFailed(this, CoreManager.getAuthCore().getUserId(), sid, ssid);
            }
        }
    }
}
