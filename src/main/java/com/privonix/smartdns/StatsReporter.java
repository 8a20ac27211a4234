/*
 * Gathers per-request DNS statistics keyed by request id and posts the ones older than 30 seconds
 * to statsUrl as JSON. addRequest registers a DnsStatistic and advances nextRid, completeRequest
 * and addRequestDetail fill it in, and beginTiming and recordTiming keep a separate RequestTiming
 * per id. flushStatistics scans ids from minRid up to nextRid, removes aged entries from both maps
 * and posts each one. stop sets a flag that cuts scanning and sending short, and start clears it.
 * Metrics builds the parameters and URL for a separate metrics endpoint.
 */
package com.privonix.smartdns;

import android.annotation.SuppressLint;
import android.util.Log;

import com.privonix.smartdns.nio.NetManager;
import com.privonix.smartdns.util.HttpUtil;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("UseValueOf")
public class StatsReporter {
    SmartDnsImpl config;


    /**
     * flushStatistics posts each record to this URL as a form body "stats=" followed by the
     * record's JSON.
     */
    public final String statsUrl = "http://stats.example/dns.jpg";

    /**
     * One attempt within a request; toJson leaves out srv, res and msg while they are null, and
     * writes retryCnt only when reqType is "yyudp".
     */
    public static class RequestDetail {
        public String reqType = "";
        public String srv = null;
        public String res = null;
        public String msg = null;
        public long cost = 0;
        public int retryCnt = 0;

        public RequestDetail() {
        }

        public JSONObject toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put("reqType", reqType);
                if (srv != null)
                    json.put("srv", srv);
                if (res != null)
                    json.put("res", res);
                if (msg != null)
                    json.put("msg", msg);
                json.put("cost", cost);
                if (reqType.equals("yyudp")) {
                    json.put("retryCnt", retryCnt);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json;
        }
    }

    public static class DnsStatistic {
        public int rid = 0;
        public String host = "";
        public int timeout = 0;
        public String result = "";
        public String platform = "android";
        /**
         * Read once when the record is created; toJson omits the key when it is null.
         */
        public String uuid = SmartDnsConstants.encodedTag.get();
        public int netType = 1;
        public String version = SdkInfo.VERSION;
        public long startTime = 0;
        public String resPath = "";
        public long reqCost = 0;
        public String firstServer = null;
        public long firstServerRtt = 0;
        public long networkCost = 0;
        /**
         * Fixed to 1 or 0 when the record is created, from whether NetManager reports itself
         * available at that moment.
         */
        public long nio = NetManager.getInstance().isAvaible() ? 1 : 0;
        /**
         * Shared between addDetail and toJson; both lock on this array so a detail is never added
         * while the record is being serialized.
         */
        public JSONArray reqDetails = new JSONArray();

        public DnsStatistic() {
        }

        public Object getPlatform() {
            return this.platform;
        }

