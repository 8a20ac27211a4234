/*
 * Reports one upload's size, timings, status and session to the statistics core under the pulllog
 * key.
 */
package com.garvato.core.utils;

import com.dodola.rocoo.Hack;
import com.yy.hiidostatis.api.StatParams;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreManager;
import com.garvato.core.statistic.StatisticApi;

public class ShenquUtils {

	public ShenquUtils() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public static void sendUploadStatistic(long filesize,long compresscost,long uploadcost,long uploadtime,int statusCode, String sessionid) {

		MLogger.debug("ShenquUtils", "sam-SendUploadStatistic filesize = " + filesize + " compresscost = " + compresscost + " uploadcost = " + uploadcost
			+" uploadtimes = " + uploadtime + " statusCode = " + statusCode + " sessionid = " + sessionid );

		StatParams params = new StatParams();

		// A negative value leaves its key out, so a caller can pass -1 for a measurement it does
		// not have; zero is still sent.
		if (filesize >= 0) {
			params.put("filesize", filesize);
		}
		if (compresscost >= 0) {
			params.put("compresscost", compresscost);
		}
		if (uploadcost >= 0) {
			params.put("uploadcost", uploadcost);
		}
		if (uploadtime >= 0) {
			params.put("uploadtime", uploadtime);
		}
		// retcode, uid and sid are always included, and sid goes through StringUtils.toSafeString
		// rather than being put raw.
		params.put("retcode", statusCode);
		params.put("uid", CoreManager.getAuthCore().getUserId());
		params.put("sid",StringUtils.toSafeString(sessionid));


		CoreManager.getCore(StatisticApi.class).putCommonParam("pulllog", params);
	}
}
