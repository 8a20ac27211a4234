/*
 * Lifecycle and stop contract that MobileLiveBaseModel implements; there, destory runs the full
 * teardown.
 */
package com.garvato.core.mobilelive;

public interface MobileLiveModel {
    boolean isMobileLiveActive();

    void beforeFinish();

    void afterFinish();

    void stopAfterRequest(int reason);

    void onSubChannelChanged(long topSid, long subSid);

    void stopImmediately(int reason, String message);

    void destory();
}
