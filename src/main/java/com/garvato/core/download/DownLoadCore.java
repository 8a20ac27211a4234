/*
 * Downloads queued files one at a time over HTTP into an app download directory and opens each
 * finished file with a viewer. The head of downloadQueue is the file in flight. addDownLoad starts
 * the chain only when the queue goes from empty to one entry. Each success or error removes the
 * head and calls startNextDownload again. Clients hear about each start, byte progress and, once
 * the queue is empty, a success result.
 */
package com.garvato.core.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.melvirex.duowan.mobile.utils.StringUtils;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.http.CacheDirs;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.HttpManager;
import com.yy.mobile.http.ProgressInfo;
import com.yy.mobile.http.ProgressListener;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.util.log.Logger;
import com.garvato.core.AbstractBaseCore;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DownLoadCore extends AbstractBaseCore implements IDownLoadCore {
	private Context mContext;
	static String downloadSubDir = "download";
	/**
	 * Created lazily by addDownLoad; index 0 is the entry being downloaded.
	 */
	protected List<DownloadFileInfo> downloadQueue;
	File downloadDir;

	public DownLoadCore() {
		mContext = AppConfig.getInstance().getAppContext();
	}

	@Override
	public void addDownLoad(DownloadFileInfo fileInfo, int pos) {
		if (fileInfo == null) {
			Logger.info(this, "[download].[file info is null]");
			return;
		}
		if (StringUtils.empty(fileInfo.downLoadUrl)) {
			Logger.info(this, "[download].[download url is null]");
			return;
		}
		if (downloadQueue == null)
			downloadQueue = new ArrayList<DownloadFileInfo>();
		// Only pos -1 appends. Duplicates are judged by DownloadFileInfo.equals (URL, file name
		// and storage name), and the toast then says the file is already downloading.
		if (pos == -1) {
			if (!downloadQueue.contains(fileInfo)) {
				downloadQueue.add(fileInfo);
			} else {
				Toast.makeText(mContext, "文件正在下载", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		Toast.makeText(mContext, "成功加入下载队列", Toast.LENGTH_SHORT).show();
		// A size of 1 means the queue was empty, so nothing is running. For example, while A
		// downloads, adding B makes the size 2, and B waits until A's callback calls
		// startNextDownload.
		if (pos == -1 && downloadQueue.size() == 1) {
			initDownloadDir("yyassist4game" + File.separator + downloadSubDir);
			startNextDownload();
		}

	}

	public void startNextDownload() {
		// Reaching an empty queue reports DownloadSuccess, even when the last entries ended in
		// errors.
		if (downloadQueue == null || downloadQueue.size() <= 0) {
			Logger.info(this, "[download].[file list is null]");
			notifyClients(IDownLoadClient.class, "onDownLoadResult", DownLoadResult.DownloadSuccess);
			return;
		}
		final DownloadFileInfo fileInfo = downloadQueue.get(0);
		String name = fileInfo.storageName;
		if (StringUtils.empty(name)) {
			name = String.valueOf(System.currentTimeMillis());
		}
		final File file = new File(downloadDir, name);
		// Rejects names that escape the download directory, such as a storageName of ../x, then
		// drops that entry and moves on to the next one.
		if (!isInsideDir(downloadDir != null ? downloadDir : new File(""), file)) {
			Logger.error(this, "[DownLoad].[invalid storage name].name=" + name);
			downloadQueue.remove(0);
			startNextDownload();
			return;
		}
		if (file != null) {
			if (file.exists()) {
				file.delete();
			}
			Logger.info(this, "[DownLoad].[start download file].url=" + fileInfo.downLoadUrl);
			// The count passed is the number of entries still waiting behind this one, for example
			// 0 for the last.
			notifyClients(IDownLoadClient.class, "setNotificationInfo", fileInfo, downloadQueue.size()-1);
			HttpManager.getInstance().downloadFile(fileInfo.downLoadUrl, file.getAbsolutePath(),
					new ResponseListener<String>() {

						@Override
						public void onResponse(String response) {
							Logger.info(this, "[Download].[success].response = " + response);
							downloadQueue.remove(0);
							openFile(file, fileInfo.fileType);
						}

					}, new ErrorListener() {

						@Override
						public void onErrorResponse(RequestError error) {
							Logger.info(this, "[Download].error = " + (error == null ? "null" : error.getMessage()));
							downloadQueue.remove(0);
							startNextDownload();
						}
					}, new ProgressListener() {

						@Override
						public void onProgress(ProgressInfo progressInfo) {
							notifyClients(IDownLoadClient.class, "onDownLoadProgress", progressInfo.getProgress(),progressInfo.getTotal());
						}

					}, false);
		}
	}

	private void openFile(File path, String typeFileName) {
		// Starting the next download first keeps the queue moving even when there is no type or
		// the viewer fails to open.
		startNextDownload();
		if (StringUtils.empty(typeFileName)) {
			return;
		}
		try {
			Logger.info(this, "[DownLoad].[Open File].name=" + path.getName());
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(path), typeFileName);
			// Android requires this flag when an activity is started from a context that is not an
			// Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (mContext != null) {
				mContext.startActivity(intent);
			}
		} catch (Throwable th) {
			Logger.error(this, "[DownLoad].[open fail].fileName=" + path.getAbsolutePath());
		}
	}

	private static boolean isInsideDir(File dir, File file) {
		try {
			String base = dir.getCanonicalPath();
			// The trailing separator stops a sibling such as /cache/download2/x from matching the
			// base /cache/download.
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	private void initDownloadDir(String dir) {
		try {
			// The fallbacks run in order: the CacheDirs directory, then the app files directory if
			// that one cannot be created, or a relative path when CacheDirs returns null.
			if (downloadDir == null) {
				downloadDir = CacheDirs.getCacheDir(mContext, dir);
				if (downloadDir != null) {
					if (!downloadDir.exists() && !downloadDir.mkdirs()) {
						Logger.error(this, "Can't create update dir " + downloadDir);
						downloadDir = mContext.getFilesDir();
					}
				} else {
					downloadDir = new File(dir);
					downloadDir.mkdirs();
				}
			}
		} catch (Exception e) {
			Logger.info(this, "setDownLoadDir error = " + e.getMessage());
		}
	}
}
