/*
 * Per-play DNS figures held in private fields, each with one getter. init is the only method shown
 * that writes them: it sets every number to 0 and every string to "". Before the first init, the
 * strings are null, Java's default for fields.
 */
package com.zalsaza.playersdk.model;

/**
 * The DNS figures of one play, which the player core fills while it resolves the video, m3u8 and
 * redirect hosts; init clears them for the next play.
 */
public class DnsInfo {

    /**
     * The names group the fields into main, m3u8 and redirect lookups, each with a time, a server
     * and a host.
     */
    private long dnsTime;
    private int dnsMethod;
    private long m3u8DnsTime;
    private int redirectFlag;
    private long redirectDnsTime;
    private String dnsClientIp;
    private String dnsServer;
    private String m3u8DnsServer;
    private String redirectDnsServer;
    private String host;
    private String m3u8Host;
    private String redirectHost;
    private int dnsSuccess;
    private int dnsCacheHit;

    public void init() {
        // Chained assignments reset each group in one statement, so a new field must be added to
        // the matching chain.
        dnsTime = m3u8DnsTime = redirectDnsTime = 0;
        dnsMethod = redirectFlag = dnsSuccess = dnsCacheHit = 0;
        // Uses "" rather than null, so getters never return null after init.
        dnsClientIp = dnsServer = m3u8DnsServer = redirectDnsServer = "";
        host = m3u8Host = redirectHost = "";
    }

    public long getDnsTime() { return dnsTime; }
    public int getDnsMethod() { return dnsMethod; }
    public long getM3u8DnsTime() { return m3u8DnsTime; }
    public int getRedirectFlag() { return redirectFlag; }
    public long getRedirectDnsTime() { return redirectDnsTime; }
    public String getDnsClientIp() { return dnsClientIp; }
    public String getDnsServer() { return dnsServer; }
    public String getM3u8DnsServer() { return m3u8DnsServer; }
    public String getRedirectDnsServer() { return redirectDnsServer; }
    public String getHost() { return host; }
    public String getM3u8Host() { return m3u8Host; }
    public String getRedirectHost() { return redirectHost; }
    public int getDnsSuccess() { return dnsSuccess; }
    public int getDnsCacheHit() { return dnsCacheHit; }
}
