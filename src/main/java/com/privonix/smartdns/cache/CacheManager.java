/*
 * Keeps one DnsCache per network identity and serves the one matching the network dnsConfig
 * currently reports, creating it on first use. removeHost and clear apply to the caches of every
 * network seen so far. TTLs are static and shared: a per-host override in milliseconds, else
 * defaultTtl of 3 minutes, which DnsCache.getRecords reads through getTtl.
 */
package com.privonix.smartdns.cache;

import com.privonix.smartdns.SmartDnsConstants.NetworkIdentity;
import com.privonix.smartdns.SmartDnsImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class CacheManager {
    public HashMap<NetworkIdentity, DnsCache> caches;
    public SmartDnsImpl dnsConfig;
    public static AtomicLong defaultTtl = new AtomicLong(3 * 60 * 1000);
    public static HashMap<String, Long> hostTtls = new HashMap<String, Long>();

    public CacheManager(SmartDnsImpl dnsConfig) {
        caches = new HashMap<NetworkIdentity, DnsCache>();
        this.dnsConfig = dnsConfig;
    }

    public DnsCache getCache() {
        // The network is read before taking the lock; the map lookup then relies on
        // NetworkIdentity equality as a HashMap key.
        NetworkIdentity curNet = dnsConfig.getNetworkInfo();
        synchronized (this) {
            DnsCache cache = caches.get(curNet);
            if (cache == null) {
                cache = new DnsCache(curNet);
                caches.put(curNet, cache);
            }
            return cache;
        }
    }

    public ArrayList<CacheEntry> getRecords(String host) {
        DnsCache cache = getCache();
        ArrayList<CacheEntry> ret = null;
        if (cache != null)
            ret = cache.getRecords(host);
        return ret;
    }

    public synchronized void removeHost(String host) {
        for (Map.Entry<NetworkIdentity, DnsCache> entry : caches.entrySet())
            entry.getValue().removeHost(host);
    }

    public synchronized void clear() {
        for (Map.Entry<NetworkIdentity, DnsCache> entry : caches.entrySet())
            entry.getValue().clear();
    }

    public static void setDefaultTtl(long ttlMs) {
        defaultTtl.set(ttlMs);
    }

    public static synchronized void putHostTtl(String host, long ttl) {
        hostTtls.put(host, ttl);
    }

    public static synchronized long getTtl(String host) {
        Long hostTtl = hostTtls.get(host);
        // Values must be in milliseconds, since DnsCache compares them with elapsed milliseconds.
        if (hostTtl != null)
            return hostTtl.longValue();
        else
            return defaultTtl.get();
    }
}