        public String toJson() {
            JSONObject json = new JSONObject();
            String jsonStr = "";
            try	{
                json.put("rid", this.rid);
                json.put("host", this.host);
                // The timeout is written under the key "rtmout".
                json.put("rtmout", this.timeout);
                json.put("result", this.result);
                json.put("platform", this.platform);
                if (this.uuid != null)
                    json.put("uuid", this.uuid);
                json.put("nettype", this.netType);
                json.put("version", this.version);
                json.put("resPath", this.resPath);
                json.put("req_cost", this.reqCost);
                if (this.firstServer != null)
                    json.put("fstSrv", this.firstServer);
                json.put("fstSrvRtt", this.firstServerRtt);
                json.put("networkCost", this.networkCost);
                json.put("nio", this.nio);
                // json holds the reqDetails array itself, so toString runs inside the same lock
                // that addDetail takes.
                synchronized (this.reqDetails) {
                    json.put("reqs_detail", this.reqDetails);
                    jsonStr = json.toString();
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            return jsonStr;
        }

        public void addDetail(StatsReporter.RequestDetail detail) {
            if (detail == null)
                return;
            synchronized (this.reqDetails) {
                this.reqDetails.put(detail.toJson());
            }
        }

    }


    /**
     * A timing is either started with a start time and finished later, giving a measured
     * totalCost, or built already finished by the four-argument constructor, where startTime stays
     * 0 and totalCost stays 0.
     */
    public static class RequestTiming {
        public String ip = "";
        public long startTime = 0;
        public long serverCost = 0;
        public long totalCost = 0;
        public String server = "unknown";
        public boolean done = false;
        public int retryCount = 0;

        public RequestTiming (String ip, long serverCost, String server, int retryCnt) {
            finish(ip, serverCost, server, retryCnt);
        }

        public RequestTiming(long start) {
            startTime = start;
        }

        public void finish(String ip, long serverCost, String server, int retryCnt) {
            // Only the first finish counts; later calls are ignored, so the first reported server
            // and cost win.
            if (done)
                return;
            done = true;
            this.ip = ip;
            this.serverCost = serverCost;
            this.server = server;
            this.retryCount = retryCnt;
            // totalCost is measured only when a start time was recorded, e.g. started at 1000 and
            // finished at 1250 gives 250.
            if (startTime != 0)
                totalCost = System.currentTimeMillis() - startTime;
        }
    }

    ConcurrentHashMap<Integer, DnsStatistic> requests;
    ConcurrentHashMap<Integer, RequestTiming> timings;
    /**
     * Lowest id flushStatistics scans from; it stays 0 until the first addRequest sets it to 1,
     * and a 0 start makes the scan loop do nothing.
     */
    private AtomicInteger minRid = new AtomicInteger(0);
    /**
     * Scan end, exclusive; it starts at 1 and rises by one per addRequest whatever rid was passed,
     * so after n requests ids 1 to n fall inside the scan range.
     */
    private AtomicInteger nextRid = new AtomicInteger(1);
    /**
     * Checked during both loops of flushStatistics; records already taken out of the maps in a
     * flush that is stopped are not sent.
     */
    boolean stopped = false;

    StatsReporter(SmartDnsImpl dnsConfig) {
        this.config = dnsConfig;
        requests = new ConcurrentHashMap<Integer, DnsStatistic>();
        timings = new ConcurrentHashMap<Integer, RequestTiming>();
    }

    public void start() {
        stopped = false;
    }

    public void stop() {
        stopped = true;
    }

    public void beginTiming(int rid) {
        // Does not restart an existing timing, so a second call for the same rid keeps the first
        // start time.
        if (!timings.containsKey(rid))
            timings.put(rid, new RequestTiming(System.currentTimeMillis()));
    }

    public void recordTiming(int rid, String ip, long serverCost, String server, int retryCnt) {
        // Without an earlier beginTiming the timing is created already finished, with no start
        // time and so a totalCost of 0.
        if (!timings.containsKey(rid))
            timings.put(rid, new RequestTiming(ip, serverCost, server, retryCnt));
        else {
            // Same lock flushStatistics takes when it removes timings, so a timing is not finished
            // while it is being removed.
            synchronized (this) {
                RequestTiming timing = timings.get(rid);
                if (timing != null)
                    timing.finish(ip, serverCost, server, retryCnt);
            }
        }
    }

    public RequestTiming getTiming(int rid) {
        return timings.get(rid);
    }

    public void addRequest(int rid, int timeout, String host, int netType) {
        DnsStatistic dnsRequest = new DnsStatistic();
        dnsRequest.rid = rid;
        dnsRequest.timeout = timeout;
        dnsRequest.host = host;
        dnsRequest.startTime = System.currentTimeMillis();
        dnsRequest.netType = netType;
        requests.put(rid, dnsRequest);
        // Counts the request for the scan range even when rid is not the next number in sequence.
        nextRid.addAndGet(1);
        // Moves minRid from 0 to 1 on the first request only; afterwards minRid is moved only by
        // flushStatistics.
        minRid.compareAndSet(0, 1);
    }

    public void completeRequest(int rid, String result, String resPath,
                                long reqCost, String firstServer, long firstServerRtt,
                                long networkCost) {
        DnsStatistic dnsRequest = requests.get(rid);
        if (dnsRequest == null)
            return;
        // Locks the record, as flushStatistics does, so a flush never takes a record with only
        // some fields updated.
        synchronized (dnsRequest) {
            dnsRequest.result = result;
            dnsRequest.resPath = resPath;
            // The stored cost is measured here from the startTime set in addRequest to now.
            dnsRequest.reqCost = System.currentTimeMillis() - dnsRequest.startTime;
            dnsRequest.firstServer = firstServer;
            dnsRequest.firstServerRtt = firstServerRtt;
            dnsRequest.networkCost = networkCost;
        }
    }

    public void addRequestDetail(int rid, RequestDetail detail) {
        DnsStatistic dnsRequest = requests.get(rid);
        if (dnsRequest == null)
            return;
        dnsRequest.addDetail(detail);
    }

    // Sends statistics of requests started more than 30 seconds ago.
    public void flushStatistics() {
        int beginRid;
        int endRid;


        final ArrayList<DnsStatistic> sending = new ArrayList<DnsStatistic>();
        long now = System.currentTimeMillis();
        // The range is read once; requests added during the scan wait for the next flush.
        beginRid = minRid.get();
        endRid = nextRid.get();
        // The scan ends at endRid, at a non-positive id such as the initial minRid of 0, or when
        // stop is called.
        for (int rid = beginRid; (rid < endRid) && (rid > 0) && !stopped; rid++) {
            DnsStatistic dnsRequest = requests.get(rid);
            if (dnsRequest != null) {
                synchronized (dnsRequest) {
                    // A record is sent only when its age is strictly over 30000 ms, e.g. started
                    // at 10000 and flushed at 40001 it goes out, at 40000 it stays.
                    if (dnsRequest.startTime != 0 && (now - dnsRequest.startTime) > 30 * 1000) {
                        sending.add(dnsRequest);
                        requests.remove(rid);
                        synchronized (this) {
                            timings.remove(rid);
                        }
                        // Each removal moves minRid up by one from the value the scan last read,
                        // and beginRid follows it, so the next flush starts that many ids higher.
                        minRid.compareAndSet(beginRid, beginRid + 1);
                        beginRid = minRid.get();
                    }
                }
            }
        }

        // Posting happens after the scan, outside every lock, one HTTP request per record.
        for (DnsStatistic stat : sending) {
            if (stopped)
                break;
            String json = stat.toJson();
            HttpUtil.post(statsUrl, "stats=" + json);
            Log.i(SmartDnsConstants.TAG, "Send HTTP Statistic, beginRid=" + beginRid
                    + "endRid=" + endRid + "json = " + json);
        }
    }

    public static class Metrics {

        /**
         * Static and mutable, so changing it affects every later getUrl call.
         */
        public static String metricsUrl = "http://metrics.example/n";

        public static class MetricsRequest {
            public String client;
            public int seq;
            public long timestamp;
            public String caller = "1";
            public String called = "2";
            public String fmt = "0";
            public String content;

            @Override
            public String toString() {
                StringBuilder sbContent = new StringBuilder();
                // A null client is sent as "noimei" both here and in getUrl.
                sbContent.append("_client=").append(client == null ? "noimei" : client);
                sbContent.append("&_caller=").append(caller);
                sbContent.append("&_called=").append(called);
                sbContent.append("&_seq=").append(seq);
                sbContent.append("&_ts=").append(timestamp);
                sbContent.append("&_fmt=").append(fmt);
                // toString is the full parameter string including the stats content; getUrl
                // carries the same parameters without it, and getContent supplies the content on
                // its own.
                sbContent.append("&stats=").append(content);
                return sbContent.toString();
            }

            public MetricsRequest() {
                // The timestamp is fixed when the request is created, not when it is sent.
                timestamp = System.currentTimeMillis();
            }

            public String getUrl() {
                StringBuilder url = new StringBuilder();
                url.append(metricsUrl);
                url.append("?");
                url.append("_client=").append(client == null ? "noimei" : client);
                url.append("&_caller=").append(caller);
                url.append("&_called=").append(called);
                url.append("&_seq=").append(seq);
                url.append("&_ts=").append(timestamp);
                url.append("&_fmt=").append(fmt);
                return url.toString();
            }

            public String getContent() {
                return content;
            }
        }
    }

}
