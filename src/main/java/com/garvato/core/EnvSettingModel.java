/*
 * Holds one set of environment settings as five public strings and a free-form extend map. It also
 * defines name constants for the environment kinds, and its toString prints every field.
 */
package com.garvato.core;

import com.dodola.rocoo.Hack;

import java.util.Map;

public class EnvSettingModel {
	public static final String ENV_DEBUG = "Debug";
	public static final String ENV_DEV = "Dev";
	public static final String ENV_TEST = "Test";
	public static final String ENV_PRODUCT = "Product";
	public static final String ENV_NORMAL = "Normal";

	/**
	 * All fields are public and start null; nothing in this class fills or checks them.
	 */
	public String uriSetting;
	public String svcSetting;
	public String svcBroadCastSetting;
	public String trunTableSetting;
	public String webSetting;
	public Map<String, String> extend;

	public EnvSettingModel() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * Prints svcBroadCastSetting before svcSetting, unlike the field order, and shows a null field
	 * as the text null.
	 */
	@Override public String toString() {
		return "EnvSettingModel{" +
				"uriSetting='" + uriSetting + '\'' +
				", svcBroadCastSetting='" + svcBroadCastSetting + '\'' +
				", svcSetting='" + svcSetting + '\'' +
				", trunTableSetting='" + trunTableSetting + '\'' +
				", webSetting='" + webSetting + '\'' +
				", extend=" + extend +
				'}';
	}
}
