/*
 * Mirrors update downloads in one status-bar notification owned by a single shared instance. init
 * must run first, since it creates the builder and manager and registers the instance as an update
 * client, which feeds it progress and results. Download and install errors point the
 * notification's tap at an "UPDATE_AGAIN" broadcast, which the inner receiver answers by
 * requesting the download again. updateIntent points the tap back at MainActivity.
 */
package com.yy.mobile.ui.setting;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.NotificationCompat;

import com.yy.mobile.ui.home.MainActivity;
import com.yy.mobile.ui.widget.dialog.DialogHelper;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreManager;
import com.garvato.core.update.IUpdateClient;
import com.garvato.core.update.IUpdateCore;
import com.garvato.core.update.UpdateRequest;
import com.garvato.core.update.UpdateResult;
import com.ixnofen.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知提醒
 */

public class UpdateNotification implements IUpdateClient {
    /**
     * Created eagerly, so instance() always returns this same object.
     */
    private static UpdateNotification INSTANCE = new UpdateNotification();
    private Context mContext;
    private NotificationReciver notificationReceiver = new NotificationReciver();
    private NotificationManager notificationManager = null;
    private NotificationCompat.Builder notificationBuilder = null;
    private Intent notificationIntent = null;
    private PendingIntent pendingIntent = null;
    /**
     * Fixed id, so each notify replaces and each cancel removes the same notification.
     */
    private Integer notificationId = 998;
    private int downloadCount = 0;
    /**
     * Ensures the receiver is registered only once, however many errors occur.
     */
    private boolean receiverRegistered = false;
    private IntentFilter updateAgainFilter = new IntentFilter();
    private IntentFilter installFilter = new IntentFilter();
    private String updateAgainAction = "UPDATE_AGAIN";
    private String installAction = "UPDATE_INSTALL";
    private List<DialogHelper> listeners = new ArrayList<DialogHelper>();

    public UpdateNotification() {
    }

    public static synchronized UpdateNotification instance() {
        return INSTANCE;
    }

    // 设置NM
    public void init(Context context) {
        // 更新通知样式
        try {
            // Any Throwable is logged and swallowed. If setup fails, the builder or manager can
            // stay null and later notification calls will fail on it.
            mContext = context;
            CoreManager.addClient(this);
            updateAgainFilter.addAction(updateAgainAction);
            installFilter.addAction(installAction);
            notificationBuilder = new NotificationCompat.Builder(mContext);//第一个参数为Context
            notificationBuilder.setSmallIcon(R.drawable.ic_launcher_yy);//通知的图标
            //绑定消息管理器
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        } catch (Throwable e) {
            MLogger.error(this, e);
        }
    }

    // 下载的时候刷新NM
    @Override
    public void onUpdateProgress(long progress, long updateProgress) {

        notificationBuilder.setContentTitle(mContext.getString(com.duowan.mobile.R.string.download_start));
        // The percentage is computed in double and truncated. For example, 2,500,000 of 10,000,000
        // gives 0.25 × 100, shown as "25%".
        notificationBuilder.setContentText((int) (progress / (double) updateProgress * 100) + "%");
        notificationBuilder.setProgress((int) updateProgress, (int) progress, false);
        notificationBuilder.setContentIntent(pendingIntent);//不可少
        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    public class NotificationReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context contextt, Intent intent) {

            // Each matching action first removes the notification, then asks the core to download
            // again or to install.
            if (intent.getAction().equals(updateAgainAction)) {
                UpdateNotification.instance().cancel();
                CoreManager.getCore(IUpdateCore.class).request(UpdateRequest.Download, false);
            }

            if (intent.getAction().equals(installAction)) {
                UpdateNotification.instance().cancel();
                CoreManager.getCore(IUpdateCore.class).request(UpdateRequest.Install, false);
            }
        }
    }

    // 错误提示
    public void setErrorNotify(int errorCode) {
        if (!receiverRegistered) {
            // Registered against the application context passed to init, with only the
            // update-again filter.
            mContext.registerReceiver(notificationReceiver, updateAgainFilter);
            receiverRegistered = true;
        }
        // Replaces the tap action, so tapping the error broadcasts the retry instead of opening
        // the app.
        notificationIntent = new Intent(updateAgainAction);
        pendingIntent = PendingIntent.getBroadcast(mContext, 0, notificationIntent, 0);
        setNotify(mContext.getString(errorCode));
    }

    // 通知的文本信息，tiker 是在屏幕上滚动
    public void setNotify(String tiker) {
        // The same text serves as both the ticker and the content text.
        setNotify(tiker, tiker);
    }

    public void setNotify(String tiker, String text) {
        notificationBuilder.setTicker(tiker);
        notificationBuilder.setContentTitle(mContext.getString(com.prinoto.R.string.app_name));
        notificationBuilder.setContentText(text);
        // Attaches whatever tap action was set last, either from updateIntent or from
        // setErrorNotify.
        notificationBuilder.setContentIntent(pendingIntent);//不可少
        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    // 下载和安装的异常
    @Override
    public void onUpdateResult(UpdateResult result, boolean isForceUpdate) {
        // Only DownloadError, DownloadSuccess and InstallError change the notification. Other
        // results are ignored here.
        switch (result) {
        case DownloadError:
            setErrorNotify(com.duowan.mobile.R.string.download_error);
            break;
        case DownloadSuccess:
            cancel();
            break;
        case InstallError:
            setErrorNotify(com.duowan.mobile.R.string.install_error);
            break;
        }
    }

    public void cancel() {
        notificationManager.cancel(notificationId);
    }

    // 绑定NM点击事件
    public void updateIntent() {
        // Brings back the default tap action of opening MainActivity, after an error had changed
        // it to a broadcast.
        notificationIntent = new Intent(mContext, MainActivity.class);
        pendingIntent = PendingIntent.getActivity(mContext, 0, notificationIntent, 0);
    }
}
