/*
 * Turns update-check results from the update core into toasts, dialogs and notification changes
 * for an abstract activity that subclasses extend. The check methods set isAutoCheck, reset
 * downloadStarted and send a request to the core. The core answers through onUpdateResult, whose
 * dialogs record in downloadStarted whether the user chose to download and then request the
 * download after a 200 ms delay. The lifecycle callbacks keep isInBackground current, and results
 * that arrive while it is set are dropped. Subclasses learn through onUpdateRequestCompleted when
 * a request has been handled.
 */
package com.yy.mobile.ui.setting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.mobile.R;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.widget.dialog.DialogHelper;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPrefs;
import com.yy.mobile.util.valid.ValidUtils;
import com.garvato.core.CoreManager;
import com.garvato.core.update.IUpdateClient;
import com.garvato.core.update.IUpdateCore;
import com.garvato.core.update.NewUpdateInfo;
import com.garvato.core.update.UpdatePreferences;
import com.garvato.core.update.UpdateRequest;
import com.garvato.core.update.UpdateResult;
import com.garvato.core.utils.IConnectivityCore;

/**
 * 版本更新 显示更新结果
 */

public abstract class UpdateActivity extends BaseActivity implements IUpdateClient {
    /**
     * Fetched in onCreate. The forced-update and install flows dismiss it and fetch it again
     * before showing their dialog.
     */
    private DialogHelper dialogManager;
    /**
     * Becomes true only when the user confirms a download in a dialog, and every check method
     * clears it. It decides whether Ready installs or prompts again, and whether errors from an
     * automatic check are shown.
     */
    private boolean downloadStarted = false;
    /**
     * True only after checkAutoUpdate. It silences the Updating toast, the Recent dialog and error
     * dialogs that come before any download starts.
     */
    private boolean isAutoCheck = false;
    /**
     * Set from onPause/onStop until the next onStart/onResume. While it is true, onUpdateResult
     * returns at once, so results are lost rather than queued.
     */
    private boolean isInBackground = false;
    /**
     * Written by setIfNotify and read by checkNotifyUpdate, which clears it once the
     * silent-install request has fired.
     */
    private boolean pendingNotify = false;
    private boolean isNotifySuppressed = false;
    /**
     * Field rather than local so the delayed runnable in showInstallDialog can read it.
     */
    private String installMessage;
    // 强制更新
    public static final int FORCE_DIALOG_TYPE = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run after super.onCreate, because the helper comes from the base activity.
        dialogManager = getDialogManager();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resuming alone is enough to accept results again, even if onStart did not run.
        isInBackground = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        isInBackground = false;
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the foreground also lifts suppression, so a pending notify can fire after the
        // user returns.
        isInBackground = true;
        isNotifySuppressed = false;
    }
    @Override
    protected void onStop() {
        super.onStop();
        isInBackground = true;
    }

    @Override
    protected void onDestroy() {
        if (dialogManager != null) {
            MLogger.info("UpdateActivity", "onDestroy dismissDialog");
            // Dismisses before super.onDestroy so that no update dialog outlives this activity.
            dialogManager.dismissDialog();
        }
        super.onDestroy();
    }

    /**
     * set if notify update activity
     * @param notify if needed
     * @param suppressed true if want to make notify suppressed.
     */
    public void setIfNotify(boolean notify, boolean suppressed){
        // Only stores the flags. Nothing happens until checkNotifyUpdate is called.
        pendingNotify = notify;
        isNotifySuppressed = suppressed;
    }

    /**
     * Record first start time.
     */
    public void recordFirstStartTime(){
        // Writes the start time only while the stored value is zero or below, so the first
        // recorded time is kept on every later launch.
        if(UpdatePreferences.getInstance().getAppFirstStartTime() <= 0) {
            UpdatePreferences.getInstance().setAppFirstStartTime();
        }
    }
    /**
     * check notify before.
     */
    public void checkNotifyUpdate(){
        // Fires only when a notify is pending, the activity is in the foreground and not
        // suppressed. If any of these fails, pendingNotify stays true and a later call can still
        // fire it.
        if(pendingNotify && !isInBackground && !isNotifySuppressed){
            checkDownloadedApk();
            pendingNotify = false;
        }
    }


    // 开始自动检查更新
    public void checkAutoUpdate() {
        MLogger.info("WSHAO","checkAutoUpdate");
        // An automatic check runs quietly: only a new version, or errors after a download has
        // begun, reach the user.
        isAutoCheck = true;
        downloadStarted = false;
        CoreManager.getCore(IUpdateCore.class).request(UpdateRequest.Check, false);
    }

    // 开始主动检查更新
    public void checkUpdate() {
        MLogger.info("WSHAO","checkUpdate");
        isAutoCheck = false;
        downloadStarted = false;
        CoreManager.getCore(IUpdateCore.class).request(UpdateRequest.ManualCheck, false);
    }

    // 强制检查更新
    public void checkForceUpdate() {
        MLogger.info("WSHAO", "checkForceUpdate");
        isAutoCheck = false;
        downloadStarted = false;
        // Stores the preference flag before the request, then sends ManualCheck with the second
        // argument set to true, unlike the other two check methods.
        CommonPrefs.getInstance().putBoolean("MAIN_UPDATE_ID", true);
        CoreManager.getCore(IUpdateCore.class).request(UpdateRequest.ManualCheck, true);
    }
    //show notify before.
    public void checkDownloadedApk(){
        // Asks the core for a silent install. Any result comes back through onUpdateResult.
        CoreManager.getCore(IUpdateCore.class).request(UpdateRequest.SilentInstall,false);
    }


    // 更新结果回调
    @Override
    public void onUpdateResult(UpdateResult result, boolean isForce) {
        // A result that arrives in the background is discarded, not replayed on resume.
        if(isInBackground){
            return;
        }

        MLogger.info("WSHAO", "onUpdateResult:"+result+"  isForceUpdate:"+isForce);
        // The subclass gets false only for NeedDownload, where a choice dialog follows. Every
        // other result reports true.
        if (UpdateResult.NeedDownload != result) {
            onUpdateRequestCompleted(true);
        } else {
            onUpdateRequestCompleted(false);
        }

        switch (result) {
        case Updating:
            if (!isAutoCheck) {
                Toast.makeText(getApplicationContext(), getString(R.string.download_updating), Toast.LENGTH_SHORT).show();
            }
            break;
        case Recent:
            if (!isAutoCheck) {
                showUpdateDialog(1, getString(R.string.update_recent), false);
            }
            break;
        case NeedDownload:
            NewUpdateInfo updateInfo = CoreManager.getCore(IUpdateCore.class).getUpdateInfo();
            // If the core has no update info, a placeholder object with a default note is used, so
            // the dialog never shows null text.
            if (updateInfo == null) {
                // 没有更新信息时弹框要有个默认内容
                updateInfo = new NewUpdateInfo();
                updateInfo.setNote("程序需要更新！");
            }
            MLogger.info("WSHAO", "updateInfo.getNote():" + updateInfo.getNote());
            // A forced update uses dialog type 3, whose cancel button quits the app. Otherwise
            // type 0 offers download or later.
            if (isForce) {// 强制更新
                MLogger.info("WSHAO", "showUpdateDialog--" + isForce);
                showUpdateDialog(3, updateInfo.getNote(), isForce);

            } else {
                showUpdateDialog(0, updateInfo.getNote(), isForce);
            }
            break;
        case DownloadSuccess:
            UpdateNotification.instance().cancel();
            break;
        case Ready:
            // Ready installs only if the user started the download in this session. Otherwise it
            // re-enters this method as a non-forced NeedDownload. For example, Ready after an
            // automatic check calls onUpdateRequestCompleted(false) and shows the type-0 dialog.
            if (downloadStarted) {
                UpdateNotification.instance().cancel();
                CoreManager.getCore(IUpdateCore.class).request(UpdateRequest.Install, false);
            } else {
                onUpdateResult(UpdateResult.NeedDownload, false);
            }
            break;
        case NeedInstall:
            showInstallDialog();
            break;
        case DownloadError:
            // Download and install errors use the default retry dialog (type 2). Error below uses
            // type 1, which only informs. All three stay silent for an automatic check before any
            // download.
            if (isAutoCheck && !downloadStarted) {
                break;
            }
            showUpdateDialog(2, getString(R.string.download_error), false);
            break;
        case InstallError:
            if (isAutoCheck && !downloadStarted) {
                break;
            }
            showUpdateDialog(2, getString(R.string.install_error), false);
            break;
        case Error:
            if (isAutoCheck && !downloadStarted) {
                break;
            }
            showUpdateDialog(1, getString(R.string.download_error), false);
            break;
        case NetworkError:
            // The toast appears unless this is an automatic check with no download. The
            // notification text changes only when a download was under way.
            if (!isAutoCheck || downloadStarted) {
                checkNetToast();
            }
            if (downloadStarted) {
                UpdateNotification.instance().setNotify(getContext().getString(com.prinoto.R.string.network_error));
            }
            break;
        }
    }

    /**
     * 更新请求处理完毕后调用。
     */
    public abstract void onUpdateRequestCompleted(boolean isModal);

    /**
     * Left empty because UpdateNotification draws the download progress.
     */
    @Override
    public void onUpdateProgress(long progress, long total) {
    }

    // 更新过程中弹出的对话框
    protected void showUpdateDialog(int type, String tip, boolean isForceUpdate) {
        // Type 0 offers a new version, type 1 is dismiss-only, type 3 is forced, and any other
        // value gives the retry dialog. For example, DownloadError passes 2 and reaches default
        // with the download-again button.
        switch (type) {
        case 0:
            dialogManager.showUpdateDialog(tip, getString(R.string.download_now), getString(R.string.str_later), false, new DialogHelper.OkCancelCallback() {

                @Override
                public void onOk() {
                    // Marks the download as user-started so a later Ready installs. The
                    // notification tap is pointed back at MainActivity and shows 0% before the
                    // request goes out 200 ms later.
                    downloadStarted = true;
                    UpdateNotification.instance().updateIntent();
                    UpdateNotification.instance().setNotify(UpdateActivity.this.getContext().getString(R.string.download_start), "0%");
                    getHandler().postDelayed(new Runnable() {
                        public void run() {
                            CoreManager.getCore(IUpdateCore.class).request(UpdateRequest.Download, false);
                            onUpdateRequestCompleted(true);
                        }
                    }, 200);

                }

                @Override
                public void onCancel() {
                    MLogger.info("WSHAO", "UpdateRequest.RemindLater");
                    // Declining reports completion at once. Confirming reports it only from the
                    // delayed runnable.
                    CoreManager.getCore(IUpdateCore.class).request(UpdateRequest.RemindLater, false);
                    onUpdateRequestCompleted(true);
                }
            });
            break;
        case 1:
            dialogManager.showCancelableDialog(tip, true, new DialogHelper.OkCallback() {

                @Override
                public void onOk() {
                }
            });
            break;
        case 3:
            // The current dialog is dismissed and a fresh helper obtained, so the forced dialog
            // replaces whatever is showing.
            if (dialogManager != null) {
                dialogManager.dismissDialog();
                dialogManager = getDialogManager();
            }
            if (dialogManager != null) {
                dialogManager.showForceUpdateDialog(true, tip, getString(R.string.download_now), getString(R.string.download_quit), false,
                        new DialogHelper.OkCancelCallback() {

                    @Override
                    public void onOk() {
                        // A forced download also opens a non-cancelable progress tip. Unlike type
                        // 0, it never calls onUpdateRequestCompleted.
                        downloadStarted = true;
                        CreateUpdateTipDialog(UpdateActivity.this.getString(R.string.downloading_tip));
                        UpdateNotification.instance().updateIntent();
                        UpdateNotification.instance().setNotify(UpdateActivity.this.getContext().getString(R.string.download_start), "0%");
                        getHandler().postDelayed(new Runnable() {
                            public void run() {
                                CoreManager.getCore(IUpdateCore.class).request(UpdateRequest.Download, false);
                            }
                        }, 200);
                    }

                    @Override
                    public void onCancel() {
                        MLogger.info("WSHAO", "UpdateRequest..quit");
                        // Quitting a forced update finishes the activity and then ends the whole
                        // process with status 0.
                        UpdateActivity.this.finish();
                        System.exit(0);
                    }
                });
            }

            break;
        default:
            // The retry dialog passes true as the fourth argument, where the type-0 dialog passes
            // false. Neither of its buttons calls onUpdateRequestCompleted.
            dialogManager.showUpdateDialog(tip, getString(R.string.download_again), getString(R.string.str_later), true, new DialogHelper.OkCancelCallback() {

                @Override
                public void onOk() {
                    downloadStarted = true;
                    UpdateNotification.instance().updateIntent();
                    UpdateNotification.instance().setNotify(UpdateActivity.this.getContext().getString(R.string.download_start), "0%");
                    getHandler().postDelayed(new Runnable() {
                        public void run() {
                            CoreManager.getCore(IUpdateCore.class).request(UpdateRequest.Download, false);
                        }
                    }, 200);
                }

                @Override
                public void onCancel() {
                    MLogger.info("WSHAO", "UpdateRequest.RemindLater");
                    CoreManager.getCore(IUpdateCore.class).request(UpdateRequest.RemindLater, false);
                }
            });
            break;
        }
    }

    // 安装APK时弹出的对话框
    protected void showInstallDialog() {
        // 有更新说明时显示更新说明
        installMessage = getString(R.string.download_install);
        NewUpdateInfo updateInfo = CoreManager.getCore(IUpdateCore.class).getUpdateInfo();
        // A non-blank note from the core replaces the default install text. A null info or a blank
        // note keeps the default.
        if (updateInfo != null && !ValidUtils.isBlank(updateInfo.getNote())) {
            installMessage = updateInfo.getNote();
        }

        if (dialogManager != null) {
            // Shown after 100 ms. The runnable swaps in a fresh helper before showing the dialog.
            // Both buttons turn on silent download, but only OK requests Install.
            getHandler().postDelayed(new Runnable() {
                public void run() {
                    dialogManager.dismissDialog();
                    dialogManager = getDialogManager();
                    dialogManager.showForceUpdateDialog(true, installMessage, UpdateActivity.this.getString(R.string.str_install),
                            UpdateActivity.this.getString(R.string.next_install), false, new DialogHelper.OkCancelCallback() {

                        @Override
                        public void onOk() {
                            CoreManager.getCore(IUpdateCore.class).setSilentDownload(true);
                            CoreManager.getCore(IUpdateCore.class).request(UpdateRequest.Install, false);
                            onUpdateRequestCompleted(true);
                        }

                        @Override
                        public void onCancel() {
                            MLogger.info("WSHAO", "showNeedInstallDialog.onCancel()");
                            CoreManager.getCore(IUpdateCore.class).setSilentDownload(true);
                            onUpdateRequestCompleted(true);
                        }
                    });
                }
            }, 100);

        }
    }

    /**
     * Builds an untitled dialog that neither the back key nor an outside touch can close, with the
     * progress layout and the given tip text. The title feature is requested before the first
     * show, because Android only accepts window features before content is added.
     */
    public void CreateUpdateTipDialog(String t) {
        Dialog dialog = new AlertDialog.Builder(getContext()).create();
        dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        dialog.show();
        dialog.setContentView(R.layout.layout_progress_dialog);
        TextView tip = (TextView) dialog.findViewById(com.ixnofen.R.id.tv_tip);
        tip.setText(t);
        dialog.show();
    }

    @Override
    public void onConnectivityChange(IConnectivityCore.ConnectivityState previousState, IConnectivityCore.ConnectivityState currentState) {
        super.onConnectivityChange(previousState, currentState);
        MLogger.info(this, "onConnectivityChange previousState = " + previousState.name() + ", currentState = " + currentState.name());
        // Only a change from no network to Wi-Fi resumes work, and only if the silent download had
        // stopped with NETWORK_ERROR. Other changes, such as to mobile data, leave it stopped.
        if (previousState == IConnectivityCore.ConnectivityState.NetworkUnavailable && currentState == IConnectivityCore.ConnectivityState.ConnectedViaWifi) {
            NewUpdateInfo updateInfo = CoreManager.getCore(IUpdateCore.class).getUpdateInfo();
            if (updateInfo != null && updateInfo.downloadState == NewUpdateInfo.SilentDownloadState.NETWORK_ERROR) {
                //网络恢复，从网络状态错误恢复，开始继续后台下载
                CoreManager.getCore(IUpdateCore.class).request(UpdateRequest.SilentDownload, false);
            }
        }
    }
}
