/*
 * Builds one EntAppInfo for the broadcast service at class load. A static block fills an
 * index-to-service-id map and passes it, with the service name, to DefaultServiceApp.
 */
package com.garvato.core;

import com.garvato.core.ent.v2.DefaultServiceApp;
import com.garvato.core.ent.v2.EntAppInfo;

import java.util.HashMap;
import java.util.Map;

public class BroadcastServiceConfig {
	public static final String SERVICE_NAME = "MOBILE_BROADCAST_SRV";

	public static final int SERVICE_ID = 60074;
	/**
	 * 默认服务
	 */
	public static final int SERVICE_ID_DEFAULT = 60074;
	public static final int SERVICE_ID_ALT = 15029;



	private static final Map<Integer, Integer> SERVICE_ID_MAP = new HashMap<>(3);

	public static final EntAppInfo SERVICE_INFO;

	static {
		// Indices 0 and 2 both resolve to the default id, and only index 1 resolves to the
		// alternate one.
		SERVICE_ID_MAP.put(0, SERVICE_ID_DEFAULT);
		SERVICE_ID_MAP.put(1, SERVICE_ID_ALT);
		SERVICE_ID_MAP.put(2, SERVICE_ID_DEFAULT);
		SERVICE_INFO = new DefaultServiceApp(SERVICE_ID_MAP, SERVICE_NAME);
	}
}
