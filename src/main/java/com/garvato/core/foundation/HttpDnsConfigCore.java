/*
 * Loads the DNS config from ConfigService and, when it holds a new server list, passes that list
 * to HttpDnsParser and refreshes it. loadDnsConfig asks for a refresh of an existing config, or
 * obtains a new one whose change listener runs applyDnsConfig. applyDnsConfig parses the dns field
 * as a JSON array of strings and replaces the stored list only if it differs. getDnsServers and
 * the replacement both synchronize on this instance.
 */
package com.garvato.core.foundation;

import com.yy.mobile.http.dnsparser.HttpDnsParser;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreManager;
import com.garvato.core.config.ConfigItem;
import com.garvato.core.config.ConfigListener;
import com.garvato.core.config.ConfigService;
import com.garvato.core.config.model.DnsConfig;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * HTTP DNS Config implement
 *
 *
 */
public class HttpDnsConfigCore extends AbstractBaseCore implements HttpDnsConfig {

    /**
     * Starts empty, so getDnsServers returns an empty list before any config is applied.
     */
    private ArrayList<String> list = new ArrayList<>();

    @Override
    public ArrayList<String> getDnsServers() {
        synchronized (this) {
            return list;
        }
    }

    @Override
    public void loadDnsConfig() {
        DnsConfig dnsConfig = CoreManager.getCore(ConfigService.class).findConfig(DnsConfig.class);
        if (dnsConfig != null) {
            // An existing config gets no listener here; only the obtainConfig branch routes
            // updates to applyDnsConfig.
            CoreManager.getCore(ConfigService.class).requestConfig(dnsConfig);
        } else {
            CoreManager.getCore(ConfigService.class).obtainConfig(DnsConfig.class)
                    .setListener(new ConfigListener() {
                        @Override
                        public void onConfigChanged(ConfigItem data) {
                            MLogger.info("HttpDnsConfigImpl", "onUpdate: " + data);
                            applyDnsConfig(data);
                        }
                    });
        }
    }

    private void applyDnsConfig(ConfigItem data) {
        if (data != null && data instanceof DnsConfig) {
            DnsConfig.DnsData config = ((DnsConfig) data).getDnsData();
            // A missing data object or an empty dns field leaves the current servers in place.
            if (config == null || EmptyUtils.empty(config.dns))
                return;
            try {
                JSONArray jarray = new JSONArray(config.dns);
                ArrayList<String> ta = new ArrayList<>();
                for (int i = 0; i < jarray.length(); i++) {
                    ta.add(jarray.getString(i));
                }
                // Parsing finishes before the lock is taken. A malformed entry throws
                // JSONException, and the whole update is dropped.
                synchronized (this) {
                    if (!isSameServerList(list, ta)) {
                        HttpDnsParser.setServers(ta);
                        HttpDnsParser.refresh();
                        // The field is reassigned rather than the old list changed, so a reference
                        // returned earlier by getDnsServers keeps the old entries.
                        list = ta;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                MLogger.info("HttpDnsConfigCoreImpl", "handleConfig error");
            }
        }
    }


    //服务器列表是否相同
    private boolean isSameServerList(ArrayList<String> a, ArrayList<String> b) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null) {
            return true;
        }
        // Order is ignored, so ["a","b"] and ["b","a"] compare equal.
        if (b.size() != a.size()) {
            return false;
        }
        // Each entry of a uses up one equal entry of b, so ["a","a","b"] and ["a","b","b"] differ.
        ArrayList<String> rest = new ArrayList<>(b);
        for (int i = 0; i < a.size(); i++) {
            if (!rest.remove(a.get(i))) {
                return false;
            }
        }
        return true;
    }
}
