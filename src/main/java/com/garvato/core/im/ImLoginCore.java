package com.garvato.core.im;

import com.garvato.core.CoreMarker;
import com.garvato.core.user.UserInfo;

/**
 * Im登录模块核心
 *
 */
public interface ImLoginCore extends CoreMarker{

	void forceKick();

	/**
	 * The state type is nested in IImLoginClient and is shared with getImState.
	 */
	void setImState(IImLoginClient.ImState state);

	void connectIm();

	IImLoginClient.ImState getImState();

	boolean isImLoggedIn();

	void setOnlineState(UserInfo.OnlineState onlineState);

	void setAutoLogin(boolean loginUid);

	void setLoginUid(long uid);

	void logout();

	/** Told by SdkBackgroundCore when the app comes to the foreground or goes to the background. */
	void setForeground(boolean foreground);

	/** The callers' other names: logged in to IM, the login with the logged-in uid, (re)connecting, the online state. */
	default boolean isImLogined() {
		return isImLoggedIn();
	}

	default boolean isLoggedIn() {
		return isImLoggedIn();
	}

	default void onUserLogin(long uid) {
		setLoginUid(uid);
	}

	default void reconnect() {
		connectIm();
	}

	default void requestLogin() {
		connectIm();
	}

	default void changeOnlineState(UserInfo.OnlineState onlineState) {
		setOnlineState(onlineState);
	}
}
