/*
 * Holds the IM module's process-wide static state and starts the SDK. `init` starts the
 * `ImSdkRuntime` singleton and hands it the keys, app id and version. It points the login, push
 * and sync modules at one shared event dispatcher, sends a `DeviceInfoRequest` to `systemInit`,
 * and registers a connectivity receiver. The receiver keeps `mLastNetworkStatus` current and,
 * while `loggedIn` is true, reports each change to `LoginRequests.onNetworkChanged`.
 * `setLibraryPaths` must run before the first `ImSdkRuntime.getInstance()`, which `init` and
 * `addHandler` both trigger, because that first call is when the native libraries are loaded.
 */
package com.im.outlet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Log;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.utils.LogUtils;
import com.duowan.mobile.utils.StorageUtils;
import com.im.base.ImLog;
import com.im.outlet.login.LoginRequests;
import com.im.protocol.login.LoginRequests.DeviceInfoRequest;
import com.yy.mobile.YYHandler;
import com.bratevik.base.YYSdkService;

import java.util.HashMap;
import java.util.Map;

public class ImModuleManager {

	// Module name
	public static final String MODULE_NAME = "ImModule";
	public static final String TEST_LOG_TAG = "ImModuleTestLog";

	public static final int RETRY_LIMIT = 100;

	private static final String TAG = "ImModule";
	/**
	 * Set only as the last step of `init`, so a later call returns at once after a full run; if
	 * any step throws, it stays false and `init` can run again.
	 */
	private static boolean mInit = false;
	private static boolean initStarted = false;
	private static boolean loggedIn = false;
	/**
	 * 1 means Wi-Fi, 0 means mobile, and -100 means no usable network; starting at -100 makes the
	 * first connected update count as a change.
	 */
	private static int mLastNetworkStatus = -100;
	private static String logPath;
	/**
	 * Volatile so `loadLibrary` sees the newest map reference that `setLibraryPaths` assigned
	 * under the class lock.
	 */
	private static volatile Map<String, String> libraryPaths = new HashMap<String, String>();

	public ImModuleManager() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * The receiver reports network changes only while this flag is set.
	 */
	public static void setLoggedIn() {
		LogUtils.info(MODULE_NAME, "setLogin");
		loggedIn = true;
	}

	public static void setLoggedOut() {
		LogUtils.info(MODULE_NAME, "setLogout");
		loggedIn = false;
	}

	public static boolean isLoggedIn() {
		return loggedIn;
	}

	/**
	 * The result of creating the directory is only logged; a path set here before `init` is sent
	 * as the request's brand field instead of the external-storage path `init` would build.
	 */
	public static void setLogPath(String path) {
		logPath = path;
		ImLog.info("log path=%s, res=%b", path, StorageUtils.createDir(path));
	}

	public static String getLogPath() {
		return logPath;
	}

	/**
	 * A registered prefix is joined as is, so it must end with a separator: "/data/libs/" and
	 * "imSDK" give "/data/libs/libimSDK.so". Load errors propagate to ImSdkRuntime.getInstance, which
	 * retries.
	 */
	protected static void loadLibrary(String libname) {
		// Reading the field once gives `containsKey` and `get` the same map, even if
		// `setLibraryPaths` swaps it in between.
		Map<String, String> paths = libraryPaths;
		if (paths.containsKey(libname)) {
			String targetPath = paths.get(libname);
			targetPath += "lib" + libname + ".so";
			LogUtils.info(MODULE_NAME,
					"ImSdk LoadLibrary absolute : " + targetPath);
			System.load(targetPath);
		} else {
			LogUtils.info(MODULE_NAME, "ImSdk LoadLibrary loal : "
					+ libname);
			// With no registered prefix, the library name is resolved through the platform's
			// normal library search path.
			System.loadLibrary(libname);
		}
	}

	/**
	 * The map is kept by reference. It only affects loading if set before the first
	 * ImSdkRuntime.getInstance(). A null map makes loadLibrary throw NullPointerException, which ImSdkRuntime
	 * logs and retries.
	 */
	public static synchronized void setLibraryPaths(
			Map<String, String> libraryPaths) {
		ImModuleManager.libraryPaths = libraryPaths;
	}

	/**
	 * `init` registers this receiver for `CONNECTIVITY_ACTION`; it only forwards a change when the
	 * status before and after the update differ.
	 */
	private static BroadcastReceiver networkReceiver = new BroadcastReceiver() {
		{
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// The old value must be read first because `updateNetworkStatus` overwrites the field.
			int old_network_status = mLastNetworkStatus;
			updateNetworkStatus(context);
			if ((loggedIn) && (old_network_status != mLastNetworkStatus)) {
				LogUtils.info(MODULE_NAME,
						"Network type changed");
				// The reported code is not the stored one: Wi-Fi (1) sends 0, mobile (0) sends 1,
				// anything else sends 2; e.g. Wi-Fi dropping to none gives old 1, new -100, so
				// `onNetworkChanged(2)`.
				if (mLastNetworkStatus == 1) {
					LoginRequests.onNetworkChanged(0);
				} else if (mLastNetworkStatus == 0) {
					LoginRequests.onNetworkChanged(1);
				} else {
					LoginRequests.onNetworkChanged(2);
				}
			}
		}
	};

