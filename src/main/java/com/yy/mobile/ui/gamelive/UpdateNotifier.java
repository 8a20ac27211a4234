/*
 * Shows update-download progress and errors in one system notification with a fixed id, and
 * removes it when a download succeeds. The shared instance must be given init before any other
 * call. init stores the context, registers the object with CoreManager so it receives
 * onUpdateResult, and creates the builder and notification manager that every other method uses.
 * All calls reuse one builder, so a title, text, ticker or progress bar set by one call stays on
 * the notification until a later call overwrites it.
 */
package com.yy.mobile.ui.gamelive;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.NotificationCompat;

import com.duowan.mobile.R;
import com.garvato.core.CoreManager;
import com.garvato.core.update.UpdateResult;

public class UpdateNotifier {
    private Context mContext;

    private NotificationManager notificationManager = null;
    private NotificationCompat.Builder notificationBuilder = null;
    private Intent notifyIntent = null;
    private PendingIntent pendingIntent = null;
    /**
     * Every notify and cancel call targets this same id, so only one notification from this class
     * is ever visible.
     */
    private Integer notifyId = 997;
    private int downloadCount = 0;

    private IntentFilter updateAgainFilter = new IntentFilter();
    private IntentFilter updateInstallFilter = new IntentFilter();
    private String updateAgainAction = "UPDATE_AGAIN";
    private String updateInstallAction = "UPDATE_INSTALL";

    public UpdateNotifier() {
    }

    /**
     * INSTANCE is assigned during class initialization, before any caller can reach this method,
     * even though its declaration appears below.
     */
    public synchronized static UpdateNotifier getInstance() {
        return INSTANCE;
    }

    private static UpdateNotifier INSTANCE = new UpdateNotifier();

    public void init(Context ctx) {
        mContext = ctx;
        // 注册以接收 onUpdateResult 回调
        CoreManager.addClient(this);
        notificationBuilder = new NotificationCompat.Builder(mContext);
        notificationBuilder.setSmallIcon(R.drawable.icon_huya_game_live);
        notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    //Shows the download progress in the notification
    public void updateProgress(long progress, long total) {

        notificationBuilder.setContentTitle(mContext.getString(R.string.download_start));
        // The percentage is computed in double and truncated: 512 of 2048 gives 25%. total must be
        // positive and both values must fit in an int, because setProgress takes int arguments.
        notificationBuilder.setContentText(((int) ((double) progress / total * 100)) + "%");
        notificationBuilder.setProgress((int) total, (int) progress, false);
        notificationManager.notify(notifyId, notificationBuilder.build());
    }

    //Download error notification
    public void setErrorNotify(int id) {
        String msg = mContext.getString(id);
        setNotify(msg);
    }

    public void setNotify(String title) {
        setNotify(title, title);
    }

    public void setNotify(String title, String info) {
        notificationBuilder.setTicker(title);
        // The title is always the app name from a separate resource package. The passed title only
        // becomes the ticker, and in the one-argument form it becomes the text as well.
        notificationBuilder.setContentTitle(mContext.getString(com.prinoto.R.string.app_name));
        notificationBuilder.setContentText(info);
        notificationManager.notify(notifyId, notificationBuilder.build());
    }

    public void onUpdateResult(UpdateResult result, boolean isForce) {
        // Success removes the notification. Download and install errors replace its text with the
        // matching message, and any other result leaves it untouched.
        switch (result) {
            case DownloadSuccess:
                cancel();
                break;
            case DownloadError:
                setErrorNotify(R.string.download_error);
                break;
            case InstallError:
                setErrorNotify(R.string.install_error);
                break;
            default:
                break;
        }
    }

    public void cancel() {
        notificationManager.cancel(notifyId);
    }
}
