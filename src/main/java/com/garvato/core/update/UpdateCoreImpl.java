/*
 * Runs the app's update flow. A check fetches the newest version as JSON, keeps it if it is newer
 * than the installed version, and reports whether its apk is already cached or still needs
 * downloading. A download saves that apk to a version-named file in the cache directory, and
 * install hands the file to the system package installer. Outcomes go to
 * IUpdateClient.onUpdateResult and download progress goes to onUpdateProgress. Download does
 * nothing until a check has stored an offer.
 */
package com.garvato.core.update;

import android.content.Intent;
import android.net.Uri;

import com.google.gson.Gson;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.HttpManager;
import com.yy.mobile.http.ProgressInfo;
import com.yy.mobile.http.ProgressListener;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.util.AppInfo;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.UrlConfig;
import com.garvato.core.utils.RequestParamsFactory;

import java.io.File;

/**
 * Asks the update server for the newest version, downloads its apk and hands it to the installer,
 * telling IUpdateClient how each step goes.
 */
public class UpdateCoreImpl extends AbstractBaseCore implements IUpdateCore {
    private static final String TAG = "UpdateCoreImpl";

    /**
     * The offer from the last check that found a newer version; a check that finds none leaves it
     * unchanged.
     */
    private NewUpdateInfo updateInfo;
    /**
     * Copied into each new offer when a check stores it, so a change takes effect from the next
     * check.
     */
    private boolean silentDownload;
    /**
     * Set while an apk download is running, so a second Download request is ignored instead of
     * writing the same file twice.
     */
    private boolean downloading;

    @Override
    public void queryUpdate() {
        request(UpdateRequest.Check, false);
    }

    @Override
    public NewUpdateInfo getUpdateInfo() {
        return updateInfo;
    }

    @Override
    public void setSilentDownload(boolean isSilentDownload) {
        this.silentDownload = isSilentDownload;
    }

    @Override
    public void request(UpdateRequest updateRequest, boolean isManual) {
        switch (updateRequest) {
            case Check:
            case ManualCheck:
                // Check runs as an automatic check and ManualCheck as a manual one, and isManual
                // becomes the force flag. queryUpdate passes Check with isManual false.
                check(updateRequest == UpdateRequest.Check, isManual);
                break;
            case RemindLater:
                // Records the version and the time the user put it off, which the next automatic
                // check compares against. Without an offer nothing is recorded.
                if (updateInfo != null) {
                    UpdatePreferences.getInstance().setLastCancelVersion(updateInfo.getVersion());
                    UpdatePreferences.getInstance().setLastCancelVersionTime();
                }
                break;
            case Download:
            case SilentDownload:
                download(updateRequest == UpdateRequest.SilentDownload);
                break;
            case Install:
                install();
                break;
            case SilentInstall:
                // Reports NeedInstall, with no force flag, only when the apk is already on disk;
                // otherwise it stays silent.
                if (apkFile().isFile()) notifyResult(UpdateResult.NeedInstall, false);
                break;
        }
    }

    /** The apk of the version on offer, in the app's cache. */
    File apkFile() {
        // With no offer the name is update_.apk. For version 2.3.1 the file is update_2.3.1.apk,
        // so an apk cached for an older offer is never taken for a newer one.
        String version = updateInfo == null ? "" : updateInfo.getVersion();
        return new File(getContext().getCacheDir(), "update_" + version + ".apk");
    }

    private void notifyResult(UpdateResult result, boolean isForceUpdate) {
        notifyClients(IUpdateClient.class, "onUpdateResult", result, isForceUpdate);
    }

