// Stand-in for the statistics SDK (com.yy.hiidostatis): the app's identity for reports (app id,
// app key, where the build came from, channel). The app calls the key and channel setters by the
// short names eM and eN.
package com.yy.hiidostatis.api;

public class f {
    private String appId;
    private String appKey;
    private String from;
    private String channel;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void eM(String appKey) {
        this.appKey = appKey;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void eN(String channel) {
        this.channel = channel;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getFrom() {
        return from;
    }

    public String getChannel() {
        return channel;
    }
}
