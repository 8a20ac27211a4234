/*
 * Keeps one system notification that follows a file download. A single eagerly created instance
 * registers itself as a download client in init, which must run first because every callback uses
 * the builder and manager it creates. setNotificationInfo sets the ticker, title and description,
 * progress callbacks redraw the bar, and a successful result removes the notification. Every call
 * reuses one notification id, so each update replaces the previous notification.
 */
package com.yy.mobile.ui.setting;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.duowan.mobile.R;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.EmptyUtils;
import com.garvato.core.CoreManager;
import com.garvato.core.download.DownLoadResult;
import com.garvato.core.download.IDownLoadClient;
import com.garvato.core.download.DownloadFileInfo;

public class DownLoadNotification implements IDownLoadClient {
	
	private static DownLoadNotification instance = new DownLoadNotification();
	
	private NotificationManager notificationManager = null;
	
	private NotificationCompat.Builder builder = null;
	
	/**
	 * Fixed id shared by notify and cancel, so there is only ever one download notification at a
	 * time.
	 */
	private Integer notificationId = 1000;
	
	private Intent intent = null;
	
	private PendingIntent pendingIntent = null;
	
	protected DownloadFileInfo downloadInfo;
	
	private Context mContext;
	
	public static synchronized DownLoadNotification instance(){
		return instance;
	}
	
	/**
	 * Any failure here is logged and swallowed. In that case the builder and manager stay null for
	 * the later callbacks.
	 */
	public void init(Context applicationContext){
		try{
			CoreManager.addClient(this);
			mContext = applicationContext;
			notificationManager = (NotificationManager) applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
			builder = new NotificationCompat.Builder(mContext);
			builder.setSmallIcon(android.R.drawable.stat_sys_download);
			intent = new Intent("DOWNLOAD");
			// Every update attaches this pending intent, which launches an activity for the
			// "DOWNLOAD" action.
			pendingIntent = PendingIntent.getActivity(mContext, 0, intent, 0);
		}catch(Throwable e){
			MLogger.error(this, e);
		}
	}

	@Override
	public void onDownLoadProgress(long downLoadSize, long fileSize) {
        // Byte counts are narrowed to int for setProgress. For example, 2048 of 4096 shows a
        // half-filled bar.
        builder.setProgress((int)fileSize, (int)downLoadSize, false);
        builder.setContentIntent(pendingIntent);
		notificationManager.notify(notificationId, builder.build());
	}

	@Override
	public void setNotificationInfo(DownloadFileInfo mDownloadInfo, int progress) {
		if(null != mDownloadInfo){
			this.downloadInfo = mDownloadInfo;
			builder.setTicker("开始下载  "+mDownloadInfo.fileName);
			builder.setContentText(this.downloadInfo.fileDescription);
			builder.setContentIntent(pendingIntent);
			// The title falls back to the download_start string when fileName is empty, and the
			// ticker always includes the file name.
			builder.setContentTitle(EmptyUtils.empty(this.downloadInfo.fileName)?mContext.getString(R.string.download_start):this.downloadInfo.fileName);
		    notificationManager.notify(notificationId, builder.build());
		}
	}

	@Override
	public void onDownLoadResult(DownLoadResult downloadStatus) {
		// Only DownloadSuccess removes the notification. Any other status leaves the last shown
		// state in place.
		switch(downloadStatus){
		case DownloadSuccess:
			notificationManager.cancel(notificationId);
			break;
		}
	}

	

}
