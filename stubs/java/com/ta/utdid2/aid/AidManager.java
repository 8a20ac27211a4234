// Stand-in for the UT SDK's AID manager (com.ta.utdid2.aid). The AID server cannot be had, so no
// AID is ever known: getValue gives "" and requestAid reports failure.
package com.ta.utdid2.aid;

import android.content.Context;

import com.ut.device.AidCallback;

public class AidManager {
    public static final int ERROR_NO_SERVER = -1;
    private static AidManager instance;

    public static synchronized AidManager getInstance(Context context) {
        if (instance == null) {
            instance = new AidManager();
        }
        return instance;
    }

    public String getValue(String bizId, String securityHurl, String utdid) {
        return "";
    }

    public void requestAid(String bizId, String securityHurl, String utdid, AidCallback callback) {
        if (callback != null) {
            callback.onAidEventChanged(ERROR_NO_SERVER, "");
        }
    }
}
