/*
 * Static helpers with no shared state: package lookup, stream copying, human-readable sizes,
 * external-storage checks and free-space queries, screen density, and a shell chmod.
 */
package com.yy.mobile.ui.gamecenter.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.yy.mobile.util.log.MLogger;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

public class CommonUtils {

	public static boolean isPackageInstalled(Context context, String pkgName) {
		boolean installed = false;
		if (!TextUtils.isEmpty(pkgName)) {
			try {
				// GET_UNINSTALLED_PACKAGES makes the lookup also match apps that were uninstalled
				// but kept their data, so those count as installed. An empty or null name returns
				// false without querying the package manager.
				context.getPackageManager().getApplicationInfo(pkgName, PackageManager.GET_UNINSTALLED_PACKAGES);
				installed = true;
			} catch (PackageManager.NameNotFoundException e) {
				installed = false;
			}
		}
		return installed;
	}

    /**
     * Copies in 8 KB chunks until read returns -1. Returns false for a null stream or any
     * exception, and neither closes nor flushes either stream, leaving that to the caller.
     */
    public static boolean copyStream(InputStream is, OutputStream os) {
        boolean success = false;
        try {
            if (is == null || os == null) {
                return false;
            }

            byte[] buffer = new byte[8 * 1024];
            int count = -1;
            while ((count = is.read(buffer, 0, buffer.length)) != -1) {
                os.write(buffer, 0, count);
            }

            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return success;
    }

	/**
	 * Picks the unit by binary thresholds. Below 1024 it prints whole bytes, and below 1 MiB it
	 * prints truncated kilobytes, so 2047 gives "1 K". Larger values get two decimals: 1572864
	 * gives m = 1, k = 524288 and "1.50 M". Since the argument is an int, the G branch covers only
	 * 1 GiB up to about 2 GiB, with 2147483647 printing "2.00 G".
	 */
	public static String formatFileSize(int bytes) {
		String formatedSize = null;
		if (bytes < 1024) {
			formatedSize = "" + (bytes) + " B";
		} else if (bytes < 1024 * 1024) {
			formatedSize = "" + (bytes / 1024) + " K";
		} else if (bytes < 1024 * 1024 * 1024) {
			int m = bytes / (1024 * 1024);
			int k = bytes - m * 1024 * 1024;

			formatedSize = String.format("%.2f M", (m + k / (float) (1024 * 1024)));
		} else {
			int g = bytes / (1024 * 1024 * 1024);
			int m = bytes - g * 1024 * 1024 * 1024;

			formatedSize = String.format("%.2f G", (g + m / (float) (1024 * 1024 * 1024)));
		}

		return formatedSize;
	}

	public static void sleep(int ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public static boolean isSdCardMounted() {
		String state = Environment.getExternalStorageState();

		return state.equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * 将null当作空字符串处理，返回空字符串
	 * @param str
	 * @return
	 */
	public static String nullToEmpty(String str) {
		return str == null ? "" : str;
	}

	public static float getScreenDensity(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

		return dm.density;
	}

	public static void launchPackage(Context context,
									 String pkgName,
									 byte[] licenseData,
									 String uname,
									 byte[] key,
									 String yyuid,
									 String prefDir,
									 String configFileName,
									 String filesDir,
									 String cacheDir) {

		MLogger.info("launch_dev", "uname = " + uname + ", yyuid=" + yyuid + ", chunkData=" + licenseData + ", loginToken = " + key);

		String configPath = prefDir + "/" + configFileName;
		if (context.getPackageManager().getLaunchIntentForPackage(pkgName) != null) {
		}
	}

	public static void release(Context context) {
	}

    public static long getSdCardAvailableSize() {
        // Returns -1 when external storage is not mounted. Otherwise it returns free bytes as
        // available blocks times block size, multiplied as long values so large volumes do not
        // overflow.
        if (!"mounted".equals(Environment.getExternalStorageState())) {
            return -1;
        }

        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        long size = availableBlocks * blockSize;

        return size;
    }

    public static long getDataAvailableSize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        long size = availableBlocks * blockSize;

        return size;
    }

	/**
	 * Runtime.exec starts the chmod process and returns without waiting, so the mode may not be
	 * applied yet when this method returns; a failure to start is only printed.
	 */
	public static void chmod(String filePath, String mod) {
		try {
			Runtime.getRuntime().exec("chmod " + mod + " " + filePath);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
