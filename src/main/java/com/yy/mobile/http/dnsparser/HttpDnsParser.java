package com.yy.mobile.http.dnsparser;

import java.util.ArrayList;
import java.util.List;

/**
 * The HTTP DNS servers the config hands in. New servers make the hosts resolved through the old
 * ones be forgotten, so requests go to the hosts' own names again until resolved anew.
 */
public class HttpDnsParser {
    private static final List<String> servers = new ArrayList<String>();

    public static synchronized void setServers(List<String> newServers) {
        servers.clear();
        if (newServers != null) {
            servers.addAll(newServers);
        }
    }

    public static void refresh() {
        DnsParser.clear();
    }
}
