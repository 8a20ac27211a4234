/*
 * Stand-in for the HJB commission SDK (an outside payment and withdrawal service with its own
 * screens, which cannot be had here).
 */
package com.yy.hjbsdk.api.req;

/** Who asks, for which app: sent with every request. */
public class BaseReq {
    private String ticket;
    private String yyPassport;
    private String yyUid;
    private String appId;
    private String appVersion;

    public void setTicket(String ticket) { this.ticket = ticket; }
    public void setYyPassport(String yyPassport) { this.yyPassport = yyPassport; }
    public void setYyUid(String yyUid) { this.yyUid = yyUid; }
    public void setAppId(String appId) { this.appId = appId; }
    public void setAppVersion(String appVersion) { this.appVersion = appVersion; }
}
