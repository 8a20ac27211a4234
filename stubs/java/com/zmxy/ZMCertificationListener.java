/* Stand-in for the Zhima credit certification SDK's listener (outside sign-in/verification service, not served). */
package com.zmxy;

public interface ZMCertificationListener {
    void onFinish(boolean isCancel, boolean isPassed, int errorCode);
}
