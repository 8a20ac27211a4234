/*
 * Adds live-streaming codes. Its own Max enum hides BssCode.Max inside this class.
 */
package com.garvato.core.config;

public class LiveBssCode extends BssCode {
	public static enum Max implements NamedCode{
		mobile,
		mobyy;
	}

	public class LiveCodes {
		public static final String liveConfigCode = "liveconfig";	// 直播相关配置
		public static final String cbaCode = "CBA";
		public static final String roomCode = "room";
	}
}
