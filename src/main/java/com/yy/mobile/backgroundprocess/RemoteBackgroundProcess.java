/*
 * Runs a long-lived Android service that hosts a DownloadService and a PushService and routes work
 * to them. Bound clients send Messages through a Messenger, which reach dispatchMessage; it hands
 * each message to the component whose service id equals msg.arg1. Started clients send intents,
 * which dispatchIntent gives to every component. Process-wide setup (contexts, storage and
 * logging, crash reporting, SmartDNS, statistics) runs only on the first onCreate in the process,
 * and shared settings live in BackgroundProcessPrefs. After onDestroy the whole process is killed
 * three seconds later unless a new instance is created first.
 */
package com.yy.mobile.backgroundprocess;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;

import com.privonix.smartdns.SmartDns;
import com.privonix.smartdns.SmartDnsImpl;
import com.yy.hiidostatis.api.HiidoCallback;
import com.yy.mobile.backgroundprocess.Util.CrashReportHelper;
import com.yy.mobile.backgroundprocess.Util.HiidoStats;
import com.yy.mobile.backgroundprocess.Util.TaskScheduler;
import com.yy.mobile.backgroundprocess.Util.sharedpref.BackgroundProcessPrefs;
import com.yy.mobile.backgroundprocess.processprotecter.ForegroundAssistServiceBg;
import com.yy.mobile.backgroundprocess.processprotecter.ForegroundServiceHelper;
import com.yy.mobile.backgroundprocess.services.AbstractBackgroundService;
import com.yy.mobile.backgroundprocess.services.BackgroundServiceCallback;
import com.yy.mobile.backgroundprocess.services.downloadcenter.base.DownloadCodes;
import com.yy.mobile.backgroundprocess.services.downloadcenter.service.DownloadService;
import com.yy.mobile.backgroundprocess.services.pushcenter.service.PushService;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.http.HttpManager;
import com.yy.mobile.util.AppUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class RemoteBackgroundProcess extends Service implements BackgroundServiceCallback {
	private static final String TAG = "bgprocess:RemoteBackgroundProcess";

	/**
	 * Filled once by initComponents; findComponent returns the first entry with a matching id, so
	 * list order decides ties.
	 */
	private final ArrayList<AbstractBackgroundService> components = new ArrayList<AbstractBackgroundService>();
	/**
	 * The handler is created with the service, so incoming Messages run on the looper of the
	 * thread that constructs the service.
	 */
	private final Messenger mMessenger = new Messenger(new IncomingMessageHandler());

	/**
	 * Static, so it outlives service instances and initApp runs once per process even when the
	 * service is recreated.
	 */
	private static boolean firstStart = true;

	private ForegroundServiceHelper foregroundProtector = null;
	/**
	 * True until foreground protection has been requested for this instance; onDestroy sets it
	 * back to true.
	 */
	private boolean foregroundPending = true;

	/**
	 * Stays MODE_0 until the first onStartCommand records that intent's type; only MODE_1 intents
	 * that arrive after that are passed to components.
	 */
	private int startType = BgProcessConstants.MODE_0;

	/**
	 * Static, so a new instance's onCreate can cancel the kill that a destroyed instance
	 * scheduled.
	 */
	private static Runnable killProcessTask;
	private PowerManager.WakeLock wakeLock = null;
	/**
	 * Counts onStart calls not yet matched by onStop; the wake lock is taken when the count
	 * reaches 1 and released when it returns to 0.
	 */
	private int wakeLockCount = 0;

	private class IncomingMessageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (msg != null) {
				MLogger.debug(TAG, "handleMessage:" + msg.toString());
				RemoteBackgroundProcess.this.dispatchMessage(msg);
			}
		}
	}

	private AbstractBackgroundService findComponent(int componentId) {
		AbstractBackgroundService component = null;
		for (AbstractBackgroundService c : components) {
			if (c != null && c.getServiceId() == componentId) {
				component = c;
				break;
			}
		}
		return component;
	}

	private void applyBundleSettings(Bundle bundle) {
		if (bundle != null) {
			// Each key is applied only when it is present with the expected boxed type, so an
			// absent or mistyped entry leaves the stored value unchanged. The keys map to prefs as
			// uid to uid, devver to devVer, and cdswitch to dc_switch.
			if (bundle.get("uid") instanceof Long)
				setUid(bundle.getLong("uid"));

			if (bundle.get("devver") instanceof Boolean)
				setDevVersion(bundle.getBoolean("devver"));

			if (bundle.get("cdswitch") instanceof Boolean)
				setDcSwitch(bundle.getBoolean("cdswitch"));
		}
	}

	private void dispatchMessage(Message msg) {
		if (msg != null) {
			// 全局消息另行处理
			if (msg.arg1 == 0 && msg.what == DownloadCodes.StatusCode.STATE_DONE) {
				// An arg1 of 0 with what equal to STATE_DONE marks a settings message, whose
				// Bundle carries uid, devver and cdswitch.
				applyBundleSettings(msg.getData());
			} else {
				// A message whose id matches no component is dropped.
				AbstractBackgroundService msgCmpt = findComponent(msg.arg1);
				if (msgCmpt != null) {
					msgCmpt.handleMessage(msg);
				}
			}
		}
	}

	private void dispatchIntent(Intent intent) {
		for (AbstractBackgroundService component : components) {
			if (component != null) {
				component.handleIntent(intent);
			}
		}
	}

	private void initComponents() {
		// The size check keeps a second call on the same instance from creating a second wake lock
		// or duplicate components.
		if (components.size() == 0) {
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getCanonicalName());

			components.add(new DownloadService(BgProcessConstants.MODE_1, this));
			components.add(new PushService(BgProcessConstants.MODE_2, this));
		}
	}

	private void setForegroundProtection(boolean enable) {
		if (enable) {
			if (foregroundProtector == null)
				foregroundProtector = new ForegroundServiceHelper(this);
			// Binding is requested on every enable, even when the protector already exists.
			foregroundProtector.bindAssistService(ForegroundAssistServiceBg.class);
		} else {
			if (foregroundProtector != null) {
				foregroundProtector.stopForeground();
			}
		}
	}

	private String obtainUuid() {
		String uuid = BackgroundProcessPrefs.getInstance().getString("uuid", null);
		if (StringUtils.isEmpty(uuid)) {
			// Removing the hyphens leaves 32 hex characters; the value is stored so the same id is
			// reused across restarts.
			uuid = UUID.randomUUID().toString().replace("-", "");
			if (!StringUtils.isEmpty(uuid))
				BackgroundProcessPrefs.getInstance().putString("uuid", uuid);
		}

		return uuid;
	}

	@Override
	public long getUid() {
		// Returns -1 when no uid has been stored.
		return BackgroundProcessPrefs.getInstance().getLong("uid", -1);
	}

	@Override
	public boolean isRunning() {
		// Reports the dc_switch preference that setDcSwitch writes.
		return BackgroundProcessPrefs.getInstance().getBoolean("dc_switch", false);
	}

	private void setUid(long uid) {
		if (getUid() != uid)
			BackgroundProcessPrefs.getInstance().putLong("uid", uid);
	}

	private boolean isDevMode() {
		return AppConfig.getInstance().isDebuggable()
				|| BackgroundProcessPrefs.getInstance().getBoolean("devVer", false);
	}

	private void setDevVersion(boolean dev) {
		// Compares against isDevMode, which is also true on debuggable builds. On such a build,
		// dev true writes nothing, while dev false writes false to devVer.
		if (isDevMode() != dev)
			BackgroundProcessPrefs.getInstance().putBoolean("devVer", dev);
	}

	private void setDcSwitch(boolean dcswitch) {
		if (BackgroundProcessPrefs.getInstance().getBoolean("dc_switch", false) != dcswitch) {
			BackgroundProcessPrefs.getInstance().putBoolean("dc_switch", dcswitch);
		}
	}

	private void initSmartDns() {
		SmartDnsImpl.getInstance().setContext(AppContextHolder.getApplicationContext());
		SmartDns.setEnabled(true);
		// The TTL is 1000 * 60 * 60 * 36 = 129,600,000 ms.
		SmartDnsImpl.getInstance().setDefaultTtl(1000L * 60 * 60 * 36);// 36 hours
		String userid = obtainUuid();
		// Tags lookups with the persistent random id from obtainUuid.
		SmartDnsImpl.getInstance().setTag(StringUtils.isEmpty(userid) ? "" : userid);
	}

	private void initStatistics() {
		// Reads the uid from prefs on each call, so later uid updates are reported.
		HiidoCallback callback = new HiidoCallback() {
			@Override
			public long getCurrentUid() {
				return RemoteBackgroundProcess.this.getUid();
			}
		};
		String appVersion = AppUtils.getAppVersion(this);
		// For example, version 1.2 is reported as 1.2_bgprocess.
		appVersion += "_bgprocess";
		// The statistics URL is passed only in dev mode; otherwise it is null.
		HiidoStats.initWithOptions(this, callback,
				null, isDevMode() ? HiidoStats.statUrl : null, appVersion, false);
	}

	public void initStorageAndLog(Context context) {
		HttpManager.getInstance().init(context, "yyassist4game" + File.separator + "http");
		// Storage state is checked before the directories under yyassist4game are set.
		AppConfig.getInstance().ensureStorageState();
		AppConfig.getInstance().setLogDir("yyassist4game" + File.separator + "logs");
		AppConfig.getInstance().setConfigDir("yyassist4game" + File.separator + "config");
		AppConfig.getInstance().initDataDir("yyassist4game");

		String path = null;
		if (AppConfig.getInstance().getLogDir() != null) {
			path = AppConfig.getInstance().getLogDir().getAbsolutePath();
		}
		try {
			// Falls back to the external storage root when no log directory path is available.
			if (path == null || path.length() <= 0)
				path = Environment.getExternalStorageDirectory().getPath();
			MLogger.LogConfig config = new MLogger.LogConfig();
			config.level = 3;
			config.verboseToFile = false;
			config.logFileName = "logs-bgprocess.txt";
			MLogger.configureAndCheck(path, config);
			MLogger.debug("RemoteBgProcess", "init MLog, logFilePath = " + path + File.separator + config.logFileName);
		} catch (Throwable e) {
			MLogger.errorWithStack(this, "MLog.initialize", e);
		}
	}

	private void reportStartup() {
		Map<String, String> extra = new HashMap<String, String>();
		extra.put("remotebgprocess", "");
		CrashReportHelper.getInstance().init(AppContextHolder.getApplicationContext(), extra);
	}

	private void initApp() {
		AppContextHolder.initialize(this);
		// Both contexts must be set first, because reportStartup and initSmartDns read the
		// application context from AppContextHolder.
		AppContextHolder.setApplicationContext(getApplicationContext());
		AppConfig.getInstance().setAppContext(getApplicationContext());
		initStorageAndLog(getApplicationContext());

		reportStartup();
		initSmartDns();
		initStatistics();
	}

	@Override
	public void onCreate() {
		MLogger.debug(TAG, "service onCreate.");
		// init at first time
		if (firstStart) {
			initApp();
			firstStart = false;
		}
		initComponents();
		if (foregroundPending) {
			setForegroundProtection(true);
			foregroundPending = false;
		}
		// Cancels a kill that an earlier instance scheduled.
		if (killProcessTask != null) {
			TaskScheduler.cancel(killProcessTask);
		}
		ForegroundServiceHelper.stopServiceForeground(this);
	}

	@Override
	public void onDestroy() {
		MLogger.debug(TAG, "service onDestroy.");
		foregroundPending = true; // service destroyed, reset the foreground setting.
		for (AbstractBackgroundService component : components) {
			if (component != null)
				component.onDestroy();
		}
		// Clears only the stored context; the application context stays for a later instance.
		AppContextHolder.destroy();

		if (killProcessTask == null) {
			killProcessTask = new Runnable() {
				@Override
				public void run() {
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			};
		} else {
			TaskScheduler.cancel(killProcessTask);
		}
		// The kill runs 3000 ms later unless a new instance's onCreate cancels it; a repeated
		// onDestroy cancels the same task and posts it again.
		TaskScheduler.postTaskDelayed(2, killProcessTask, 3000);
	}

	@Override
	public int onStartCommand(Intent intent, int arg1, int startId) {
		// A null intent or one without extras, as on a sticky restart, counts as MODE_2 with
		// broadcast type -1.
		int intentType = BgProcessConstants.MODE_2;
		int broadcastType = -1;

		if (intent != null && intent.getExtras() != null) {
			intentType = intent.getIntExtra(BgProcessConstants.START_TYPE_KEY, BgProcessConstants.MODE_2);
			if (intentType == BgProcessConstants.MODE_1) {// 处理广播消息等
				broadcastType=intent.getIntExtra(BgProcessConstants.BROADCAST_TYPE_KEY, BgProcessConstants.BROADCAST_TYPE_0);
			}
		}
		MLogger.debug(TAG, "onStartCommand intentType:" + intentType + " broadcastType:" + broadcastType + " mStartType =" + startType);
		// The first start only records its type, so a MODE_1 intent that starts the service is not
		// passed to components.
		if (startType == BgProcessConstants.MODE_0) {
			startType = intentType;
		} else {
			if (intentType == BgProcessConstants.MODE_1) {
				dispatchIntent(intent);
			}
		}
		
		// 处理显式启动服务带的消息
		if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey(BgProcessConstants.START_MESSAGE_KEY)) {
			// A Message packed under START_MESSAGE_KEY goes through the same routing as Messenger
			// messages.
			Message msg = intent.getExtras().getParcelable(BgProcessConstants.START_MESSAGE_KEY);
			if (msg != null) {
				dispatchMessage(msg);
			}
		}
		
		if (foregroundPending) {
			setForegroundProtection(true);
			foregroundPending = false;
		}
		super.onStartCommand(intent, arg1, startId);
		// START_STICKY asks the system to recreate the service after it is killed, and that
		// restart delivers a null intent.
		return START_STICKY;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		MLogger.debug(TAG, "service onUnBind:" + intent.toString());
		return super.onUnbind(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		MLogger.debug(TAG, "service bind:" + intent.toString());
		// Bound clients reach the service only through this Messenger.
		return mMessenger.getBinder();
	}

	@Override
	public void onStart() {
		wakeLockCount++;
		try {
			if (wakeLockCount == 1) {
				// wakeLock exists only after initComponents; any throwable here is caught and
				// ignored, while the count has already changed.
				wakeLock.acquire();
				setForegroundProtection(true);
			}
		} catch (Throwable t) {
		}
	}

	@Override
	public void onStop() {
		wakeLockCount--;
		try {
			if (wakeLockCount == 0) {
				wakeLock.release();
				// Foreground protection is dropped together with the last wake lock release.
				setForegroundProtection(false);
			}
		} catch (Throwable t) {
		}
	}
}
