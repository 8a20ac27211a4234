/*
 * Exposes the DNS SDK as static methods that forward to the shared instance from
 * SmartDnsImpl.getInstance(), to CacheManager for TTL settings, and to SmartDnsLogger. Setup calls
 * such as initSdk, setContext and setLogger, and queries such as lookupHost, lookupHostEx and
 * lookupHosts, all reach that one instance. Lookups return the DnsResult and LookupResult holders
 * defined here.
 */
package com.privonix.smartdns;

import android.content.Context;
import android.util.Base64;

import com.dodola.rocoo.Hack;
import com.privonix.smartdns.cache.CacheManager;

import java.util.ArrayList;

public class SmartDns {
    public static final int MODE_SYNC = 0;
    public static final int MODE_ASYNC = 1;

    public SmartDns(){
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Distinct bit values that can be OR-ed together, e.g. FLAG_IPV4 | FLAG_TCP is 1 | 4 = 5;
     * FLAG_NONE is the empty set.
     */
    public static class Flags{
        public static final int FLAG_NONE 	        = 0;
        public static final int FLAG_IPV4         	= 1 << 0;
        public static final int FLAG_IPV6         	= 1 << 1;
        public static final int FLAG_TCP		= 1 << 2;
        public static final int FLAG_HTTPS		= 1 << 3;
        public static final int FLAG_CACHE_ONLY	= 1 << 4;

        public Flags(){
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * Plain mutable holder with public fields and only Java defaults, so ips and errMsg stay null
     * until a lookup fills them.
     */
    public static class DnsResult{
        public String errMsg;
        public boolean success;
        public ArrayList<String> ips;
        public int resultCode;

        public DnsResult(){
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * Same fields as DnsResult plus hostName, so each entry of a lookupHosts batch can be matched
     * back to its host.
     */
    public static class LookupResult{
        public String hostName;
        public String errMsg;
        public boolean success;
        public ArrayList<String> ips;
        public int resultCode;

        public LookupResult(){
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }
    public static void setHostList(ArrayList<String> hosts, String srcId){
        SmartDnsImpl.getInstance().addIpList(hosts, srcId);
    }

    public static void setEnabled(boolean enabled){
        SmartDnsImpl.getInstance().setEnabled(enabled);
    }

    public static DnsResult lookupHost(String hostname, long timeout, int signal){
        // Passes -1 as the second argument to getByName; lookupHostEx is the variant where the
        // caller chooses the mode.
        return SmartDnsImpl.getInstance().getByName(hostname, -1, timeout, signal);
    }

    public static ArrayList<LookupResult> lookupHosts(String[] hostnames, long timeout){
        return SmartDnsImpl.getInstance().lookupHosts(hostnames, timeout);
    }

    public static void release(){
        SmartDnsImpl.Release();
    }

    /**
     * Only forwards ttl to CacheManager.setDefaultTtl; no cache entries are removed in this method
     * itself.
     */
    public static void evictCache(long ttl){
        CacheManager.setDefaultTtl(ttl);
    }

    /**
     * Records a TTL for one host through CacheManager.putHostTtl rather than dropping the host
     * here.
     */
    public static void evictHost(String hostname, long ttl){
        CacheManager.putHostTtl(hostname, ttl);
    }

    public static void setTag(String tag){
        // A null tag is ignored and the previous encoded tag stays. Otherwise the tag is encoded
        // with the platform default charset and Android Base64.DEFAULT, which adds line breaks,
        // and is stored atomically so other threads see it.
        if(tag != null) {
            SmartDnsConstants.encodedTag.set(Base64.encodeToString(tag.getBytes(), Base64.DEFAULT));
        }
    }

    public static String getDebugInfo(){
        return SmartDnsImpl.getInstance().getDebugInfo();
    }

    public static void setContext(Context context){
        SmartDnsImpl.getInstance().setContext(context);
    }

    public static String getVersion(){
        return "2.0.34";
    }

    public static void initSdk(DnsExecutor.PoolInterface pool){
        // init returns false when the SDK was already initialised; that case is only logged as a
        // warning, and nothing is thrown.
        boolean ok = SmartDnsImpl.getInstance().init(pool);
        if(!ok){
            SmartDnsLogger.INSTANCE.log("warning, smartdns sdk is already inited");
        }
    }

    public static void setLogger(SmartDnsLogger.LogListener listener){
        SmartDnsLogger.INSTANCE.setLogger(listener);
    }

    public static int getStatus(){
        return SmartDnsImpl.getInstance().getStatus();
    }

    public static DnsResult lookupHostEx(String hostname, int mode, long timeout, int signal){
        return SmartDnsImpl.getInstance().lookupHostEx(hostname, mode, timeout, signal);
    }

    public static void setHostRule(String hostname, int rule){
        SmartDnsImpl.getInstance().setHostRule(hostname, rule);
    }
}
