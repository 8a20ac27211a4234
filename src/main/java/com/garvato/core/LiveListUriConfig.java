/*
 * Holds the live list's request URLs as mutable static strings. They start on production hosts at
 * class load, and init rewrites them as one set for the dev, product or test environment. Readers
 * such as NavUrlHelper fetch the fields at call time, so init must run before URLs are built for
 * another environment. pluginsUrl is derived from dataHost, and only init rebuilds it after the
 * hosts switch.
 */
package com.garvato.core;

/**
 * 存放Uri
 */
public class LiveListUriConfig {
	
	// 下载地址的一级目录,是个有状态的变量
	public static String dataHost = "http://data.m.web.example";

	/**
	 * Computed once from dataHost's initial value during class load; later changes to dataHost
	 * reach it only through init.
	 */
	public static String pluginsUrl = dataHost + "/link/plugins";

	public static String navsUrl = "http://idx.m.web.example/mobyy/navs";
	/** The live list's operation config (reqOperationalConfig); the path is the app's own. */
	public static String operationConfigUrl = "http://idx.m.web.example/mobyy/operation/config";

	public static String switchInfoUrl = "http://data.m.web.example/switch/info?typeKey=idx";

	/**
	 * idxHost, dataServerUrl and altDataHost are the bases NavUrlHelper.getBaseUrl picks from.
	 * dataServerUrl holds the same host as dataHost in every environment.
	 */
	public static String idxHost = "http://idx.m.web.example";
	public static String dataServerUrl = "http://data.m.web.example";
	public static String altDataHost = "http://d.m.web.example";

	public static String previewListUrl = "http://idx.m.web.example/previewV2/infoList";
	/**
	 * Ends with a slash, so a path segment can be appended without adding one.
	 */
	public static String previewBaseUrl = "http://data.m.web.example/mob/preview/v2/";

	public static String topicListUrl = "http://idx.m.web.example/topic/infoList";
	public static String topicDataUrl = "http://data.m.web.example/mob/v2/topic/data";
	/**
	 * Ends partway through a name with share_, leaving the rest of the path to be concatenated.
	 */
	public static String topicShareUrl = "http://w.m.web.example/s/topicv2/share_";

	public static String resourceBizUrl = "http://idx.m.web.example/resource/biz";
	public static String areaJsonUrl = "http://res.m.web.example/config/m/android/area.json";
	public static String idxJsonUrl = "http://res.m.web.example/config/m/android/idx.json";

	/**
	 * Ends with a question mark, so only query parameters need appending.
	 */
	public static String liveAnchorUrl = "http://data.m.web.example/channel/v2/liveAnchor?";

	public static String extendedIconUrl = "http://idx.m.web.example/coping/extendedIcon";
	/**
	 * This and authApplyCapableUrl are set by no init method, so they keep the same hosts in every
	 * environment.
	 */
	public static String schoolOfficialListUrl = "http://aq.web.example/p/school/officialList.do";
	public static String authApplyCapableUrl = "http://order.web.example/order/mobile/getAuthApplyCapable.action";

	/**
	 * Compared by identity. A null or any other setting matches no branch, so every URL keeps its
	 * current value and only pluginsUrl is recomputed from the unchanged dataHost.
	 */
	public static void init(EnvUriSetting envSetting) {
		if (envSetting == EnvUriSetting.Dev) {
			initDevUri();
		} else if (envSetting == EnvUriSetting.Product) {
			initProductUri();
		} else if (envSetting == EnvUriSetting.Test) {
			initTestUri();
		}
		// Runs after the branch because the branch may have replaced dataHost; for example, after
		// Dev, pluginsUrl becomes the datadev host plus /link/plugins.
		pluginsUrl = dataHost + "/link/plugins";
	}

