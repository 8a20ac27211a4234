/*
 * Decides how to start game live and, when a download is needed, runs it and installs the result.
 * startDownload first resets the shared useGameLiveNotify flag and notifies the auth core. It then
 * branches: with no network it offers network settings; if the live app is installed it enters
 * live directly; otherwise an intro dialog leads to proceedWithDownload, which asks for
 * confirmation on a mobile network before downloading. A DialogDownloadListener reports progress
 * either in a progress dialog or through UpdateNotifier, chosen by the static flag at each
 * callback, and hands the finished file to GameLiveLauncher.installApk.
 */
package com.yy.mobile.ui.gamelive;

import android.app.Activity;

import com.duowan.mobile.R;
import com.yy.mobile.ui.widget.dialog.DialogHelper;
import com.garvato.core.CoreManager;

import java.io.File;

public class GameLiveDownloadHelper {

    /**
     * Shared by every listener and read anew at each download callback, so changing it while a
     * download runs changes where the later callbacks report.
     */
    public static Boolean useGameLiveNotify = true;

    /**  启动游戏直播下载流程.
     */
    public static void startDownload(Activity activity, GameLiveLauncher.LiveParams params) {
        // Each launch switches reporting back to the progress dialog, whatever an earlier caller
        // set.
        useGameLiveNotify = true;
        CoreManager.getAuthCore().onGameLiveStart();

        // The network check comes first, so with no connection neither the installed-app check nor
        // the intro dialog is reached.
        if (!DensityUtils.isNetworkAvailable(activity)) {
            showNetworkSettingDialog(activity);
        }
        else if (GameLiveLauncher.isLiveInstalled(activity)) {
            GameLiveLauncher.enterLive(activity, params);
        }
        else {
            showIntroDialog(activity);
        }
    }

    private static void showIntroDialog(final Activity activity) {
        // Cancel does nothing; only the positive button continues, and proceedWithDownload still
        // checks the network type before any download starts.
        DensityUtils.showOkCancelDialog(activity, R.string.kw_intro, R.string.kw_cancel, R.string.kw_continue, new DialogHelper.OkCancelCallback() {

            @Override
            public void onCancel() {
            }

            @Override
            public void onOk() {
                proceedWithDownload(activity);
            }
        });
    }

    private static void showNetworkSettingDialog(final Activity activity) {
        DensityUtils.showOkCancelDialog(activity, R.string.kw_set_network, R.string.kw_cancel, R.string.kw_ok, new DialogHelper.OkCancelCallback() {

            @Override
            public void onCancel() {
            }

            @Override
            public void onOk() {
                DensityUtils.openNetworkSettings(activity);
            }
        });
    }

    /**   显示切换网络对话框  4G->WIFI  */
    private static void showSwitchNetworkDialog(final Activity activity) {
        // Here the negative button opens network settings so the user can change networks, while
        // the positive button downloads over the mobile connection anyway.
        DensityUtils.showOkCancelDialog(activity, R.string.kw_switch_network_tip, R.string.kw_switch_network,
                R.string.kw_continue, new DialogHelper.OkCancelCallback() {

                    @Override
                    public void onCancel() {
                        DensityUtils.openNetworkSettings(activity);
                    }

                    @Override
                    public void onOk() {
                        downloadApk(activity);
                    }
                });
    }

    /**
     * Public so the flow can resume after the intro dialog: on a mobile network it asks first,
     * otherwise it downloads at once.
     */
    public static void proceedWithDownload(Activity activity) {
        if (DensityUtils.isMobileNetwork(activity)) {
            // 4G
            showSwitchNetworkDialog(activity);
        }
        else {
            downloadApk(activity);
        }
    }

    private static void downloadApk(Activity activity) {
        GameLiveLauncher.downloadLive(activity, new DialogDownloadListener(activity));
    }

    /**
     * Bound to one activity for dialogs, strings, toasts and installation; one instance is created
     * per download started by downloadApk.
     */
    private static class DialogDownloadListener implements GameLiveLauncher.DownloadListener {

        private Activity mActivity;
        private DialogHelper progressDialog;

        public DialogDownloadListener(Activity activity) {
            mActivity = activity;
        }

        @Override
        public void onStart() {
            if (useGameLiveNotify) {
                // The dialog is created lazily on the first start and reused if this listener
                // starts again.
                if (progressDialog == null) {
                    createProgressDialog();
                }
                progressDialog.showProgressDialog(mActivity, "", false);
            }
            else {
                UpdateNotifier.getInstance().setNotify(mActivity.getString(R.string.download_start), "0%");
            }
        }

        @Override
        public void onProgress(long downloaded, long max) {
            // Progress with a zero total is dropped, so neither the dialog nor the notification is
            // given a zero maximum.
            if (max == 0)
                return;

            if (useGameLiveNotify) {
                updateProgress(downloaded, max);
            }
            else {
                UpdateNotifier.getInstance().updateProgress(downloaded, max);
            }
        }

        @Override
        public void onComplete(File file) {
            if (useGameLiveNotify) {
                progressDialog.dismissDialog();
            }
            else {
                UpdateNotifier.getInstance().cancel();
            }

            // Installation runs in both modes, after the dialog or the notification has been
            // cleared.
            GameLiveLauncher.installApk(mActivity, file);
        }

        @Override
        public void onError(Exception e) {
            if (useGameLiveNotify) {
                progressDialog.dismissDialog();
            }
            else {
                UpdateNotifier.getInstance().cancel();
            }
            // The failure toast is shown in both modes, after the progress UI is removed.
            DensityUtils.showToast(mActivity, R.string.kw_fail);
        }

        private void createProgressDialog() {
            progressDialog = new DialogHelper(mActivity, false, false);
            progressDialog.setText(mActivity.getString(R.string.kw_downloading));
        }

        private void updateProgress(long downloaded, long max) {
            if (useGameLiveNotify) {
                // Both values are cast to int, so byte counts above Integer.MAX_VALUE (about 2 GB)
                // would wrap to wrong numbers.
                progressDialog.setProgress((int) downloaded);
                progressDialog.setMax((int) max);
            }
            else {
                UpdateNotifier.getInstance().updateProgress(downloaded, max);
            }
        }

    }
}
