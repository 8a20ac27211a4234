/*
 * Delivers discovery-page data to IDiscoveryIdolClient listeners, from a JSON cache file or from
 * the network. loadDiscoveryInfo parses the cached file and calls fetchDiscoveryInfo only when
 * that gives no object. Fetching is throttled by a last-refresh timestamp kept in CommonPrefs. A
 * network response that parses to an object saves the timestamp and overwrites the cache with the
 * raw text. Results reach clients only through ClientNotifier callbacks, not through return
 * values.
 */
package com.garvato.core.discoveryidol;

import android.content.Context;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.HttpManager;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.RequestParams;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.util.FileUtils;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.asynctask.ScheduledTaskExecutor;
import com.yy.mobile.util.json.JsonParser;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPrefs;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreManager;
import com.garvato.core.UrlConfig;
import com.garvato.core.discoveryidol.entity.DiscoveryIdolInfo;
import com.garvato.core.utils.ClientNotifier;
import com.garvato.core.utils.RequestParamsFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * the core implement of IDiscoveryIdolCore
 * 
 */
public class DiscoveryIdolCore extends AbstractBaseCore implements IDiscoveryIdolCore {
	/** the pref tag for storing the last refresh time */
	public static final String TIMER_PREF_KEY = "discovery_idol_timer";
    /**
     * Appended to the app's data directory to form the cache file path.
     */
    public static final String CACHE_PATH = "/discovery/idol";

	/** interval for refresh(10 minutes internally) */
    public static final long REFRESH_INTERVAL = 10 * 60 * 1000;

	public static final int RESULT_SUCCESS = 0;
	public static final int RESULT_ERROR = -1;

	public static long getCurrentTime() {
		return System.currentTimeMillis();
	}

	public static void saveRefreshTime() {
		CommonPrefs.getInstance().putLong(TIMER_PREF_KEY, getCurrentTime());
	}

	public static long getLastRefreshTime() {
		return CommonPrefs.getInstance().getLong(TIMER_PREF_KEY, 0L);
	}

	/**
	 * With no stored time, the default of 0 makes the first check due. Example: last refresh at
	 * 1,000,000 ms and now 1,500,000 ms gives 500,000, which is under the 600,000 ms interval, so
	 * no refresh is due.
	 */
	public static boolean isRefreshDue() {
		return (getCurrentTime() - getLastRefreshTime()) >= REFRESH_INTERVAL;
	}

	private String getCacheFilePath() {
		Context context = AppConfig.getInstance().getAppContext();
		return context.getApplicationInfo().dataDir + CACHE_PATH;
	}

	@Override
	public void loadDiscoveryInfo() {
		String content = null;
		try {
			// A missing or unreadable cache leaves content null here.
			content = readFile(getCacheFilePath());
		} catch (IOException e) {
			e.printStackTrace();
		}

		DiscoveryIdolInfo info = null;
		try {
			// Malformed or non-object JSON makes Gson throw a RuntimeException. Catching it lets a
			// corrupt cache fall back to a fetch, just as a null result does.
			info = parseDiscoveryInfo(content);
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		if (info == null) {
			fetchDiscoveryInfo();
		} else {
			notifyInfoReceived(info);
		}
	}

	private void writeCache(String content) {
		File jsonFile = FileUtils.createFile(getCacheFilePath());
		if (jsonFile.exists()) {
			jsonFile.delete();
		}

		try {
			PrintWriter writer = new PrintWriter(new FileWriter(jsonFile));
            writer.print(content);
            writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rejoins the lines with a newline after each one, so the result ends with a newline even if
	 * the file did not. An empty file gives an empty string.
	 */
	public static String readFile(String filePath) throws IOException {
		BufferedReader reader = new BufferedReader(new FileReader(filePath));
		StringBuilder builder = new StringBuilder();
		String nextLine;
		while ((nextLine = reader.readLine()) != null) {
			builder.append(nextLine);
			builder.append("\n");
		}
		reader.close();

		return builder.toString();
	}

	private DiscoveryIdolInfo parseDiscoveryInfo(String content) {
		DiscoveryIdolInfo info = null;
		if (!EmptyUtils.empty(content)) {
			com.google.gson.JsonParser jp = new com.google.gson.JsonParser();
			com.google.gson.JsonObject element = jp.parse(content).getAsJsonObject();
			if (element != null) {
				info = JsonParser.parseJsonObject(element, DiscoveryIdolInfo.class);
			}
		}

		return info;
	}

	@Override
	public void fetchDiscoveryInfo() {
		if (!isRefreshDue()) {
			notifyNoRefresh();
		} else {
			ResponseListener<String> responseListener = new ResponseListener<String>() {

				@Override
				public void onResponse(final String response) {

					// Parsing and cache writing run on the task executor with zero delay, not
					// inside the response callback.
					ScheduledTaskExecutor.getInstance().postDelayed(new Runnable() {

						@Override
						public void run() {
							try {

								DiscoveryIdolInfo info = parseDiscoveryInfo(response);
								// A response that parses to null is still reported as success with
								// null info. It skips the timestamp and the cache, so the next
								// fetch stays due.
								notifyInfoReceived(info);
								if (info != null) {
									saveRefreshTime();
									writeCache(response);
								}
							} catch (Throwable e) {
								MLogger.error(
										this,
										"jdoe, exception is DiscoveryIdolCoreImp class getDiscoveryInfo method,e = "
												+ e);
								notifyError();
							}
						}

					}, 0L);

				}

			};
			ErrorListener errorListener = new ErrorListener() {

				@Override
				public void onErrorResponse(RequestError error) {
					// Errors leave the timestamp alone, so the next call sends a request again at
					// once.
					notifyError();
				}

			};

			String url = UrlConfig.FindZcTabUrl;
			RequestParams params = RequestParamsFactory.createDefaultParams();
			HttpManager.getInstance().submitStringRequest(url, params, responseListener, errorListener);
		}

	}

	public void notifyInfoReceived(Object info) {
		MLogger.info(this, "jdoe, sendDiscoveryIdolSuccess");
		ClientNotifier cn = CoreManager.getCore(ClientNotifier.class);
		// Clients are called by method name, so this string and the argument order must match
		// IDiscoveryIdolClient.onGetDiscoveryIdolInfo.
		cn.notifyClients(IDiscoveryIdolClient.class, "onGetDiscoveryIdolInfo", RESULT_SUCCESS, info);
	}

	public void notifyError() {
		MLogger.info(this, "jdoe, sendDiscoveryIdolError");
		ClientNotifier cn = CoreManager.getCore(ClientNotifier.class);
		cn.notifyClients(IDiscoveryIdolClient.class, "onGetDiscoveryIdolInfo", RESULT_ERROR, null);
	}

	public void notifyNoRefresh() {
		MLogger.info(this, "jdoe, sendDiscoveryIdolNoRefresh");
		CoreManager.getCore(ClientNotifier.class).notifyClients(IDiscoveryIdolClient.class, "onNeedNoRefresh");
	}
}