    /**
     * An automatic check stays quiet about a version the user put off; a manual one always tells.
     * isManual with ManualCheck asks for the update to be forced.
     */
    private void check(final boolean automatic, final boolean force) {
        UpdatePreferences.getInstance().setLastQueryVersionTime();
        HttpManager.getInstance().submitStringRequest(UrlConfig.UpdateUrl, RequestParamsFactory.getCommonParams(),
                new ResponseListener<String>() {
                    @Override
                    public void onResponse(String response) {
                        NewUpdateInfo info;
                        try {
                            info = new Gson().fromJson(response, NewUpdateInfo.class);
                        } catch (Exception e) {
                            MLogger.error(TAG, "bad update answer " + response, e);
                            notifyResult(UpdateResult.Error, false);
                            return;
                        }
                        String current = AppInfo.getInstance(getContext()).getVersionName();
                        // A null answer, a missing version, or a version not newer than the
                        // installed version name each report Recent and keep the previous offer.
                        if (info == null || info.getVersion() == null
                                || !AppInfo.fromVersion(info.getVersion()).isNewerThan(AppInfo.fromVersion(current))) {
                            notifyResult(UpdateResult.Recent, false);
                            return;
                        }
                        updateInfo = info;
                        updateInfo.setSilentDownload(silentDownload);
                        // An automatic check of the version the user put off stores the offer but
                        // reports nothing, unless the server forces the update.
                        if (automatic && !info.isForceUpdate()
                                && info.getVersion().equals(UpdatePreferences.getInstance().getLastCancelVersion())) {
                            return;
                        }
                        // Reports Ready when the apk for this version is already cached, otherwise
                        // NeedDownload. Either a forcing caller or a forced offer marks the result
                        // as forced.
                        notifyResult(apkFile().isFile() ? UpdateResult.Ready : UpdateResult.NeedDownload,
                                force || info.isForceUpdate());
                    }
                },
                new ErrorListener() {
                    @Override
                    public void onErrorResponse(RequestError error) {
                        MLogger.info(TAG, "update check failed " + error);
                        notifyResult(UpdateResult.NetworkError, false);
                    }
                });
    }

    private void download(final boolean silent) {
        if (updateInfo == null || downloading) return;
        // The apk url takes precedence over the general download url; if neither is set, the
        // download fails at once.
        String url = updateInfo.getApkDownloadUrl() != null ? updateInfo.getApkDownloadUrl() : updateInfo.getDownloadUrl();
        if (url == null) {
            notifyResult(UpdateResult.DownloadError, updateInfo.isForceUpdate());
            return;
        }
        downloading = true;
        updateInfo.downloadState = NewUpdateInfo.SilentDownloadState.DOWNLOADING;
        final File target = apkFile();
        HttpManager.getInstance().submitFileDownloadRequest(url, target.getPath(),
                new ResponseListener<String>() {
                    @Override
                    public void onResponse(String response) {
                        downloading = false;
                        updateInfo.downloadState = NewUpdateInfo.SilentDownloadState.DONE;
                        notifyResult(silent ? UpdateResult.SilentDownload : UpdateResult.DownloadSuccess, updateInfo.isForceUpdate());
                        // Sends two results in a row: first which kind of download finished, then
                        // Ready so listeners can offer the install.
                        notifyResult(UpdateResult.Ready, updateInfo.isForceUpdate());
                    }
                },
                new ErrorListener() {
                    @Override
                    public void onErrorResponse(RequestError error) {
                        downloading = false;
                        // Deletes the partial file, because apkFile().isFile() alone later decides
                        // whether the apk counts as Ready or installable.
                        target.delete();
                        updateInfo.downloadState = NewUpdateInfo.SilentDownloadState.DOWNLOAD_ERROR;
                        notifyResult(UpdateResult.DownloadError, updateInfo.isForceUpdate());
                    }
                },
                new ProgressListener() {
                    @Override
                    public void onProgress(ProgressInfo progressInfo) {
                        notifyClients(IUpdateClient.class, "onUpdateProgress", progressInfo.getProgress(), progressInfo.getTotal());
                    }
                });
        notifyResult(UpdateResult.Downloading, updateInfo.isForceUpdate());
    }

    private void install() {
        File apk = apkFile();
        if (!apk.isFile()) {
            notifyResult(UpdateResult.InstallError, updateInfo != null && updateInfo.isForceUpdate());
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
            // The new-task flag is needed because the activity is started from the core's context
            // rather than from an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        } catch (Exception e) {
            MLogger.error(TAG, "cannot start the installer", e);
            notifyResult(UpdateResult.InstallError, updateInfo.isForceUpdate());
        }
    }
}
