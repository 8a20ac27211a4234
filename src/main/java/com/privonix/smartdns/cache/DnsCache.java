/*
 * Stores resolved addresses for one network as host, then ip, then CacheEntry. The add methods
 * insert or refresh entries from a protocol response, a plain ip list, ips with millisecond ttls
 * or a single ip, skipping any ip IpUtil rejects, and each returns how many ips it accepted.
 * getRecords removes expired entries as it reads and returns copies. Every map access is
 * synchronized on the instance, while localIp sits apart in an AtomicReference.
 */
package com.privonix.smartdns.cache;

import android.util.Log;

import com.privonix.smartdns.SmartDnsConstants;
import com.privonix.smartdns.SmartDnsConstants.NetworkIdentity;
import com.privonix.smartdns.dnschannel.YyDnsProtocol;
import com.privonix.smartdns.util.IpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

public class DnsCache {
    public NetworkIdentity currentNetwork = null;
    public HashMap<String, HashMap<String, CacheEntry>> cache;
    /**
     * Stays null until setLocalIp receives an address that IpUtil accepts; invalid input leaves
     * the previous value.
     */
    public AtomicReference<String> localIp = new AtomicReference<>(null);

    public DnsCache(NetworkIdentity network) {
        if (network != null) {
            // The cache keeps its own NetworkIdentity object.
            currentNetwork = new NetworkIdentity(network.mName, network.netType, network.isp);
        }
        cache = new HashMap<>();
    }

    public void setLocalIp(String ip) {
        if (IpUtil.isValidIp(ip)) {
            localIp.set(ip);
        }
    }

    public String getLocalIp() {
        return localIp.get();
    }

    public void onNetStateChanged() {
        Log.i(SmartDnsConstants.TAG, "smartDataBase  onNetStateChanged!!!");
    }

    public synchronized void removeHost(String host) {
        if (host == null)
            return;
        cache.remove(host);
    }

    public synchronized void clear() {
        cache.clear();
    }

    /**
     * With create false an unknown host yields null; with create true an empty map is stored even
     * if no ip is added afterwards.
     */
    private HashMap<String, CacheEntry> getHostMap(String host, boolean create) {
        HashMap<String, CacheEntry> map = cache.get(host);
        if (create && map == null) {
            map = new HashMap<String, CacheEntry>();
            cache.put(host, map);
        }
        return map;
    }

    public synchronized ArrayList<CacheEntry> getRecords(String host) {
        HashMap<String, CacheEntry> map = getHostMap(host, false);
        ArrayList<CacheEntry> records = null;
        if (map != null) {
            records = new ArrayList<>();
            long now = System.currentTimeMillis();
            // The host override, or the default ttl, applies to entries whose own ttl is -1.
            long ttl = CacheManager.getTtl(host);
            for (Iterator<Map.Entry<String, CacheEntry>> it = map.entrySet().iterator();
                 it.hasNext(); ) {
                Map.Entry<String, CacheEntry> entry = it.next();
                CacheEntry entryValue = entry.getValue();
                if (entryValue.isExpired(now, ttl)) {
                    // Expired entries are deleted from the cache itself, not only filtered out of
                    // the result.
                    it.remove();
                } else {
                    // Copies are returned so callers can change or sort them without touching the
                    // cache.
                    records.add(new CacheEntry(entryValue));
                }
            }
            // A host whose entries all expired is dropped, so a later lookup finds no map at all.
            if (map.isEmpty())
                cache.remove(host);
        }
        if (records != null) {
            // No fresh record is reported as null, never as an empty list.
            if (records.size() == 0)
                records = null;
        }
        return records;
    }

    public synchronized int addDnsResult(YyDnsProtocol.DnsResponse dnsResp) {
        int addCount = 0;
        for (Map.Entry<String, YyDnsProtocol.DomainResult> domainEntry : dnsResp.resultSet.entrySet()) {
            String domain = domainEntry.getKey();
            YyDnsProtocol.DomainResult result = domainEntry.getValue();
            // The host map is created before any ip is checked, so a domain with only invalid ips
            // leaves an empty map until getRecords removes it.
            HashMap<String, CacheEntry> dnsMap = getHostMap(domain, true);
            for (Map.Entry<String, YyDnsProtocol.RecordSet> recordSet : result.domainRecords.entrySet()) {
                String isp = recordSet.getKey();
                for (YyDnsProtocol.DnsRecord rec : recordSet.getValue().records) {
                    if (IpUtil.isValidIp(rec.mIp)) {
                        CacheEntry found = dnsMap.get(rec.mIp);
                        if (found != null) {
                            // A known ip is refreshed in place: its time, ttl, weight and ISP are
                            // replaced and the HTTP bit is set, while its other flag bits stay.
                            found.lastUpdate = System.currentTimeMillis();
                            found.ttl = rec.ttl;
                            found.weight = rec.weight;
                            found.isp = isp;
                            found.setSuccess(true);
                        } else {
                            CacheEntry cacheEntry = new CacheEntry(rec.mIp, System.currentTimeMillis(), true, isp);
                            dnsMap.put(rec.mIp, cacheEntry);
                            cacheEntry.weight = rec.weight;
                            cacheEntry.ttl = rec.ttl;
                        }
                        // Every valid record counts, including refreshes and repeats of the same
                        // ip, so the total can exceed the number of distinct ips stored.
                        addCount++;
                    }
                }
            }
        }
        return addCount;
    }

