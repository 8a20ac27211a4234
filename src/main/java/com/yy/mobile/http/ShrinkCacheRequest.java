package com.yy.mobile.http;

/**
 * Shrinks the cache on the request queue, the way ClearCacheRequest clears it, and reports success.
 */
public class ShrinkCacheRequest extends ClearCacheRequest {
    public ShrinkCacheRequest(Cache mDiskBasedCache, SuccessListener successListener, ErrorListener errorListener) {
        super(mDiskBasedCache, successListener, errorListener);
    }

    @Override
    public boolean isCanceled() {
        mDiskBasedCache.shrink();
        Runnable notify = new Runnable() {
            @Override
            public void run() {
                if (getSuccessListener() != null)
                    getSuccessListener().onResponse(new Object());
            }
        };
        runOnDelivery(notify);
        return true;
    }
}
