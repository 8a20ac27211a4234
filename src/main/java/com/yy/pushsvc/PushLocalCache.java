/*
 * A lazily created singleton with no state or behaviour beyond getInstance returning the same
 * object each time.
 */
package com.yy.pushsvc;

public class PushLocalCache {
    
    private static PushLocalCache mInstance = null;
    
    private PushLocalCache() {
    }

    public static PushLocalCache getInstance() {
        if (mInstance == null) {
            mInstance = new PushLocalCache();
        }
        return mInstance;
    }
}
