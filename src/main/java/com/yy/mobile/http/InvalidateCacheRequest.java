package com.yy.mobile.http;

import com.dodola.rocoo.Hack;

public class InvalidateCacheRequest extends BaseRequest<Object> {
    public InvalidateCacheRequest(Cache mDiskBasedCache, SuccessListener successListener, ErrorListener errorListener) {
        // Built with a null URL; the work is done in isCanceled instead.
        super(mDiskBasedCache, null, successListener, errorListener);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void parseNetworkResponse(NetworkResponse response) {
    }

    @Override
    public Priority getPriority() {
        return Priority.LOW;
    }

    // Expires all cache entries instead of running the request and reports success.
    @Override
    public boolean isCanceled() {
        // Each call expires all entries again and reports another success, through the
        // delivery's Handler or inline when it has none. Returning true makes the request count
        // as canceled.
        mDiskBasedCache.invalidateAll();
        Runnable notify = new Runnable() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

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
