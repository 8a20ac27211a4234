/*
 * Runs the OAuth login against Xiaomi accounts once the web view reaches the redirect address.
 * startAuth pulls the authorization code from the redirect query and, on a new thread, calls
 * fetchAccessToken. On success that stores the token and chains to fetchUserProfile, which stores
 * the user id, nickname and icon and starts the app's third-party login once both token and user
 * id are non-empty. updateUserInfo, called separately, copies the nickname into the user profile
 * and, for new users, uploads the icon as the portrait. The singleton's fields carry values
 * between these steps and across threads, and each fetched value is also saved in CommonPrefs.
 */
package com.yy.mobile.ui.login.xiaomi;

import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.HttpManager;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPrefs;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.user.UserInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//open xiaomi account
public class XiaoMiAuthModule {

	private static final String TAG = "XiaoMiAuthModule";

	private static XiaoMiAuthModule instance;

	/**
	 * Keys under which each fetched value is saved in CommonPrefs; updateUserInfo reads the
	 * nickname and icon back from them when the fields are unset.
	 */
	public static final String KEY_ACCESS_TOKEN = "xiaomi_auth_access_token";
	public static final String KEY_USER_ID = "xiaomi_auth_user_id";
	public static final String KEY_USER_NICK = "xiaomi_auth_user_nick";
	public static final String KEY_USER_ICON = "xiaomi_auth_user_icon";

	public static final String REDIRECT_URI = "http://m.host.example";
	public static final String APP_ID = "YOUR_XIAOMI_CLIENT_ID";
	public static final String AUTHORIZE_URL = "https://account.xiaomi.com/oauth2/authorize?client_id=YOUR_XIAOMI_CLIENT_ID&redirect_uri=http://m.host.example/&response_type=code&scope=1";
	public static final String TOKEN_URL = "https://account.xiaomi.com/oauth2/token?client_id=YOUR_XIAOMI_CLIENT_ID&redirect_uri=http://m.host.example/&client_secret=YOUR_XIAOMI_CLIENT_SECRET&grant_type=authorization_code";
	public static final String PROFILE_URL = "https://open.account.xiaomi.com/user/profile?clientId=YOUR_XIAOMI_CLIENT_ID";

	/**
	 * Filled in by the request chain: accessCode by startAuth, accessToken by fetchAccessToken,
	 * and userId, userNick and userIcon by fetchUserProfile.
	 */
	private String accessCode;
	private String accessToken;
	private String userNick;
	private String userIcon;
	private String userId;
	private String openId;

	// miui info
	private final static String MIUI_VERSION_CODE_PROP = "ro.miui.ui.version.code";
	private final static String MIUI_VERSION_NAME_PROP = "ro.miui.ui.version.name";
	private final static String MIUI_STORAGE_PROP = "ro.miui.internal.storage";

	public XiaoMiAuthModule() {

	}

	/**
	 * Double-checked so the lock is taken only while instance is still null.
	 */
	public static XiaoMiAuthModule getInstance() {
		if (instance == null) {
			synchronized (XiaoMiAuthModule.class) {
				if (instance == null) {
					instance = new XiaoMiAuthModule();
				}
			}
		}
		return instance;
	}

	public void startAuth(String url) {
		MLogger.info(TAG, "startXiaoMiAccountAuth");
		Map<String, String> uriParamsMap = parseQueryParams(url);
		//get error
		String error = uriParamsMap.get("error");
		// An error in the redirect is only logged; the code check below runs on its own, so
		// nothing further happens when no code came back.
		if (!StringUtils.isNullOrEmpty(error)) {
			String errorDescription = uriParamsMap.get("error_description");
			errorDescription = StringUtils.isNullOrEmpty(errorDescription) ? "reason unknown"
					: errorDescription;
			MLogger.info(TAG, "xiaomi login req auth_code failed " + error
					+ " : " + errorDescription);
		}
		//get xiaomi_authorization_code
		accessCode = uriParamsMap.get("code");
		if (!StringUtils.isNullOrEmpty(accessCode)) {
			MLogger.info(TAG, "xiaomi login auth_code received");
			// The token URL is TOKEN_URL with "&code=" and the raw code appended, so it ends in
			// "...&grant_type=authorization_code&code=abc123".
			final StringBuffer authUrl = new StringBuffer(TOKEN_URL).append("&code="
					+ accessCode);
			// The token request is started from a new thread rather than from the caller's thread.
			new Thread(new Runnable() {

				@Override
				public void run() {
					fetchAccessToken(authUrl.toString());
				}

			}).start();
		}
	}

