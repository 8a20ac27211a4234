package com.yy.mobile.http;

import android.os.Handler;

/**
 * Where a request hands its results: the handler its listeners run on (inline when null), and the
 * queue it tells when it is finished.
 */
public interface ResponseDelivery {
    Handler getHandler();

    boolean isDebug();

    void finish(Request request);

    ByteArrayPool getByteArrayPool();
}