    public synchronized int addIps(String host, ArrayList<String> ips, boolean success, String isp) {
        int addCount = 0;
        HashMap<String, CacheEntry> dnsMap = getHostMap(host, true);
        for (String ip : ips) {
            if (IpUtil.isValidIp(ip)) {
                CacheEntry found = dnsMap.get(ip);
                if (found != null) {
                    found.lastUpdate = System.currentTimeMillis();
                    // A refresh here changes only the time and the HTTP bit; the ISP, ttl and
                    // weight of a known ip stay as they were.
                    found.setSuccess(success);
                } else {
                    dnsMap.put(ip, new CacheEntry(ip, System.currentTimeMillis(), success, isp));
                }
                addCount++;
            }
        }
        return addCount;
    }

    /**
     * The ttls come in milliseconds and are kept in seconds, as isExpired reads them.
     */
    public synchronized int addIpsWithTtl(String host, HashMap<String, Integer> ips, int flag) {
        int addCount = 0;
        HashMap<String, CacheEntry> dnsMap = getHostMap(host, true);
        Set<Map.Entry<String, Integer>> ipSet = ips.entrySet();
        for (Iterator<Map.Entry<String, Integer>> iterator = ipSet.iterator(); iterator.hasNext(); ) {
            Map.Entry<String, Integer> ipEntry = iterator.next();
            String ip = ipEntry.getKey();
            Integer ttl = ipEntry.getValue();
            if (IpUtil.isValidIp(ip)) {
                CacheEntry found = dnsMap.get(ip);
                if (found != null) {
                    found.lastUpdate = System.currentTimeMillis();
                    // The whole flag is replaced, unlike setSuccess, which changes only the HTTP
                    // bit.
                    found.flag = flag;
                    // Integer division truncates, e.g. 90500 ms is kept as 90 s; anything under
                    // 1000 ms becomes 0, so the entry expires as soon as a millisecond has passed.
                    found.ttl = ttl / 1000;
                } else {
                    CacheEntry entry = new CacheEntry(ip, System.currentTimeMillis());
                    entry.ttl = (long)ttl / 1000;
                    entry.flag = flag;
                    dnsMap.put(ip, entry);
                }
                addCount++;
            }
        }
        return addCount;
    }

    public synchronized int addIp(String host, String ip, boolean success, String isp, String ipType) {
        if (!IpUtil.isValidIp(ip))
            return 0;
        HashMap<String, CacheEntry> dnsMap = getHostMap(host, true);
        CacheEntry found = dnsMap.get(ip);
        if (found != null) {
            found.lastUpdate = System.currentTimeMillis();
            found.setSuccess(success);
            // Unlike addIps, a refresh here also replaces the ISP of a known ip.
            found.isp = new String(isp);
        } else {
            dnsMap.put(ip, new CacheEntry(ip, System.currentTimeMillis(), success, isp));
        }
        return 1;
    }

    /**
     * One line per host with its cached ips, flags and ttls, for SmartDns.getDebugInfo.
     */
    public synchronized String dump() {
        StringBuilder sb = new StringBuilder();
        // Each host line lists its entries as ip, result path and ttl, with ttl -1 where the host
        // ttl applies; entries are not checked for expiry here.
        sb.append("network=").append(currentNetwork).append(" localIp=").append(localIp.get()).append('\n');
        for (Map.Entry<String, HashMap<String, CacheEntry>> host : cache.entrySet()) {
            sb.append(host.getKey()).append(':');
            for (CacheEntry e : host.getValue().values()) {
                sb.append(' ').append(e.ip).append('/').append(e.getResPath()).append("/ttl=").append(e.ttl);
            }
            sb.append('\n');
        }
        return sb.toString();
    }
}
