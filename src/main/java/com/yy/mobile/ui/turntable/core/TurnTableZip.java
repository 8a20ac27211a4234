/*
 * Keeps a local copy of the turntable config zip, unpacks it, and reports the unpacked folder
 * through a Callback. checkTurnTableConfigZip does its work on ScheduledTaskExecutor. It downloads
 * the zip when no usable copy exists or the address differs from the one stored in CommonPrefs;
 * otherwise it unpacks the existing file. The unpack path and the download path share the secret
 * and turnTableResultCallBack fields, which are set by the last check call. A failed download is
 * retried up to three times per address, and onDestroy drops a pending check and the stored
 * callback.
 */
package com.yy.mobile.ui.turntable.core;

import android.os.Looper;
import android.support.v4.util.ArrayMap;

import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.HttpManager;
import com.yy.mobile.http.ProgressInfo;
import com.yy.mobile.http.ProgressListener;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.FileUtils;
import com.yy.mobile.util.SafeHandler;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.ZipUtils;
import com.yy.mobile.util.asynctask.ScheduledTaskExecutor;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPrefs;
import com.yy.mobile.config.AppConfig;
import com.garvato.core.BaseEnv;
import com.garvato.core.CoreManager;

import java.io.File;
import java.io.IOException;

/**
 * Download the turn table configurations zip.
 */
@DontProguardClass
public class TurnTableZip {
    private static TurnTableZip turnTableZip;

	static final String KEY = "TurnTableZip_turnTableZipUrl";

    public interface Callback {
    	void onUnzipped(String path);
    }

    /**
     * Counts retries already made per download address. A successful download removes its entry.
     */
    ArrayMap<String, Integer> retryMap = new ArrayMap<>();

    private Runnable tempRunnable;

    Callback turnTableResultCallBack;

    private TurnTableZip() {
    }

    public synchronized static TurnTableZip getInstace() {
        if (null == turnTableZip)
            turnTableZip = new TurnTableZip();
        return turnTableZip;
    }

    String secret;

    /**
     * An empty address returns at once, before any field changes.
     */
    public void checkTurnTableConfigZip(String url, final String secretKey, final Callback callback) {
    	if(EmptyUtils.empty(url)) {
    		return;
    	}

    	// Kept in a field so onDestroy can remove it while it is still waiting to run.
    	tempRunnable = new Runnable() {
			@Override
			public void run() {
				// Saved here because downloadAndUnZip's listeners read these fields later, not the
				// arguments of this call.
				turnTableResultCallBack = callback;
		    	secret = secretKey;

		    	final String zipUrl = url;
		        MLogger.debug(TurnTableZip.this,"[checkTurnTableConfigZip],url==" + url);
		        // The zip is stored in the turntable dir under the address's last segment. Files
		        // of 1000 bytes or less are deleted first, so they count as missing and are
		        // downloaded again.
		        final String filePath = getZipFilePath(zipUrl);
		        delIfFileInvalid(filePath);

		        MLogger.debug(TurnTableZip.this,"[checkTurnTableConfigZip] entviorment value ==" + BaseEnv.getInstance().getTurnTableSetting());
		        if (!FileUtils.isFileExisted(filePath)) {
		            MLogger.debug(TurnTableZip.this,"allen not exitst");
		            downloadAndUnZip(url,filePath);
		        } else {
		        	String readUrl = CommonPrefs.getInstance().get(KEY);
	                // A new address wipes the whole turntable dir, old zip included, before
	                // downloading again.
	                if (!url.equals(readUrl)) {
	                    MLogger.debug(TurnTableZip.this,"allen not equal ");
	                	ZipUtils.removeDir(AppConfig.getInstance().getTurntableDir().getAbsolutePath());
	                    downloadAndUnZip(url,filePath);
	                } else {
	                	final String dest = getDestFilePath(filePath);
		            	ZipUtils.removeDir(dest);
		            	MLogger.debug(this, "[downloadAndUnZip],dest==" + dest);

		            	// Unzip in thread.
		                try{
		                	ZipUtils.unzip(filePath, dest, secretKey);
		                } catch (IOException e) {
		                	MLogger.error(TurnTableZip.this, "[downloadAndUnZip],error==" + e);
		                	ZipUtils.removeDir(AppConfig.getInstance().getTurntableDir().getAbsolutePath());
		                	return;
		                }

		                // This path calls the callback directly on the executor thread; the
		                // download path posts its callback to the main looper.
		                callback.onUnzipped(dest + File.separator);
	                }
		        }

		        // The address is stored as soon as a download starts, not when it completes. An
		        // unzip error on the existing-file path returns before reaching this line.
		        CommonPrefs.getInstance().put(KEY, url);
			}
    	};

    	ScheduledTaskExecutor.getInstance().postDelayed(tempRunnable, 0);
    }

