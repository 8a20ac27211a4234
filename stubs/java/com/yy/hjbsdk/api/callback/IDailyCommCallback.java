/*
 * Stand-in for the HJB commission SDK (an outside payment and withdrawal service with its own
 * screens, which cannot be had here).
 */
package com.yy.hjbsdk.api.callback;

import java.util.Map;

/** The outcome of a commission request, and the WeChat authorisation it may ask for. */
public interface IDailyCommCallback {

    void onResult(int resultCode, Map data);

    void wxAuth(IWxAuthCallback wxAuthCallback, Map data);

    /** Where the host's authorisation goes back to the SDK. */
    interface IWxAuthCallback {
    }

    /** The host's user, for the WeChat authorisation. */
    class WxAuthInfo {
        public String ticket;
        public String yyPassport;
        public String yyUid;
    }
}
