/*
 * Stand-in for the Zhima credit certification SDK (an outside verification service that cannot be
 * had here). It cannot certify anyone: every start ends at once in the SDK's failed outcome
 * (not cancelled, not passed, ERROR_NOT_AVAILABLE).
 */
package com.zmxy;

import android.app.Activity;

import java.util.Map;

public class ZMCertification {

    public static final int ERROR_NOT_AVAILABLE = -1;

    private static final ZMCertification INSTANCE = new ZMCertification();
    private ZMCertificationListener listener;

    public static ZMCertification getInstance() {
        return INSTANCE;
    }

    public void setZMCertificationListener(ZMCertificationListener listener) {
        this.listener = listener;
    }

    public void startCertification(Activity activity, String bizNo, String merchantNo, Map<String, String> extParams) {
        ZMCertificationListener l = listener;
        if (l != null) {
            l.onFinish(false, false, ERROR_NOT_AVAILABLE);
        }
    }
}
