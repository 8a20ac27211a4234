/*
 * Builds the mobile service's EntAppInfo from an index-to-service-id map. Entry 0 holds a saved,
 * changeable id, while entries 1 and 2 stay fixed.
 */
package com.garvato.core;

import com.yy.mobile.util.pref.CommonPrefs;
import com.garvato.core.ent.v2.DefaultServiceApp;
import com.garvato.core.ent.v2.EntAppInfo;

import java.util.HashMap;
import java.util.Map;

public final class MobileServiceConfig {
	public static final String SERVICE_NAME = "MOBILE_SRV";

	public static final int SERVICE_ID = 60035;
	public static final int SERVICE_ID_ALT = 15013;

	public static final String DEV_SAVE_PREF_KEY = "svc_type_dev_save";
	public static int devSaveServiceId = 60005;

	private static final Map<Integer, Integer> SERVICE_ID_MAP = new HashMap<>(3);

	public static final EntAppInfo SERVICE_INFO;


	static {
		SERVICE_ID_MAP.put(0, devSaveServiceId);
		SERVICE_ID_MAP.put(1, SERVICE_ID_ALT);
		SERVICE_ID_MAP.put(2, SERVICE_ID);
		SERVICE_INFO = new DefaultServiceApp(SERVICE_ID_MAP, SERVICE_NAME);
	}


	public static void reloadServiceType() {
		// Reads the saved id, falling back to 60005 when none is stored, and rewrites entry 0 of
		// the same map object given to SERVICE_INFO's constructor. Until this runs, entry 0 holds
		// the field's initial 60005.
		devSaveServiceId = CommonPrefs.getInstance().getInt(DEV_SAVE_PREF_KEY, 60005);
		SERVICE_ID_MAP.put(0, devSaveServiceId);
	}


}
