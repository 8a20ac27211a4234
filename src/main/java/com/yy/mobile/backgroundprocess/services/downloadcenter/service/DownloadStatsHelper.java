/*
 * Builds flat string maps that describe download outcomes and sends them as "dldownload"
 * statistics events. Success and error reports read the task's file name, retry count, scheduler
 * request mode and elapsed time since creation. They also fold in error records, kept as a list of
 * string maps under "errorinfo" in the task's custom map. sendStats is the shared exit: it copies
 * the map into the statistics call and logs any failure.
 */
package com.yy.mobile.backgroundprocess.services.downloadcenter.service;

import android.content.Context;

import com.dodola.rocoo.Hack;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.mobile.backgroundprocess.services.downloadcenter.base.DownloadTaskInfo;
import com.yy.mobile.backgroundprocess.services.downloadcenter.service.downloadcenter.request.RequestScheduler;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DownloadStatsHelper {

    public DownloadStatsHelper() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Sends res "2" with only name, uid and the optional dgroup; a null name sends nothing.
     */
    public static void reportDownloadResult(String name, long uid, String dgroup) {
        if (name == null) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>(12);
        params.put("res", String.valueOf(2));
        params.put("name", name);
        params.put("uid", String.valueOf(uid));

        if (dgroup != null) {
            params.put("dgroup", dgroup);
        }

        sendStats(params);
    }

    public static void recordDownloadSuccess(Context context, DownloadTaskInfo task, long uid, String dgroup) {
        if (task == null) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>(12);
        params.put("res", "1");
        params.put("name", task.getString("filename"));
        params.put("net", String.valueOf(NetworkUtils.getNetworkType(context)));
        params.put("retry", String.valueOf(task.getInt("crtimes")));
        params.put("excex", RequestScheduler.isIpRequestMode() ? "1" : "0");
        // tust is the milliseconds since ctime, which createTask stamps; for example, ctime 1000
        // and now 4500 give "3500".
        params.put("tust", String.valueOf((System.currentTimeMillis() - task.getLong("ctime"))));
        //如果进行了重试会有前面几次重试失败的报错信息在此附带上
        if (task.getInt("crtimes") > 0){
        	Object errorobj = task.getCustomMap().get("errorinfo");
        	if (errorobj instanceof ArrayList){
            	ArrayList<HashMap<String, String>> errorInfoList = (ArrayList<HashMap<String, String>>) errorobj;
            	StringBuilder sb = new StringBuilder();
            	for (int i = 0; i< errorInfoList.size(); i++){
            		HashMap<String, String> errorInfo = errorInfoList.get(i);
            		if (errorInfo != null){
            			String netc = errorInfo.get("netc");
            			if (StringUtils.equal("1", netc)){
            				sb.append(errorInfo.toString());
            			}
            		}
            	}
            	if (sb.length() > 0){
                    params.put("relativeinfo", sb.toString()); //错误信息
            	}
        	}
        }

        params.put("uid", String.valueOf(uid));

        if (dgroup != null) {
            params.put("dgroup", dgroup);
        }

        sendStats(params);

        MLogger.debug("DownloadStatsHelper", "addDownloadSuccessStats :" + params.toString());
    }

    public static void recordDownloadError(Context context, DownloadTaskInfo task, long uid, String dgroup) {
        if (task == null) {
            return;
        }
        // Unlike the success report, this one carries no network type.
        Map<String, String> params = new HashMap<String, String>();
        params.put("res", "0");
        params.put("name", task.getString("filename"));
        params.put("retry", String.valueOf(task.getInt("crtimes")));
        params.put("excex", RequestScheduler.isIpRequestMode() ? "1" : "0");
        params.put("tust", String.valueOf((System.currentTimeMillis() - task.getLong("ctime"))));
        ArrayList<HashMap<String, String>> errorInfoList = null;
    	Object errorobj = task.getCustomMap().get("errorinfo");
    	if (errorobj instanceof ArrayList){
        	errorInfoList = (ArrayList<HashMap<String, String>>) errorobj;
    	}
        
        // The newest record, the last list entry, is merged into params, so its keys can overwrite
        // res, name, retry, excex or tust. uid and dgroup are written afterwards and take
        // precedence. Older entries are concatenated into relativeinfo, which is an empty string
        // when the list holds a single record.
        if (errorInfoList != null && errorInfoList.size() > 0){
        	HashMap<String, String> errorInfo = errorInfoList.get(errorInfoList.size() - 1);
        	if (errorInfo != null){
                params.putAll(errorInfo);
        	}
        	StringBuilder sb = new StringBuilder();
        	for (int i = 0; i< errorInfoList.size() - 1; i++){
        		errorInfo = errorInfoList.get(i);
        		if (errorInfo != null){
        			sb.append(errorInfo.toString());
        		}
        	}
            params.put("relativeinfo", sb.toString()); //错误信息
        }

        params.put("uid", String.valueOf(uid));

        if (dgroup != null) {
            params.put("dgroup", dgroup);
        }

        sendStats(params);
        MLogger.debug("DownloadStatsHelper", "addDownloadErrorStats :" + params.toString());
    }


    private static void sendStats(Map<String, String> params) {
        // A null or empty map sends nothing.
        if (params == null || params.isEmpty()) {
            return;
        }

        final com.yy.hiidostatis.api.d sp = new com.yy.hiidostatis.api.d();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            sp.put(entry.getKey(), entry.getValue());
        }

        // Any Throwable from the send is logged and not rethrown, so callers such as the download
        // callbacks carry on.
        try {
            HiidoSDK.BL().b("dldownload", sp);
        } catch (Throwable t) {
            MLogger.error("DownloadStatsHelper HiidoSDK:", t);
        }
    }
}
