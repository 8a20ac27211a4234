/*
 * Mutable holder for one channel hit, filled from a string map. Its field defaults survive only
 * until fillFromMap runs.
 */
package com.garvato.core.search.model;

import com.yy.mobile.util.log.MLogger;

import java.util.Map;

public class ChannelSearchResult {
    public String channelName = "直播间名称";
    public String cid = "";
    //子频道号
    public String entScid = "";
    public String iconUrl = "";
    //是否是企业号
    public String isEnt = "";

    public ChannelSearchResult() {
    }

    /**
     * Each field takes map.get directly, so a missing key turns that field into null and replaces
     * its default, and "cid" is read from the "entCid" key. A null map throws on the first get,
     * which is caught and logged, and all fields keep their defaults.
     */
    public void fillFromMap(Map<String, String> map) {
        try {
            channelName = map.get("name");
            cid = map.get("entCid");
            entScid = map.get("entScid");
            iconUrl = map.get("custiom_icon");
            isEnt = map.get("isEnt");
        } catch (Exception e) {
            MLogger.errorWithStack("Rowan", "[Search].[Result].[Channel].[ERROR]", e);
        }
    }

    @Override
    public String toString() {
        return String.format(
                "channelName=%s,cid=%s,sCid=%s,iconUrl=%s,isEnt=%s,",
                channelName,
                cid,
                entScid,
                iconUrl,
                isEnt);
    }
}
