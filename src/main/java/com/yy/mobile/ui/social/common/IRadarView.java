package com.yy.mobile.ui.social.common;

/**
 * The radar that the nearby-people page scans with while it looks for people.
 */
public interface IRadarView {
    boolean isScanning();

    void startScan();

    void stopScan();

    void release();
}
