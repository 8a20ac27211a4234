/*
 * Shared intent-extra keys and integer codes for starting the background service and for its
 * modes.
 */
package com.yy.mobile.backgroundprocess;

public class BgProcessConstants {
	/**
	 *  OnStartComand启动服务的类型
	 */
	public static final String START_TYPE_KEY = "startType";
	/**
	 *  显式启动服务带的Message key
	 */
	public static final String START_MESSAGE_KEY = "startMessege";

	/**
	 *  广播的类型
	 */
	public static final String BROADCAST_TYPE_KEY = "broadcast_type";
	public static final int BROADCAST_TYPE_0=0;
	public static final int BROADCAST_TYPE_1=1;
	public static final int BROADCAST_TYPE_2=2;
	public static final int BROADCAST_TYPE_3=3;

	public static final int SERVICE_STATE_0 = 0;
	public static final int SERVICE_STATE_1 = 1;
	public static final int SERVICE_STATE_2 = 2;

	/**
	 * RemoteBackgroundProcess uses MODE_0 as its not-yet-started type, MODE_1 for broadcast-style
	 * intents and for DownloadService, and MODE_2 as the default type and for PushService.
	 */
	public static final int MODE_0 = 0;

	public static final int MODE_1 = 1;

	public static final int MODE_2 = 2;
}