    private String getFileName(String url) {
    	// Takes the text between the last '/' and the last '.'. For example, ".../cfg/table_a.zip"
    	// gives "table_a". If either character is missing or sits at index 0, the result is an
    	// empty string.
    	int beginIndex = url.lastIndexOf("/");
    	int endIndex = url.lastIndexOf(".");

    	String fileName = "";
    	if (beginIndex > 0 && endIndex > 0) {
    		fileName = url.substring(beginIndex + 1, endIndex);
    	}

    	return fileName;
    }

    private String getZipFilePath(String name) {
    	String fileName;

    	int index = name.lastIndexOf(File.separatorChar);
    	if(index == -1) {
    		fileName = name;
    	} else {
    		fileName = name.substring(index + 1);
    	}

        String filePath = AppConfig.getInstance().getTurntableDir() + File.separator + fileName;
        MLogger.debug(this, "[getZipFilePath], filePath = " + filePath);

        return filePath;
    }

    /**
     * Unzip target inside the app files dir. For "<turntableDir>/table_a.zip" it is
     * "<filesDir>/table_a".
     */
    private String getDestFilePath(String name) {
    	String fileName = getFileName(name);

    	String dest = CoreManager.getContext().getFilesDir() + File.separator + fileName;
    	MLogger.debug(this, "[getDestFilePath], dest = " + dest);

    	return dest;
    }

    private boolean delIfFileInvalid(String filePath) {
    	boolean isFileValid = false;

    	if (EmptyUtils.empty(filePath)) {
    		return isFileValid;
    	}

    	File file = new File(filePath);

        long fileLength = file.length(); // 判断文件大小
        // A missing file has length 0, so it is reported invalid without a delete.
        if (fileLength > 1000) {
        	isFileValid = true;
        	MLogger.debug(this, "[delIfFileInvalid], file valid, length = " + fileLength + " byte");
        } else if (file.exists()) {
        	file.delete();
        	MLogger.error(this,
        			"[delIfFileInvalid], file inValid, length = " + fileLength + " byte, delete it!");
        }

        return isFileValid;
    }

    /**
     * download zip file and UnZip it in thread.
     * @param url zip file url
     * @param filePath save path
     */
    private void downloadAndUnZip(final String url, final String filePath) {
    	HttpManager.getInstance().downloadFile(url, filePath, new ResponseListener() {

			@Override
			public void onResponse(Object arg0) {
				MLogger.info(this, "[downloadAndUnZip], download zip url = " + url + ", save to " + filePath);
				final String destFilePath = getDestFilePath(filePath);
				final String dataPath = AppConfig.getInstance().getTurntableDir().getAbsolutePath();
				MLogger.debug(this, "[downloadAndUnZip],dest==" + destFilePath + " dataDest==" + destFilePath);

				// Clears the retry count so that a later failure for the same address starts again
				// from zero.
				retryMap.remove(url);
				final SafeHandler handler = new SafeHandler(Looper.getMainLooper());
				ScheduledTaskExecutor.getInstance().postDelayed(new Runnable() {

					@Override
					public void run() {
						try {
							ZipUtils.unzip(filePath, destFilePath, secret);
						} catch (IOException e) {
							MLogger.error(this, "[downloadAndUnZip],e==" + e);
							ZipUtils.removeDir(dataPath);
							ZipUtils.removeDir(destFilePath);
							return;
						}

						// turnTableResultCallBack is read only when this runs on the main thread.
						// If onDestroy has already set it to null, the unpacked folder is not
						// reported.
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (turnTableResultCallBack != null) {
									turnTableResultCallBack.onUnzipped(destFilePath + File.separator);
								}
							}
						}, 0);
					}
				}, 0);
			}

    	}, new ErrorListener() {
			@Override
			public void onErrorResponse(RequestError e) {
				MLogger.error(this, "[downloadAndUnZip], onErrorResponse: " + e.toString());

				int retryCnt = 0;
				if (retryMap.containsKey(url)) {
					retryCnt = retryMap.get(url);
				}

				// Counts go 0→1→2→3, so one address gets at most four attempts in total. Each
				// retry starts at once, with no delay.
				if (retryCnt < 3) {
					retryCnt++;

					retryMap.put(url, retryCnt);
					downloadAndUnZip(url, filePath);
				}
			}
			}, new ProgressListener() {
				@Override
				public void onProgress(ProgressInfo progressInfo) {
				}
			}
        );
    }

    /**
     * Removes the check runnable only if it has not started yet, and nulls the callback read by
     * the download path.
     */
    public void onDestroy() {
    	ScheduledTaskExecutor.getInstance().removeCallbacks(tempRunnable);
    	tempRunnable = null;
    	turnTableResultCallBack = null;
    }
}
