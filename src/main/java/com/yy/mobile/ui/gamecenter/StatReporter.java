/*
 * Sends usage statistics as HTTP GET requests to a fixed endpoint: one session record per process,
 * then one record per event. reportEvent runs on a new background thread. Before sending its
 * event, that thread goes through the synchronized reportSession, which keeps sending the session
 * record until one request returns status 200; until then, events are dropped. init must be called
 * first so the device id fills mid, otherwise the session record carries the text "null".
 */
package com.yy.mobile.ui.gamecenter;

import android.content.Context;
import android.os.Build;
import android.text.format.DateFormat;

import java.net.URLEncoder;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class StatReporter {
    static String statUrl = "http://stats.gamecenter.example/data.do?";

    //以手机唯一ID作为参数
    static String mid = null;
    //产品ID
    static String product = "phgame";

    static String channel = "yy";
    static String channelDesc = "yy";
    static String rso = "yy";
    static String rsoDesc = "yy";
    //版本ID
    static String version = "1.0.1";

    /**
     * A random 32-hex-character id, created once when the class loads and shared by the session
     * record and every event record.
     */
    static String sessionId = UUID.randomUUID().toString().replace("-", "");
    /**
     * Becomes true only after a session request returns 200, and is read and written only under
     * reportSession's lock.
     */
    static boolean sessionReported = false;

    public static void init(Context ctx) {
        mid = com.yy.mobile.util.AppUtils.getDeviceId(ctx);
    }

    public static void reportEvent(final String eventType) {
        new Thread() {
            @Override
            public void run() {
                if (reportSession()) {
                    // The whole query string, including its '=' and '&' separators, is URL-encoded
                    // and then appended after the '?' already in statUrl.
                    String eventUrl = statUrl + URLEncoder.encode(buildEventParams(eventType));
                    requestStatus(eventUrl, 15000);
                }
            }
        }.start();
    }

    private static synchronized boolean reportSession() {
        if (!sessionReported) {
            // Because the method is synchronized, concurrent event threads wait here, so only one
            // session request runs at a time. A failed attempt leaves the flag false, and the next
            // event tries again.
            sessionReported = requestStatus(statUrl + URLEncoder.encode(buildSessionParams()), 15000) == 200;
        }
        return sessionReported;
    }

    public static String buildEventParams(String eventType) {
        //act - 事件上报接口
        //dty - 数据类型: phone为手机, pas为通行证
        //pro - 产品ID
        //session_id - 会话ID
        //eid - 事件ID
        //ati - 事件上报时间点，格式为 年月日时分秒 yyyyMMddkkmmss; 如20120523170510

        return "act=/event" +
                "&dty=pas" +
                "&session_id=" + sessionId +
                "&eid=" + eventType +

                "&ati=" + DateFormat.format("yyyyMMddkkmmss", System.currentTimeMillis()) +
                "&pro=" + product ;
    }

    public static String buildSessionParams() {
        //act - 会话数据上报接口
        //dty - 数据类型: phone为手机, pas为通行证
        //pro - 产品ID
        //session_id - 会话ID
        //mid - 以手机唯一ID作为参数
        //cha - 渠道ID
        //rso - 账号分类
        //ive - 应用版本(渠道包)

        return "act=/session_data" +
                "&session_id=" + sessionId +
                "&dty=pas" +
                "&mid=" + mid +
                "&pro=" + product +
                "&cha=" + channel+
                "&channel_desc="+channelDesc+
                "&rso="+rso+
                "&rso_desc="+rsoDesc+
                "&ive="+version +
                "&os=android" + Build.VERSION.RELEASE +
                "&machine=" + Build.MODEL;
    }

    /**
     * Returns the HTTP status code, or -1 when anything in the request throws. Only the connection
     * timeout is set. Each call builds its own client and shuts down that client's connection
     * manager in the finally block.
     */
    public static int requestStatus(String url, int timeoutInMilliSeconds) {
        int code = -1;
        DefaultHttpClient client = null;
        try {
            HttpGet request = new HttpGet(url);
            HttpParams p = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(p, timeoutInMilliSeconds);
            client = new DefaultHttpClient(p);
            HttpResponse response = client.execute(request);
            code = response.getStatusLine().getStatusCode();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
        }

        return code;
    }
}
