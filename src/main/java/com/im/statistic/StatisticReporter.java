/*
 * Builds QoS and login statistics as JSON and posts them through StatisticPoster over one shared,
 * lazily created HttpClient. submitQosRecords runs on a ThreadHelper worker: it maps each media
 * item to a JSON object and a StatisticEntry, gives the entries to the registered listener, then
 * posts the JSON with the platform and SDK version. reportLoginStat posts one fixed login record
 * on the calling thread, so it blocks through all HTTP retries.
 */
package com.im.statistic;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.utils.Logger;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.im.outlet.ImSdkRuntime;
import com.im.protocol.login.LoginMessages;
import com.bratevik.base.ThreadHelper;

import java.util.ArrayList;

import org.apache.http.HttpVersion;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

public class StatisticReporter {
    public static final int MAX_CONNECTIONS_PER_ROUTE = 10;
    public static final int SOCKET_BUFFER_SIZE = 8192;
    public static final int MAX_TOTAL_CONNECTIONS = 10;
    /**
     * Used twice: as the wait for a pooled connection and as the socket read timeout, both 10
     * seconds.
     */
    public static final int SOCKET_TIMEOUT_MS = 10000;
    public static final int CONNECT_TIMEOUT_MS = 10000;

    /**
     * Created once by getHttpClient and shared by every StatisticPoster.
     */
    private static DefaultHttpClient httpClient;

    private static StatisticListener listener = null;

    public StatisticReporter() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Synchronized, so concurrent first calls build only one client: circular redirects allowed,
     * at most 10 connections (10 per route), TCP no-delay, 8 KB socket buffers and HTTP/1.1.
     */
    private static synchronized DefaultHttpClient getHttpClient() {
        if (httpClient == null) {
            BasicHttpParams params = new BasicHttpParams();
            params.setParameter("http.protocol.allow-circular-redirects", true);
            ConnManagerParams.setTimeout(params, SOCKET_TIMEOUT_MS);
            ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(MAX_CONNECTIONS_PER_ROUTE));
            ConnManagerParams.setMaxTotalConnections(params, MAX_TOTAL_CONNECTIONS);
            HttpConnectionParams.setSoTimeout(params, SOCKET_TIMEOUT_MS);
            HttpConnectionParams.setConnectionTimeout(params, CONNECT_TIMEOUT_MS);
            HttpConnectionParams.setTcpNoDelay(params, true);
            HttpConnectionParams.setSocketBufferSize(params, SOCKET_BUFFER_SIZE);
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            httpClient = new DefaultHttpClient(params);
        }
        return httpClient;
    }

    /**
     * items is read later on the worker thread, so the caller must not change the list after this
     * call.
     */
    public static void submitQosRecords(final ArrayList<LoginMessages.MediaItem> items) {
        ThreadHelper.getInstance().execute(new Runnable() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void run() {
                JsonObject root = new JsonObject();// 根对象
                JsonArray array = new JsonArray();// 数组对象
                // build logs
                ArrayList<StatisticEntry> entries = new ArrayList<StatisticEntry>();
                for (LoginMessages.MediaItem mi : items) {
                    JsonObject item = new JsonObject();
                    item.addProperty("_t", mi.title);
                    item.addProperty("_u", mi.artist);
                    item.addProperty("_c", mi.album);
                    item.addProperty("_d", mi.mDuration);
                    // ready is sent as "y" or "n".
                    item.addProperty("_s", mi.ready ? "y" : "n");
                    array.add(item);

                    // The entry takes coverUrl as its URI, enabled as its priority flag, and the
                    // same duration as "_d".
                    StatisticEntry entry = new StatisticEntry(mi.coverUrl, mi.enabled, mi.mDuration);
                    entries.add(entry);
                }
                // The listener is read once into a local, so a concurrent setListener cannot
                // change it between the null check and the call.
                StatisticListener currentListener = listener;
                if (currentListener != null) {
                    Logger.info("QosImManager", "submit size:%d", entries.size());
                    // The listener receives the batch before the post and whatever its result; an
                    // empty items list still produces an empty batch.
                    currentListener.onStatisticBatch(entries);
                }
                // build json
                root.add("_dm", array);
                root.addProperty("ca", "Android");
                root.addProperty("cb", ImSdkRuntime.getInstance().getSdkVersion());
                String json = root.toString();

                StatisticPoster urlPostUtils = new StatisticPoster(StatisticReporter.getHttpClient(), json);
                // The result of post is ignored; failures are only logged by StatisticPoster.
                urlPostUtils.post();
            }
        });
    }

    /**
     * Every field is fixed except "_s", which is "y" for succ true and "n" otherwise; the post
     * runs on the caller's thread.
     */
    public static void reportLoginStat(boolean succ) {
        JsonObject root = new JsonObject();// 根对象
        JsonArray array = new JsonArray();// 数组对象
        // build logs
        JsonObject log = new JsonObject();
        log.addProperty("_t", "");
        log.addProperty("_u", "Login");
        log.addProperty("_c", "200");
        log.addProperty("_d", 50);
        log.addProperty("_s", succ ? "y" : "n");
        array.add(log);

        // build json
        root.add("_dm", array);
        root.addProperty("ca", "weidu1");
        root.addProperty("cb", "weidu2");
        String json = root.toString();

        StatisticPoster urlPostUtils = new StatisticPoster(StatisticReporter.getHttpClient(), json);
        urlPostUtils.post();
    }

    /**
     * Passing null stops the batch callbacks, because submitQosRecords checks for null before
     * calling.
     */
    public static synchronized void setListener(StatisticListener mListener) {
        listener = mListener;
    }
}
