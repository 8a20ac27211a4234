/*
 * Resolves a host through one of two CDN HTTP endpoints, chosen by matching its domain, and stores
 * the returned addresses in the shared SmartDnsImpl cache. resolveCdn picks the vendor with
 * getCdnVendor and then calls waitForSlot. For repeated calls with the same request id,
 * waitForSlot makes them wait until MIN_INTERVAL_MS after the first, then skip the lookup if
 * another call has marked that id resolved. CncResolver and GlbResolver each send one HTTP
 * request, parse the reply, add addresses with a TTL and call markResolved on success. Per-id
 * state lives in the static cdnRecords map, which the CdnResolver class lock guards and clear
 * prunes.
 */
package com.privonix.smartdns.dnschannel;

import android.annotation.SuppressLint;
import android.util.Log;

import com.privonix.smartdns.SmartDnsConstants;
import com.privonix.smartdns.SmartDnsImpl;
import com.privonix.smartdns.util.HttpUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CdnResolver {

    /**
     * Outcome of one CDN lookup. response holds a JSON string or the initial "unknown". count is
     * the number of addresses added to the cache and stays 0 on every failure or skip path.
     */
    public static class CdnResult {
        public boolean success;

        public String  response;

        public int     count;

        public CdnResult(final boolean res, final String info) {
            success = res;
            response = info;
            count = 0;
        }
    }

    /**
     * Pacing state for one request id. mStartTime is the time of the first waitForSlot call and
     * drives pruning in clear. resolved is set by markResolved once addresses have been cached.
     */
    public static class CdnRecord {
        public long                mStartTime = 0;

        public boolean             resolved   = false;

        /**
         * Slot times seen for the id. waitForSlot reads only the minimum, which is the first
         * call's time.
         */
        HashSet<Long> timestamps = null;

        CdnRecord(final long time) {
            mStartTime = time;
            timestamps = new HashSet<Long>();
        }
    }

    private static final String CDN_WANGSU  = "wangsu";

    private static final String CDN_KUAIWANG = "kuaiwang";

    public static final int     MAX_FAILS   = 2;

    /**
     * Minimum spacing in milliseconds between the first call for a request id and any later one.
     */
    public static final long    MIN_INTERVAL_MS = 1000;

    /**
     * clear drops records whose first call is older than this many milliseconds.
     */
    public static final long    CLEAR_AGE_MS = 60*1000;

    private static SmartDnsImpl smartDns    = null;

    @SuppressLint("UseSparseArrays")
    public static HashMap<Integer, CdnRecord> cdnRecords         = new HashMap<Integer, CdnRecord>();

    /**
     * Gate for clear: pruning runs only when this value is a nonzero multiple of 11, and clear
     * then resets it to the remaining record count.
     */
    public static AtomicInteger clearCounter = new AtomicInteger(0);

    /**
     * The [\\s|\\S]{0,} wrappers match any characters, so each pattern is a substring test. A
     * domain containing any suffix from the first list maps to the first vendor, one containing
     * the second pattern's suffix maps to the second, and anything else yields "unknown". A null
     * domain throws NullPointerException.
     */
    public static String getCdnVendor(final String domain) {
        String cdnVendor = "unknown";
        if (domain.matches("[\\s|\\S]{0,}(wscdns\\.com|lxdns\\.com|cdn20\\.com|cdn30\\.com|ourplat\\.net|wsdvs\\.com|wsglb0\\.com|wswebcdn\\.com|wswebpic\\.com)[\\s|\\S]{0,}")) {
            cdnVendor = CDN_WANGSU;//CNC
        } else if (domain.matches("[\\s|\\S]{0,}(cloudcdn\\.net)[\\s|\\S]{0,}")) {
            cdnVendor = CDN_KUAIWANG;//GLB
        }
        return cdnVendor;
    }

    public static void clear() {
        long currentTime = System.currentTimeMillis();
        int count = clearCounter.get();
        // Example: a counter of 22 proceeds, while 0 or 23 returns at once without touching the
        // map.
        if(count % 11 != 0 || count == 0){
            return;
        }
        synchronized (CdnResolver.class) {
            Iterator<Map.Entry<Integer, CdnRecord>> iterator = cdnRecords.entrySet().iterator();
            while(iterator.hasNext()){
                Map.Entry<Integer, CdnRecord> entry = iterator.next();
                if(currentTime - entry.getValue().mStartTime > CLEAR_AGE_MS){
                    iterator.remove();
                    Log.i("smartdns", "SmartdnsCdn clear out of data");
                }
            }
            // After pruning, the counter equals the live record count. For example, 11 remaining
            // records leave the gate open for the next call.
            clearCounter.set(cdnRecords.size());
        }
    }

    /**
     * Returns true when the caller should run the lookup. The first call for an id registers a
     * record and returns true without sleeping. A later call measures the time since the first and
     * sleeps for the rest of MIN_INTERVAL_MS if less has passed. It then returns true only if the
     * id is still unresolved; once MIN_INTERVAL_MS has passed, it returns true immediately.
     */
    public static boolean waitForSlot(final int rid) {
        boolean ascend = true;
        long waitTime  = 0;
        synchronized (CdnResolver.class) {
            long cycleBegin = System.currentTimeMillis();
            CdnRecord record = cdnRecords.get(rid);
            if (record == null) {
                record = new CdnRecord(cycleBegin);
                record.timestamps.add(cycleBegin);
                cdnRecords.put(rid, record);
                // Setting waitTime to the full interval makes the check below skip the sleep for
                // the first caller.
                waitTime = MIN_INTERVAL_MS;
            } else {
                // Example: first call at t=0 and second at t=300 give waitTime 300, so the second
                // caller sleeps 700 ms. A call at t=1200 gives 1200 and proceeds without sleeping.
                long           first = Collections.min(record.timestamps);
                waitTime = cycleBegin - first;
                // A gap of exactly 0 still sleeps the full interval below but adds no timestamp.
                // The added value is never below first, so the minimum stays the first call's
                // time.
                if (waitTime < MIN_INTERVAL_MS && waitTime > 0) {
                    record.timestamps.add(first + MIN_INTERVAL_MS);
                }
            }
        }
        // The sleep runs outside the lock, so other ids, and markResolved from a running lookup,
        // are not blocked meanwhile.
        if (waitTime < MIN_INTERVAL_MS) {
            try {
                Thread.sleep(MIN_INTERVAL_MS - waitTime);
            } catch (InterruptedException e) {
                Log.i("smartdns", "SmartdnsCdn sleep exception:" + e.toString());
                e.printStackTrace();
                // Restores the interrupt flag cleared by catching InterruptedException, so the
                // caller's thread can still observe it.
                Thread.currentThread().interrupt();
            }
            // Checked after the sleep, so a lookup that an earlier caller finished during the wait
            // makes this caller skip its own.
            ascend = !isResolved(rid);
        }
        return ascend;
    }

    /**
     * Has no effect for an id with no record, such as one already pruned by clear.
     */
    public static void markResolved(final int rid) {
        synchronized (CdnResolver.class) {
            CdnRecord record = cdnRecords.get(rid);
            if (record != null) {
                record.resolved = true;
            }
        }
    }

    public static boolean isResolved(final int rid) {
        boolean resolved = false;
        synchronized (CdnResolver.class) {
            CdnRecord record = cdnRecords.get(rid);
            // A missing record counts as resolved, so if clear prunes an id while a caller sleeps,
            // waitForSlot returns false.
            if (record == null || (null != record && record.resolved)) {
                resolved = true;
            }
        }
        return resolved;
    }

    /**
     * domain selects the vendor, while host is the name actually resolved and cached. An unmatched
     * domain returns success false with response "unknown". When waitForSlot declines, the result
     * is success true with a {"msg":"CSO"} response and count 0, and no HTTP request is made.
     */
    public static CdnResult resolveCdn(final int rid, final String domain, final String host) {
        Log.i(SmartDnsConstants.TAG, "CDN process, domain=" + domain + " host =" + host);
        CdnResult cdnRes = new CdnResult(false, "unknown");
        String cdnVendor = getCdnVendor(domain);
        // Identity comparison holds here because getCdnVendor returns these same constant
        // references.
        if (cdnVendor == CDN_WANGSU) {
            if (waitForSlot(rid)) {
                cdnRes = CncResolver.resolveCnc(rid, host);
            } else {
                cdnRes.success = true;
                try {
                    cdnRes.response = new JSONObject().put("msg", "CSO").toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.i("smartdns", "already query ip info of host(" + host + ") from cdn for request id(" + rid + "), so do nothing now");
            }
        }else if(cdnVendor == CDN_KUAIWANG) {
            if(waitForSlot(rid)) {
                cdnRes = GlbResolver.resolveGlb(rid, host);
            } else {
                cdnRes.success = true;
                try {
                    cdnRes.response = new JSONObject().put("msg", "CSO").toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.i("smartdns", "already query ip info of host(" + host + ") from cdn for request id(" + rid + "), so do nothing now");
            }
        } else {
            Log.i(SmartDnsConstants.TAG, "CDN process, unknow CDN Vendor=" + domain + " host=" + host);
        }
        return cdnRes;
    }

    public static SmartDnsImpl getSmartDns() {
        return smartDns;
    }

    /**
     * If this is unset when a reply arrives, the resolvers' cache call throws
     * NullPointerException, which their catch blocks report as res_fail.
     */
    public static void setSmartDns(final SmartDnsImpl smartDns) {
        CdnResolver.smartDns = smartDns;
    }

    @SuppressLint("NewApi")
    public static class CncResolver {
        public static final String CNC_URL_FORMAT = "http://58.215.139.22?ws_domain=%@&ws_cli_IP=%@";

        /**
         * The domain is concatenated as-is into the query, followed by a fixed ws_cli_IP value.
         */
        public static String buildCncUrl(final String domain) {
            return "http://58.215.139.22?ws_domain=" + domain + "&ws_cli_IP=192.168.0.1";
        }

        /**
         * Sends one HTTP request for domain, also setting the Host header to domain, and parses a
         * plain-text reply of one record per line.
         */
        public static CdnResult resolveCnc(final int rid, final String domain) {
            Log.i(SmartDnsConstants.TAG, "CDN process, CNC reslove start");
            JSONObject jResponseEntry;
            CdnResult cdnRes = new CdnResult(false, "unknown");
            jResponseEntry = new JSONObject();
            long begin = System.currentTimeMillis();
            // 1.set cnc url
            String url = buildCncUrl(domain);
            HashMap<String, String> headers = new HashMap<String, String>();
            headers.put("Host", domain);

            // 2.do request
            String rsp = HttpUtil.request(url, "", headers);

            // 3.parse response
            try {
                // A null reply from HttpUtil.request is reported as a timeout with success false.
                if (rsp == null) {
                    jResponseEntry.put("httpRes", "unres_timeout");
                    jResponseEntry.put("cdnType", "CNC");
                    Log.i(SmartDnsConstants.TAG, "CDN process, CNC timeout");
                } else {
                    Log.i(SmartDnsConstants.TAG, "CDN process for rid " + rid + " CNC res=" + rsp);
                    jResponseEntry.put("cdnType", "CNC");
                    jResponseEntry.put("httpCost", System.currentTimeMillis() - begin);

                    int expireTime = 0;
                    ArrayList<String> tmpList = null;
                    HashMap<String, Integer> ips = new HashMap<String, Integer>();

                    // parse response
                    rsp = rsp.trim();
                    // Each line is split on single spaces and empty tokens are dropped, so runs of
                    // spaces are tolerated. Lines with fewer than two tokens are skipped.
                    String[] lines = rsp.split("\n");
                    for (String line : lines) {
                        String[] items = line.split(" ");
                        tmpList = new ArrayList<String>();
                        for (String item : items) {
                            if (!item.isEmpty()) {
                                tmpList.add(item);
                            }
                        }
                        if (tmpList.size() < 2) {
                            continue;
                        }
                        // The second token is a TTL in seconds, stored below in milliseconds; for
                        // example, tokens "<addr> 60" store that address with 60000. A non-numeric
                        // TTL throws NumberFormatException, which the outer catch turns into
                        // res_fail. A TTL of 0 skips the line, and a repeated address keeps the
                        // TTL from its last line.
                        expireTime = Integer.valueOf(tmpList.get(1)).intValue();
                        if (expireTime == 0) {
                            continue;
                        }
                        ips.put(tmpList.get(0), (expireTime * 1000));
                    }

                    // addIpsWithTtl returns the count that serves as the success test and is
                    // reported as msg.
                    int addrCount = getSmartDns().getCacheManager().getCache().addIpsWithTtl(domain, ips, 8);

                    if (addrCount > 0) {
                        jResponseEntry.put("httpRes", "res_success");
                        jResponseEntry.put("msg", (addrCount));
                        cdnRes.success = true;
                        cdnRes.response = jResponseEntry.toString();
                        cdnRes.count = addrCount;
                        // Marks the id so that waitForSlot callers for it skip their own request.
                        markResolved(rid);
                    } else {
                        jResponseEntry.put("httpRes", "res_fail");
                        jResponseEntry.put("msg", "no valid ip");
                        cdnRes.success = false;
                        cdnRes.response = jResponseEntry.toString();
                    }
                }
            } catch (Exception e) {
                // Any parsing or cache failure lands here with success false and the exception
                // text in msg.
                try {
                    e.printStackTrace();
                    jResponseEntry.put("httpRes", "res_fail");
                    jResponseEntry.put("msg", "exception:" + e.toString());
                    cdnRes.success = false;
                    cdnRes.response = jResponseEntry.toString();
                } catch (JSONException e1) {
                    cdnRes.success = false;
                }
            }
            Log.i(SmartDnsConstants.TAG, "CDN process, CNC reslove end");
            return cdnRes;
        }
    }

    @SuppressLint("NewApi")
    public static class GlbResolver {

        final static String GLB_URL_PRIMARY = "http://111.1.38.138/httpdns?dn=";

        final static String GLB_URL_BACKUP  = "http://112.25.11.133/httpdns?dn=";

        final static Integer GLB_TTL = 89_000;//1.5min

        /**
         * Shared across calls. It starts on the primary endpoint and flips after each request that
         * returns null, so the next call tries the other one.
         */
        static AtomicBoolean usePrimaryGlb = new AtomicBoolean(true);

        public static String buildGlbUrl(final String domain) {
            return usePrimaryGlb.get()? GLB_URL_PRIMARY + domain:GLB_URL_BACKUP + domain;
        }

        /**
         * Expects a JSON array whose first object has an "address" string of comma-separated
         * addresses. Each address is cached with GLB_TTL.
         */
        public static CdnResult resolveGlb(final int rid,final String domain) {
            Log.i(SmartDnsConstants.TAG, "CDN process, GLB reslove start");
            JSONObject jResponseEntry = null;
            CdnResult cdnRes = new CdnResult(false, "unknown");
            jResponseEntry = new JSONObject();
            long begin = System.currentTimeMillis();
            String rsp = null;

            String urlToRequest = buildGlbUrl(domain);
            HashMap<String, String> headers = new HashMap<String, String>();
            headers.put("ContentType", "text/html;charset=utf-8");
            Log.i(SmartDnsConstants.TAG, "CDN process, GLB reslove url"+ urlToRequest);
            rsp = HttpUtil.request(urlToRequest, "", headers);
            try {
                if (rsp == null) {
                    jResponseEntry.put("httpRes", "unres_timeout");
                    jResponseEntry.put("cdnType", "CNC");
                    Log.i(SmartDnsConstants.TAG, "CDN process, GLB timeout");
                    // Only a null reply flips the endpoint; parse errors and empty results keep
                    // the current one.
                    usePrimaryGlb.set(!usePrimaryGlb.get());
                } else {
                    Log.i(SmartDnsConstants.TAG, "CDN process, GLB res="+ rsp );
                    jResponseEntry.put("cdnType", "GLB");
                    jResponseEntry.put("httpCost", System.currentTimeMillis()- begin);

                    // A reply that is not a JSON array, an empty array, or a missing "address" key
                    // throws JSONException, which the catch below handles.
                    JSONArray array = new JSONArray(rsp);
                    String adresses = array.getJSONObject(0).getString("address").trim();
                    if (adresses!= null) {
						// The literal NULL means the host is not served here. cdnRes keeps its
						// initial values, so the caller gets success false with response
						// "unknown".
						if (adresses.equals("NULL")) {
							jResponseEntry.put("httpRes", "res_fail");
							jResponseEntry.put("msg", "host is not GLB host");
						} else {
							String[] ips = adresses.split(",");
							HashMap<String, Integer> ipMap = new HashMap<String, Integer>();
							for (String ip : ips) {
								// Empty entries from consecutive or trailing commas are skipped.
								if (!ip.isEmpty()) {
									ipMap.put(ip, GLB_TTL);
								}
							}
							int addrCount = getSmartDns().getCacheManager()
									.getCache()
									.addIpsWithTtl(domain, ipMap, 4);
							if (addrCount > 0) {
								jResponseEntry.put("httpRes", "res_success");
								jResponseEntry.put("msg", addrCount);
								cdnRes.success = true;
								cdnRes.response = jResponseEntry.toString();
								cdnRes.count = addrCount;
								markResolved(rid);
							} else {
								jResponseEntry.put("httpRes", "res_fail");
								jResponseEntry.put("msg", "no valid ip");
								cdnRes.success = false;
								cdnRes.response = jResponseEntry.toString();
							}
						}
                    }
                }
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                    jResponseEntry.put("httpRes", "res_fail");
                    jResponseEntry.put("msg", "exception:" + e.toString());
                    cdnRes.success = false;
                    cdnRes.response = jResponseEntry.toString();
                } catch (JSONException e1) {
                    cdnRes.success = false;
                }
            }

            Log.i(SmartDnsConstants.TAG, "CDN process, GLB reslove end");
            return cdnRes;
        }
    }
}
