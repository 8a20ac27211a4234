/*
 * Downloads an APK into a bundle cache directory, opens the system installer for it, then polls
 * every five seconds. A successful download calls installApk, which posts checkInstalledRunnable.
 * That runnable reposts itself until the package is found, then hands off to
 * checkActivatedRunnable, which reposts until a task of that package is running. Both runnables
 * read mPackageName, so setPackageName must be called before the first check fires. cancelChecks
 * stops either loop.
 */
package com.garvato.core.bundle;

import android.app.ActivityManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.http.CacheDirs;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.HttpManager;
import com.yy.mobile.http.ProgressInfo;
import com.yy.mobile.http.ProgressListener;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.util.FileUtils;
import com.yy.mobile.util.asynctask.ScheduledTaskExecutor;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.AbstractBaseCore;

import java.io.File;
import java.util.List;

public class BundleCoreImpl extends AbstractBaseCore implements IBundleCore {
    private Context mContext;
    /**
     * Set in the constructor. If getCacheDir throws, this stays null, and getBundleFile then
     * builds a path relative to the working directory.
     */
    private File bundleDir;
    private static String bundleDirName = "bundle";
    private String mPackageName;

    public BundleCoreImpl() {
        mContext = AppConfig.getInstance().getAppContext();
        initBundleDir("yyassist4game"+File.separator+bundleDirName);
    }

    @Override
    public void downloadApk(String downloadUrl, String apkName) {
        final File apkFile = getBundleFile(apkName);
        if(apkFile != null) {
            // The apk is written to the bundle file's absolute path. Only a successful response
            // leads to installApk; errors are only logged, and no check is scheduled.
            HttpManager.getInstance().downloadFile(downloadUrl, apkFile.getAbsolutePath(), new ResponseListener<String>() {
                @Override
                public void onResponse(String response) {
                    MLogger.info(this, "Download response = " + response);
                    installApk(apkFile);
                }
            }, new ErrorListener() {
                @Override
                public void onErrorResponse(RequestError error) {
                    MLogger.error(this, "download bundle apk onErrorResponse:"+error);
                }
            }, new ProgressListener() {
                @Override
                public void onProgress(ProgressInfo progressInfo) {
                }
            }, true);
        }
    }

    @Override
    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    /**
     * Reruns every 5000 ms, with no attempt limit, until isPackageInstalled is true. It then
     * schedules the activation check once.
     */
    private Runnable checkInstalledRunnable = new Runnable() {
        @Override
        public void run() {
            boolean isInstalled = isPackageInstalled(mPackageName);
            if(isInstalled) {
                ScheduledTaskExecutor.getInstance().postDelayed(checkActivatedRunnable, 5000);
                MLogger.info(this, "jdoe checkAPKInstalled true");
            } else {
                ScheduledTaskExecutor.getInstance().postDelayed(checkInstalledRunnable, 5000);
                MLogger.info(this, "jdoe checkAPKInstalled false");
            }
        }
    };

    /**
     * Reposts itself every 5000 ms until isTaskActivated finds a task for mPackageName. On success
     * it only logs and stops.
     */
    private Runnable checkActivatedRunnable = new Runnable() {
        @Override
        public void run() {
            // mContext is cast to Application here, so the app context must be an Application
            // instance.
            boolean isActivated = isTaskActivated((Application) mContext, mPackageName);
            if(!isActivated) {
                ScheduledTaskExecutor.getInstance().postDelayed(checkActivatedRunnable, 5000);
                MLogger.info(this, "jdoe checkTaskActivated false");
            } else {
                MLogger.info(this, "jdoe checkTaskActivated true");
            }
        }
    };

    @Override
    public void cancelChecks() {
        ScheduledTaskExecutor.getInstance().removeCallbacks(checkInstalledRunnable);
        ScheduledTaskExecutor.getInstance().removeCallbacks(checkActivatedRunnable);
    }

    private void installApk(File apkFile) {
        try {
            // Creates and closes a file in the app's private files directory, named after the apk
            // file. If that throws, installation is abandoned and nothing is scheduled.
            mContext.openFileOutput(FileUtils.getFileName(apkFile.getPath()), 32769).close();
        } catch (Exception e) {
            MLogger.errorWithStack(this, "OpenFileOutput error.", e);
            return;
        }

        MLogger.info(this, "InstallApk, file = " + apkFile + ", length = " + apkFile.length());

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        // NEW_TASK is required because the installer activity is started from an application
        // context, not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_CANCEL_CURRENT cancels any matching earlier pending intent with request code 0, so
        // the installer gets this apk's data.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        try {
            pendingIntent.send();
            // The install check is scheduled only after the intent is sent. On CanceledException,
            // the downloaded apk is deleted instead.
            ScheduledTaskExecutor.getInstance().postDelayed(checkInstalledRunnable, 5000);
        } catch (PendingIntent.CanceledException e1) {
            MLogger.errorWithStack(this, "InstallIntent error.", e1);
            apkFile.delete();
        }
    }

    private boolean isPackageInstalled(String packageName) {
        boolean result = false;
        if (mContext != null) {
            PackageManager packageManager = mContext.getPackageManager();
            try {
                // NameNotFoundException means not installed. It is swallowed and result stays
                // false, as it also does when mContext is null.
                PackageInfo packageinfo = packageManager.getPackageInfo(packageName, 0);
                if(packageinfo != null) {
                    result = true;
                }
            } catch (PackageManager.NameNotFoundException e) {

            }
        }
        return result;
    }

    /**
     * True only when one of at most 200 running tasks has both its top and base activity in
     * packageName. A task whose top activity belongs to another app does not count.
     */
    protected boolean isTaskActivated(Application application, String packageName) {
        if (application != null) {
            ActivityManager am = (ActivityManager) application.getSystemService(application.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(200);
            for (ActivityManager.RunningTaskInfo task : tasks) {
                if (task.topActivity.getPackageName().equals(packageName)) {
                    if (task.baseActivity.getPackageName().equals(packageName)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private void initBundleDir(String bundleDirPath) {
        try {
            bundleDir = CacheDirs.getCacheDir(mContext, bundleDirPath);
            if (!bundleDir.exists()) {
                if (!bundleDir.mkdirs()) {
                    MLogger.error(this, "Can't create bundle dir " + bundleDir);
                }
            }
        } catch (Exception e) {
            MLogger.errorWithStack(this, "Set bundle dir error", e);
        }
    }

    private File getBundleFile(String fileName) {
        return new File(bundleDir, fileName);
    }
}
