/*
 * A static facade over one private instance that starts, checks, downloads and installs a separate
 * live-streaming app identified by PACKAGE_NAME. isLiveInstalled parses the installed version name
 * and compares it with minVersion. downloadLive fetches the APK into app storage and reports
 * progress through DownloadListener, and installApk hands the file to the system installer.
 * showHuYaWindowAfterOneMin ties these together: if the app is missing or too old, it records
 * statistics, sets windowShown and shows a dialog whose OK button starts a download through
 * GameLiveDownloadHelper.
 */
package com.yy.mobile.ui.gamelive;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.SpannableString;

import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.HttpManager;
import com.yy.mobile.http.ProgressInfo;
import com.yy.mobile.http.ProgressListener;
import com.yy.mobile.http.Request;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPrefs;
import com.garvato.core.CoreManager;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.statistic.StatisticApi;
import com.yy.mobile.ui.widget.dialog.DialogHelper;

import java.io.File;
import java.io.IOException;

/**
 * 虎牙直播启动参数
 */
public class GameLiveLauncher {

    /**
     * Eagerly created single instance; it owns downloadRequest, so only one download is tracked at
     * a time.
     */
    private static GameLiveLauncher INSTANCE = new GameLiveLauncher();

    public static final String KEY_SID = "sid";
    public static final String KEY_SUB_SID = "sub_sid";
    public static final String KEY_SNAPSHOT = "snapshot";
    public static final String KEY_GAME_ID = "game_id";
    public static final String KEY_USERNAME = "username";
    public static final String KEY_PASSWORD = "password";

    public static final int REQUEST_CODE_SHOW = 910;
    public static final int REQUEST_CODE_LIVE = 910;

    public static final String SHOW_WINDOW_TIME_KEY = "gameliveshowwindowtime";
    public static final String SHOW_WINDOW_PREF_KEY = "gameliveshowwindow";
    public static final String SHOW_WINDOW_TAG_KEY = "gameliveshowwindowtag";

    public static boolean windowRequested = false;
    // 是否已经弹过虎牙的dialog
    public static boolean windowShown = false;
    public static boolean windowDismissed = false;

    /**
     * Launch data that startLiveActivity copies into intent extras. The constructor sets only sid
     * and subSid, so the other fields stay null or 0 unless assigned.
     */
    public static class LiveParams {
        public long sid;
        public long subSid;
        public String snapshot;
        public int gameId;
        public String username;
        public String password;

        public LiveParams(long sid, long subSid) {
            this.sid = sid;
            this.subSid = subSid;
        }
    }

    public static boolean isLiveInstalled(Context context) {
        return INSTANCE.checkLiveVersion(context);
    }

    public static void enterLiveById(Context context, long sid, long subSid) {
        enterLive(context, new LiveParams(sid, subSid));
    }

    public static void enterLive(Context context, LiveParams liveParams) {
        INSTANCE.startLiveActivity(context, liveParams);
    }

    public static void downloadLive(Context context, DownloadListener listener) {
        INSTANCE.downloadLiveApk(context, listener);
    }

    public static void cancelDownload() {
        // Cancels the download held by the instance, and does nothing if none was ever started.
        // The field is not cleared, so a later downloadLive calls cancel on it again before
        // starting.
        if (INSTANCE.downloadRequest != null) {
            INSTANCE.downloadRequest.cancel();
        }
    }

    public static void installApk(Context context, File file) {
        INSTANCE.startInstall(context, file);
    }

    private final String PACKAGE_NAME = "com.duowan.kiwi";
    private final String LIVE_ACTIVITY_CLASS = "com.duowan.kiwi.channelpage.ChannelPage";
    private final String LIVE_APK_URL = "http://releases.live.example/apk/ent.apk";
    private final String LIVE_APK_NAME = "live.apk";

    private final int[] minVersion = new int[]{1, 2, 1};

