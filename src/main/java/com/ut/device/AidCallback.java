package com.ut.device;

/**
 * Result of an asynchronous AID request.
 */
public interface AidCallback {

    /** code 0 means success and aid holds the value; otherwise aid is empty. */
    void onAidEventChanged(int code, String aid);
}