	/**
	 * Sets the same seventeen fields as initProductUri and initTestUri and leaves pluginsUrl
	 * untouched. Calling it directly rather than through init therefore leaves pluginsUrl on the
	 * previous host.
	 */
	public static void initDevUri() {
		dataHost = "http://datadev.m.web.example";
		navsUrl = "http://idxdev.m.web.example/mobyy/navs";
		operationConfigUrl = "http://idxdev.m.web.example/mobyy/operation/config";
		switchInfoUrl = "http://datadev.m.web.example/switch/info?typeKey=idx";
		idxHost = "http://idxdev.m.web.example";
		dataServerUrl = "http://datadev.m.web.example";
		altDataHost = "http://ddev.m.web.example";
		previewListUrl = "http://idxdev.m.web.example/previewV2/infoList";
		previewBaseUrl = "http://datadev.m.web.example/mob/preview/v2/";
		topicListUrl = "http://idxdev.m.web.example/topic/infoList";
		topicDataUrl = "http://datadev.m.web.example/mob/v2/topic/data";
		topicShareUrl = "http://wdev.m.web.example/s/topicv2/share_";
		resourceBizUrl = "http://idxdev.m.web.example/resource/biz";
		areaJsonUrl = "http://resdev.m.web.example/config/m/android/area.json";
		idxJsonUrl = "http://resdev.m.web.example/config/m/android/idx.json";
		liveAnchorUrl = "http://datadev.m.web.example/channel/v2/liveAnchor?";
		extendedIconUrl = "http://idxdev.m.web.example/coping/extendedIcon";
	}

	/**
	 * Restores the values given at declaration, so switching back to production undoes what
	 * initDevUri or initTestUri changed.
	 */
	public static void initProductUri() {
		dataHost = "http://data.m.web.example";
		navsUrl = "http://idx.m.web.example/mobyy/navs";
		operationConfigUrl = "http://idx.m.web.example/mobyy/operation/config";
		switchInfoUrl = "http://data.m.web.example/switch/info?typeKey=idx";
		idxHost = "http://idx.m.web.example";
		dataServerUrl = "http://data.m.web.example";
		altDataHost = "http://d.m.web.example";
		previewListUrl = "http://idx.m.web.example/previewV2/infoList";
		previewBaseUrl = "http://data.m.web.example/mob/preview/v2/";
		topicListUrl = "http://idx.m.web.example/topic/infoList";
		topicDataUrl = "http://data.m.web.example/mob/v2/topic/data";
		topicShareUrl = "http://w.m.web.example/s/topicv2/share_";
		resourceBizUrl = "http://idx.m.web.example/resource/biz";
		areaJsonUrl = "http://res.m.web.example/config/m/android/area.json";
		idxJsonUrl = "http://res.m.web.example/config/m/android/idx.json";
		liveAnchorUrl = "http://data.m.web.example/channel/v2/liveAnchor?";
		extendedIconUrl = "http://idx.m.web.example/coping/extendedIcon";
	}

	/**
	 * Sets dataHost partway through rather than first; the order does not matter, since no field
	 * here is built from another.
	 */
	public static void initTestUri() {
		navsUrl = "http://idxtest.m.web.example/mobyy/navs";
		operationConfigUrl = "http://idxtest.m.web.example/mobyy/operation/config";
		switchInfoUrl = "http://datatest.m.web.example/switch/info?typeKey=idx";
		dataHost = "http://datatest.m.web.example";
		idxHost = "http://idxtest.m.web.example";
			dataServerUrl = "http://datatest.m.web.example";
		altDataHost = "http://dtest.m.web.example";
		previewListUrl = "http://idxtest.m.web.example/previewV2/infoList";
		previewBaseUrl = "http://datatest.m.web.example/mob/preview/v2/";
		topicListUrl = "http://idxtest.m.web.example/topic/infoList";
		topicDataUrl = "http://datatest.m.web.example/mob/v2/topic/data";
		topicShareUrl = "http://wtest.m.web.example/s/topicv2/share_";
		resourceBizUrl = "http://idxtest.m.web.example/resource/biz";
		areaJsonUrl = "http://restest.m.web.example/config/m/android/area.json";
		idxJsonUrl = "http://restest.m.web.example/config/m/android/idx.json";
		liveAnchorUrl = "http://datatest.m.web.example/channel/v2/liveAnchor?";
		extendedIconUrl = "http://idxtest.m.web.example/coping/extendedIcon";
	}
}
