/*
 * Holds process-wide app settings behind one shared instance from getInstance(): a log level with
 * a remembered default, a debuggable flag, cache-client setup, several cache directories, and the
 * external-storage state. setAppContext must run first, because the debug-mode check, the
 * directory setters and the storage watcher all use the stored Context. The storage flags are
 * filled lazily: the first isExternalReadable or isExternalWritable call reads the current state
 * and registers a broadcast receiver, and that receiver refreshes both flags on each mount or
 * removal.
 */
package com.yy.mobile.config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.yy.mobile.cache.CacheClientFactory;
import com.yy.mobile.http.CacheDirs;
import com.yy.mobile.util.asynctask.ScheduledTaskExecutor;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPrefs;

import java.io.File;

public class AppConfig {
	public final static int MODE_NONE = 0;
	public final static int MODE_ONE = 1;
	public final static int MODE_TWO = 2;
    /**
     * Plain flag with no side effects, read and written only through setEnabled and isEnabled.
     */
    private boolean enabled = false;
    /**
     * Live level, which setLevel changes and resetLevel restores; it starts at MODE_TWO's value of
     * 2.
     */
    public int currentLevel = 2;
    /**
     * The first level ever passed to setLevel; -1 means setLevel has not been called yet.
     */
    public int defaultLevel = -1;
	/**
	 * Created eagerly when the class loads, so getInstance never returns null and needs no
	 * locking.
	 */
	private static AppConfig instance = new AppConfig();

    private boolean debuggable;
	private Context mContext;
	private File dataDir;
	private File configDir;
	private File logDir;
	private File turntableDir;
	private File bigGiftEffectDir;
	private File giftAnimationDir;

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Only the first call fixes defaultLevel; later calls change currentLevel alone. For example,
	 * setLevel(1) then setLevel(2) leaves currentLevel 2 and defaultLevel 1.
	 */
	public void setLevel(int level) {
		currentLevel = level;
		if(defaultLevel == -1){
			defaultLevel = level;
		}
	}

	/**
	 * Returns to the first level ever set, or to 0 (MODE_NONE) if setLevel was never called. After
	 * setLevel(1) and setLevel(2), this gives 1.
	 */
	public void resetLevel() {
		if(defaultLevel == -1){
			currentLevel = 0;
		}else{
			currentLevel = defaultLevel;
		}
	}

	public static AppConfig getInstance() {
		return instance;
	}

	/**
	 * Must be called before any other method that touches mContext; it also works out the
	 * debuggable flag at once.
	 */
	public void setAppContext(Context ctx) {
		mContext = ctx;
		initDebugMode();
	}

	public Context getAppContext() {
		return mContext;
	}

	public boolean isDebuggable() {
		return debuggable;
	}

	/**
	 * Overwrites debuggable from the manifest's FLAG_DEBUGGABLE bit; if the package lookup fails,
	 * the error is logged and the flag is left as it was.
	 */
	private void readDebuggableFlag() {
		PackageManager pm = mContext.getPackageManager();

		ApplicationInfo ai = null;
		try {
			ai = pm.getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			MLogger.error(this, e);
		}
		if (ai != null) {
			setDebuggable((ai.flags & ApplicationInfo.FLAG_DEBUGGABLE) > 0);
		}
	}

