/*
 * Keeps the raw bytes of a network response, undecoded, in a ByteResult and stores it as a
 * successful response. Its cache metadata comes from ResponseParser.parseCacheHeaders under the
 * request's cache policy.
 */
package com.yy.mobile.http;

import com.dodola.rocoo.Hack;

public class BytesRequest<BytesWrapper> extends BaseRequest {

    public BytesRequest(Cache mDiskBasedCache, String url, SuccessListener successListener,
            ErrorListener errorListener,
            ProgressListener progressListener) {
        super(mDiskBasedCache, url, successListener, errorListener, progressListener);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void parseNetworkResponse(NetworkResponse response) {
        HttpLog.n(getClass().getName() + " parse network response");
        ByteResult result = new ByteResult();
        // The array is shared by reference, not copied, so later writes to response.data show
        // through in the result.
        result.data = response.data;
        this.response = Response.success(result, ResponseParser.parseCacheHeaders(response, cachePolicy, this));
    }

    public static class ByteResult {
        public byte[] data;

        public ByteResult() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

}