	public static void updateNetworkStatus(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo;

		if (connectivityManager != null) {
			networkInfo = connectivityManager.getActiveNetworkInfo();
			if ((networkInfo != null) && (networkInfo.getState() != null)
					&& (networkInfo.getState() == NetworkInfo.State.CONNECTED)) {
				LogUtils.info(MODULE_NAME,
						"Network type is %d", networkInfo.getType());
				// The stored codes equal `ConnectivityManager.TYPE_WIFI` (1) and `TYPE_MOBILE`
				// (0), so an unchanged Wi-Fi or mobile connection leaves the field as it is.
				if (mLastNetworkStatus == networkInfo.getType()) {
					LogUtils.info(MODULE_NAME,
							"Network type not changed", mLastNetworkStatus);
					return;
				}
				if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
					LogUtils.info(MODULE_NAME,
							"Network is TYPE_WIFI");
					mLastNetworkStatus = 1;
					return;
				} else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
					LogUtils.info(MODULE_NAME,
							"Network is TYPE_MOBILE");
					mLastNetworkStatus = 0;
					return;
				}
			}
		}
		// Reached when there is no connectivity service, no active network, a state other than
		// `CONNECTED`, or a connected type other than Wi-Fi or mobile.
		mLastNetworkStatus = -100;
		LogUtils.info(MODULE_NAME,
				"Network is invalidate");
	}

	/**
	 * Synchronized so concurrent callers run one at a time; the first `getInstance()` below is
	 * where the native libraries get loaded.
	 */
	public synchronized static void init(Context context, byte[] ck, byte[] sk,
			int ai, int lg, String ver) {
		if (mInit)
			return;
		LogUtils.info(MODULE_NAME, "ImModule.init enter");
		// Marked before anything else so `isInitStarted` reports true even if a later step throws.
		markInitStarted();
		ImSdkRuntime.getInstance().start(context);
		ImSdkRuntime.getInstance().setClientKey(ck);
		ImSdkRuntime.getInstance().setServerKey(sk);
		ImSdkRuntime.getInstance().setAppId(ai);
		ImSdkRuntime.getInstance().setSdkVersion(ver);

		ImEventDispatcher dispatcher = ImSdkRuntime.getInstance()
				.getHandlerManager();
		// The login, push and sync modules all share the runtime's single dispatcher, so handlers
		// added via `addHandler` see events from all three.
		ImSdkRuntime.getInstance().getLoginManager().setEventDispatcher(dispatcher);
		ImSdkRuntime.getInstance().getPushManager().setEventDispatcher(dispatcher);
		ImSdkRuntime.getInstance().getSyncManager().setEventDispatcher(dispatcher);

		DeviceInfoRequest deviceInfoRequest = new DeviceInfoRequest(
				(byte) 0, YYSdkService.getClientType(ImSdkRuntime
						.getInstance().getAppContext()));
		deviceInfoRequest.mcc = ImSdkRuntime.getInstance().getAppContext()
				.getResources().getConfiguration().mcc;
		deviceInfoRequest.mnc = ImSdkRuntime.getInstance().getAppContext()
				.getResources().getConfiguration().mnc;
		deviceInfoRequest.mac = ImSdkRuntime.getInstance().getClientKey();
		deviceInfoRequest.signature = ImSdkRuntime.getInstance().getServerKey();
		deviceInfoRequest.appVersion = lg;
		deviceInfoRequest.channelId = deviceInfoRequest.netType;
		deviceInfoRequest.sdkVersion = ai;
		deviceInfoRequest.packageName = ver;
		// The IMEI field is always the four-character literal "null", never a device identifier.
		deviceInfoRequest.imei = "null";

		String phoneModel = android.os.Build.MODEL;
		if (phoneModel != null) {
			deviceInfoRequest.model = phoneModel;
		}

		String phoneVer = android.os.Build.VERSION.RELEASE;
		if (phoneVer != null) {
			deviceInfoRequest.osVersion = phoneVer;
		}

		String fullLogPath = null;
		// With no preset path, the path is built from the external storage root plus
		// `StorageUtils.getLogPath()` and stored in `logPath`; if either part is null, both
		// `logPath` and the brand stay unset, and unlike `setLogPath` no directory is created.
		if (null == logPath) {
			String baseCache = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			String apopLogPath = StorageUtils.getLogPath();
			if (null != baseCache && null != apopLogPath) {
				fullLogPath = baseCache + apopLogPath;
				logPath = fullLogPath;
				deviceInfoRequest.brand = logPath;
			}
		} else {
			deviceInfoRequest.brand = logPath;
		}

		Log.i(MODULE_NAME, "systemInit " + " DeviceId(IMEI)= "
				+ deviceInfoRequest.imei + " IMSI MCC (Mobile Country Code)= "
				+ deviceInfoRequest.mcc + " IMSI MNC (Mobile Network Code)= "
				+ deviceInfoRequest.mnc + " phone model= "
				+ deviceInfoRequest.model + " phone system ver="
				+ deviceInfoRequest.osVersion + " sdk version=" + ver);

		// `systemInit` gets the fully built request before the network receiver is registered.
		ImSdkRuntime.getInstance().getLoginManager().systemInit(deviceInfoRequest);

		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		context.registerReceiver(networkReceiver, filter);
		// Seeds `mLastNetworkStatus` right away rather than waiting for the first broadcast.
		updateNetworkStatus(context);

		mInit = true;
	}

	/**
	 * Creates the runtime, and so loads the native libraries, if `init` has not yet done so; a
	 * null handler throws at `getClass()` before anything is added.
	 */
	public static void addHandler(YYHandler handler) {
		LogUtils.info(MODULE_NAME, "addHandler: %s", handler.getClass()
				.getName());
		ImSdkRuntime.getInstance().getHandlerManager().addHandler(handler);
	}

	public static void removeHandler(YYHandler handler) {
		LogUtils.info(MODULE_NAME, "removeHandler: %s", handler
				.getClass().getName());
		ImSdkRuntime.getInstance().getHandlerManager().removeHandler(handler);
	}

	public static void markInitStarted() {
		initStarted = true;
	}

	public static boolean isInitStarted() {
		return initStarted;
	}
}