	/**
	 * When the preference is present, the delayed manifest read later replaces both the stored
	 * value and any setDebuggable call made in the meantime.
	 */
	private void initDebugMode() {
		if (CommonPrefs.getInstance().contains("misDebugMode")) {
            // Use the stored flag for now, then fall back to the manifest flag after 5 seconds
            debuggable = CommonPrefs.getInstance().getBoolean("misDebugMode", false);
            ScheduledTaskExecutor.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    readDebuggableFlag();
                }
            }, 5000L);
		} else {
            readDebuggableFlag();
		}
	}

	public void setDebuggable(boolean debuggable) {
		this.debuggable = debuggable;
	}

	/**
	 * The size is passed to the factory as its decimal string, so 1048576 becomes "1048576".
	 */
	public void configureCache(long max_size) {
		CacheClientFactory.createPrivateClient(String.valueOf(max_size));
	}

	public void resetCacheClient() {
		CacheClientFactory.removePrivateClient();
	}

	/**
	 * The directory is created only when the lookup returned a non-null File; a null result is
	 * still stored, so getDataDir can then return null.
	 */
	public void initDataDir(String dirName) {
		File dataDir = CacheDirs.getCacheDir(mContext, dirName);
        if (dataDir != null && !dataDir.exists()) {
            dataDir.mkdirs();
        }
		this.dataDir = dataDir;
	}

	public File getDataDir() {
		return dataDir;
	}

	/**
	 * Returns the same File as getDataDir; both depend on initDataDir having run.
	 */
	public File getRootDir() {
		return dataDir;
	}

    /**
     * Failures are logged, not thrown, so configDir may stay null or point to a directory that
     * doesn't exist; the other directory setters below follow the same pattern.
     */
    public void setConfigDir(String name) {
        try {
            configDir = CacheDirs.getCacheDir(mContext, name);
            if (!configDir.exists()) {
                if (!configDir.mkdirs()) {
                    MLogger.error(this, "Can't create config dir " + configDir);
                }
            }
        } catch (Exception e) {
            MLogger.errorWithStack(this, "Set config dir error", e);
        }
    }

    public File getConfigDir() {
        return configDir;
    }

    /** "backup" inside the config dir, where copies of downloaded configs are kept; made when missing. */
    public File getBackupConfigDir() {
        File dir = new File(configDir, "backup");
        if (!dir.exists() && !dir.mkdirs()) {
            MLogger.error(this, "Can't create backup config dir " + dir);
        }
        return dir;
    }

	public void setLogDir(String name) {
		try {
			logDir = CacheDirs.getCacheDir(mContext, name);
			if (!logDir.exists()) {
				if (!logDir.mkdirs()) {
					MLogger.error(this, "Can't create log dir " + logDir);
				}
			}
		} catch (Exception e) {
			MLogger.errorWithStack(this, "Set log dir error", e);
		}
	}

	public File getLogDir() {
		return logDir;
	}

	public void setTurntableDir(String name) {
		try {
			turntableDir = CacheDirs.getCacheDir(mContext, name);
			if (!turntableDir.exists()) {
				if (!turntableDir.mkdirs()) {
					MLogger.error(this, "Can't create turntable dir " + turntableDir);
				}
			}
		} catch (Exception e) {
			MLogger.errorWithStack(this, "Set turntable dir error", e);
		}
	}

	public File getTurntableDir() {
		return turntableDir;
	}  public void setBigGiftEffectDir(String name) {
		try {
			bigGiftEffectDir = CacheDirs.getCacheDir(mContext, name);
			if (!bigGiftEffectDir.exists()) {
				if (!bigGiftEffectDir.mkdirs()) {
					MLogger.error(this, "Can't create turntable dir " + bigGiftEffectDir);
				}
			}
		} catch (Exception e) {
			MLogger.errorWithStack(this, "Set turntable dir error", e);
		}
	}

	public File getBigGiftEffectDir() {
		return bigGiftEffectDir;
	}  public void setGiftAnimationDir(String name) {
		try {
			giftAnimationDir = CacheDirs.getCacheDir(mContext, name);
			if (!giftAnimationDir.exists()) {
				if (!giftAnimationDir.mkdirs()) {
					MLogger.error(this, "Can't create turntable dir " + giftAnimationDir);
				}
			}
		} catch (Exception e) {
			MLogger.errorWithStack(this, "Set turntable dir error", e);
		}
	}

	public File getGiftAnimationDir() {
		return giftAnimationDir;
	}

	/**
	 * Both flags stay false until ensureStorageState has run once; after that, only
	 * updateExternalStorageState changes them.
	 */
	boolean externalReadable = false;
	boolean externalWritable = false;
	BroadcastReceiver storageReceiver;
	/**
	 * Volatile, so a caller on another thread sees the completed setup; the setup itself runs
	 * under the instance lock.
	 */
	private volatile boolean initialized = false;

	public boolean isExternalReadable() {
		ensureStorageState();

		return externalReadable;
	}

	public boolean isExternalWritable() {
		ensureStorageState();

		return externalWritable;
	}

	/**
	 * Runs the setup only once, and that first run should happen after setAppContext. With a null
	 * context, the receiver is not registered, but initialized is still set, so later calls don't
	 * try again.
	 */
	public synchronized void ensureStorageState() {
		if (!initialized) {
			updateExternalStorageState();
			startWatchingExternalStorage();
			initialized = true;
		}
	}

	/**
	 * MEDIA_MOUNTED makes both flags true, MEDIA_MOUNTED_READ_ONLY makes only the readable flag
	 * true, and any other state makes both false.
	 */
	public synchronized void updateExternalStorageState() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			externalWritable = true;
			externalReadable = true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			externalReadable = true;
			externalWritable = false;
		} else {
			externalWritable = false;
			externalReadable = false;
		}
	}

	/**
	 * Each call creates and registers a new receiver and replaces the reference stored in
	 * storageReceiver.
	 */
	public synchronized void startWatchingExternalStorage() {
		if (mContext == null) {
			MLogger.error(this, "mContext null when startWatchingExternalStorage");
			return;
		}
		storageReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				MLogger.info("ExternalStorageReceiver", "Storage: " + intent.getData());
				updateExternalStorageState();
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_REMOVED);
		// Media broadcasts carry a file: URI in their data, and a filter with no data scheme
		// matches only intents that have no data, so without this line the receiver would not
		// fire.
		filter.addDataScheme("file");
		mContext.registerReceiver(storageReceiver, filter);
	}

	/**
	 * Unregisters only the receiver currently held in storageReceiver; with no receiver, it does
	 * nothing.
	 */
	public synchronized void stopWatchingExternalStorage() {
		if (mContext == null) {
			MLogger.error(this, "mContext null when stopWatchingExternalStorage");
			return;
		} else if (storageReceiver != null) {
			mContext.unregisterReceiver(storageReceiver);
		}
	}
}