	public void fetchAccessToken(String url) {
		MLogger.info(TAG,
				"xiaomi third login starts httpget xiaomi_access_token");
		HttpManager.getInstance().submitStringRequest(url, null,
				new ResponseListener<String>() {
					@Override
					public void onResponse(String response) {
						MLogger.info(TAG, "doHttpGetAccessToken Responce received");
						// strip the marker that may precede the JSON body
						if (response.contains("&&&START&&&")) {
							response = response.replace("&&&START&&&", "");
						}
						JSONObject jObject;
						try {
							jObject = new JSONObject(response);
							// An error field is only logged; getString throws JSONException when
							// error_description is absent, which lands in the catch and skips the
							// token check.
							if (jObject.has("error")) {
								String error = jObject.getString("error");
								String errorDescription = jObject
										.getString("error_description");
								errorDescription = StringUtils
										.isNullOrEmpty(errorDescription) ? "reason unknown"
										: errorDescription;
								MLogger.info(TAG,
										"xiaomi login req auth_code failed : "
												+ error + " : "
												+ errorDescription);
							}
							// The token is kept in the field before the profile request because
							// fetchUserProfile checks that field before starting the login.
							if (jObject.has("access_token")) {
								StringBuffer buffer = new StringBuffer(
										PROFILE_URL);
								accessToken = jObject.getString("access_token");
								CommonPrefs.getInstance().put(
										KEY_ACCESS_TOKEN, accessToken);
								MLogger.info(TAG,
										"xiaomi login auth_token received");
								// The profile URL is PROFILE_URL plus "&token=" and the token.
								buffer.append("&token=" + accessToken);
								fetchUserProfile(buffer.toString());
							} else {
								MLogger.info(TAG,
										"xiaomi login access_token is empty");
							}

						} catch (JSONException e) {
							MLogger.error(TAG, e.toString());
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(RequestError error) {
						MLogger.info(TAG, error.toString());
					}

				});
	}

	public void fetchUserProfile(String url) {
		MLogger.info(TAG,
				"xiaomi third login starts httpget doHttpGetUserProfile");
		HttpManager.getInstance().submitStringRequest(url, null,
				new ResponseListener<String>() {
					@Override
					public void onResponse(String response) {
						MLogger.info(TAG, "doHttpGetUserProfile Responce : "
								+ response);
						// strip the marker that may precede the JSON body
						if (response.contains("&&&START&&&")) {
							response = response.replace("&&&START&&&", "");
						}
						JSONObject jObject;
						try {
							jObject = new JSONObject(response);
							if (jObject.has("error")) {
								String error = jObject.getString("error");
								String errorDescription = jObject
										.getString("error_description");
								errorDescription = StringUtils
										.isNullOrEmpty(errorDescription) ? "reason unknown"
										: errorDescription;
								MLogger.info(TAG,
										"xiaomi login req user_profile failed : "
												+ error + " : "
												+ errorDescription);
							}
							// getJSONObject throws when data is missing, so an error reply without
							// data ends in the catch and no login is started.
							JSONObject data = jObject.getJSONObject("data");
							if (data.has("userId")) {
								userId = data.getString("userId");
							}
							if (data.has("miliaoNick")) {
								userNick = data.getString("miliaoNick");
							}
							if (data.has("miliaoIcon")) {
								userIcon = data.getString("miliaoIcon");
							}
							// All three are written even when absent from this reply, in which
							// case the field still holds the value from an earlier fetch or null.
							CommonPrefs.getInstance().put(KEY_USER_ID, userId);
							CommonPrefs.getInstance().put(KEY_USER_NICK,
									userNick);
							CommonPrefs.getInstance().put(KEY_USER_ICON,
									userIcon);
							// Third-party login starts only with both a token and a user id;
							// getOnlineState decides whether the session starts visible.
							if (!StringUtils.isNullOrEmpty(accessToken)
									&& !StringUtils.isNullOrEmpty(userId)) {
								CoreManager.getAuthCore().thirdPartyLogin(
										userId,
										accessToken,
										IAuthCore.ThirdType.MI,
										getOnlineState());
							}

						} catch (JSONException e) {
							MLogger.error(TAG, e.toString());
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(RequestError error) {
						MLogger.info(TAG, error.toString());
					}

				});
	}

	/**
	 * Gender is always sent as Unknown, and only the nickname and gender go through editUserInfo;
	 * the icon is used only for a new user's portrait.
	 */
	public void updateUserInfo() {
		String userNickName = null;
		UserInfo.Gender gender = UserInfo.Gender.Unknown;
		String userIconUrl = null;

		// The in-memory fields take priority; prefs supply the values saved by an earlier profile
		// fetch when this process has not fetched any.
		userNickName = userNick != null ? userNick : CommonPrefs.getInstance()
				.get(KEY_USER_NICK);

		userIconUrl = userIcon != null ? userIcon : CommonPrefs.getInstance()
				.get(KEY_USER_ICON);

		MLogger.info(
				this,
				"userinfo: %s %s %s",
				userNickName,
				gender,
				userIconUrl);

		UserInfo userInfo = new UserInfo();
		userInfo.nickName = userNickName;
		userInfo.gender = gender;
		CoreManager.getUserCore().editUserInfo(userInfo);

		// The portrait is downloaded and uploaded on a background thread; a null icon skips the
		// upload, and any exception, including a userId that Long.parseLong cannot read, is logged
		// and dropped.
		if (CoreManager.getAuthCore().isNewUser()) {
			final String loadImage = userIconUrl;
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						if (loadImage != null) {
							byte[] data = downloadImage(loadImage);
							MLogger.info(this,
									"ThirdPartyUserInfoListener xiaomi data length:%d",
									data.length);
							UserInfo userInfo = new UserInfo();
							userInfo.userId = Long.parseLong(userId);
							CoreManager.getUserCore()
									.uploadPortrait(data, userInfo);
						}
						MLogger.info(this,
								"ThirdPartyUserInfoListener xiaomi loadImage:%s",
								loadImage);
					} catch (Exception e) {
						MLogger.error(
								this,
								"ThirdPartyUserInfoListener xiaomi exception! %s",
								loadImage,
								e);
					}
				}
			}).start();
		}
	}