    /**
     * 启动直播
     * @param context
     * @param liveParams
     */
    private void startLiveActivity(Context context, LiveParams liveParams) {
        Intent intent = new Intent();
        // Targets the channel page by explicit component, so starting it throws when the package
        // is absent; that exception is caught and logged below.
        intent.setComponent(new ComponentName(PACKAGE_NAME, LIVE_ACTIVITY_CLASS));
        intent.putExtra(KEY_SID, liveParams.sid);
        intent.putExtra(KEY_SUB_SID, liveParams.subSid);
        intent.putExtra(KEY_SNAPSHOT, liveParams.snapshot);
        intent.putExtra(KEY_GAME_ID, liveParams.gameId);
        intent.putExtra(KEY_USERNAME, liveParams.username);
        intent.putExtra(KEY_PASSWORD, liveParams.password);
        try {
            // From an Activity, the launch uses startActivityForResult with REQUEST_CODE_LIVE; any
            // other context uses a plain startActivity.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, REQUEST_CODE_LIVE);
            } else {
                context.startActivity(intent);
            }
        } catch (Exception e) {
            MLogger.error("kiwi", String.format("enterGameLive fail: %s", e));
        }
    }

    /**
     * 检查是否安装了足够新版本的虎牙直播
     * @param context
     * @return
     */
    private boolean checkLiveVersion(Context context) {
        if (context != null) {
            try {
                PackageManager pm = context.getPackageManager();
                if (pm != null) {
                    PackageInfo pi = pm.getPackageInfo(PACKAGE_NAME, 0);
                    String versionName = pi.versionName;
                    // Expects at least three dot-separated parts. A missing package, a shorter
                    // name or a non-numeric part throws, and the catch-all below turns that into
                    // false. For example, "1.3.0-test" splits into 1, 3 and "0-test", the suffix
                    // is cut to 0, and 1.3.0 passes.
                    String[] versionCode = versionName.split("\\.");

                    // 去掉 '-' 之后的后缀, 如 1.0.0-test
                    int dashIdx = versionCode[2].indexOf("-");
                    if (dashIdx != -1) {
                        versionCode[2] = versionCode[2].substring(0, dashIdx);
                    }

                    return isVersionAtLeast(Integer.valueOf(versionCode[0]), Integer.valueOf(versionCode[1]),
                            Integer.valueOf(versionCode[2]));
                }
            } catch (Throwable e) {
                // ignore
            }
        }

        return false;
    }

    /**
     * 判断版本是否够新
     * @param major
     * @param minor
     * @param patch
     * @return
     */
    private boolean isVersionAtLeast(int major, int minor, int patch) {
        // Compares part by part against minVersion 1.2.1. A higher major number, or an equal major
        // with a higher minor, passes outright; an equal major and minor needs a patch of at least
        // 1. So 1.2.0 fails, while 1.2.1 and 2.0.0 pass.
        return major > minVersion[0] || (major == minVersion[0] && minor > minVersion[1])
                || (major == minVersion[0] && minor == minVersion[1] && patch >= minVersion[2]);
    }

    private Request downloadRequest;

    /**
     * 下载虎牙直播
     * @param context
     * @param listener
     */
    private void downloadLiveApk(Context context, final DownloadListener listener) {
        // A null listener makes the call a no-op, since every progress report and result is
        // delivered only through it.
        if (listener == null) {
            return;
        }

        // Starting a new download cancels any previous one, which writes to the same target path.
        if (downloadRequest != null) {
            downloadRequest.cancel();
        }

        // Prefers the app's external files directory and falls back to internal files when
        // getExternalFilesDir returns null because external storage is unavailable.
        File parentDir = context.getExternalFilesDir(null);
        if (parentDir == null) {
            parentDir = context.getFilesDir();
        }

        final String apkPath = parentDir + File.separator + LIVE_APK_NAME;

        listener.onStart();

        downloadRequest = HttpManager.getInstance().downloadFile(LIVE_APK_URL, apkPath, new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Sets mode 644 so the file is world-readable, letting the installer, which
                    // runs outside this app, open it from app storage. Errors are ignored, and
                    // completion is reported either way.
                    Runtime.getRuntime().exec("chmod 644 " + apkPath);
                } catch (IOException e) {
                }

                listener.onComplete(new File(apkPath));
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                listener.onError(error);
            }
        }, new ProgressListener() {
            @Override
            public void onProgress(ProgressInfo progressInfo) {
                listener.onProgress(progressInfo.getProgress(), progressInfo.getTotal());
            }
        }, true);
    }

    /**
     * 安装虎牙直播
     * @param context
     * @param apkFile
     */
    private void startInstall(Context context, File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);

        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    public static boolean showWindowRequestResult() {
        // True only when the int stored under SHOW_WINDOW_PREF_KEY equals 1; a missing key reads
        // as 0.
        return CommonPrefs.getInstance().getInt(SHOW_WINDOW_PREF_KEY, 0) == 1;
    }

    public static void showHuYaWindowAfterOneMin(final Activity activity) {
        try {
            // The dialog appears only when the app is missing or older than minVersion. Any error
            // from the statistics or dialog code is caught and logged below.
            if (!GameLiveLauncher.isLiveInstalled(activity)) {
                windowShown = true;

                final Property property = new Property();
                ChannelInfo channelInfo = CoreManager.getChannelController().getCurrentChannelInfo();
                // key1 carries the current channel's top sid, or "0" when there is no channel; the
                // same property object is reused for the statistic sent on OK.
                if (channelInfo == null) {
                    property.putString("key1", "0");
                } else {
                    property.putString("key1", String.valueOf(channelInfo.topSid));
                }
                // One statistic is reported as the dialog is about to show, and a second with the
                // same property when OK is pressed.
                CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getAuthCore().getUserId(), "51011", "0003", property);

                final DialogHelper dialog = new DialogHelper(activity);
                dialog.showOkCancelTitleCharDialog("陈赫MISS喊你来虎牙啦",
                        new SpannableString("独有智能多码流技术\n提升3倍流畅度,两倍清晰度"), "下载虎牙", 0, "继续观看", 0,
                        false,
                        new DialogHelper.OkCancelCallback() {

                            @Override
                            public void onCancel() {
                                dialog.dismissDialog();
                            }

                            @Override
                            public void onOk() {
                                CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getAuthCore().getUserId(), "51011", "0004", property);
                                // Sets GameLiveDownloadHelper's static useGameLiveNotify flag to
                                // false before starting the download through that helper; the OK
                                // path does not dismiss the dialog itself.
                                GameLiveDownloadHelper.useGameLiveNotify = false;
                                GameLiveDownloadHelper.proceedWithDownload(activity);
                            }
                        });
            }
        } catch (Throwable e) {
            MLogger.errorWithStack("ShowHuYaWindowAfterOneMin", "HuYa App Show Dialog Error!", e);
        }
    }

    /**
     * Callbacks for downloadLive: onStart runs synchronously before the request is queued, then
     * progress updates arrive, followed by either onComplete with the APK file or onError.
     */
    public interface DownloadListener {

        /**
         * 开始下载
         */
        void onStart();

        /**
         * 下载进度
         * @param progress 当前进度
         * @param total 进度总量
         */
        void onProgress(long progress, long total);

        /**
         * 下载完成
         * @param file 下载的文件
         */
        void onComplete(File file);

        /**
         * 下载失败
         * @param exception
         */
        void onError(Exception exception);
    }
}
