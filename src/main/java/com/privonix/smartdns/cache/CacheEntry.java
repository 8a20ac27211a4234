/*
 * One cached address of a host, with bit flags for the source it came from, last update time, ISP
 * label, weight and an optional per-entry ttl. isExpired checks freshness against either the
 * entry's own ttl in seconds or the host ttl in milliseconds. compareTo ranks entries by source:
 * CDN, then HTTP, then GET_API, then the rest.
 */
package com.privonix.smartdns.cache;

import com.privonix.smartdns.util.BitUtil;

public class CacheEntry implements Comparable {
    public static final int FLAG_HTTP = 1;
    public static final int FLAG_GET_API = 2;
    public static final int FLAG_CDN_KW = 4;
    public static final int FLAG_CDN_WS = 8;
    /**
     * FLAG_CDN is the union 4 | 8 of both CDN bits, and FLAG_HTTP_CDN adds FLAG_HTTP to give 13.
     */
    public static final int FLAG_CDN = 12;
    public static final int FLAG_HTTP_CDN = 13;

    public String ip;
    public int flag;
    public long lastUpdate;
    public String isp;
    public int weight;
    public long ttl; /*-1:ttl未设置，ttl=x:x*1000毫秒 */

    public CacheEntry(String ip, long time, boolean success, String isp) {
        this.ip = new String(ip);
        this.lastUpdate = time;
        this.setSuccess(success);
        this.isp = new String(isp);
        this.ttl = -1;
        this.weight = 0;
    }

    /**
     * Entries built this way carry no source bits and a placeholder ISP until a caller sets flag.
     */
    public CacheEntry(String ip, long time) {
        this.ip = new String(ip);
        this.lastUpdate = time;
        this.isp = "ISP_UNKNWON";
        this.flag = 0;
        this.ttl = -1;
        this.weight = 0;
    }

    /**
     * Copies every field, including fresh string objects, so getRecords can hand out entries that
     * do not share state with the cached ones.
     */
    public CacheEntry(CacheEntry entry) { //clone
        ip = new String(entry.ip);
        flag = entry.flag;
        lastUpdate = entry.lastUpdate;
        isp = new String(entry.isp);
        ttl = entry.ttl;
        weight = entry.weight;
    }

    @Override
    public int compareTo(Object another) {
        return comparePriority((CacheEntry) another);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        CacheEntry another = (CacheEntry) o;

        return ip.equals(another.ip)
                && flag == another.flag
                && lastUpdate == another.lastUpdate
                && isp.equals(another.isp)
                && ttl == another.ttl
                && weight == another.weight;
    }

    @Override
    public int hashCode() {
        // lastUpdate and ttl are left out of the hash; equals also compares them, so equal entries
        // still hash alike.
        int result = ip == null ? 10 : ip.hashCode();
        result += flag;
        result += isp == null ? 0 : isp.hashCode();
        result += weight;
        return result;
    }

    public void setSuccess(boolean success) {
        if (success)
            flag = BitUtil.bitOr(flag, CacheEntry.FLAG_HTTP);
        else
            flag = BitUtil.bitAndNot(flag, CacheEntry.FLAG_HTTP);
    }

    public boolean isHttp() {
        return (flag & CacheEntry.FLAG_HTTP) != 0;
    }

    public boolean isGetApi() {
        return (flag & CacheEntry.FLAG_GET_API) != 0;
    }

    public boolean isCdn() {
        return (flag & (CacheEntry.FLAG_CDN_KW | CacheEntry.FLAG_CDN_WS)) != 0;
    }

    public String getResPath() {
        String resPath = "resp_unkown";
        // Tests run KW, WS, HTTP, GET_API in that order and the first match wins, e.g. flag 13
        // gives "res_cdn_kw" and flag 3 gives "res_http".
        if (BitUtil.bitTest(flag, CacheEntry.FLAG_CDN_KW)) {
            resPath = "res_cdn_kw";
        } else if (BitUtil.bitTest(flag, CacheEntry.FLAG_CDN_WS)) {
            resPath = "res_cdn_ws";
        } else if (BitUtil.bitTest(flag, CacheEntry.FLAG_HTTP)) {
            resPath = "res_http";
        } else if (BitUtil.bitTest(flag, CacheEntry.FLAG_GET_API)) {
            resPath = "res_getApi";
        }
        return resPath;
    }

    public boolean isExpired(long now, long hostTtl) {
        // With ttl -1 the host ttl in ms applies, e.g. 180000 makes the entry expire once more
        // than 180 s have passed; with ttl 60 it expires after more than 60000 ms, since ttl is in
        // seconds.
        return (this.ttl == -1 && ((now - this.lastUpdate) > hostTtl))
                || (this.ttl != -1 && ((now - this.lastUpdate) > this.ttl * 1000));
    }

    /**
     * A lower number means a higher rank; an entry with any CDN bit ranks 100 whatever other bits
     * it has.
     */
    private int priority() {
        if (isCdn())
            return 100;
        else if (isHttp())
            return 150;
        else if (isGetApi())
            return 190;
        else
            return 200;
    }

    /**
     * Negative when this entry outranks the other, so an ascending sort puts CDN entries first and
     * flag-0 entries last.
     */
    public int comparePriority(CacheEntry entry) {
        return (priority() - entry.priority());
    }

}