	/**
	 * Waits at most 5 seconds to connect; returns the whole body on HTTP 200, otherwise closes the
	 * stream and connection and returns null.
	 */
	private byte[] downloadImage(String url) throws IOException {
		URL imgUrl = new URL(url);
		HttpURLConnection conn = (HttpURLConnection) imgUrl.openConnection();
		conn.setConnectTimeout(5 * 1000);
		conn.setRequestMethod("GET");
		InputStream inputStream = conn.getInputStream();
		if (conn.getResponseCode() == 200) {
			byte[] data = readStream(inputStream);
			return data;
		}
		inputStream.close();
		conn.disconnect();
		return null;
	}

	/**
	 * Copies in chunks of up to 1024 bytes until read returns -1, then closes both streams, so the
	 * caller's stream is closed here.
	 */
	private byte[] readStream(InputStream inputStream) throws IOException {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = inputStream.read(buffer)) != -1) {
			outputStream.write(buffer, 0, len);
		}
		outputStream.close();
		inputStream.close();
		return outputStream.toByteArray();
	}

	/**
	 * A stored PRE_INVISIBLE_LOGIN_SETTING of true means Invisible; when unset it defaults to
	 * false, giving Online.
	 */
	private UserInfo.OnlineState getOnlineState() {
		boolean seeMe = !CommonPrefs.getInstance().getBoolean(
				"PRE_INVISIBLE_LOGIN_SETTING",
				false);
		return seeMe ? UserInfo.OnlineState.Online
				: UserInfo.OnlineState.Invisible;
	}

	/**
	 * Returns the text between the first and second '?', or null when there is no '?'. Example: "
	 * host/path?a=1?b=2 " is trimmed and split into [host/path, a=1, b=2], giving "a=1".
	 */
	public static String extractQuery(String url) {
		url = url.trim();
		String[] splitStrs = url.split("[?]");
		String query = null;
		if (url.length() > 1 && splitStrs.length > 1
				&& splitStrs[1] != null) {
			query = splitStrs[1];
		}
		return query;
	}

	/**
	 * Splits the query on '&' and each pair on '='; values are not URL-decoded. Example:
	 * "code=abc&state&&k=v=w" gives code=abc, state="" and k=v; the empty piece between "&&" is
	 * skipped and text after a second '=' is dropped. A URL with no query gives an empty map.
	 */
	public static Map<String, String> parseQueryParams(String url) {
		Map<String, String> map = new HashMap<String, String>();
		String query = extractQuery(url);
		if (query != null) {
			String[] params = query.split("[&]");
			for (String param : params) {
				String[] keys = param.split("[=]");
				if (keys.length > 1) {
					map.put(keys[0], keys[1]);
				} else if (!"".equals(keys[0])) {
					map.put(keys[0], "");
				}
			}
		}
		return map;
	}

	/**
	 * True when build.prop holds any of the three MIUI keys; an unreadable file counts as not
	 * MIUI, and the reader is closed in finally on either path.
	 */
	public static boolean isMIUI() {
		boolean isMiui = false;
		BuildPropReader buildPropReader = null;
		try {
			buildPropReader = BuildPropReader.open();
			isMiui = buildPropReader.getProperty(
					MIUI_VERSION_CODE_PROP,
					null) != null
					|| buildPropReader.getProperty(
							MIUI_VERSION_NAME_PROP,
							null) != null
					|| buildPropReader.getProperty(
							MIUI_STORAGE_PROP,
							null) != null;
			MLogger.info(TAG, "check isMIUI : " + isMiui);
		} catch (IOException e) {
			MLogger.info(TAG, "check isMIUI error");
			return false;
		} finally {
			if (buildPropReader != null) {
				buildPropReader.close();
			}
		}
		return isMiui;
	}

}
